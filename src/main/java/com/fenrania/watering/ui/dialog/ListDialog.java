/*
 * Shares the list handling of the list dialogs. A subclass stores its rows in items through
 * setItems, builds an adapter in the same order and picks one of two layouts. bind then wires the
 * title, the adapter, row clicks and the close button. A row click is turned back into the item at
 * the same index and passed to onItemClicked, so each subclass must keep adapter row i equal to
 * items[i].
 */
package com.fenrania.watering.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.watering.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表对话框的共用部分：无标题栏，标题 + 一列数据（点一行交给 {@link #onItemClicked}）+ 关闭按钮。
 * 布局为 dialog_list（带空列表提示）或 dialog_pick_list。
 */
abstract class ListDialog<T> extends DialogFragment {
    /**
     * Starts empty so that onCreateView can iterate it even if no data was ever set.
     */
    protected List<T> items = new ArrayList<>();

    protected void setItems(List<T> items) {
        // A null argument becomes an empty list, so items is never null. A non-null list is kept
        // by reference, so later changes the caller makes to it show up here.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    /** 点中第 position 行 */
    protected abstract void onItemClicked(int position, T item);

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /** dialog_list 布局：列表为空时显示提示 */
    protected View inflateList(LayoutInflater inflater, ViewGroup container, String title, ListAdapter adapter) {
        View view = inflater.inflate(R.layout.dialog_list, container);
        ListView lv = view.findViewById(R.id.lv_content_listDialog);
        // ListView shows the empty-hint view whenever the adapter has no rows.
        lv.setEmptyView(view.findViewById(R.id.tv_empty_listDialog));
        bind(view, R.id.tv_title_listDialog, title, lv, adapter, R.id.btn_close_listDialog);
        return view;
    }

    /** dialog_pick_list 布局 */
    protected View inflatePickList(LayoutInflater inflater, ViewGroup container, String title, ListAdapter adapter) {
        View view = inflater.inflate(R.layout.dialog_pick_list, container, false);
        bind(view, R.id.tv_title_pickList, title, (ListView) view.findViewById(R.id.lv_pickList), adapter,
                R.id.btn_cancel_pickList);
        return view;
    }

    private void bind(View view, int titleId, String title, ListView lv, ListAdapter adapter, int closeId) {
        ((TextView) view.findViewById(titleId)).setText(title);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Assumes the adapter rows are the items in order; if a subclass filtered or
                // reordered its rows, the wrong item would be passed here.
                onItemClicked(position, items.get(position));
            }
        });
        view.findViewById(closeId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button always dismisses, whatever callback a subclass has.
                dismiss();
            }
        });
    }
}
