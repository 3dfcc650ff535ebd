/*
 * Adapts a fixed String array to setting_item rows and keeps one highlighted index. Rows are
 * recycled through a ViewHolder stored in each row's tag. The highlight is applied in getView, so
 * setDefselect only changes the state, and the caller must call notifyDataSetChanged to repaint
 * the list.
 */
package com.fenrania.watering.ui.fragment.settingfragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrania.watering.R;

/**
 * 设置页左侧的标题列表：每行一个设置页标题（setting_item），选中行高亮显示。
 */
public class FragmentItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null, because getCount reads its length directly.
     */
    private String[] items;
    /**
     * 当前选中行，-1 表示没有选中
     */
    private int defItem = -1;

    class ViewHolder {
        TextView tvName;
        ImageView ivIcon;
    }

    public FragmentItemAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    /**
     * 设置选中行；列表刷新（notifyDataSetChanged）后生效
     */
    public void setDefselect(int position) {
        defItem = position;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // A row's id is simply its position, so row 3 has id 3.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating with attachToRoot false lets the ListView add the row itself. The holder
        // caches both child views, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_item, parent, false);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tv_setting_item_name);
            holder.ivIcon = convertView.findViewById(R.id.iv_setting_item_angle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(items[position]);
        // 复用的行带着上一行的样式，所以两种状态都要完整设置
        if (position == defItem) {
            convertView.setBackgroundColor(Color.parseColor("#5e60d6"));
            holder.tvName.setTextColor(Color.parseColor("#ffffff"));
            holder.ivIcon.setImageResource(R.drawable.ic_setting_angle_pressed);
        } else {
            convertView.setBackgroundColor(Color.parseColor("#b3ffffff"));
            holder.tvName.setTextColor(Color.parseColor("#5e60d6"));
            holder.ivIcon.setImageResource(R.drawable.ic_setting_angle_normal);
        }
        return convertView;
    }
}
