/*
 * Shows construction results for one pile zone, read from the local database, in pages of twenty
 * ordered by newest SinkeTime, or filtered by exact pile number, and lets the user upload a single
 * result. On creation the zone list is loaded and the first zone is selected, which resets the
 * known row count and loads page 1. Each query runs in an AsyncTask: its background step reads the
 * database, and its UI-thread step replaces the shared result list, refreshes the adapter and
 * redraws the page label from currentPage and allCount. Tapping a result opens a dialog whose
 * confirm action sends that row's fields to the upload service found on the bus, and a success
 * code then marks the local row as uploaded.
 */
package com.fenrania.watering.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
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

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ResultBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.callback.UploadCallback;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.watering.R;
import com.fenrania.watering.app.ActivityManager;
import com.fenrania.watering.ui.adapter.PilingZoneManagerAdapter;
import com.fenrania.watering.ui.adapter.ResultAdapter;
import com.fenrania.watering.ui.dialog.DialogResult;
import com.fenrania.watering.ui.view.DialogUtils;
import com.fenrania.watering.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * 成果查询
 */
public class ResultQueryActivity extends TitledActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "ResultQueryActivity";

    private PilingZoneManagerAdapter pilingZoneAdapter;//设置桩区adapter适配器
    private ResultAdapter resultAdapter;//施工成果adapter

    private ListView lvPilingZone;//桩区listView
    private ListView lvResult;//成果listview

    /**
     * Zone whose SiteIntervalId filters every result query; it stays null until setWorkPilingZone
     * picks a valid row, and both query methods stop with a toast while it is null.
     */
    private PilingZoneModel pilingZone;

    /**
     * Backing list of resultAdapter; it is cleared and refilled only in the AsyncTasks'
     * onPostExecute, and onItemClick indexes it by list position.
     */
    private List<ResultModel> dataResult = new ArrayList<ResultModel>();
    private List<PilingZoneModel> dataPilingZone = new ArrayList<>();//桩区数据

    private EditText et_queryContent;//查询条件内容

    /**
     * These paging fields are static, so they are shared by every instance of this activity and
     * outlive it until the process ends. The query type is not: each screen starts in page mode,
     * as its spinner shows.
     */
    private static int allCount = -1;//总条数
    /**
     * Set from the spinner position, so it relies on the spinner's entry order matching these two
     * values: any position other than 0 is treated as a name query.
     */
    private int queryType = 0; //查询类型 0按照页码 1按照号点名字
    private static int currentPage = 1;//当前页码
    private static final int PAGE_SIZE = 20;//每页条数
    /**
     * Shows the "page x of y" text from generatePage; it is redrawn after every successful query.
     */
    private TextView tv_pageIndex;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_query);
        // Registers this screen with the app-wide stack; the back button later removes it through
        // endActivity.
        ActivityManager.getInstance().pushStack(this);
        initViews();
        initData();
    }

    /**
     * Exceptions thrown while wiring views are only logged, so a missing view id leaves the screen
     * partly wired instead of crashing it.
     */
    private void initViews() {
        try {
            setTitle(true, this.getResources().getString(R.string.resultQuery_title), false, false);
            LinearLayout mBack = findViewById(R.id.ll_back);
            mBack.setOnClickListener(this);
            lvPilingZone = findViewById(R.id.lv_pilingZone_resultQuery);
            lvResult = findViewById(R.id.lv_result_resultQuery);
            lvPilingZone.setOnItemClickListener(this);
            lvResult.setOnItemClickListener(this);
            pilingZoneAdapter = new PilingZoneManagerAdapter(this, dataPilingZone);
            lvPilingZone.setAdapter(pilingZoneAdapter);
            resultAdapter = new ResultAdapter(this, dataResult);
            lvResult.setAdapter(resultAdapter);
            //分页
            Button btn_lastPage = findViewById(R.id.btn_lastpage_resultQuery);
            Button btn_nextPage = findViewById(R.id.btn_nextpage_resultQuery);
            tv_pageIndex = findViewById(R.id.tv_page_resultQuery);
            // Drawn before any query, so it uses whatever static paging values the previous
            // instance left behind, or page 1 of 1 on first use.
            tv_pageIndex.setText(generatePage());
            btn_lastPage.setOnClickListener(this);
            btn_nextPage.setOnClickListener(this);
            //查询条件设置
            final NiceSpinner ns_queryType = findViewById(R.id.ns_condition_resultQuery);
            // Index 0 is page mode, matching the initial queryType of 0.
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
            et_queryContent = findViewById(R.id.et_condition_resultQuery);
            Button btn_query = findViewById(R.id.btn_query_resultQuery);

            btn_query.setOnClickListener(this);
        } catch (Exception e) {
            Log.e(TAG, "initViews Exception:" + e.getMessage());
        }
    }

    /**
     * Builds the label shown under the list; after a name query currentPage is 0, so the label
     * reads page 0.
     */
    private String generatePage() {
        // Page total is (allCount - 1) / PAGE_SIZE + 1 with integer division, so 45 rows give 3
        // pages and 40 give 2. With no rows, or while allCount is still -1 (count unknown), this
        // shows 1 page.
        return "第" + currentPage + "页/共" + ((allCount - 1) / PAGE_SIZE + 1) + "页";
    }


    /**
     * Positions at or past the adapter's count are ignored, so an empty zone list leaves
     * pilingZone null.
     */
    private void setWorkPilingZone(int position) {
        if (position < pilingZoneAdapter.getCount()) {
            pilingZone = dataPilingZone.get(position);
            pilingZoneAdapter.setDefselect(position);
            // Clearing the count to -1 makes queryWithPage skip its upper page bound for this
            // first load, because the old count belonged to another zone.
            allCount = -1;
            // Always starts a new zone at page 1; the page counter is updated only when that query
            // succeeds.
            queryData4Page(1);
            pilingZoneAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Loads every PilingZoneModel row with no filter; the query runs on the calling thread before
     * the first zone is selected.
     */
    private void initData() {
        try {
            // Clearing first keeps zones from doubling if this runs again on the same list.
            dataPilingZone.clear();
            PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
            SqlParam pilingZoneSql = new SqlParam.Builder(PilingZoneModel.class.getSimpleName())
                    .build();
            pilingZoneDao.query(pilingZoneSql, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    // Each cursor handed to queryReal becomes one model appended to the zone list;
                    // an empty result leaves the list empty.
                    PilingZoneModel model = new PilingZoneModel();
                    model.fromDdCursor(cursor);
                    dataPilingZone.add(model);
                }

                @Override
                protected void queryEmptyReal(String info) {

                }
            });

            // The system's current site interval id is passed to the adapter, while the working
            // zone below is still the first list entry, whatever that id is.
            final String siteInterval = SysOperator.getSiteIntervalId();
            pilingZoneAdapter.setCurrentPilingZone(siteInterval);
            setWorkPilingZone(0);
        } catch (Exception e) {
            Log.e(TAG, "initData Exception:" + e.getMessage());
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; the same listener serves the back row, the
        // query button and both paging buttons.
        switch (v.getId()) {
            case R.id.ll_back: //返回
                ActivityManager.getInstance().endActivity(this);
                break;
            case R.id.btn_query_resultQuery: //查询
                String value = et_queryContent.getText().toString();
                // Blank input stops here for both query types, so a name query never reaches the
                // background task with an empty name.
                if (CharUtils.isEmpty(value)) {
                    ToastUtil.showMsg("请输入查询条件");
                    return;
                }
                //按照不同页签进行查询
                if (queryType == 0) {
                    try {
                        // Non-numeric text throws NumberFormatException, caught below with a
                        // format toast; a number below 1 such as "0" parses and is rejected by
                        // queryData4Page.
                        int page = Integer.parseInt(value);
                        queryData4Page(page);
                    } catch (Exception e) {
                        ToastUtil.showMsg("请输入正确页码格式");
                    }
                } else {
                    // Any text is taken as an exact PileNo match within the current zone; it is
                    // not parsed.
                    queryData4Name(value);
                }
                break;
            case R.id.btn_lastpage_resultQuery:
                // From page 1 this asks for page 0, which queryData4Page rejects with a toast;
                // after a name query currentPage is 0, so this asks for -1.
                queryData4Page(currentPage - 1);
                break;
            case R.id.btn_nextpage_resultQuery:
                // Past the last page this is rejected in the background task, which toasts and
                // keeps the current page; after a name query it loads page 1.
                queryData4Page(currentPage + 1);
                break;
            default:
                break;
        }
    }


    /**
     * 按页码查询
     */
    private void queryData4Page(int page) {
        // Validates and starts queryWithPage; currentPage and allCount change only when that task
        // succeeds, so a rejected page leaves the label as it was.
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
            // A new HUD is made for each query and is shown and dismissed by the task it is passed
            // to.
            KProgressHUD hud = new KProgressHUD(this);
            hud.setLabel("加载中...");
            // The zone id is the only task parameter; the page travels in the constructor.
            new queryWithPage(hud, page).execute(siteIntervalId);
        } catch (Exception ex) {
            Log.e(TAG, "query with page Exception:" + ex.getMessage());
        }
    }

    /**
     * 根据号点名字进行查询
     */
    private void queryData4Name(String name) {
        // Same flow as queryData4Page but with no page check; the name is passed to the task as a
        // second parameter.
        try {
            if (pilingZone == null) {
                ToastUtil.showMsg("当前无选中桩区");
                return;
            }
            String siteIntervalId = pilingZone.getSiteIntervalId();
            KProgressHUD hud = new KProgressHUD(this);
            hud.setLabel("加载中...");
            // Parameter order matters: queryWithName reads params[0] as the zone id and params[1]
            // as the pile number.
            new queryWithName(hud).execute(siteIntervalId, name);
        } catch (Exception ex) {
            Log.e(TAG, "query with page Exception:" + ex.getMessage());
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, so the parent's id decides whether a zone or a result
        // was tapped.
        switch (parent.getId()) {
            case R.id.lv_pilingZone_resultQuery:
                setWorkPilingZone(position);
                break;
            case R.id.lv_result_resultQuery:
                try {
                    // Position maps directly into dataResult because that list backs
                    // resultAdapter.
                    final ResultModel resultModel = dataResult.get(position);
                    DialogResult dialogResult = new DialogResult(resultModel);
                    dialogResult.setCallBack(new DialogCallBack() {
                        @Override
                        public void click(Object object) {
                            // Uploading happens only through the dialog's click callback; cancel
                            // does nothing.
                            postResult(resultModel, new UploadCallback() {
                                @Override
                                public void success(Object object) {
                                    ToastUtil.showMsg("上传成功:" + object.toString());
                                }

                                @Override
                                public void failed(Object object) {
                                    ToastUtil.showMsg("上传失败:" + object.toString());
                                }
                            });
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    dialogResult.show();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage() + "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Flattens one ResultModel into the upload call's argument list; null strings become "",
     * decimals are formatted to fixed digit counts, and dates go through TimeConvert.
     */
    private void postResult(final ResultModel resultModel, final UploadCallback callback) {
        String randomCode = SysOperator.getRandomCode();
        String terminalid = resultModel.getTerminalId();
        String machineid = resultModel.getMachineId();
        String siteintervalid = resultModel.getSiteIntervalId();
        String pileno = resultModel.getPileNo() == null ? "" : resultModel.getPileNo();
        // Patterns fix the decimal places sent, for example "0.0" renders 12.34 as 12.3 and
        // "0.000" renders 1.5 as 1.500.
        String milevalue = DecimalConvert.numberFormat(resultModel.getMileValue(), "0.0");
        int dpdimeter = resultModel.getPileDiameter();
        String dplegth = DecimalConvert.numberFormat(resultModel.getDpLength(), "0.00");
        String cplegth = DecimalConvert.numberFormat(resultModel.getCpLength(), "0.00");
        String cooiletop = DecimalConvert.numberFormat(resultModel.getCooileTop(), "0.00");
        String designl = DecimalConvert.numberFormat(resultModel.getDesignL(), "0.00");
        String designh = DecimalConvert.numberFormat(resultModel.getDesignH(), "0.000");
        String topheigth = DecimalConvert.numberFormat(resultModel.getTopHeight(), "0.000");
        String gcondition = resultModel.getGeoCondition() == null ? "" : resultModel.getGeoCondition();
        String actualloc = resultModel.getActualloc() == null ? "" : resultModel.getActualloc();
        String designloc = resultModel.getDesignloc() == null ? "" : resultModel.getDesignloc();
        String sinkstarttime = TimeConvert.getDateToString(resultModel.getSinksTime());
        String sinkendtime = TimeConvert.getDateToString(resultModel.getSinkeTime());
        String liftstarttime = TimeConvert.getDateToString(resultModel.getLiftsTime());
        String liftendtime = TimeConvert.getDateToString(resultModel.getLifteTime());
        // Each value is divided by 1000 and rounded to the nearest whole number, so 2500 becomes 3
        // and 2499 becomes 2. The epoch timestamp is divided as a double: a float keeps only about
        // seven digits of it.
        long sinktotaltime = Math.round(resultModel.getSinkaTime() / 1000.0f);
        long lifttotaltime = Math.round(resultModel.getLiftaTime() / 1000.0f);
        long timestamp = Math.round(resultModel.getTimesTamp() / 1000.0);
        String avliftspd = DecimalConvert.numberFormat(resultModel.getAvliftspd(), "0.00");
        String sinkavgcurrent = DecimalConvert.numberFormat(resultModel.getSinkAvgCurrent(), "0.0");
        String forcebearinglayercurrent = DecimalConvert.numberFormat(resultModel.getHoldingI(), "0.0");
        int drilldiameter = resultModel.getDrillDiameter();
        String piledepth = DecimalConvert.numberFormat(resultModel.getPileDepth(), "0.000");
        String fillingvolume = DecimalConvert.numberFormat(resultModel.getPerfusionV(), "0.00000");
        String state = resultModel.getStatus() == null ? "" : resultModel.getStatus();
        String conclusion = resultModel.getConclusion() == null ? "" : resultModel.getConclusion();
        int piledepthcount = resultModel.getPileDepthCount();
        int currentcount = resultModel.getCurrentCount();
        String uuid = resultModel.getUUID() == null ? "" : resultModel.getUUID();
        String holepeople = resultModel.getHolePeople() == null ? "" : resultModel.getHolePeople();
        String holephone = resultModel.getHolePhone() == null ? "" : resultModel.getHolePhone();
        String pilepeople = resultModel.getPilePeople() == null ? "" : resultModel.getPilePeople();
        String pilephone = resultModel.getPilePhone() == null ? "" : resultModel.getPilePhone();
        String remarks = resultModel.getRemarks() == null ? "" : resultModel.getRemarks();
        String verticality = DecimalConvert.numberFormat(resultModel.getVerticality(), "0.0000");
        String vendors = resultModel.getVendors() == null ? "" : resultModel.getVendors();
        String dllver = resultModel.getDllVer() == null ? "" : resultModel.getDllVer();
        // The hole deviations, row and sequence are sent with plain String.valueOf, not a fixed
        // pattern.
        String deviationx = String.valueOf(resultModel.getHoleDeviationX());
        String deviationy = String.valueOf(resultModel.getHoleDeviationY());
        String olduuid = resultModel.getOldUUID() == null ? "" : resultModel.getOldUUID();
        String row = String.valueOf(resultModel.getRow());
        String sequence = String.valueOf(resultModel.getSequence());

        // The upload service is looked up by its key in the bus's service map on every upload, so
        // whether it is running is checked at call time.
        UploadServer uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        // When the service is missing only a toast is shown, and the callback passed in is never
        // called.
        if (uploadServer == null) {
            ToastUtil.showMsg("当前上传未打开");
        } else {
            // Arguments are positional and must follow the service method's parameter order
            // exactly; swapping two strings here compiles but sends wrong data.
            uploadServer.UploadPileResult(randomCode, siteintervalid, pileno, milevalue, dpdimeter, dplegth, cplegth, cooiletop, designl, designh, topheigth,
                    gcondition, actualloc, timestamp, terminalid, machineid, sinkstarttime, sinkendtime, liftstarttime, liftendtime, sinktotaltime, lifttotaltime,
                    avliftspd, sinkavgcurrent, forcebearinglayercurrent, drilldiameter, piledepth, fillingvolume, state, conclusion, piledepthcount, currentcount,
                    uuid, holepeople, holephone, pilepeople, pilephone, remarks, verticality, vendors, dllver, deviationx, deviationy, olduuid, row, sequence, designloc,
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String data) {
                            // Kept outside the try so the finally block can tell a failed parse
                            // (still null) from a parsed reply.
                            ResultBean resultBean = null;
                            try {
                                resultBean = (new Gson()).fromJson(data, ResultBean.class);
                                // A result code of "0" counts as success; any other code only logs
                                // the reply.
                                if (resultBean.getResultcode().equals("0")) {
                                    //上传成功,修改本地数据库一些字段
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The flag is set on the in-memory model, and then all
                                            // its content values are written to the row with the
                                            // same UUID.
                                            resultModel.setIsUpload(1);
                                            ResultDao dao = new ResultDaoImpl();
                                            SqlParam sqlParam = new SqlParam.Builder(ResultModel.class.getSimpleName())
                                                    .selection("UUID = ?", new String[]{String.valueOf(resultModel.getUUID())})
                                                    .build();
                                            // Runs on its own thread, so the success callback
                                            // below can fire before this update finishes.
                                            dao.update(sqlParam, new UpdateCallback() {
                                                @Override
                                                public ContentValues updateReal(int position) {
                                                    return resultModel.getContentValues();
                                                }
                                            });
                                            Log.e(TAG, "更新数据成果字段");
                                        }
                                    }).start();
                                    Log.e(TAG, "上传成功:" + data);
                                } else {

                                    Log.e(TAG, "上传失败:" + data);
                                }
                            } catch (Exception e) {
                                LogToFile.e(TAG, "postResult Exception:" + e.getMessage());
                            } finally {
                                try {
                                    // Gson returns null for an empty body, and a parse exception
                                    // also leaves this null, so both report the empty-content
                                    // failure.
                                    if (resultBean == null) {
                                        if (callback != null) {
                                            callback.failed("返回内容为空");
                                        }
                                    } else if (resultBean.getResultcode().equals("0")) {
                                        if (callback != null) {
                                            callback.success("上传成功");
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.failed(resultBean.getData());
                                        }
                                    }
                                } catch (Exception e) {
                                    // Logs the raw reply to file, because whatever threw here
                                    // could not be reported from the parsed bean.
                                    LogToFile.e(TAG, "" + data);
                                    if (callback != null) {
                                        callback.failed("未知异常 上传失败");
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            if (callback != null) {
                                callback.failed(errorMsg);
                            }
                        }
                    });
        }

    }


    /**
     * Inner, not static, so it reads and writes the activity's list, adapter, label and the static
     * paging fields.
     */
    @SuppressLint("StaticFieldLeak")
    class queryWithPage extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD hud;
        /**
         * Filled in the background step and copied to allCount only on success.
         */
        private int count;
        private int page;
        private List<ResultModel> rows;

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
            Boolean result = false;
            try {
                // Every page load waits a fixed 500 ms before it queries.
                Thread.sleep(500);
                final String siteIntervalId = params[0];
                if (page < 1) {
                    return false;
                }
                //最大不可超过总页码
                if (allCount != -1) {
                    int maxPage = (allCount - 1) / PAGE_SIZE + 1;
                    if (page > maxPage) {
                        return false;
                    }
                }
                String limit = String.valueOf(PAGE_SIZE);
                // Page 3 gives offset 40, so the limit string is "40,20": skip 40 rows and take
                // 20.
                String offset = String.valueOf((page - 1) * PAGE_SIZE);
                final ResultDao dao = new ResultDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder(ResultModel.class.getSimpleName())
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .orderBy("SinkeTime DESC")
                        .limit(offset + "," + limit)
                        .build();
                SqlParam countSql = new SqlParam.Builder(ResultModel.class.getSimpleName())
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .build();
                // The count uses the same zone filter with no limit, so it is the total for the
                // zone and not for this page.
                count = dao.queryCount(countSql);
                // The adapter's list is refilled from these rows in onPostExecute, on the UI thread.
                rows = dao.queryAll(sqlParam);
                result = true;
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A false result covers a bad page and also any database exception, and both show the
            // same page-number toast.
            if (result) {
                dataResult.clear();
                dataResult.addAll(rows);
                resultAdapter.notifyDataSetChanged();
                // Page and count are committed together so that generatePage and the next bound
                // check see one query's values.
                currentPage = page;
                allCount = count;
                tv_pageIndex.setText(generatePage());
            } else {
                ToastUtil.showMsg("请输入正确页码");
            }
            DialogUtils.dimissDialog(hud);
        }

    }

    /**
     * Lists the results of one zone whose PileNo equals the typed text; it gives no paging and no
     * count.
     */
    @SuppressLint("StaticFieldLeak")
    class queryWithName extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD hud;
        private List<ResultModel> rows;

        queryWithName(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean result = false;
            try {
                final String siteIntervalId = params[0];
                final String name = params[1];
                // Returning false here shows the wrong-name toast; the click handler already
                // blocks empty input, so this only guards other callers.
                if (CharUtils.isEmpty(name)) {
                    return result;
                }
                final ResultDao dao = new ResultDaoImpl();
                // Exact equality, so a partial pile number matches nothing; an empty result still
                // succeeds and shows an empty list.
                SqlParam sqlParam = new SqlParam.Builder(ResultModel.class.getSimpleName())
                        .selection("SiteIntervalId = ? AND PileNo = ?", new String[]{siteIntervalId, name})
                        .build();
                rows = dao.queryAll(sqlParam);
                // The fixed 500 ms delay comes after the query here, not before it as in
                // queryWithPage.
                Thread.sleep(500);
                result = true;
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                dataResult.clear();
                dataResult.addAll(rows);
                resultAdapter.notifyDataSetChanged();
                // Page 0 marks name-query mode in the label; allCount is left as it was, so the
                // label still shows the zone's page total.
                currentPage = 0;
                tv_pageIndex.setText(generatePage());
            } else {
                // Shown for both an empty name and a database exception.
                ToastUtil.showMsg("请输入正确夯点名");
            }
            DialogUtils.dimissDialog(hud);
        }

    }

}
