package com.fenrania.watering.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.po.TaskModel;
import com.fenrania.watering.R;
import com.fenrania.watering.app.BaseApp;
import com.fenrania.watering.ui.adapter.TaskManagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表对话框：列出 {@link #setData} 给的任务（当前任务红字），点一行调用
 * {@link ITaskListCallBack#selected}，由回调决定是否关闭对话框。
 */
public class DialogTaskList extends DialogFragment {
    private static final String TAG = "DialogTaskList";
    private List<TaskModel> tasks = new ArrayList<>();
    private ITaskListCallBack callBack;

    public interface ITaskListCallBack {
        void selected(int position, TaskModel entity, Dialog dialog);
    }

    public void setCallBack(ITaskListCallBack callBack) {
        this.callBack = callBack;
    }

    public void setData(List<TaskModel> tasks) {
        this.tasks = tasks == null ? new ArrayList<TaskModel>() : tasks;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_list_u2, container);
        ((TextView) view.findViewById(R.id.tv_title_listDialog)).setText("任务列表");
        ListView lv = (ListView) view.findViewById(R.id.lv_content_listDialog);
        lv.setEmptyView(view.findViewById(R.id.tv_empty_listDialog));
        TaskManagerAdapter adapter = new TaskManagerAdapter(getActivity(), tasks);
        // The adapter's selection is shared by all its instances; this list shows none.
        adapter.setDefselect(-1);
        adapter.setCurrentPilingZone(SysOperator.getSiteIntervalId());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (callBack != null) {
                    callBack.selected(position, tasks.get(position), getDialog());
                }
            }
        });
        view.findViewById(R.id.btn_close_listDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * 显示在前台页面（{@link BaseApp#activity}）上
     */
    public void show() {
        show(BaseApp.activity.getSupportFragmentManager(), TAG);
    }
}
