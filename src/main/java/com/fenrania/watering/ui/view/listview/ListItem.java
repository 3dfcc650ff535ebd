package com.fenrania.watering.ui.view.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 一行列表项：自己决定布局并绑定自己的行视图，由 {@link ListViewAdapter} 显示。
 */
public interface ListItem {

    /**
     * 能否点击选中
     */
    boolean isClickable();

    /**
     * 返回绑定好本项内容的行视图；convertView 为可复用的旧行，可能为 null。
     */
    View getView(Context context, View convertView, LayoutInflater inflater);
}
