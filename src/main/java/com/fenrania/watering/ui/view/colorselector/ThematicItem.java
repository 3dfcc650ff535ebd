/*
 * Represents one row of the colour-range list: it holds a ThemeTitle with the colour and bounds
 * and builds its own row view for the adapter. The bounds are also copied into the public start
 * and end fields at construction. getView draws the label from those copies, so code that changes
 * a ThemeTitle's bounds must update them as well.
 */
package com.fenrania.watering.ui.view.colorselector;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenrania.watering.R;
import com.fenrania.watering.ui.view.listview.ListItem;

/**
 * 颜色  和起始值
 */
public class ThematicItem implements ListItem {


    /**
     * 信息
     */
    private ThemeTitle itemInfo;
    /**
     * 布局
     */
    private int layout;
    /**
     * 字体颜色
     */
    private int textColor;

    public float start;
    public float end;

    public ThematicItem(ThemeTitle info)
    {
        itemInfo=info;
        layout=R.layout.thematic_listitem;
        textColor= Color.BLACK;

        start=info.getStartValue();
        end=info.getEndValue();
    }

    /**
     * 获取颜色信息
     * @return
     */
    public ThemeTitle getItemInfo() {
        return itemInfo;
    }

    /**
     * 设置字体颜色
     * @param textColor
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * 设置布局
     * @param layout
     */
    public void setLayout(int layout) {
        this.layout = layout;
    }

    /**
     * 获取布局
     * @return
     */
    public int getLayout() {
        return layout;
    }

    /**
     * 可点击
     * @return
     */
    public boolean isClickable() {
        return true;
    }

    public String getTitle() {
        return null;
    }

    /**
     * Reuses convertView when one is given, taking the cached child views from its tag instead of
     * looking them up again.
     */
    public View getView(Context context, View convertView, LayoutInflater inflater) {

        ThematicItemView holder;
        if (convertView == null) {
            convertView = inflater.inflate(getLayout(), null);
            holder = new ThematicItemView();
            holder.tvColor = convertView.findViewById(R.id.ColorImg);
            holder.tvColorTitle = convertView.findViewById(R.id.ColorTitle);
            convertView.setTag(holder);
        } else {
            holder = (ThematicItemView) convertView.getTag();
        }
        // The swatch colour and the label are rewritten on every call, because a reused view still
        // shows the previous row.
        holder.tvColor.setBackgroundColor(itemInfo.getSyscolor());
        holder.tvColorTitle.setTextColor(textColor);
        // A single value shows as one number and a range as start~end, both truncated: 3.0~7.9
        // shows as 3~7.
        if(start==end)
        {
            holder.tvColorTitle.setText(String.valueOf((int)start));
        }else
        {
            holder.tvColorTitle.setText(String.valueOf((int)start)+"~"+String.valueOf((int)end));
        }

        return convertView;
    }

    class ThematicItemView{
        //颜色
        TextView tvColor;
        //数字范围
        TextView tvColorTitle;
    }
}
