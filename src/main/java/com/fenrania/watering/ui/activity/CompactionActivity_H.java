/*
 * Runs the main work screen of a compaction job. The screen shows either a tile map or a web page,
 * along with sensor status icons, left and right gauges, speed and flowmeter readouts, and buttons
 * for tasks, layers and system actions. Sensor states come from the SsmNode subscription made in
 * bind. judgeInterval throttles them per device, and they are turned into mHandler messages, so
 * every view change happens on the handler. NewStartTask loads the saved task row, joins the
 * server task and builds a two-layer tile source and a CompactionComponent. Its onPostExecute
 * binds both and sets workEnum to STOP; NewStopTask tears them down in a fixed order and sets it
 * back to START. CreateTask and the LoadAllTask selection both store the chosen SiteIntervalId
 * through SysOperator, which lets autoStart resume that task on the next launch.
 */
package com.fenrania.watering.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqCreateTask;
import com.tj.cn.baseframework.bean.ReqJoinOrOutTask;
import com.tj.cn.baseframework.bean.RespCreateTask;
import com.tj.cn.baseframework.bean.RespTaskListBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.bulldozer.CompactionComponent;
import com.tj.cn.baseframework.bus.bulldozer.CompactionObserver;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.bus.db.DbNode;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.SSM.ServerNodeObserver;
import com.tj.cn.baseframework.bus.sensor.base.config.BladeModelSet;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.task.TaskServer;
import com.tj.cn.baseframework.bus.sys.SysCar;
import com.tj.cn.baseframework.bus.sys.SysComponent;
import com.tj.cn.baseframework.bus.tile.base.base.AllFlowmeterFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.base.FlowmeterFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.map.Map;
import com.tj.cn.baseframework.bus.tile.base.map.MapView;
import com.tj.cn.baseframework.bus.tile.base.map.Size;
import com.tj.cn.baseframework.bus.tile.dev.AllFlowmeterLayer;
import com.tj.cn.baseframework.bus.tile.dev.FlowmeterLayer;
import com.tj.cn.baseframework.bus.tile.dev.LayerTypeEnum;
import com.tj.cn.baseframework.bus.tile.dev.TMS;
import com.tj.cn.baseframework.dao.LegendDao;
import com.tj.cn.baseframework.dao.impl.LegendDaoImpl;
import com.tj.cn.baseframework.po.LegendModel;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.watering.R;
import com.fenrania.watering.app.ActivityManager;
import com.fenrania.watering.app.BaseApp;
import com.fenrania.watering.ui.dialog.AddTaskDialog;
import com.fenrania.watering.ui.dialog.DialogMenu;
import com.fenrania.watering.ui.dialog.DialogSysCars;
import com.fenrania.watering.ui.dialog.DialogTaskList;
import com.fenrania.watering.ui.dialog.DialogTip;
import com.fenrania.watering.ui.view.BulldozerView;
import com.fenrania.watering.ui.view.DialogUtils;
import com.fenrania.watering.ui.view.colorlist.ColorListView;
import com.fenrania.watering.ui.view.colorselector.SectionColor;
import com.fenrania.watering.ui.view.kprogresshud.KProgressHUD;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The activity is its own click listener for the panels and buttons in initView; only the add-task
 * button gets its own anonymous listener.
 */
