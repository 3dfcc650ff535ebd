/*
 * Inflating a row tags the view with its holder, and get() returns that holder when the row is
 * recycled. getView caches child lookups in a SparseArray keyed by view id, so each id is searched
 * for only once per row.
 */
package com.fenrania.watering.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 一行视图及其子视图的缓存：按 id 找过的子视图记下来，行被复用时不再查找。
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflating with the parent but without attaching gives correct layout params, and leaves
        // adding the row to the list view, which does not accept addView.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get() recognises a row that can be reused.
        convertView.setTag(this);
    }

    /**
     * 复用 convertView 上的 ViewHolder，没有时按 layoutId 新建一行。
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // The instanceof check also rejects a null tag or a tag of another type, and in that case
        // a new row is inflated.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        return new ViewHolder(context, parent, layoutId);
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the caller's target type must match the view's real class, or the
        // assignment throws ClassCastException.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        // Returns this so several setText calls can be chained.
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }
}
