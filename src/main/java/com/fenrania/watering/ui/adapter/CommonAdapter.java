/*
 * Subclasses supply a row layout and a list. getView gets or creates a ViewHolder for that layout
 * and passes it with the item to convert. Item ids are the positions.
 */
package com.fenrania.watering.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 单一行布局的列表适配器：行视图由 {@link ViewHolder} 复用，子类只在 convert 里把一条数据
 * 填进行里。持有调用方的列表本身，列表改动后调用 notifyDataSetChanged 刷新。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    /**
     * This is the caller's list itself, so changes made to it appear after notifyDataSetChanged.
     */
    protected final List<T> mDatas;
    private final int layoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Because ids are positions, they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it carries a ViewHolder tag; every row has the same
        // layout, so any tagged row fits.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * 把 item 填进 holder 的行视图。
     */
    public abstract void convert(ViewHolder holder, T item);
}
