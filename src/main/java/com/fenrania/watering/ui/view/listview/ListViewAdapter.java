/*
 * Delegates every ListView callback to the caller's list: counts and lookups index it directly,
 * and each row's view and enabled state come from the ListItem at that position.
 */
package com.fenrania.watering.ui.view.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 把 {@link ListItem} 列表交给 ListView：每行由列表项自己生成，不可点击的项不可选。
 * 持有调用方的列表本身，列表改动后调用 notifyDataSetChanged 刷新。
 */
public class ListViewAdapter extends BaseAdapter {

    private final Context context;
    private final List<? extends ListItem> items;
    private final LayoutInflater inflater;

    public ListViewAdapter(Context context, List<? extends ListItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled row by row, so non-clickable items ignore
        // clicks.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return items.get(position).isClickable();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // BaseAdapter defaults to a single view type, so convertView may come from a different
        // ListItem implementation; each getView must check it before reuse.
        return items.get(position).getView(context, convertView, inflater);
    }
}
