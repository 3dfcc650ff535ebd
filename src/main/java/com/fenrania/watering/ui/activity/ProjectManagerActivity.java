/*
 * Tasks are read from the TaskModel table into a list that TaskManagerAdapter shares by reference.
 * Tapping a row only stores its index in the adapter (setDefselect) and redraws. Delete reads that
 * index, refuses the current task (matched by SiteIntervalId against SysOperator), asks for
 * confirmation, deletes by SiteIntervalId and reloads, and the reload resets the selection.
 */
package com.fenrania.watering.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.dao.TaskDao;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.fenrania.watering.R;
import com.fenrania.watering.app.ActivityManager;
import com.fenrania.watering.ui.adapter.TaskManagerAdapter;
import com.fenrania.watering.ui.dialog.DialogTip;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目管理：列出本地任务（当前任务红字），选中一行后可删除（当前任务不可删），
 * “成果查询”进入 {@link ResultQueryActivity}。
 */
public class ProjectManagerActivity extends TitledActivity implements View.OnClickListener {

    /**
     * The adapter holds this very list, so it is cleared and refilled in place and never replaced.
     */
    private final List<TaskModel> tasks = new ArrayList<>();
    private TaskManagerAdapter adapter;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_manager);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getString(R.string.project_manager_title), false, false);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.btn_delete_projectManager).setOnClickListener(this);
        findViewById(R.id.btn_result_projectManager).setOnClickListener(this);

        ListView lvTask = findViewById(R.id.lv_task_projectManager);
        // The empty view is shown in place of the list whenever tasks has no rows.
        lvTask.setEmptyView(findViewById(R.id.tv_empty_projectManager));
        adapter = new TaskManagerAdapter(this, tasks);
        lvTask.setAdapter(adapter);
        lvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap changes only the highlighted index; nothing is written to the database.
                adapter.setDefselect(position);
                adapter.notifyDataSetChanged();
            }
        });
        loadTasks();
    }

    private void loadTasks() {
        // The list is cleared first so that a reload after a delete does not add duplicate rows.
        tasks.clear();
        new TaskDaoImpl().query(new SqlParam.Builder(TaskModel.class.getSimpleName()).build(), new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                // Each cursor row is read into a new TaskModel and appended, so the list keeps the
                // query's row order.
                TaskModel model = new TaskModel();
                model.fromDdCursor(cursor);
                tasks.add(model);
            }

            @Override
            protected void queryEmptyReal(String info) {
            }
        });
        // -1 means nothing is selected. It is reset on every reload so that an old index cannot
        // point at a different task once rows have shifted.
        adapter.setDefselect(-1);
        // The current SiteIntervalId is handed to the adapter so it can tell which row is the
        // current task.
        adapter.setCurrentPilingZone(SysOperator.getSiteIntervalId());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            case R.id.btn_result_projectManager:
                startActivity(new Intent(this, ResultQueryActivity.class));
                break;
            case R.id.btn_delete_projectManager:
                int position = adapter.getDefselect();
                // The index is -1 after a load, and it is checked against the size as well so it
                // can never go past the end of tasks.
                if (position < 0 || position >= tasks.size()) {
                    ToastUtil.showMsg("请先选择任务");
                } else if (tasks.get(position).getSiteIntervalId().equals(SysOperator.getSiteIntervalId())) {
                    ToastUtil.showMsg("当前任务不能删除");
                } else {
                    confirmDelete(position);
                }
                break;
        }
    }

    private void confirmDelete(int position) {
        // The task is captured now, so the callback deletes the task that was selected when the
        // dialog opened.
        final TaskModel task = tasks.get(position);
        final DialogTip tip = new DialogTip();
        tip.setTitle("删除任务");
        tip.setMessage("是否删除任务 " + adapter.getTitle(position) + " ?");
        tip.setCallBack(new DialogCallBack() {
            @Override
            public void click(Object object) {
                tip.dismissDialog();
                TaskDao dao = new TaskDaoImpl();
                // This deletes every TaskModel row with this SiteIntervalId, not just the one that
                // was shown.
                dao.delete(new SqlParam.Builder(TaskModel.class.getSimpleName())
                        .selection("SiteIntervalId = ?", new String[]{task.getSiteIntervalId()})
                        .build(), null);
                // Reloading drops the deleted rows from the list and clears the selection to -1.
                loadTasks();
                ToastUtil.showMsg("已删除");
            }

            @Override
            public void cancel() {
                tip.dismissDialog();
            }
        });
        tip.show();
    }
}
