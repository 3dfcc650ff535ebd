/*
 * Lists tasks as rows, using the same row layout and colours as the piling zone list. Each row is
 * labelled with the task name or, when that is blank, the site interval id. The position set
 * through setDefselect is highlighted, and rows whose site interval id matches the string from
 * setCurrentPilingZone get red text. Both values are read only during getView, so the list view
 * must be redrawn after they change.
 */
package com.fenrania.watering.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tj.cn.baseframework.po.TaskModel;
import com.fenrania.watering.R;

import java.util.ArrayList;
import java.util.List;

public class TaskManagerAdapter extends BaseAdapter {
    private static final String _TAG = "TaskManagerAdapter";
    /**
     * Compared with each task's site interval id; a null value turns the red marking off.
     */
    private String currentPilingZone;

    class ViewHolder {
        TextView tv_PilingZone;
        ImageView iv_Icon;
    }

    private Context context;
    private List<TaskModel> list = new ArrayList<>();
    /**
     * Selected row, with -1 meaning none. It is static, so all instances of this class share one
     * value, which is separate from the one in PilingZoneManagerAdapter.
     */
    private static int defItem = -1;

    public TaskManagerAdapter(Context context, List<TaskModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Returns the task name, or "" when the position is outside 0..getCount()-1. Unlike getView,
     * it does not fall back to the site interval id.
     */
    public String getTitle(int position) {
        String title = "";
        if (position < getCount() && position >= 0) {
            TaskModel item = (TaskModel) getItem(position);
            title = item.getName();
        }
        return title;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDefselect(int position) {
        defItem = position;
    }

    public int getDefselect() {
        return defItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_item, null);
            mHolder.tv_PilingZone = convertView.findViewById(R.id.tv_setting_item_name);
            mHolder.iv_Icon = convertView.findViewById(R.id.iv_setting_item_angle);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        TaskModel mPilingZone = list.get(position);

        // A null or empty name falls back to the site interval id.
        if (mPilingZone.getName() != null && !mPilingZone.getName().equals("")) {
            mHolder.tv_PilingZone.setText(mPilingZone.getName());
        } else {
            mHolder.tv_PilingZone.setText(mPilingZone.getSiteIntervalId());
        }

        // Both branches set the background, text colour and icon, so a recycled row loses the
        // previous row's styling.
        if (position == defItem) {
            convertView.setBackgroundColor(Color.parseColor("#5e60d6"));
            mHolder.tv_PilingZone.setTextColor(Color.parseColor("#ffffff"));
            mHolder.iv_Icon.setImageResource(R.drawable.ic_setting_angle_pressed);
        } else {
            convertView.setBackgroundColor(Color.parseColor("#b3ffffff"));
            mHolder.tv_PilingZone.setTextColor(Color.parseColor("#5e60d6"));
            mHolder.iv_Icon.setImageResource(R.drawable.ic_setting_angle_normal);
        }
        // Applied last, so red replaces the text colour set by the selection branch.
        if (currentPilingZone != null) {
            String pilingZone = list.get(position).getSiteIntervalId();
            if (pilingZone.equals(currentPilingZone)) {
                mHolder.tv_PilingZone.setTextColor(Color.RED);
            }
        }
        return convertView;
    }

    public String getCurrentPilingZone() {
        return currentPilingZone;
    }

    public void setCurrentPilingZone(String currentPilingZone) {
        this.currentPilingZone = currentPilingZone;
    }
}
