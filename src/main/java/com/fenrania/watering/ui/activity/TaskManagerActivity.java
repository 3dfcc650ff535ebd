/*
 * Lets the user pick one task row and browse the edge rows for that task's site interval, page by
 * page or by exact name. Picking a row in the task list sets pilingZone and loads page one. The
 * paging buttons and the query box call the same two loaders, each of which starts a background
 * task. That task reads the database, then on the UI thread replaces dataPile, refreshes the edge
 * list and updates the shared page counters that drive the page label.
 */
package com.fenrania.watering.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.dao.impl.EdgeDaoImpl;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.po.EdgeModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.fenrania.watering.R;
import com.fenrania.watering.app.ActivityManager;
import com.fenrania.watering.ui.adapter.EdgeAdapter;
import com.fenrania.watering.ui.adapter.TaskManagerAdapter;
import com.fenrania.watering.ui.view.DialogUtils;
import com.fenrania.watering.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class TaskManagerActivity extends TitledActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "TaskManagerActivity";

    private TextView tvPileZoneId;
    private Button btn_lastPage, btn_nextPage, btn_query;
    private TextView tv_pageIndex;
    private NiceSpinner ns_queryType;
    private EditText et_queryContent;

    private ListView lvTask;
    private ListView lvEdge;
    private TaskManagerAdapter taskAdapter;
    private EdgeAdapter edgeAdapter;

    private MouldTrack trackData;

    /**
     * The selected task row, whose site interval id scopes every edge query; while it is null both
     * loaders show a toast and start no task.
     */
    private TaskModel pilingZone;
    /**
     * Backing list handed to edgeAdapter; only the two background tasks' onPostExecute methods
     * replace its contents, so the list changes only on the UI thread.
     */
    private List<EdgeModel> dataPile = new ArrayList<>();
    private List<TaskModel> dataTask = new ArrayList<>();
    /**
     * The only request code onActivityResult acts on; a RESULT_OK result for it reloads the task
     * list.
     */
    private static final int REQUESTCODE = 1;

    /**
     * The page fields are static, so they are shared by every instance of this screen and keep
     * their values when it is recreated. The query type is not: each screen starts in page mode,
     * as its spinner shows.
     */
    private static int allCount = -1;
    /**
     * Spinner position: 0 makes the query box a page number, and any other position makes it an
     * edge name.
     */
    private int queryType = 0;
    private static int currentPage = 1;
    private static final int PAGE_SIZE = 20;

    /**
     * Views are built before data because initData uses taskAdapter and tvPileZoneId. The screen
     * registers with ActivityManager here, and the back row ends it through the same manager.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_area_list);
        ActivityManager.getInstance().pushStack(this);
        initViews();
        initData();
    }

    /**
     * Any exception is logged and stops the wiring at that point, leaving the later views without
     * listeners.
     */
    private void initViews() {
        try {
            setTitle(true, getResources().getString(R.string.title_taskManager),
                    false, false);
            lvTask = findViewById(R.id.lv_TaskList);
            lvTask.setOnItemClickListener(this);

            lvEdge = findViewById(R.id.lv_edge_task);
            LinearLayout mBack = findViewById(R.id.ll_back);
            mBack.setOnClickListener(this);

            tvPileZoneId = findViewById(R.id.tv_task_name);

            taskAdapter = new TaskManagerAdapter(this, dataTask);
            lvTask.setAdapter(taskAdapter);

            edgeAdapter = new EdgeAdapter(this, dataPile);
            lvEdge.setAdapter(edgeAdapter);

            btn_lastPage = findViewById(R.id.btn_edge_lastpage);
            btn_nextPage = findViewById(R.id.btn_edge_nextpage);
            tv_pageIndex = findViewById(R.id.tv_edge_page);
            // With the initial values, currentPage 1 and allCount -1, the label reads page 1 of 1
            // until a query returns.
            tv_pageIndex.setText(generatePage());
            btn_lastPage.setOnClickListener(this);
            btn_nextPage.setOnClickListener(this);

            ns_queryType = findViewById(R.id.ns_edge_querycondition);
            // Index 0 matches the initial queryType of 0, so the spinner and the field agree
            // before any selection.
            ns_queryType.setSelectedIndex(0);
            ns_queryType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    queryType = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            et_queryContent = findViewById(R.id.et_edge_querycontent);
            btn_query = findViewById(R.id.btn_edge_query);
            btn_query.setOnClickListener(this);
        } catch (Exception e) {
            Log.e(TAG, "initViews Exception:" + e.getMessage());
        }
    }

    private String generatePage() {
        // Integer division plus one: allCount 45 gives 44 / 20 + 1 = 3 pages, 40 gives 2, and no
        // rows or the initial -1 give 1, so one page shows before any count is known.
        return "第" + currentPage + "页/共" + ((allCount - 1) / PAGE_SIZE + 1) + "页";
    }

    /**
     * Out-of-range positions, including 0 on an empty task list, return without changing the
     * selection or loading edges.
     */
    private void setWorkPilingZone(int position){
        if(position>=taskAdapter.getCount()||position<0)
            return;
        pilingZone = dataTask.get(position);
        taskAdapter.setDefselect(position);
        tvPileZoneId.setText(taskAdapter.getTitle(position));

        // Resetting the count turns off the page bound check in queryWithPage, so the previous
        // task's total cannot reject page 1 of this one.
        allCount = -1;
        queryData4Page(1);
        taskAdapter.notifyDataSetChanged();
    }

    private void initData() {
        try {
            dataTask.clear();
            // The list is cleared first, so a reload replaces the rows instead of adding
            // duplicates.
            TaskDaoImpl pilingZoneDao = new TaskDaoImpl();
            SqlParam pilingZoneSql = new SqlParam.Builder(
                    TaskModel.class.getSimpleName()).build();
            pilingZoneDao.query(pilingZoneSql, new QueryCallback() {
                // Each call builds one TaskModel from the cursor and appends it to dataTask.
                protected void queryReal(Cursor cursor) {
                    TaskModel model = new TaskModel();
                    model.fromDdCursor(cursor);
                    dataTask.add(model);
                }

                // No rows leaves dataTask empty, and then setWorkPilingZone(0) finds nothing to
                // select.
                protected void queryEmptyReal(String errorMsg) {
                }
            });

            String siteInterval = SysOperator.getSiteIntervalId();
            taskAdapter.setCurrentPilingZone(siteInterval);
            // The first task is selected only if the adapter already counts at least one row at
            // this point.
            setWorkPilingZone(0);
        } catch (Exception e) {
            Log.e(TAG, "initData Exception:" + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE:
                if (resultCode == Activity.RESULT_OK) {
                    initData();
                }
                break;
        }
        return;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_edge_lastpage:
                // From page 1 this requests page 0, which queryData4Page rejects with a toast
                // before any task starts.
                queryData4Page(currentPage - 1);
                break;
            case R.id.btn_edge_nextpage:
                // Going past the end is rejected in doInBackground once a count is known. With 45
                // rows there are 3 pages, so page 4 fails and the current page stays.
                queryData4Page(currentPage + 1);
                break;
            case R.id.btn_edge_query:
                String value = et_queryContent.getText().toString();
                if (CharUtils.isEmpty(value)) {
                    ToastUtil.showMsg("请输入查询条件");
                } else {
                    if (queryType == 0) {
                        try {
                            // Text that is not a whole number, such as "abc", throws here, and the
                            // catch shows the format toast.
                            int page = Integer.parseInt(value);
                            queryData4Page(page);
                        } catch (Exception e) {
                            ToastUtil.showMsg("请输入正确页码格式");
                        }
                    } else {
                        queryData4Name(value);
                    }
                }
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }

    private void queryData4Page(int page) {
        try {
            if (pilingZone == null) {
                ToastUtil.showMsg("当前无选中桩区");
                return;
            }
            if (page < 1) {
                ToastUtil.showMsg("请输入正确页码");
                return;
            }

            String siteIntervalId = pilingZone.getSiteIntervalId();
            // Each query gets its own dialog, shown in onPreExecute and dismissed in onPostExecute
            // on both success and failure.
            KProgressHUD hud = new KProgressHUD(this);
            hud.setLabel("加载中...");
            new queryWithPage(hud, page).execute(siteIntervalId);
        } catch (Exception ex) {
            Log.e(TAG, "query with page Exception:" + ex.getMessage());
        }
    }

    private void queryData4Name(String name) {
        try {
            if (pilingZone == null) {
                ToastUtil.showMsg("当前无选中桩区");
                return;
            }

            String siteIntervalId = pilingZone.getSiteIntervalId();
            KProgressHUD hud = new KProgressHUD(this);
            hud.setLabel("加载中...");
            new queryWithName(hud).execute(siteIntervalId, name);
        } catch (Exception ex) {
            Log.e(TAG, "query with page Exception:" + ex.getMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the task list has this listener set, so a task row click is the only item click
        // that acts.
        switch (parent.getId()) {
            case R.id.lv_TaskList:
                setWorkPilingZone(position);
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    class queryWithName extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD hud;
        private List<EdgeModel> rows;

        queryWithName(KProgressHUD hud) {
            this.hud = hud;
        }

        protected void onPreExecute() {
            DialogUtils.showDialog(this.hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean b;
            try {
                String siteIntervalId = params[0];
                String name = params[1];
                if (CharUtils.isEmpty(name)) {
                    b = false;
                } else {
                    EdgeDaoImpl dao = new EdgeDaoImpl();
                    // Both values go in as bound arguments. Name must match exactly, so a partial
                    // name returns no rows.
                    SqlParam sqlParam = new SqlParam.Builder(
                            EdgeModel.class.getSimpleName()).selection(
                            "SiteIntervalId = ? AND Name = ?",
                            new String[]{siteIntervalId, name}).build();

                    // The edge adapter shows dataPile, which onPostExecute refills from these rows
                    // on the UI thread as it tells the adapter.
                    rows = dao.queryAll(sqlParam);
                    Thread.sleep(500);

                    b = true;
                }
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
                b = false;
            }
            return b;
        }

        protected void onPostExecute(Boolean result) {
            if (result) {
                dataPile.clear();
                dataPile.addAll(rows);
                edgeAdapter.notifyDataSetChanged();
                // Page 0 marks name results and the label shows page 0. allCount is kept, so the
                // total still reflects the whole interval, and next page from here requests page
                // 1.
                currentPage = 0;
                tv_pageIndex.setText(TaskManagerActivity.this.generatePage());
            } else {
                // Failure here means an empty name or an exception. A name with no matches still
                // succeeds and shows an empty list.
                ToastUtil.showMsg("请输入正确桩点名");
            }
            DialogUtils.dimissDialog(this.hud);
        }
    }

    @SuppressLint("StaticFieldLeak")
    class queryWithPage extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD hud;
        private int page;
        private int count;
        private List<EdgeModel> rows;

        queryWithPage(KProgressHUD hud, int page) {
            this.hud = hud;
            this.page = page;
        }

        protected void onPreExecute() {
            DialogUtils.showDialog(this.hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean b;
            try {
                // Every result, including a rejection, arrives at least half a second after the
                // dialog appears.
                Thread.sleep(500);
                String siteIntervalId = params[0];
                if (this.page < 1) {
                    b = false;
                } else {
                    if (allCount != -1) {
                        // Same formula as generatePage: allCount 45 gives 44 / 20 + 1 = 3.
                        int maxPage = (allCount - 1) / PAGE_SIZE + 1;
                        if (this.page > maxPage)
                            return false;
                    }

                    String limit = String.valueOf(PAGE_SIZE);
                    // Page 3 gives offset 40, so the limit string is "40,20", the offset,count
                    // form that selects rows 41 to 60.
                    String offset = String.valueOf((this.page - 1) * PAGE_SIZE);
                    EdgeDaoImpl dao = new EdgeDaoImpl();
                    SqlParam sqlParam = new SqlParam.Builder(
                            EdgeModel.class.getSimpleName()).selection(
                            "SiteIntervalId = ?",
                            new String[]{siteIntervalId}).limit(
                            offset + "," + limit).build();
                    SqlParam countSql = new SqlParam.Builder(
                            EdgeModel.class.getSimpleName()).selection(
                            "SiteIntervalId = ?",
                            new String[]{siteIntervalId}).build();
                    // The count is read on every page load, so allCount picks up rows added or
                    // removed since the last page.
                    count = dao.queryCount(countSql);

                    rows = dao.queryAll(sqlParam);
                    b = true;
                }
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
                b = false;
            }
            return b;
        }

        protected void onPostExecute(Boolean result) {
            if (result) {
                dataPile.clear();
                dataPile.addAll(rows);
                edgeAdapter.notifyDataSetChanged();
                // The counters change only on success, so a rejected page leaves the previous page
                // number and total in place.
                currentPage = this.page;
                allCount = this.count;
                tv_pageIndex.setText(TaskManagerActivity.this.generatePage());
            } else {
                // Shown for every failure: a page out of range, a page below 1 or an exception in
                // the query.
                ToastUtil.showMsg("请输入正确页码");
            }
            DialogUtils.dimissDialog(this.hud);
        }
    }
}
