/*
 * Shows the TaskModel entries from setData through TaskManagerAdapter and forwards a tapped row,
 * with its task and the live Dialog, to ITaskListCallBack. The adapter is built over the same
 * items list that ListDialog indexes on click, so positions map one to one. setData has to come
 * before show, because the adapter is made only when the view is created.
 */
package com.fenrania.watering.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.po.TaskModel;
import com.fenrania.watering.app.BaseApp;
import com.fenrania.watering.ui.adapter.TaskManagerAdapter;

import java.util.List;

/**
 * 任务列表对话框：列出 {@link #setData} 给的任务（当前任务红字），点一行调用
 * {@link ITaskListCallBack#selected}，由回调决定是否关闭对话框。
 */
public class DialogTaskList extends ListDialog<TaskModel> {
    private static final String TAG = "DialogTaskList";
    private ITaskListCallBack callBack;

    public interface ITaskListCallBack {
        void selected(int position, TaskModel entity, Dialog dialog);
    }

    public void setCallBack(ITaskListCallBack callBack) {
        this.callBack = callBack;
    }

    public void setData(List<TaskModel> tasks) {
        setItems(tasks);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TaskManagerAdapter adapter = new TaskManagerAdapter(getActivity(), items);
        // The adapter's selection is shared by all its instances; this list shows none.
        adapter.setDefselect(-1);
        // The current site interval id is read once, when the view is created, and handed to the
        // adapter as it is at that moment.
        adapter.setCurrentPilingZone(SysOperator.getSiteIntervalId());
        return inflateList(inflater, container, "任务列表", adapter);
    }

    @Override
    protected void onItemClicked(int position, TaskModel item) {
        // With no callback, taps are ignored and only the close button dismisses the dialog.
        if (callBack != null) {
            callBack.selected(position, item, getDialog());
        }
    }

    /**
     * 显示在前台页面（{@link BaseApp#activity}）上
     */
    public void show() {
        show(BaseApp.activity.getSupportFragmentManager(), TAG);
    }
}
