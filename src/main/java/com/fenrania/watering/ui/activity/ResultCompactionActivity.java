/*
 * Lists records from the DB_SYS "SysTrack" table for one storehouse, twenty rows a page, beside a
 * list of storehouses read from the DB_BASE "TaskModel" table. onCreate builds the views, loads
 * the storehouses and selects the first one, which starts a queryWithPage AsyncTask. That task
 * counts the storehouse's rows by SiteIntervalId, fetches one page in Time order, and on the UI
 * thread copies it into the adapter's list and updates the page label. The static currentPage and
 * allCount are shared by the page buttons, the page-range check and generatePage. queryWithLayer
 * and queryWithMaterial fill the same list by LayerID or Material and set the page to 0.
 */
package com.fenrania.watering.ui.activity;

import android.annotation.SuppressLint;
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
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.bus.db.SysDbComponent;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.fenrania.watering.R;
import com.fenrania.watering.app.ActivityManager;
import com.fenrania.watering.ui.adapter.SysTrackAdapter;
import com.fenrania.watering.ui.adapter.TaskManagerAdapter;
import com.fenrania.watering.ui.view.DialogUtils;
import com.fenrania.watering.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * 压实结果页面
 */

public class ResultCompactionActivity extends TitledActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private final static String TAG = "ResultCompactionActivity";

    /**
     * The page fields are static, so every instance shares them and they keep their values after
     * the page is closed. A new instance can start from the last page index. The query type is
     * not: each page starts in page mode, as its spinner shows.
     */
    private static int allCount = -1;

    /**
     * Holds the spinner position set by its listener; onClick acts on the query text only when it
     * is 0, where the text is read as a page number.
     */
    private int queryType = 0;
    /**
     * Set to the new page only when a page query succeeds; the previous and next buttons step from
     * it, and the layer and material tasks set it to 0.
     */
    private static int currentPage = 1;

    /**
     * Rows per page; it is both the SQL row limit and the divisor for the page total and the
     * highest allowed page.
     */
    private final static int PAGE_SIZE = 20;

    private TextView tv_pageIndex;

    private EditText et_queryContent;

    private ListView lvStorehouse, lvResult;

    private SysTrackAdapter sysTrackAdapter;

    /**
     * Backing list of sysTrackAdapter; the tasks clear and refill it in place, so the adapter
     * keeps working on the same list object.
     */
    private List<SysTrackModel> sysTrackResult = new ArrayList<>();

    /**
     * Selected storehouse; its SiteIntervalId filters every page query, and while it is null
     * queryData4Page only shows a toast.
     */
    private TaskModel storehouse;

    private TaskManagerAdapter storehouseAdapter;
    /**
     * Backing list of storehouseAdapter, filled by initData; a position clicked in lvStorehouse
     * indexes into it.
     */
    private List<TaskModel> storehouses = new ArrayList<>();


    /**
     * Views and adapters must be set up before initData, because initData selects the first
     * storehouse, which uses storehouseAdapter and starts a task whose result needs
     * sysTrackAdapter and tv_pageIndex. The activity is pushed onto ActivityManager here and
     * removed through endActivity by the back button.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_query);
        ActivityManager.getInstance().pushStack(this);
        initViews();
        initData();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Any exception is only logged, so a failure part way through leaves the later view fields
        // null.
        try {

            setTitle(true, getResources().getString(R.string.resultQuery_title), false, false);
            LinearLayout mBack = findViewById(R.id.ll_back);
            mBack.setOnClickListener(this);

            lvStorehouse = findViewById(R.id.lv_storehouse_taskQuery);
            lvResult = findViewById(R.id.lv_result_taskQuery);


            lvStorehouse.setOnItemClickListener(this);
            lvResult.setOnItemClickListener(this);

            storehouseAdapter = new TaskManagerAdapter(this, storehouses);
            lvStorehouse.setAdapter(storehouseAdapter);

            sysTrackAdapter = new SysTrackAdapter(this, sysTrackResult);
            lvResult.setAdapter(sysTrackAdapter);

            Button btn_lastPage = findViewById(R.id.btn_lastpage_taskQuery);
            Button btn_nextPage = findViewById(R.id.btn_nextpage_taskQuery);

            tv_pageIndex = findViewById(R.id.tv_page_taskQuery);
            // The label is filled before any query from the static page fields, so it can show the
            // page an earlier instance left behind.
            tv_pageIndex.setText(generatePage());

            btn_lastPage.setOnClickListener(this);
            btn_nextPage.setOnClickListener(this);


            NiceSpinner ns_queryType = findViewById(R.id.ns_condition_taskQuery);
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


            et_queryContent = findViewById(R.id.et_condition_taskQuery);
            Button btn_query = findViewById(R.id.btn_query_taskQuery);
            btn_query.setOnClickListener(this);

        } catch (Exception e) {
            Log.e(TAG, "initViews Exception:" + e.getMessage());
        }
    }

    /**
     * 拼接页数和总页数
     */
    private String generatePage() {

        // This uses integer division. 45 rows give 44 / 20 + 1 = 3 pages, 40 rows 2. No rows and
        // the starting -1 give 1, so "1 of 1" shows before any count arrives.
        return "第" + currentPage + "页/" + "共" + ((allCount - 1) / PAGE_SIZE + 1) + "页";
    }

    /**
     * Selects the storehouse at the given position and loads its first page; positions at or past
     * the adapter's count are ignored, so an empty list leaves storehouse null. allCount is reset
     * first so the previous storehouse's total cannot cap the page check for the new one. The list
     * is redrawn after the task starts, to show the new selection.
     */
    private void setWorkStorehouse(int position) {
        if (position < storehouseAdapter.getCount()) {

            storehouse = storehouses.get(position);

            storehouseAdapter.setDefselect(position);
            allCount = -1;//总条数默认-1
            queryData4Page(1);

            storehouseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Reads every TaskModel row; the callback builds one model per cursor row. If the DB_BASE
        // component is missing, only a toast is shown and no storehouse is selected.
        try {
            // Clearing first means a second call replaces the rows instead of appending them
            // again.
            storehouses.clear();

            SqlParam storehouseSql = new SqlParam.Builder("TaskModel").build();

            BaseDbComponent component = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");

            if (component != null) {

                component.query(storehouseSql, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        TaskModel model = new TaskModel();
                        model.fromDdCursor(cursor);
                        storehouses.add(model);
                    }

                    @Override
                    protected void queryEmptyReal(String condition) {

                    }
                });

                // The operator's site interval id goes to the adapter before the first row is
                // selected.
                String storehouseId = SysOperator.getSiteIntervalId();

                storehouseAdapter.setCurrentPilingZone(storehouseId);

                // Position 0 is selected on every load, whatever id was passed to the adapter
                // above.
                setWorkStorehouse(0);

            } else {
                ToastUtil.showMsg("当前无仓位");
            }
        } catch (Exception e) {
            Log.e(TAG, "initData Exception:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {

        // The page buttons only compute a page number. Page 0 from previous on page 1 is refused
        // at once in queryData4Page, while a page past the known total fails in the background
        // task, shows the same toast and keeps the current page.
        switch (v.getId()) {

            case R.id.btn_lastpage_taskQuery://上一页
                queryData4Page(currentPage - 1);
                break;

            case R.id.btn_nextpage_taskQuery://下一页
                queryData4Page(currentPage + 1);
                break;

            case R.id.btn_query_taskQuery://查询
                String value = et_queryContent.getText().toString();
                if (CharUtils.isEmpty(value)) {
                    ToastUtil.showMsg("请输入查询条件");
                } else {
                    // In page mode the text must parse as an int: "3" loads page 3, "3a" shows the
                    // format toast, and a parsed 0 or negative number is refused by
                    // queryData4Page.
                    if (queryType == 0) {
                        try {
                            int page = Integer.parseInt(value);
                            queryData4Page(page);
                        } catch (Exception e) {
                            ToastUtil.showMsg("请输入正确页码格式");
                        }
                    }
                }
                break;

            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }

    /**
     * 查询第page页的数据
     */
    private void queryData4Page(int page) {
        // Checks on the UI thread that a storehouse is selected and the page is at least 1, then
        // starts a queryWithPage task with a new progress dialog, passing the storehouse id as a
        // string in the task's only parameter.
        try {
            if (storehouse == null) {
                ToastUtil.showMsg("当前无选中仓位");
            } else {

                if (page < 1) {
                    ToastUtil.showMsg("请输入正确页码");
                } else {
                    String storehouseId = String.valueOf(storehouse.getSiteIntervalId());

                    KProgressHUD hud = new KProgressHUD(this);
                    hud.setLabel("加载中...");
                    new queryWithPage(hud, page).execute(storehouseId);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "query with page Exception:" + ex.getMessage());
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // lvResult also uses this listener, but only the storehouse list has a case, so clicking a
        // result row does nothing.
        switch (parent.getId()) {
            case R.id.lv_storehouse_taskQuery:
                setWorkStorehouse(position);
                break;
        }

    }

    @SuppressLint("StaticFieldLeak")
    class uploadHistory extends AsyncTask<String, Integer, Boolean> {

        private KProgressHUD hud;

        @Override
        protected Boolean doInBackground(String... params) {
            return null;
        }
    }

    /**
     * 按照页数查询
     */

    @SuppressLint("StaticFieldLeak")
    class queryWithPage extends AsyncTask<String, Integer, Boolean> {

        /**
         * Shown in onPreExecute and dismissed in onPostExecute on every outcome, including a
         * failed page check.
         */
        private KProgressHUD hud;

        private int page;

        /**
         * count and queryResult are written in doInBackground and read in onPostExecute, which
         * runs on the UI thread after doInBackground returns.
         */
        private int count;

        private List<SysTrackModel> queryResult;

        queryWithPage(KProgressHUD hud, int page) {
            this.hud = hud;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            boolean isRequestSuccess = false;
            try {
                Thread.sleep(500);

                String storehouseId = params[0];

                // Repeats the check from queryData4Page, so the task refuses page 0 even when
                // started from elsewhere.
                if (page < 1) {
                    return false;
                }

                // An allCount of -1 means no count is known yet, so any page from 1 up is tried.
                // Once a count is known, pages above (allCount - 1) / 20 + 1 fail. With 45 rows the
                // last page is 3.
                if (allCount != -1) {
                    int maxPage = (allCount - 1) / PAGE_SIZE + 1;

                    if (page > maxPage) {
                        return false;
                    }
                }


                final String limit = String.valueOf(PAGE_SIZE);

                // For page 3 the offset is (3 - 1) * 20 = 40, so the limit built below is "40,20"
                // in SQLite's offset,count form: skip 40 rows and take the next 20 in Time order.
                String offset = String.valueOf((page - 1) * (PAGE_SIZE));

                // If the DB_SYS component is missing, no query runs: queryResult stays null and
                // count stays 0, and the task still reports success.
                SysDbComponent sysDbComponent = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");

                if (sysDbComponent != null) {

                    SqlParam countSql = new SqlParam.Builder("SysTrack").selection("SiteIntervalId = ?",
                            new String[]{storehouseId}).build();

                    // The count has the page's selection, so it covers the chosen storehouse's
                    // rows only; allCount and the page total shown come from this number.
                    count = sysDbComponent.queryCount(countSql);

                    // With zero rows the list is emptied.
                    if (count == 0) {//没有记录
                        queryResult = new ArrayList<>();
                    } else {

                        // The last page can hold fewer rows than this capacity; 45 rows leave 5 on
                        // page 3.
                        queryResult = new ArrayList<>(PAGE_SIZE);

                        SqlParam sqlParam = new SqlParam.
                                Builder("SysTrack").selection("SiteIntervalId = ?",
                                new String[]{storehouseId}).
                                orderBy("Time").limit(offset + "," + limit).build();


                        sysDbComponent.query(sqlParam, new QueryCallback() {
                            @Override
                            protected void queryReal(Cursor cursor) {
                                SysTrackModel model = new SysTrackModel();
                                model.fromDdCursor(cursor);
                                queryResult.add(model);
                            }

                            @Override
                            protected void queryEmptyReal(String info) {
                            }
                        });
                    }
                }

                // Reached only when no exception was thrown; any exception leaves false, and the
                // UI keeps its current page and rows.
                isRequestSuccess = true;

            } catch (Exception e) {
                Log.e(TAG, "queryWithPage Exception:" + e.getMessage());
            }

            return isRequestSuccess;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // The rows go into the adapter's list here, on the UI thread, as it is told.
                if (queryResult != null) {
                    sysTrackResult.clear();
                    sysTrackResult.addAll(queryResult);
                }
                sysTrackAdapter.notifyDataSetChanged();

                // currentPage and allCount change only here, so the page buttons and the range
                // check use the new total from now on.
                currentPage = page;
                allCount = count;
                tv_pageIndex.setText(generatePage());

            } else {
                // Any failure, including a thrown query exception, shows the page-number toast.
                ToastUtil.showMsg("请输入正确页码");
            }

            DialogUtils.dimissDialog(hud);
        }
    }

    /**
     * 按照层查询
     */
    @SuppressLint("StaticFieldLeak")
    class queryWithLayer extends AsyncTask<String, Integer, Boolean> {

        /**
         * Both the storehouse id and the layer parameter must be non-empty, or doInBackground
         * returns false and the layer toast is shown. The selection filters by LayerID alone and
         * takes every matching row in Time order, with no limit.
         */
        private KProgressHUD hud;

        queryWithLayer(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            boolean isRequestSuccess = false;
            try {
                String storehouseId = params[0];

                String layer = params[1];

                if (CharUtils.isEmpty(layer) || CharUtils.isEmpty(storehouseId)) {
                } else {

                    SysDbComponent sysDbComponent = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");

                    if (sysDbComponent != null) {

                        final List<SysTrackModel> queryResult = new ArrayList<>(PAGE_SIZE);

                        SqlParam sqlParam = new SqlParam.
                                Builder("SysTrack").selection("LayerID = ?",
                                new String[]{layer}).
                                orderBy("Time").build();


                        sysDbComponent.query(sqlParam, new QueryCallback() {
                            @Override
                            protected void queryReal(Cursor cursor) {
                                SysTrackModel model = new SysTrackModel();
                                model.fromDdCursor(cursor);
                                queryResult.add(model);
                            }

                            @Override
                            protected void queryEmptyReal(String info) {

                            }
                        });

                        sysTrackResult.clear();
                        sysTrackResult.addAll(queryResult);
                    }

                    isRequestSuccess = true;
                }


            } catch (Exception e) {
                Log.e(TAG, "queryWithLayer Exception:" + e.getMessage());
            }

            return isRequestSuccess;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                sysTrackAdapter.notifyDataSetChanged();

                // The page becomes 0 while allCount is left unchanged, so the label reads page 0
                // of the last paged total.
                currentPage = 0;
                tv_pageIndex.setText(generatePage());

            } else {
                ToastUtil.showMsg("请输入正确层");
            }

            DialogUtils.dimissDialog(hud);
        }
    }

    /**
     * 按照材料查询
     */
    @SuppressLint("StaticFieldLeak")
    class queryWithMaterial extends AsyncTask<String, Integer, Boolean> {

        /**
         * Works like queryWithLayer but filters on the Material column, with the same
         * empty-parameter rule and no row limit.
         */
        private KProgressHUD hud;

        queryWithMaterial(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            boolean isRequestSuccess = false;
            try {
                String storehouseId = params[0];

                String material = params[1];

                if (CharUtils.isEmpty(material) || CharUtils.isEmpty(storehouseId)) {
                } else {

                    SysDbComponent sysDbComponent = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");

                    if (sysDbComponent != null) {

                        final List<SysTrackModel> queryResult = new ArrayList<>(PAGE_SIZE);

                        SqlParam sqlParam = new SqlParam.
                                Builder("SysTrack").selection("Material = ?",
                                new String[]{material}).
                                orderBy("Time").build();


                        sysDbComponent.query(sqlParam, new QueryCallback() {
                            @Override
                            protected void queryReal(Cursor cursor) {
                                SysTrackModel model = new SysTrackModel();
                                model.fromDdCursor(cursor);
                                queryResult.add(model);
                            }

                            @Override
                            protected void queryEmptyReal(String info) {

                            }
                        });

                        sysTrackResult.clear();
                        sysTrackResult.addAll(queryResult);
                    }

                    isRequestSuccess = true;
                }


            } catch (Exception e) {
                Log.e(TAG, "queryWithMaterial Exception:" + e.getMessage());
            }

            return isRequestSuccess;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                sysTrackAdapter.notifyDataSetChanged();

                // As in queryWithLayer, the label then shows page 0 of the last paged total.
                currentPage = 0;
                tv_pageIndex.setText(generatePage());

            } else {
                ToastUtil.showMsg("请输入正确材料名");
            }

            DialogUtils.dimissDialog(hud);
        }
    }

}