public class CompactionActivity_H extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "CompactionActivity_H";
    /**
     * Bundle keys under which a WORKING message carries the current speed and flowmeter value from
     * the compaction observer to mHandler.
     */
    private static final String SPEED = "SPEED";
    private static final String FLOWMETER = "FLOWMETER";
    /**
     * These constants are message codes for mHandler. FLOW, BOARD and SYS carry a DeviceStateEnum
     * in obj for one group of status icons. WORKING carries a Bundle with speed and flowmeter
     * value. DISPLAY carries the left and right gauge values in arg1 and arg2.
     */
    private static final int FLOW = 0;                //流量
    private static final int BOARD = 1;                //刮板
    private static final int SYS = 2;
    private static final int WORKING = 3;
    private static final int DISPLAY = 4;
    /**
     * Minimum gap in milliseconds between two RECV states of the same device that judgeInterval
     * lets through to the screen.
     */
    private static final long INTERVAL = 1000;

    /**
     * Both flags are read from ConfigUtil once in onCreate. The switch dialogs save the inverted
     * value to ConfigUtil and do not change these fields.
     */
    private boolean isNight = false;
    private boolean isHorizontion = false;
    /**
     * Holds the action the work button performs next, and its info text is the button label. START
     * means no job is running; STOP means a job is bound and running. The task list, add-task and
     * layer buttons check this value before doing anything.
     */
    private WorkEnum workEnum = WorkEnum.START;
    /**
     * Task the screen works on. It is written by NewStartTask's database query, by CreateTask, and
     * by a task-list selection. The work button and NewStopTask read it.
     */
    private TaskModel currentTask;
    /**
     * Last displayed RECV state per device key, used by judgeInterval. It is a concurrent map
     * because judge is called from the sensor callbacks registered in bind.
     */
    private ConcurrentHashMap<String, SensorDeviceState> deviceRecvMap = new ConcurrentHashMap<>();
    private LinearLayout llRight;
    private LinearLayout llLayer;
    private LinearLayout llLeft;
    private LinearLayout llSpeed;
    private LinearLayout llFlowmeter;
    private BulldozerView leftView;
    private BulldozerView rightView;
    private ImageView ivLeft;
    private TextView tvLeft;
    private ImageView ivRight;
    private TextView tvRight;
    private ImageView ivSpeed;
    private TextView tvSpeed;
    private ImageView ivFlowmeter;
    private TextView tvFlowmeter;
    private ImageView ivLayer;
    private TextView tvLayer;
    private WebView webView;
    private MapView mapView;
    private Button mBtnTaskList;
    private Button mBtnAddList;
    private Button mBtnScreen;
    private Button mBtnNight;
    private Button mBtnPlusZoom;
    private Button mBtnMinusZoom;
    private Button mBtnRotary;
    private Button mBtnLocationZoom;
    private Button mBtnMenu;
    private Button mBtnWork;
    private Button mBtnSys;
    private TextView mTvTaskName;
    private ColorListView legendView;
    /**
     * Both speed warning values are reloaded from ConfigUtil on every onResume, so a changed
     * setting applies when the screen comes back.
     */
    private boolean isWarnSpeed;//是否开启速度预警
    private float speedThreshold;//速度预警阈
    /**
     * Assigned only when the speed warning is enabled, so it can stay null; the WORKING branch
     * checks for null before playing it.
     */
    private Ringtone ringtone;
    /**
     * Time in System.currentTimeMillis of the last WORKING message. It starts at 0, so the first
     * reading after a start always passes the one-second gate.
     */
    private long updateWorkTime;

    /**
     * True when ConfigUtil selects the tile map view, false when the web page is shown instead;
     * set in initDisplay.
     */
    private boolean isMapView = false;
    /**
     * 数据显示类型
     */
    private int layerType = LayerTypeEnum.ALLFLOWMETER.getIndex();

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The night setting is read and applied before setContentView, so the layout is inflated
        // after the mode is updated.
        isNight = ConfigUtil.getInstance().getNight();
        BaseApp.updateNightMode(isNight);
        isHorizontion = ConfigUtil.getInstance().getDisplay();
        // The call order below matters. initView finds every view the other steps use, initDisplay
        // then picks map or web mode, bind subscribes to sensor states only after the views exist,
        // and autoStart may start a job last.
        setContentView(R.layout.activity_compaction_horizontial);
        ActivityManager.getInstance().pushStack(this);
        setTitle(false, null, true, true);
        initView();
        initDisplay();
        bind();
        initMenu();
        //自动加载工单任务
        autoStart();
    }

    private void initDisplay() {
        isMapView = ConfigUtil.getInstance().getDisplayMode();
        // In web mode the map, the legend and all map controls are hidden and the configured page
        // is loaded in the WebView.
        if (isMapView == false) {
            mTvTaskName.setTextColor(Color.BLACK);
            mapView.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
            legendView.setViewVisibility(View.INVISIBLE);
            mBtnLocationZoom.setVisibility(View.INVISIBLE);
            mBtnMinusZoom.setVisibility(View.INVISIBLE);
            mBtnPlusZoom.setVisibility(View.INVISIBLE);
            mBtnNight.setVisibility(View.INVISIBLE);
            mBtnScreen.setVisibility(View.INVISIBLE);
            mBtnRotary.setVisibility(View.INVISIBLE);
            if (isMapView == false) {
                String url = ConfigUtil.getInstance().getDisplayUrl();
                // The idle page gets type=2 appended. Once a job starts, NewStartTask replaces it
                // with the page from generateUrl, which carries type=1 and the task and car ids.
                url += "&type=2";
                webView.loadUrl(url);
            }
        } else {
            // In map mode the task name is drawn in white and the map controls are shown, while
            // the WebView stays hidden.
            mTvTaskName.setTextColor(Color.WHITE);
            webView.setVisibility(View.INVISIBLE);
            mapView.setVisibility(View.VISIBLE);
            legendView.setViewVisibility(View.VISIBLE);
            mBtnLocationZoom.setVisibility(View.VISIBLE);
            mBtnMinusZoom.setVisibility(View.VISIBLE);
            mBtnPlusZoom.setVisibility(View.VISIBLE);
            mBtnNight.setVisibility(View.VISIBLE);
            mBtnScreen.setVisibility(View.VISIBLE);
            mBtnRotary.setVisibility(View.VISIBLE);
        }
    }

    //生成网页Url
    private String generateUrl(String carId, String siteIntervalId) {
        String url = ConfigUtil.getInstance().getDisplayUrl();
        if (!TextUtils.isEmpty(siteIntervalId) && !TextUtils.isEmpty(carId)) {
            url += "&id=" + siteIntervalId + "&carId=" + carId + "&type=1";
        }
        return url;
    }

    @Override
    protected void onResume() {
        super.onResume();
        initSpeedWarn();
        if (layerType == LayerTypeEnum.ALLFLOWMETER.getIndex()) {
            initAllFlowmeterLegend();
        } else {
            initFlowmeterLegend();
        }
    }

    /**
     * Resumes the last job at launch. It uses the SiteIntervalId that CreateTask or a task-list
     * selection saved through SysOperator. The hud is only built here; NewStartTask shows it in
     * onPreExecute and dismisses it when done. Any exception is logged and the screen stays idle.
     */
    private void autoStart() {
        try {
            KProgressHUD hud = KProgressHUD.create(CompactionActivity_H.this).
                    setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.main_await)).setDetailsLabel(getString(R.string.main_data_loading));
            String siteIntervalId = SysOperator.getSiteIntervalId();
            if (!TextUtils.isEmpty(siteIntervalId)) {
                new NewStartTask(hud).execute(siteIntervalId);
            } else {
                ToastUtil.showMsg("当前无有效任务");
            }
        } catch (Exception ex) {
            Log.e(TAG, "autoStart:" + ex.getMessage());
        }
    }

    /**
     * Puts the readouts back to their idle labels and the gauges back to 0. It runs once at
     * creation and again in NewStopTask.onPostExecute after a job ends.
     */
    private void initMenu() {
        mTvTaskName.setTextColor(getResources().getColor(R.color.white));
        mTvTaskName.setText(getResources().getString(R.string.bulldozer_taskname));

        tvSpeed.setTextColor(getResources().getColor(R.color.white));
        tvSpeed.setText(getResources().getString(R.string.bulldozer_speed));

        tvFlowmeter.setTextColor(getResources().getColor(R.color.white));
        tvFlowmeter.setText(getResources().getString(R.string.bulldozer_flowmeter));

        tvRight.setTextColor(getResources().getColor(R.color.white));
        tvRight.setText(getResources().getString(R.string.bulldozer_right));

        tvLeft.setTextColor(getResources().getColor(R.color.white));
        tvLeft.setText(getResources().getString(R.string.bulldozer_left));

        leftView.setData(0);
        rightView.setData(0);

        // Resets the layer to ALLFLOWMETER so the legend matches the layer NewStartTask makes
        // current at the next start.
        layerType = LayerTypeEnum.ALLFLOWMETER.getIndex();
        initAllFlowmeterLegend();
        tvLayer.setText(getResources().getString(R.string.bulldozer_allflowmeter_layer));
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initView() {
        legendView = findViewById(R.id.legend_bulldozer);
        leftView = findViewById(R.id.bv_left_bulldozer);
        leftView.setDirection(1);
        String min = ConfigUtil.getInstance().getMinStandard();
        String max = ConfigUtil.getInstance().getMaxStandard();
        // The min and max standards are config strings scaled by 100, the same scale as the gauge
        // values; for example "0.35" becomes a target of 35. A non-numeric string throws
        // NumberFormatException out of onCreate.
        leftView.setTarget(Float.parseFloat(min) * 100, Float.parseFloat(max) * 100);
        rightView = findViewById(R.id.bv_right_bulldozer);
        rightView.setDirection(2);
        rightView.setTarget(Float.parseFloat(min) * 100, Float.parseFloat(max) * 100);
        webView = findViewById(R.id.webview_bulldozer);
        // Logs page load progress. A geolocation prompt is answered with allow for the asking
        // origin, and the answer is not remembered.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                Log.d(TAG, "加载进度:" + progress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                callback.invoke(origin, true, false);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean autoJumpWebView = true;
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    autoJumpWebView = true;
                    view.loadUrl(url);
                } else {
                    autoJumpWebView = false;
                }
                return autoJumpWebView;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        // JavaScript and DOM storage are enabled for the displayed page, and mixed content is
        // always allowed.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        } else {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Turns on WebView remote debugging through reflection. Any reflection failure is only
        // logged.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class<?> clazz = Class.forName("android.webkit.WebView");
                Method method = clazz.getMethod("setWebContentsDebuggingEnabled", boolean.class);
                if (method != null) {
                    method.setAccessible(true);
                    method.invoke(null, true);
                }
            } catch (Exception e) {
                Log.e(TAG, "允许javascript出错:" + e.getMessage());
            }
        }

        // The page is laid out at its own viewport width and zoomed out to fit. Pinch zoom works,
        // but the on-screen zoom buttons are hidden.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // With this client, each navigation is loaded into the same WebView by calling loadUrl and
        // returning true. A certificate error cancels the load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e(TAG, "onPageFinished");
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.e(TAG, "ssl证书错误,停止加载网页");
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG, "shouldOverrideUrlLoading:" + url);
                view.loadUrl(url);
                return true;
            }
        });

        mapView = findViewById(R.id.map_bulldozer);
        // The map needs the view's real size, which is known only after layout. The listener
        // resizes the map once and then removes itself; removeOnGlobalLayoutListener needs API 16,
        // hence the JELLY_BEAN check.
        mapView.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            int width = mapView.getMeasuredWidth();
                            int height = mapView.getMeasuredHeight();
                            Log.d(TAG, "W:" + width + "   H:" + height);
                            mapView.getMap().reSize(new Size(width, height));
                            mapView.getViewTreeObserver().
                                    removeOnGlobalLayoutListener(this);
                        }
                    }
                });
        // The logged-in user name marks the owner car on the map. The same string is sent as the
        // car id when joining a task and is put into the web page address.
        mapView.getMap().setOwnerCar(SysOperator.getUserName());
        mBtnScreen = findViewById(R.id.btn_screen_bulldozer);
        mBtnNight = findViewById(R.id.btn_night_bulldozer);
        mBtnPlusZoom = findViewById(R.id.btn_pluszoom_bulldozer);
        mBtnMinusZoom = findViewById(R.id.btn_minuszoom_bulldozer);
        mBtnRotary = findViewById(R.id.btn_rotary_bulldozer);
        mBtnLocationZoom = findViewById(R.id.btn_locationzoom_bulldozer);
        mBtnMenu = findViewById(R.id.btn_menu_bulldozer);
        mBtnTaskList = findViewById(R.id.btn_tasklist_bulldozer);
        mTvTaskName = findViewById(R.id.tv_taskName_bulldozer);
        mBtnAddList = findViewById(R.id.btn_addtask_bulldozer);
        // A new task can only be added while no job is running. On confirm the dialog is closed
        // and CreateTask saves the task and makes it current; starting it is left to the work
        // button.
        mBtnAddList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workEnum == WorkEnum.STOP) {
                    ToastUtil.showMsg("请先停止当前作业");
                } else {
                    final AddTaskDialog dialog = new AddTaskDialog();
                    dialog.setCallBack(new AddTaskDialog.DialogInputCallBack() {
                        @Override
                        public void confirm(TaskModel entity, AddTaskDialog parentDialog) {
                            parentDialog.dismissDialog();
                            KProgressHUD hud = KProgressHUD.create(CompactionActivity_H.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setLabel(getString(R.string.main_await)).setDetailsLabel(getString(R.string.main_data_loading));
                            CreateTask task = new CreateTask(hud);
                            task.execute(entity);
                        }

                        @Override
                        public void cancel(AddTaskDialog parentDialog) {
                            parentDialog.dismissDialog();
                        }
                    });
                    dialog.show();
                }
            }
        });
        llLeft = findViewById(R.id.ll_left_bulldozer);
        ivLeft = findViewById(R.id.iv_left_bulldozer);
        tvLeft = findViewById(R.id.tv_left_bulldozer);
        llSpeed = findViewById(R.id.ll_speed_bulldozer);
        ivSpeed = findViewById(R.id.iv_speed_bulldozer);
        tvSpeed = findViewById(R.id.tv_speed_bulldozer);
        llFlowmeter = findViewById(R.id.ll_flowmeter_bulldozer);
        ivFlowmeter = findViewById(R.id.iv_flowmeter_bulldozer);
        tvFlowmeter = findViewById(R.id.tv_flowmeter_bulldozer);
        llRight = findViewById(R.id.ll_right_bulldozer);
        ivRight = findViewById(R.id.iv_right_bulldozer);
        tvRight = findViewById(R.id.tv_right_bulldozer);
        llLayer = findViewById(R.id.ll_layer_bulldozer);
        ivLayer = findViewById(R.id.iv_layer_bulldozer);
        tvLayer = findViewById(R.id.tv_layer_bulldozer);
        llRight.setOnClickListener(this);
        llLayer.setOnClickListener(this);
        llLeft.setOnClickListener(this);
        llSpeed.setOnClickListener(this);
        llFlowmeter.setOnClickListener(this);
        mBtnWork = findViewById(R.id.btn_work_bulldozer);
        mBtnSys = findViewById(R.id.btn_systask_bulldozer);
        mBtnSys.setOnClickListener(this);
        mBtnWork.setOnClickListener(this);
        mBtnScreen.setOnClickListener(this);
        mBtnNight.setOnClickListener(this);
        mBtnPlusZoom.setOnClickListener(this);
        mBtnMinusZoom.setOnClickListener(this);
        mBtnRotary.setOnClickListener(this);
        mBtnLocationZoom.setOnClickListener(this);
        mBtnMenu.setOnClickListener(this);
        mBtnTaskList.setOnClickListener(this);
        // layerType still holds its ALLFLOWMETER default at this point, so the database legend is
        // loaded. initMenu loads it again right after.
        if (layerType == LayerTypeEnum.ALLFLOWMETER.getIndex()) {
            initAllFlowmeterLegend();
        } else {
            initFlowmeterLegend();
        }
    }

    /**
     * Builds the legend for the ALLFLOWMETER layer from the Legend table rows whose LegendType is
     * that layer's index. Each row's start and end strings are parsed to floats, and a bad number
     * throws out of the method. If DB_BASE is not available, the legend is left as it was.
     */
    private void initAllFlowmeterLegend() {
        BaseDbComponent db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        List<SectionColor> colors = new ArrayList<>();
        if (db != null) {
            LegendDao dao = new LegendDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("Legend")
                    .selection("LegendType = ?"
                            , new String[]{String.valueOf(LayerTypeEnum.ALLFLOWMETER.getIndex())})
                    .build();
            List<LegendModel> list = dao.query(sqlParam);
            for (LegendModel model : list) {
                SectionColor sectionColor = new SectionColor();
                sectionColor.color = model.getLegendColor();
                sectionColor.Start = Float.parseFloat(model.getLegendStart());
                sectionColor.End = Float.parseFloat(model.getLegendEnd());
                colors.add(sectionColor);
            }
            legendView.setData(colors);
        }
    }

    /**
     * The FLOWMETER layer has a fixed two-entry legend: red labeled as lacking and green labeled
     * as saturated. Both entries use type 1 with a message instead of a start and end range.
     */
    private void initFlowmeterLegend() {
        List<SectionColor> colors = new ArrayList<>();
        SectionColor sectionColor1 = new SectionColor();
        sectionColor1.color = Color.RED;
        sectionColor1.type = 1;
        sectionColor1.msg = "欠缺";
        colors.add(sectionColor1);
        SectionColor sectionColor2 = new SectionColor();
        sectionColor2.color = Color.GREEN;
        sectionColor2.type = 1;
        sectionColor2.msg = "饱和";
        colors.add(sectionColor2);
        legendView.setData(colors);
    }

    /**
     * 初始化超速预警
     */
    private void initSpeedWarn() {
        // The threshold and the on/off flag come from ConfigUtil. The ringtone is looked up only
        // when the warning is on.
        speedThreshold = ConfigUtil.getInstance().getSpeed();
        isWarnSpeed = ConfigUtil.getInstance().getSpeedWarn();
        if (isWarnSpeed) {
            int position = ConfigUtil.getInstance().getSpeedPosition();
            RingtoneManager manager = new RingtoneManager(this);
            manager.setStopPreviousRingtone(true);
            manager.setType(RingtoneManager.TYPE_NOTIFICATION);
            // getCursor loads the notification sound list, which getRingtone needs so the saved
            // position can index into it.
            manager.getCursor();
            ringtone = manager.getRingtone(position);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind() {
        SsmNode node = CanBus.Instance().getSsm();
        if (node != null) {
            node.reqSensorServerState(new IRespSensorState() {
                @Override
                public void respState(String sysId, SensorDeviceState state) {
                    judge(state);
                }
            });
            node.bindSubject(TAG, new ServerNodeObserver() {
                @Override
                public void notifyDeviceState(SensorDeviceState state) {
                    judge(state);
                }
            });
        }
    }

    /**
     * Removes the TAG subscription made in bind. onDestroy calls it before the process exits.
     */
    private void unBind() {
        SsmNode node = CanBus.Instance().getSsm();
        if (node != null) {
            node.unBindSubject(TAG);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_locationzoom_bulldozer:
                mapView.location();
                break;
            case R.id.btn_menu_bulldozer:
                try {
                    DialogMenu menu = new DialogMenu();
                    menu.setDialogMenuCallBack(menuCallback);
                    menu.show();
                } catch (Exception ex) {
                    Log.e("Dialog", "菜单弹出异常:" + ex.getMessage());
                }
                break;
            case R.id.btn_minuszoom_bulldozer:
                mapView.zoomOut(true);
                break;
            case R.id.btn_night_bulldozer:
                final DialogTip dialogTip = new DialogTip();
                dialogTip.setTitle("模式切换");
                // The message names the mode the screen will switch to, which is the opposite of
                // the current isNight.
                dialogTip.setMessage("是否切换为" + (isNight ? "日间模式" : "夜间模式") + ",确认后系统将自动重启");
                dialogTip.setIsShowCancel(View.VISIBLE);
                dialogTip.setIsShowConfirm(View.VISIBLE);
                dialogTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object object) {
                        dialogTip.dismissDialog();
                        // The flipped setting is saved first. The thrown IllegalStateException
                        // then escapes the click callback and ends the app, and onCreate reads the
                        // new value on the next launch.
                        ConfigUtil.getInstance().setNight(!isNight);
                        ToastUtil.showMsg("正在重启系统,请稍等");
                        throw new IllegalStateException("切换模式，重启系统");
                    }

                    @Override
                    public void cancel() {
                        dialogTip.dismissDialog();
                    }
                });
                dialogTip.show();
                break;
            case R.id.btn_pluszoom_bulldozer:
                mapView.zoomIn(true);
                break;
            case R.id.btn_rotary_bulldozer:
                mapView.rotary();
                break;
            case R.id.btn_screen_bulldozer:
                final DialogTip dialogTip1 = new DialogTip();
                dialogTip1.setTitle("屏幕切换");
                dialogTip1.setMessage("是否切换为" + (isHorizontion ? "竖屏" : "横屏") + ",确认后系统将自动重启");
                dialogTip1.setIsShowCancel(View.VISIBLE);
                dialogTip1.setIsShowConfirm(View.VISIBLE);
                dialogTip1.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object object) {
                        dialogTip1.dismissDialog();
                        // Works the same way as the night switch: the inverted orientation flag is
                        // saved, then the thrown exception ends the app.
                        ConfigUtil.getInstance().setDisplay(!isHorizontion);
                        ToastUtil.showMsg("正在重启系统,请稍等");
                        throw new IllegalStateException("屏幕切换，重启系统");
                    }

                    @Override
                    public void cancel() {
                        dialogTip1.dismissDialog();
                    }
                });
                dialogTip1.show();
                break;
            case R.id.btn_systask_bulldozer:
                // The system-car list is read from SysComponent in LoadAllSysCar, and the hud
                // stays up until that task finishes.
                KProgressHUD hud = new KProgressHUD(this);
                hud.setLabel("加载中...");
                LoadAllSysCar sysCar = new LoadAllSysCar(hud);
                sysCar.execute();
                break;
            case R.id.btn_tasklist_bulldozer:
                // The task list is refused while a job is running, so currentTask cannot change
                // under a bound job.
                if (workEnum == WorkEnum.STOP) {
                    ToastUtil.showMsg("请先停止当前任务");
                    break;
                }
                KProgressHUD hud1 = new KProgressHUD(this);
                hud1.setLabel("加载中...");
                LoadAllTask task = new LoadAllTask(hud1);
                task.execute();
                break;
            case R.id.btn_work_bulldozer:
                // Starting and stopping both need a task. A start can only follow a task being
                // chosen, created or loaded at launch.
                if (currentTask == null) {
                    ToastUtil.showMsg("请先选择任务");
                    break;
                }
                switch (workEnum) {
                    case START:
                        // START re-runs NewStartTask with the chosen task's id, and that task
                        // shows its hud in onPreExecute. In the STOP branch the hud is shown here
                        // instead, because NewStopTask has no onPreExecute.
                        String siteIntervalId = currentTask.getSiteIntervalId();
                        KProgressHUD hud2 = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                .setLabel(getString(R.string.main_await)).setDetailsLabel(getString(R.string.main_data_loading));
                        new NewStartTask(hud2).execute(siteIntervalId);
                        break;
                    case STOP:
                        KProgressHUD hud3 = KProgressHUD.create(CompactionActivity_H.this).
                                setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                .setLabel(getString(R.string.main_await)).setDetailsLabel(getString(R.string.main_save_data));
                        hud3.show();
                        new NewStopTask(hud3).execute();
                        break;
                }
                break;
            case R.id.ll_layer_bulldozer:
                // Switching layers only works while a job runs, because the TMS exists only after
                // NewStartTask bound it. The current layer is read from the TMS and toggled
                // between ALLFLOWMETER and FLOWMETER, and the legend and label follow the new
                // layer.
                if (workEnum == WorkEnum.STOP) {
                    layerType = CanBus.Instance().getTile().getComponent().getTms().getCurrentLayer();
                    if (layerType == LayerTypeEnum.ALLFLOWMETER.getIndex()) {
                        CanBus.Instance().getTile().getComponent().getTms().setCurrentLayer(LayerTypeEnum.FLOWMETER.getIndex());
                        initFlowmeterLegend();
                        tvLayer.setText(getResources().getString(R.string.bulldozer_flowmeter_layer));
                    } else {
                        CanBus.Instance().getTile().getComponent().getTms().setCurrentLayer(LayerTypeEnum.ALLFLOWMETER.getIndex());
                        initAllFlowmeterLegend();
                        tvLayer.setText(getResources().getString(R.string.bulldozer_allflowmeter_layer));
                    }
                } else {
                    ToastUtil.showMsg("当前未开始");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks for the menu dialog. Each button opens its own activity, except exit, which asks
     * for confirmation and then runs ExitTask.
     */
    private DialogMenu.DialogMenuCallBack menuCallback = new DialogMenu.DialogMenuCallBack() {
        @Override
        public void btn_ProjectManagement() {
            Intent intent = new Intent(CompactionActivity_H.this, ProjectManagerActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_ImportFile() {
            Intent intent = new Intent(CompactionActivity_H.this, TaskManagerActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_Calibration() {
            Intent intent = new Intent(CompactionActivity_H.this, CalibrationActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_setting() {
            Intent intent = new Intent(CompactionActivity_H.this, SettingActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_UpData() {
            Intent intent = new Intent(CompactionActivity_H.this, ResultCompactionActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_exit() {
            final DialogTip exitTip = new DialogTip();
            exitTip.setTitle("警告");
            exitTip.setTitleColor(Color.RED);
            exitTip.setMessage("是否确认退出?");
            exitTip.setCallBack(new DialogCallBack() {
                @Override
                public void click(Object object) {
                    exitTip.dismissDialog();
                    KProgressHUD hud = new KProgressHUD(CompactionActivity_H.this);
                    hud.setLabel("保存数据中...");
                    ExitTask exitTask = new ExitTask(hud);
                    exitTask.execute();
                }

                @Override
                public void cancel() {
                    exitTip.dismissDialog();
                }
            });
            exitTip.show();
        }
    };

    /**
     * Field helper for the ALLFLOWMETER layer built in NewStartTask.
     */
    private AllFlowmeterFieldHelper initAllFlowmeterField() {
        return new AllFlowmeterFieldHelper(-1);
    }

    /**
     * Field helper for the FLOWMETER layer. Its target is the flowmeter target string from
     * ConfigUtil parsed as a float, and a non-numeric value throws inside NewStartTask.
     */
    private FlowmeterFieldHelper initFlowmeterField() {
        FlowmeterFieldHelper flowmeterFieldHelper = new FlowmeterFieldHelper();
        flowmeterFieldHelper.setmTargetValue(Float.parseFloat(ConfigUtil.getInstance().getFlowmeterTarget()));
        return flowmeterFieldHelper;
    }

    /**
     * Stores the task and shows its name, or an empty title for a null task or a null name. It
     * changes a view, so callers off the UI thread post it through mHandler.
     */
    private void updateCurrentTask(TaskModel entity) {
        currentTask = entity;
        if (currentTask != null) {
            mTvTaskName.setText(currentTask.getName() == null ? "" : currentTask.getName());
        } else {
            mTvTaskName.setText("");
        }
    }

    /**
     * The two work states. info is the text the work button shows for the action it will perform
     * next.
     */
    enum WorkEnum {
        START("开始"), STOP("停止");

        String info;

        WorkEnum(String value) {
            info = value;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread. Every view change driven by sensor and observer callbacks passes through here.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISPLAY:
                    // Gauge values are shown divided by 100 with two decimals and an m suffix; for
                    // example arg1 = 152 gives "1.52m".
                    int left = msg.arg1;
                    int right = msg.arg2;
                    leftView.setData(left);
                    rightView.setData(right);
                    tvLeft.setText(DecimalConvert.numberFormat(left / 100f, "0.00m"));
                    tvRight.setText(DecimalConvert.numberFormat(right / 100f, "0.00m"));
                    break;
                case SYS:
                    // The SYS device state sets the icon of the layer panel: red on FAIL, neutral
                    // on DISCONNECT, green on CONNECT or RECV.
                    DeviceStateEnum stateEnum = (DeviceStateEnum) msg.obj;
                    switch (stateEnum) {
                        case FAIL:
                            ivLayer.setImageResource(R.drawable.ic_online_r);
                            ivLayer.setImageResource(R.drawable.ic_online_r);
                            break;
                        case DISCONNECT:
                            ivLayer.setImageResource(R.drawable.ic_online_n);
                            ivLayer.setImageResource(R.drawable.ic_online_n);
                            break;
                        case CONNECT:
                            ivLayer.setImageResource(R.drawable.ic_online_g);
                            ivLayer.setImageResource(R.drawable.ic_online_g);
                            break;
                        // On RECV the icon turns green and goes back to neutral after 100 ms, so
                        // it flashes for each shown packet. judgeInterval keeps this to about once
                        // per second per device.
                        case RECV:
                            ivLayer.setImageResource(R.drawable.ic_online_g);
                            ivLayer.setImageResource(R.drawable.ic_online_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivLayer.setImageResource(R.drawable.ic_online_n);
                                    ivLayer.setImageResource(R.drawable.ic_online_n);
                                }
                            }, 100);
                            break;
                    }
                    break;
                case FLOW:
                    // The flowmeter state drives only the flowmeter icon. RECV flashes it green
                    // for 100 ms, the same way as SYS.
                    DeviceStateEnum flowStateEnum = (DeviceStateEnum) msg.obj;
                    switch (flowStateEnum) {
                        case FAIL:
                            ivFlowmeter.setImageResource(R.drawable.ic_speed_r);
                            break;
                        case DISCONNECT:
                            ivFlowmeter.setImageResource(R.drawable.ic_biaxial_n);
                            break;
                        case CONNECT:
                            ivFlowmeter.setImageResource(R.drawable.ic_biaxial_g);
                            break;
                        case RECV:
                            ivFlowmeter.setImageResource(R.drawable.ic_biaxial_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivFlowmeter.setImageResource(R.drawable.ic_biaxial_n);
                                }
                            }, 100);
                            break;
                    }
                    break;
                case BOARD:
                    // One board state drives three icons at once: speed, left blade and right
                    // blade. All three flash together on RECV.
                    DeviceStateEnum boardStateEnum = (DeviceStateEnum) msg.obj;
                    switch (boardStateEnum) {
                        case FAIL:
                            ivSpeed.setImageResource(R.drawable.ic_speed_r);
                            ivLeft.setImageResource(R.drawable.ic_bulldozer_r);
                            ivRight.setImageResource(R.drawable.ic_bulldozer_r);
                            break;
                        case DISCONNECT:
                            ivSpeed.setImageResource(R.drawable.ic_speed_n);
                            ivLeft.setImageResource(R.drawable.ic_bulldozer_n);
                            ivRight.setImageResource(R.drawable.ic_bulldozer_n);
                            break;
                        case CONNECT:
                            ivSpeed.setImageResource(R.drawable.ic_speed_g);
                            ivLeft.setImageResource(R.drawable.ic_bulldozer_g);
                            ivRight.setImageResource(R.drawable.ic_bulldozer_g);
                            break;
                        case RECV:
                            ivSpeed.setImageResource(R.drawable.ic_speed_g);
                            ivLeft.setImageResource(R.drawable.ic_bulldozer_g);
                            ivRight.setImageResource(R.drawable.ic_bulldozer_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivSpeed.setImageResource(R.drawable.ic_speed_n);
                                    ivLeft.setImageResource(R.drawable.ic_bulldozer_n);
                                    ivRight.setImageResource(R.drawable.ic_bulldozer_n);
                                }
                            }, 100);
                            break;
                    }
                    break;
                case WORKING:
                    // Example: speed 12.34 gives 123.4 after multiplying by 10, which rounds to
                    // 123, so sp is 12.3. Only sp is compared with the threshold.
                    Bundle bundle = (Bundle) msg.obj;
                    float speed = bundle.getFloat(SPEED);
                    float sp = (Math.round(speed * 10)) / 10f;
                    if (isWarnSpeed) {
                        // Below the threshold the speed text is green; at or above it, the text
                        // turns red and the ringtone plays unless it is already playing. With the
                        // warning off, the color is left unchanged.
                        if (sp < speedThreshold) {
                            tvSpeed.setTextColor(getResources().getColor(R.color.color_green));
                        } else {
                            tvSpeed.setTextColor(getResources().getColor(R.color.color_red));
                            if (ringtone != null && !ringtone.isPlaying()) {
                                ringtone.play();
                            }
                        }
                    }
                    float flowmeter = bundle.getFloat(FLOWMETER);
                    // The text shows the unrounded speed with two decimals, not sp; for example
                    // 12.34 is shown as "12.34km/h".
                    tvSpeed.setText(DecimalConvert.numberFormat(speed, "0.00km/h"));
                    tvFlowmeter.setText(DecimalConvert.numberFormat(flowmeter, "0.00"));
                    break;
            }
        }
    };

    /**
     * Turns a sensor state into a message for mHandler instead of changing views directly, because
     * states arrive through the SsmNode callbacks. Only the keys SYS, FLOWMETER and BOARD are
     * shown; any other key is dropped.
     */
    private void judge(SensorDeviceState state) {
        boolean isDisplay = judgeInterval(state);
        if (isDisplay) {
            Message message;
            switch (state.getDeviceKey()) {
                case "SYS":
                    message = Message.obtain();
                    message.what = SYS;
                    DeviceStateEnum stateEnum = DeviceStateEnum.int2map(state.getType());
                    message.obj = stateEnum;
                    mHandler.sendMessage(message);
                    break;
                case "FLOWMETER":
                    message = Message.obtain();
                    message.what = FLOW;
                    DeviceStateEnum stateFlow = DeviceStateEnum.int2map(state.getType());
                    message.obj = stateFlow;
                    mHandler.sendMessage(message);
                    break;
                case "BOARD":
                    message = Message.obtain();
                    message.what = BOARD;
                    DeviceStateEnum stateBoard = DeviceStateEnum.int2map(state.getType());
                    message.obj = stateBoard;
                    mHandler.sendMessage(message);
                    break;
            }
        }
    }

    /**
     * 限制刷新时间间隔1秒
     */
    private boolean judgeInterval(SensorDeviceState state) {
        // Only RECV states are rate-limited; any other state always passes and leaves the map
        // unchanged. Example with timestamps 5000, 5400 and 6100 for one key: 5000 is stored and
        // shown, 5400 is 400 from it and is hidden, and 6100 is 1100 from it, so it is stored and
        // shown.
        boolean isDisplay = true;
        String sensorKey = state.getDeviceKey();
        DeviceStateEnum deviceState = DeviceStateEnum.int2map(state.getType());
        if (deviceState == DeviceStateEnum.RECV) {
            SensorDeviceState old = deviceRecvMap.get(sensorKey);
            if (old != null) {
                // The gap is measured from the last shown packet, since a hidden one is never
                // stored. Math.abs also accepts timestamps that arrive out of order.
                long per = Math.abs(state.getTimestamp() - old.getTimestamp());
                if (per >= INTERVAL) {
                    deviceRecvMap.put(sensorKey, state.clone());
                } else {
                    isDisplay = false;
                }
            } else {
                deviceRecvMap.put(sensorKey, state.clone());
            }
        }
        return isDisplay;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onDestroy() {
        unBind();
        super.onDestroy();
        System.exit(0);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听Home键
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            Object sbservice = getSystemService("statusbar");
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method collapse = statusBarManager.getMethod("collapsePanels");
            collapse.invoke(sbservice);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class CreateTask extends AsyncTask<TaskModel, Void, Void> {
        private String msg = "创建任务:";
        private KProgressHUD hud;

        CreateTask(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Void doInBackground(final TaskModel... params) {
            try {
                final TaskModel model = params[0];
                // If the SSM_TASK server exists, the task is created on the server first.
                // Otherwise the model is saved locally with the SiteIntervalId it already has.
                TaskServer taskServer = (TaskServer) CanBus.Instance().getSsm().get("SSM_TASK");
                if (taskServer != null) {
                    String title = model.getName();
                    String beginTime = TimeConvert.getDateToString(model.getBeginTime());
                    float elevation = model.getElevation();
                    // The request carries the title, the begin time converted to a string, and the
                    // elevation as the base value.
                    ReqCreateTask reqCreateTask = new ReqCreateTask();
                    reqCreateTask.setTitle(title);
                    reqCreateTask.setBeginTime(beginTime);
                    reqCreateTask.setBaseEvolution(elevation);
                    final Gson gson = GsonUtil.build();
                    String json = gson.toJson(reqCreateTask);
                    taskServer.TaskCreate(json, new HttpCallback() {
                        @Override
                        public void onSuccess(String data) {
                            RespCreateTask respCreateTask = gson.fromJson(data, RespCreateTask.class);
                            // On code 200 the response data is the new task id. It becomes the
                            // model's SiteIntervalId and the saved current id, and the row is
                            // written with REPLACE as one row at position 0. Any other code only
                            // appends the request-failed text to msg.
                            if (respCreateTask.getCode() == 200) {
                                String taskId = respCreateTask.getData();
                                model.setSiteIntervalId(taskId);
                                SysOperator.setSiteIntervalId(taskId);
                                SysOperator.saveConfig();
                                SqlParam sql = new SqlParam.Builder("TaskModel").build();
                                BaseDbComponent component = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
                                if (component != null) {
                                    component.insert(sql, 0, 1, Strategy.REPLACE, new InsertCallback() {
                                        @Override
                                        public ContentValues insertReal(int position) {
                                            return model.getContentValues();
                                        }
                                    });
                                    currentTask = model;
                                    // The reply arrives off the UI thread, so the title is set on it.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateCurrentTask(model);
                                        }
                                    });
                                    msg = msg + "服务器创建成功";
                                } else {
                                    msg = msg + "写入失败";
                                }
                            } else {
                                msg = msg + "请求失败";
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            msg = msg + errorMsg;
                        }
                    });
                } else {
                    // Offline, the model's own SiteIntervalId is saved as current and the row is
                    // written the same way as on the server path.
                    String taskId = model.getSiteIntervalId();
                    SysOperator.setSiteIntervalId(taskId);
                    SysOperator.saveConfig();
                    SqlParam sql = new SqlParam.Builder("TaskModel").build();
                    BaseDbComponent component = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
                    if (component != null) {
                        component.insert(sql, 0, 1, Strategy.REPLACE, new InsertCallback() {
                            @Override
                            public ContentValues insertReal(int position) {
                                return model.getContentValues();
                            }
                        });
                        currentTask = model;
                        // doInBackground runs off the UI thread, so the title is set on it.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateCurrentTask(model);
                            }
                        });
                        msg = msg + "本地创建成功";
                    } else {
                        msg = msg + "写入失败";
                    }
                }
            } catch (Exception ex) {
                // Any exception is only logged. The toast then shows msg with whatever text had
                // been added so far.
                Log.e(TAG, "CreateTask Exception:" + ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                ToastUtil.showMsg(msg);
                DialogUtils.dimissDialog(hud);
            } catch (Exception ex) {
                Log.e(TAG, "CreateTask Exception:" + ex.getMessage());
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class NewStartTask extends AsyncTask<String, Void, CompactionComponent> {
        private KProgressHUD dialog;
        /**
         * Highest stored OrderNum for this task. It stays 0 when the SysTrack table has no row for
         * the task.
         */
        private int orderNum;

        NewStartTask(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(dialog);
        }

        @Override
        protected CompactionComponent doInBackground(String... params) {
            CompactionComponent workShop = null;
            try {
                final String uuid = params[0];
                SqlParam taskSql = new SqlParam.Builder("TaskModel")
                        .selection("SiteIntervalId = ?", new String[]{uuid})
                        .build();
                // The query writes currentTask directly. If no row matches, currentTask becomes
                // null and the method returns null, so onPostExecute reports a failed start.
                CanBus.Instance().getDb().getDb("DB_BASE").query(taskSql, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        TaskModel model = new TaskModel();
                        model.fromDdCursor(cursor);
                        currentTask = model;
                    }

                    @Override
                    protected void queryEmptyReal(String info) {
                        currentTask = null;
                    }
                });
                if (currentTask == null) {
                    workShop = null;
                } else {
                    TaskServer taskServer = (TaskServer) CanBus.Instance().getSsm().get("SSM_TASK");
                    if (taskServer != null) {
                        ReqJoinOrOutTask reqJoinOrOutTask = new ReqJoinOrOutTask();
                        // The user name and the task id are parsed as integers. A non-numeric
                        // value throws, the catch logs it, and workShop stays null.
                        reqJoinOrOutTask.setCarId(Integer.valueOf(SysOperator.getUserName()));
                        reqJoinOrOutTask.setTaskId(Integer.parseInt(uuid));
                        Gson gson = GsonUtil.build();
                        String json = gson.toJson(reqJoinOrOutTask);
                        // The join result is only shown as a toast: the server's msg, or "加入失败" if
                        // there is none, replaced by the success text when code is 200. The job
                        // setup continues either way.
                        taskServer.TaskJoin(json, new HttpCallback() {
                            @Override
                            public void onSuccess(String data) {
                                Gson g = GsonUtil.build();
                                JsonObject jsonObject = g.fromJson(data, JsonObject.class);
                                String msg = "加入失败";
                                if (jsonObject.has("msg") && !jsonObject.get("msg").isJsonNull()) {
                                    msg = jsonObject.get("msg").getAsString();
                                }
                                if (jsonObject.has("code") && jsonObject.get("code").getAsInt() == 200) {
                                    msg = "加入任务成功";
                                }
                                ToastUtil.showMsg(msg);
                            }

                            @Override
                            public void onError(String errorMsg) {
                                ToastUtil.showMsg("加入任务失败");
                            }
                        });
                    }
                    // The tile source holds both layers under their enum indexes, with
                    // ALLFLOWMETER made current to match initMenu's layerType.
                    TMS ds = new TMS(currentTask.getSiteIntervalId());
                    AllFlowmeterLayer allFlowmeterLayer = new AllFlowmeterLayer(uuid, LayerTypeEnum.ALLFLOWMETER, initAllFlowmeterField());
                    ds.addLyaer(LayerTypeEnum.ALLFLOWMETER.getIndex(), allFlowmeterLayer);
                    FlowmeterLayer flowmeterLayer = new FlowmeterLayer(uuid, LayerTypeEnum.FLOWMETER, initFlowmeterField());
                    ds.addLyaer(LayerTypeEnum.FLOWMETER.getIndex(), flowmeterLayer);
                    ds.setCurrentLayer(LayerTypeEnum.ALLFLOWMETER.getIndex());
                    // Reads the newest SysTrack row for this task: ordered by OrderNum descending
                    // and limited to 1. This gives the highest OrderNum for the component.
                    final SqlParam sqlParam = new SqlParam.Builder("SysTrack")
                            .selection("SiteIntervalId = ?", new String[]{uuid})
                            .limit("1")
                            .orderBy("OrderNum desc")
                            .build();
                    CanBus.Instance().getDb().getDb("DB_SYS").query(sqlParam, new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            SysTrackModel model = new SysTrackModel();
                            model.fromDdCursor(cursor);
                            orderNum = model.OrderNum;
                            Log.d(TAG, "当前OrderNum为:" + orderNum);
                        }

                        @Override
                        protected void queryEmptyReal(String info) {
                            Log.d(TAG, "当前OrderNum为0");
                        }
                    });
                    Map map = mapView.getMap();
                    // Connects the map to the tile source. Success and error are only logged.
                    CanBus.Instance().getTile().bindDataSource(map, ds, new RegistryCallBack() {
                        @Override
                        public void onSuccess(String msg) {
                            Log.d(TAG, "onSuccess:" + msg);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            Log.d(TAG, "onError:" + errorMsg);
                        }
                    });
                    // Blade settings come from ConfigUtil and are passed to the component in left,
                    // center, right order.
                    BladeModelSet left = ConfigUtil.getInstance().getBladeLeftMoudleSet();
                    BladeModelSet right = ConfigUtil.getInstance().getBladeRightMoudleSet();
                    BladeModelSet center = ConfigUtil.getInstance().getBladeCenterMoudleSet();
                    float base = currentTask.getElevation();
                    int type = currentTask.getType();
                    String siteIntervalId = currentTask.getSiteIntervalId();
                    int layer = 0;
                    int material = 0;
                    // For type 1 tasks, which LoadAllTask creates from server rows, the layer is
                    // the numeric task id; for other tasks it stays 0. The material is always 0.
                    if (type == 1) {
                        layer = Integer.parseInt(siteIntervalId);
                    }
                    workShop = new CompactionComponent(layer, material, orderNum, base,
                            left, center, right);
                }
            } catch (Exception e) {
                LogToFile.e(TAG, "NewStartTask Exception:" + e.getMessage());
            }
            return workShop;
        }

        @Override
        protected void onPostExecute(CompactionComponent workShop) {
            try {
                if (workShop != null) {
                    CanBus.Instance().getBulldozer().bindDataSource(workShop, new RegistryCallBack() {
                        @Override
                        public void onSuccess(String msg) {
                            Log.d(TAG, "onSuccess:" + msg);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            Log.d(TAG, "onError:" + errorMsg);
                        }
                    });
                    // Readings are passed to mHandler at most once per second. For example, if the
                    // last send was at 10000 ms, a reading at 10800 is skipped and one at 11200 is
                    // sent.
                    CanBus.Instance().getBulldozer().getBulldozer().bindBulldozerObserver(TAG, new CompactionObserver() {
                        @Override
                        public void ownerDisplayNotify(float speed, float vcv) {
                            //速度,压实值
                            if ((System.currentTimeMillis() - updateWorkTime) > 1000) {
                                Message message = Message.obtain();
                                message.what = WORKING;
                                Bundle bundle = new Bundle();
                                bundle.putFloat(SPEED, speed);
                                bundle.putFloat(FLOWMETER, vcv);
                                message.obj = bundle;
                                mHandler.sendMessage(message);
                                updateWorkTime = System.currentTimeMillis();
                            }
                        }
                    });
                    // The work button now offers stop, which also unlocks the layer toggle and
                    // locks the task list and add-task.
                    workEnum = WorkEnum.STOP;
                    mBtnWork.setText(workEnum.info);
                    updateCurrentTask(currentTask);
                    // In web mode the page is reloaded with this task's id and the car id.
                    if (!isMapView) {
                        String siteIntervalId = currentTask.getSiteIntervalId();
                        String carId = SysOperator.getUserName();
                        String url = generateUrl(carId, siteIntervalId);
                        webView.loadUrl(url);
                    }
                } else {
                    currentTask = null;
                    updateCurrentTask(null);
                    ToastUtil.showMsg("任务开始失败");
                }
            } catch (Exception e) {
                Log.e(TAG, "NewStartTask Exception:" + e.getMessage());
            } finally {
                // The hud is dismissed in every case, even when binding throws.
                DialogUtils.dimissDialog(dialog);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class NewStopTask extends AsyncTask<Void, Integer, Boolean> {
        private KProgressHUD _dialog;

        NewStopTask(KProgressHUD dialog) {
            _dialog = dialog;
        }

        @Override
        protected Boolean doInBackground(Void... strings) {
            boolean b = false;
            try {
                Thread.sleep(1000);
                // currentTask must be set. The work button reaches this only in the STOP state,
                // which exists only after a successful start.
                final String uuid = currentTask.getSiteIntervalId();
                TaskServer taskServer = (TaskServer) CanBus.Instance().getSsm().get("SSM_TASK");
                if (taskServer != null) {
                    ReqJoinOrOutTask reqJoinOrOutTask = new ReqJoinOrOutTask();
                    reqJoinOrOutTask.setCarId(Integer.valueOf(SysOperator.getUserName()));
                    reqJoinOrOutTask.setTaskId(Integer.parseInt(uuid));
                    Gson gson = GsonUtil.build();
                    String json = gson.toJson(reqJoinOrOutTask);
                    // Leaving the server task is reported only as a toast; the local teardown
                    // continues whatever the answer.
                    taskServer.TaskOut(json, new HttpCallback() {
                        @Override
                        public void onSuccess(String data) {
                            ToastUtil.showMsg("退出任务成功:" + data);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            ToastUtil.showMsg("退出任务失败");
                        }
                    });
                }
                // Teardown runs in this order: map callback off, tile source unbound and stopped,
                // tile database closed, observer removed, compaction source unbound.
                mapView.getMap().setCallback(null);
                TMS tms = CanBus.Instance().getTile().getComponent().getTms();
                CanBus.Instance().getTile().unBindDataSource(new RegistryCallBack() {
                    @Override
                    public void onSuccess(String msg) {

                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                });
                tms.stop();
                // Each task's tile data sits in its own database keyed by DB_TILE_ plus the task
                // id, which is closed after the TMS is stopped.
                String key = "DB_TILE_" + uuid;
                DbNode dbNode = CanBus.Instance().getDb();
                dbNode.manualCloseDb(key);
                CanBus.Instance().getBulldozer().getBulldozer().unBindBulldozerObserver(TAG);
                CanBus.Instance().getBulldozer().unBindDataSource(new RegistryCallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        Log.d(TAG, "onSuccess:" + msg);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        Log.d(TAG, "onError:" + errorMsg);
                    }
                });

                // b becomes true only when every teardown step finished without being interrupted
                // during the sleep.
                b = true;
            } catch (InterruptedException e) {
                Log.e(TAG, "NewStopTask Exception:" + e.getMessage());
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The result is not checked: the hud is dismissed, the button goes back to START, and
            // initMenu resets the readouts and legend.
            _dialog.dismiss();
            workEnum = WorkEnum.START;
            mBtnWork.setText(workEnum.info);
            initMenu();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ExitTask extends AsyncTask<Void, Void, Boolean> {
        private KProgressHUD hud;

        ExitTask(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (Exception ex) {
                Log.e(TAG, "ExitTask Exception:" + ex.getMessage());
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try {
                DialogUtils.dimissDialog(hud);
                ActivityManager.getInstance().AppExit(BaseApp.mContext);
            } catch (Exception ex) {
                Log.e(TAG, "ExitTask Exception:" + ex.getMessage());
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class LoadAllTask extends AsyncTask<Void, Void, Boolean> {
        private boolean isOk = false;
        private KProgressHUD hud;
        private List<TaskModel> tasks;

        public LoadAllTask(KProgressHUD hud) {
            this.hud = hud;
            tasks = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The list is cleared so the dialog shows only the tasks from this run.
            tasks.clear();
            TaskServer taskServer = (TaskServer) CanBus.Instance().getSsm().get("SSM_TASK");
            if (taskServer != null) {
                final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                taskServer.TaskList(new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        Gson gson = GsonUtil.build();
                        RespTaskListBean respTaskListBean = gson.fromJson(data, RespTaskListBean.class);
                        if (respTaskListBean.getCode() == 200) {
                            List<RespTaskListBean.RespTaskBean> rows = respTaskListBean.getRows();
                            if (rows.size() > 0) {
                                SqlParam sql = new SqlParam.Builder("TaskModel").build();
                                BaseDbComponent component = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");

                                for (RespTaskListBean.RespTaskBean bean : rows) {
                                    try {
                                        final TaskModel model = new TaskModel();
                                        // Each server row becomes a type 1 task with state 0,
                                        // using the server id as SiteIntervalId. The begin time
                                        // string is parsed to milliseconds with the format above.
                                        model.setSiteIntervalId(String.valueOf(bean.getId()));
                                        model.setType(1);
                                        model.setName(bean.getTitle());
                                        model.setElevation(bean.getBaseEvolution());
                                        model.setState(0);
                                        // A row whose begin time fails to parse is logged and
                                        // skipped; the other rows are still stored and listed.
                                        Date date = format.parse(bean.getBeginTime());
                                        model.setBeginTime(date.getTime());
                                        if (component != null) {
                                            component.insert(sql, 0, 1, Strategy.REPLACE, new InsertCallback() {
                                                @Override
                                                public ContentValues insertReal(int position) {
                                                    return model.getContentValues();
                                                }
                                            });
                                        }
                                        tasks.add(model);
                                    } catch (Exception ex) {
                                        Log.e(TAG, "RespTaskBean Exception:" + ex.getMessage());
                                    }
                                }
                            }
                            // Code 200 counts as success even with no rows, which opens an empty
                            // dialog.
                            isOk = true;
                        } else {
                            isOk = false;
                        }
                        Log.d(TAG, data);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        isOk = false;
                    }
                });
            } else {
                // Offline, every TaskModel row is read. When DB_BASE is present the result is true
                // even if the table is empty; without it, isOk stays false.
                SqlParam sql = new SqlParam.Builder("TaskModel").build();
                DbNode node = CanBus.Instance().getDb();
                if (node != null) {
                    BaseDbComponent component = (BaseDbComponent) node.getDb("DB_BASE");
                    if (component != null) {
                        component.query(sql, new QueryCallback() {
                            @Override
                            protected void queryReal(Cursor cursor) {
                                TaskModel model = new TaskModel();
                                model.fromDdCursor(cursor);
                                tasks.add(model);
                            }

                            @Override
                            protected void queryEmptyReal(String info) {

                            }
                        });
                        return true;
                    }
                }
            }
            return isOk;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            DialogUtils.dimissDialog(hud);
            // Picking a task only saves its id as current and shows its name; the work button then
            // starts it.
            if (aBoolean) {
                DialogTaskList dialog = new DialogTaskList();
                dialog.setCallBack(new DialogTaskList.ITaskListCallBack() {
                    @Override
                    public void selected(int position, TaskModel entity, Dialog dialog) {
                        String siteIntervalId = entity.getSiteIntervalId();
                        SysOperator.setSiteIntervalId(siteIntervalId);
                        SysOperator.saveConfig();
                        updateCurrentTask(entity);
                        dialog.dismiss();
                    }
                });
                dialog.setData(tasks);
                dialog.show();
                ToastUtil.showMsg("加载完成");
            } else {
                ToastUtil.showMsg("加载失败");
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class LoadAllSysCar extends AsyncTask<Void, Void, Boolean> {
        private boolean isOk = false;
        private KProgressHUD hud;
        private List<SysCar> cars;

        public LoadAllSysCar(KProgressHUD hud) {
            this.hud = hud;
            cars = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            cars.clear();
            SysComponent sysComponent = CanBus.Instance().getSys().getSysComponent();
            // The cars are copied from SysComponent's map into a list. If there is no
            // SysComponent, the result is false and the failure toast is shown.
            if (sysComponent != null) {
                ConcurrentHashMap<String, SysCar> maps = sysComponent.getCars();
                cars.addAll(maps.values());
                isOk = true;
            }
            return isOk;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            DialogUtils.dimissDialog(hud);
            if (aBoolean) {
                DialogSysCars dialog = new DialogSysCars();
                dialog.setCallBack(new DialogSysCars.ITaskListCallBack() {
                    @Override
                    public void selected(int position, SysCar entity, Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.setData(cars);
                dialog.show();
                ToastUtil.showMsg("加载完成");
            } else {
                ToastUtil.showMsg("加载失败");
            }
        }
    }
}
