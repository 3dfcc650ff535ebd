/*
 * Base activity that adds a status title bar showing GPS time, GPS fix quality and network/signal
 * icons to any subclass screen. Calling any setContentView overload runs setupView, which finds
 * the bar's views, while onCreate registers a connectivity receiver and a phone state listener and
 * binds to the "SSM_BOARD" sensor on the CanBus SSM node. Bus callbacks and broadcasts do not
 * touch views directly; they post Messages to mHandler, which updates the views. The receiver and
 * listener write the shared fields signalState and signalLevelIcon, which the handler reads when
 * it handles a NETWORK message. onDestroy releases everything, using the activity's hashCode
 * string as the binding tag.
 */
package com.fenrania.watering.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.NodeObserver;
import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.watering.R;
import com.fenrania.watering.app.BaseApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 带GPS信息的 页面
 */
public class TitledActivity extends MyBaseActivity {
    private LinearLayout mBack;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvGPSQuality;
    private LinearLayout titleGpss;
    private SimpleDateFormat dateFormat = null;
    private LinearLayout llNetInfo;
    public ImageView _imgGps;
    public ImageView _imgRadio;
    public ImageView _imgSignal;

    /**
     * Message codes switched on in mHandler; each one fixes the type of msg.obj: Long time for
     * MONITOR, Integer quality for GPSQUALITY, Boolean for NETWORK, none for CONNECT and
     * DISCONNECT.
     */
    private final int MONITOR = 1;
    private final int GPSQUALITY = 2;
    private final int CONNECT = 3;
    private final int DISCONNECT = 4;
    private final int NETWORK = 5;

    private static final String TAG = "TitledActivity";
    /**
     * True while _imgGps shows the receiving icon; set on a GPSQUALITY message and cleared by the
     * delayed reset.
     */
    private boolean _bGpsRecData;

    private NetWorkChangReceiver netWorkChangReceiver;
    private TelephonyManager telephonyManager;
    private MyPhoneStateListener phoneStateListener;

    /**
     * Return values of getNetworkClass, which judgeSignalState maps to signal icons.
     */
    public static final int NETWORK_CLASS_2_G = 1;
    public static final int NETWORK_CLASS_3_G = 2;
    public static final int NETWORK_CLASS_4_G = 3;
    public static final int NETWORK_CLASS_UNKNOWN = 0;

    /**
     * Codes numbered to match the Android TelephonyManager network-type values, so getNetworkClass
     * can take getNetworkType() directly.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_GPRS = 1;
    public static final int NETWORK_TYPE_EDGE = 2;
    public static final int NETWORK_TYPE_UMTS = 3;
    public static final int NETWORK_TYPE_CDMA = 4;
    public static final int NETWORK_TYPE_EVDO_0 = 5;
    public static final int NETWORK_TYPE_EVDO_A = 6;
    public static final int NETWORK_TYPE_1xRTT = 7;
    public static final int NETWORK_TYPE_HSDPA = 8;
    public static final int NETWORK_TYPE_HSUPA = 9;
    public static final int NETWORK_TYPE_HSPA = 10;
    public static final int NETWORK_TYPE_IDEN = 11;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_LTE = 13;
    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_HSPAP = 15;

    /**
     * Indexed directly by TelephonyManager.getPhoneType() in judgeSignalState, which is only used
     * for logging.
     */
    private String[] phoneType = new String[]{"未知", "2G", "3G", "4G"};
    /**
     * Indexed by getSimState() for logging; out-of-range values fall back to entry 0.
     */
    private String[] simState = new String[]{"状态未知", "无SIM卡", "被PIN加锁", "被PUK加锁", "被NetWork PIN加锁", "已准备好"};
    /**
     * Icon for the connection type, written by NetWorkChangReceiver and judgeSignalState and shown
     * on _imgSignal by mHandler.
     */
    private int signalState = R.drawable.ic_signal_0g;
    /**
     * Icon for cellular strength level, written by MyPhoneStateListener and shown on _imgRadio by
     * mHandler.
     */
    private int signalLevelIcon = R.drawable.ic_signal_g;

    private BaseApp app;


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        app = BaseApp.getInstance();
        // Two spaces separate date and time; the zone is fixed at GMT+8, so the shown time does
        // not follow the device zone.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        if (netWorkChangReceiver == null) {

            netWorkChangReceiver = new NetWorkChangReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Only CONNECTIVITY_ACTION changes state in onReceive; the two Wi-Fi actions reach the
            // receiver but do nothing.
            registerReceiver(netWorkChangReceiver, filter);
        }

        // Kept in a field because judgeSignalState and onDestroy reuse it.
        telephonyManager = (TelephonyManager)

                getSystemService(TELEPHONY_SERVICE);


        if (telephonyManager != null) {

            phoneStateListener = new MyPhoneStateListener();
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SIGNAL_STRENGTH
                    | PhoneStateListener.LISTEN_CALL_STATE);


        }

        // Binding runs last so that mHandler and dateFormat already exist when the first bus
        // callback arrives.
        bind();

    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so bus and
     * broadcast callbacks from any thread get their view updates on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Any exception while updating views, such as a view left null by setupView, is logged
            // and the message is dropped.
            try {

                switch (msg.what) {

                    case MONITOR:

                        // Passed to new Date, so it is read as milliseconds since the epoch; for
                        // example 0 shows as "1970-01-01  08:00:00" because of the GMT+8 zone.
                        long time = (long) (msg.obj);

                        String str = dateFormat.format(new Date(time));

                        tvTime.setText(str);

                        break;

                    case GPSQUALITY:

                        int gpsQuality1 = (int) (msg.obj);

                        // Converts the raw board quality number into the enum whose name is shown
                        // as text.
                        GpsEnum.Gps1PositionType gps1 = GpsEnum.Gps1PositionType.fromInt(gpsQuality1);

                        tvGPSQuality.setText(gps1.getName());

                        // Each quality update switches the GPS icon to the receiving image, and
                        // the delayed task switches it back to ic_gpsn 10 ms later, so the icon
                        // blinks once per update.
                        if (!_bGpsRecData) {
                            _imgGps.setImageResource(R.drawable.ic_gpsg);
                            _bGpsRecData = true;
                        }

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                if (_bGpsRecData) {
                                    _imgGps.setImageResource(R.drawable.ic_gpsn);
                                    _bGpsRecData = false;
                                }
                            }
                        }, 10);

                        break;

                    case CONNECT:

                        // Shows the heart icon for 1000 ms, then restores whatever signalState
                        // holds when the delay ends.
                        _imgSignal.setImageResource(R.drawable.ic_signal_heart);
                        new Handler().postDelayed(new Runnable() {


                            @Override
                            public void run() {
                                _imgSignal.setImageResource(signalState);
                            }
                        }, 1000);
                        break;
                    case DISCONNECT:

                        _imgSignal.setImageResource(signalState);
                        break;
                    case NETWORK:

                        // True means the active network is connected and available; the offline
                        // info panel is then hidden.
                        boolean result = (boolean) msg.obj;
                        if (llNetInfo != null) {

                            if (result) {

                                llNetInfo.setVisibility(View.GONE);
                            } else {

                                llNetInfo.setVisibility(View.VISIBLE);
                            }

                        }
                        // The two icons are refreshed only here, so changes in signalLevelIcon or
                        // signalState stay invisible until the next NETWORK message.
                        _imgRadio.setImageResource(signalLevelIcon);
                        _imgSignal.setImageResource(signalState);

                        // Shares the connectivity result with the application object so that other
                        // screens can read it.
                        app.setSignal(result);

                        break;
                }

            } catch (Exception ex) {

                Log.e(TAG, "" + ex.getMessage());
            }
        }
    };

    /**
     * Subscribes this activity to the board sensor under its hashCode tag, and also watches the
     * SSM node so it can rebind when the board component registers again later. Does nothing when
     * the bus has no SSM node.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind() {


        String hashCode = String.valueOf(hashCode());

        SsmNode node = CanBus.Instance().getSsm();


        if (node != null) {

            // Binds at once if the board component is already registered; otherwise only the node
            // observer below can bind it later.
            SensorServer component = node.get("SSM_BOARD");
            if (component != null) {

                component.bindSubject(hashCode, new BoardTrackObserver() {

                    @Override
                    public void entityNotify(BoardEntity data) {

                        Message message = Message.obtain();
                        message.what = GPSQUALITY;
                        // GpsQuality1 is autoboxed, and mHandler casts it back to int.
                        message.obj = data.GpsQuality1;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void gpsTimeNotify(long time) {

                        Message message = Message.obtain();
                        message.what = MONITOR;
                        message.obj = time;
                        mHandler.sendMessage(message);
                    }
                });
            }

            node.bindComponentObserver(hashCode, new NodeObserver() {

                @Override
                public void componentRegister(String node, String component) {
                    System.out.println(component + "服务注册通知");

                    // Uses the same tag as bind and unBind so later unbinding finds this
                    // subscription.
                    String hashcode = String.valueOf(TitledActivity.this.hashCode());

                    // Only the "SSM_BOARD" component matters; other component names are ignored.
                    if (component.equals("SSM_BOARD")) {

                        // Same message flow as the immediate binding above: quality goes to
                        // GPSQUALITY and time goes to MONITOR.
                        bindComponent(hashcode, "SSM_BOARD", new BoardTrackObserver() {

                            @Override
                            public void entityNotify(BoardEntity data) {
                                Message message = Message.obtain();
                                message.what = GPSQUALITY;
                                message.obj = data.GpsQuality1;
                                mHandler.sendMessage(message);
                            }

                            @Override
                            public void gpsTimeNotify(long time) {
                                Message message = Message.obtain();
                                message.what = MONITOR;
                                message.obj = time;
                                mHandler.sendMessage(message);
                            }
                        });
                    }
                }

                @Override
                public void componentUnRegister(String node, String component) {

                    System.out.println(component + "服务解绑通知");

                    String hashcode = String.valueOf(TitledActivity.this.hashCode());

                    if (component.equals("SSM_BOARD")) {

                        // Drops the subscription under this activity's tag when the board
                        // component leaves the node.
                        unBindComponent(hashcode, "SSM_BOARD");
                    }
                }
            });
        }
    }

    /**
     * Looks up the component by key on the SSM node at call time and binds the observer under the
     * tag; does nothing if the key is not registered.
     */
    private void bindComponent(String tag, String key, Observer observer) {

        SensorServer device = CanBus.Instance().getSsm().get(key);

        if (device != null) {

            device.bindSubject(tag, observer);
        }
    }

    /**
     * Reverse of bindComponent for the same tag and key; does nothing if the component is absent.
     */
    private void unBindComponent(String tag, String key) {

        SensorServer device = CanBus.Instance().getSsm().get(key);

        if (device != null) {

            device.unBindSubject(tag);
        }
    }

    /**
     * Removes the board subscription, the node observer and the node-level subject, all keyed by
     * the same hashCode string that bind used.
     */
    private void unBind() {

        String hashCode = String.valueOf(hashCode());

        SsmNode node = CanBus.Instance().getSsm();

        if (node != null) {

            unBindComponent(hashCode, "SSM_BOARD");
            node.unBindComponentObserver(hashCode);
            node.unBindSubject(hashCode);
        }
    }

    /**
     * Every overload runs setupView after the layout is set, so subclasses get the title views
     * just by setting their content.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupView();
    }


    /**
     * Fields stay null if the layout lacks an id, and setTitle would then throw. In the second
     * block a missing imggps throws on setOnClickListener, which is caught, so _imgRadio and
     * _imgSignal are left unset.
     */
    private void setupView() {
        try {
            tvTitle = findViewById(R.id.title_name);
            tvTime = findViewById(R.id.title_time);
            tvGPSQuality = findViewById(R.id.tv_gpsQuality);
            titleGpss = findViewById(R.id.title_gpss);
            mBack = findViewById(R.id.ll_back);
            llNetInfo = findViewById(R.id.ll_netinfo);

        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }

        try {

            _imgGps = findViewById(R.id.imggps);
            _imgGps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the GPS icon opens the satellite information screen.
                    startActivity(new Intent(getApplicationContext(), SatInfoActivity.class));
                }
            });

            _imgRadio = findViewById(R.id.imgradio);
            _imgSignal = findViewById(R.id.imgsignal);

            // Sets the initial radio icon from the current link, because the receiver and listener
            // only change it later.
            if (isWifiConnected(TitledActivity.this) || isMobileConnected(TitledActivity.this)) {

               _imgRadio.setImageResource(R.drawable.ic_signal_g);

            } else {
                _imgRadio.setImageResource(R.drawable.ic_signal_n);
            }
        } catch (Exception ex) {
            Log.e(TAG, "setupView:" + ex.getMessage());
        }
    }

    /**
     * Must run after setContentView so the views exist. isBack shows or hides the back button and
     * title together; a null or empty title keeps the existing text; isSensor toggles the whole
     * GPS block and isGps only the quality text.
     */
    public void setTitle(boolean isBack, String title, boolean isSensor, boolean isGps) {

        if (isBack) {
            mBack.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
        } else {

            mBack.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        }

        if (title != null && !title.isEmpty())
            tvTitle.setText(title);

        if (isSensor) {

            titleGpss.setVisibility(View.VISIBLE);
        } else
            titleGpss.setVisibility(View.GONE);

        if (isGps)
            tvGPSQuality.setVisibility(View.VISIBLE);
        else
            tvGPSQuality.setVisibility(View.GONE);

    }

    /**
     * Reports whether the active network is available; returns false for a null context or when
     * there is no active network.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Checks only the mobile network's availability, not whether it is connected; returns false
     * for a null context or when there is no mobile network info.
     */
    public boolean isMobileConnected(Context context) {
        boolean result = false;

        if (context != null) {

            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mMobileNetworkInfo != null) {
                result = mMobileNetworkInfo.isAvailable();
            }
        }
        return result;
    }

    /**
     * Same check as isMobileConnected, but for the Wi-Fi network.
     */
    public boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onDestroy() {

        if (netWorkChangReceiver != null) {
            unregisterReceiver(netWorkChangReceiver);
        }
        // The phone state listener registered there is released too.
        if (phoneStateListener != null) {
            // LISTEN_NONE stops all callbacks to this listener.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Runs before super.onDestroy so no bus callback posts to the handler after teardown.
        unBind();
        super.onDestroy();
    }


    /**
     * Converts cellular signal strength into a level icon stored in signalLevelIcon.
     */
    class MyPhoneStateListener extends PhoneStateListener {

        private int asu = 0;
        private int dbm = 0;

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // Reads the GSM strength in ASU; for example asu 20 gives 20*2-113 = -73 dBm, which
            // falls in the ic_signal_g2 band.
            asu = signalStrength.getGsmSignalStrength();
            // convert ASU to dBm
            dbm = asu * 2 - 113;


            // Only signalLevelIcon is updated here. _imgRadio shows the new level only when the next
            // NETWORK message is handled.
            if (dbm < -110) {
                // dBm below -110 means asu 0 or 1, since asu 1 gives -111 and asu 2 gives -109.
                signalLevelIcon = R.drawable.ic_signal_n;

            } else if (dbm < -90) {
                signalLevelIcon = R.drawable.ic_signal_g1;
            } else if (dbm < -70) {
                signalLevelIcon = R.drawable.ic_signal_g2;
            } else if (dbm < -50) {
                signalLevelIcon = R.drawable.ic_signal_g3;
            } else {
                // -50 dBm or higher, which needs asu 32 or more, shows the full-strength icon.
                signalLevelIcon = R.drawable.ic_signal_g;
            }


            super.onSignalStrengthsChanged(signalStrength);
        }
    }


    /**
     * Turns connectivity broadcasts into a signalState icon and a connected flag, then posts a
     * NETWORK message to mHandler.
     */
    public class NetWorkChangReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    boolean result;
                    // Connected and available: Wi-Fi sets the Wi-Fi icon, mobile works out the
                    // generation icon, and any other type keeps the previous signalState but still
                    // reports true.
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            signalState = R.drawable.ic_signal_wifi;
                        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {

                            judgeSignalState();
                        }
                        result = true;
                    } else {

                        // Any other state, such as disconnected or connecting, shows the no-signal
                        // icon and reports false.
                        signalState = R.drawable.ic_signal_0g;
                        result = false;
                    }



                    // Sent through the handler because onReceive may run on a different path than
                    // the views need.
                    Message message = new Message();
                    message.what = NETWORK;
                    message.obj = result;
                    mHandler.sendMessage(message);
                }

            }
        }
    }

    /**
     * Picks the cellular generation icon from the current network type; without a TelephonyManager
     * it falls back to the no-signal icon.
     */
    private void judgeSignalState() {

        if (telephonyManager != null) {

            String telephonyName = telephonyManager.getNetworkOperatorName();
            // Used only in the log lines below, where the carrier name and SIM state are logged
            // for diagnosis.
            String telephonyType = phoneType[telephonyManager.getPhoneType()];
            int sim = telephonyManager.getSimState();
            // Guards the array index; for example a SIM state of 7 logs simState[0].
            String telephonyState = sim >= 0 && sim < simState.length ? simState[sim] : simState[0];

            Log.d(TAG, "运营商:" + telephonyName);
            Log.d(TAG, "网络情况:" + telephonyType);
            Log.d(TAG, "SIM卡状态:" + telephonyState);
            // For example getNetworkType() 8 (HSDPA) maps to NETWORK_CLASS_3_G, which sets
            // ic_signal_3g.
            int type = getNetworkClass(telephonyManager.getNetworkType());

            switch (type) {
                case NETWORK_CLASS_UNKNOWN:
                    signalState = R.drawable.ic_signal_0g;
                    break;
                case NETWORK_CLASS_2_G:

                    signalState = R.drawable.ic_signal_2g;
                    break;
                case NETWORK_CLASS_3_G:

                    signalState = R.drawable.ic_signal_3g;
                    break;
                case NETWORK_CLASS_4_G:
                    signalState = R.drawable.ic_signal_4g;
                    break;

            }
        } else {

            signalState = R.drawable.ic_signal_0g;
        }
    }

    /**
     * Groups a network-type code into a generation class; for example 13 (LTE) gives 4G, and any
     * code not listed, such as 16, falls to NETWORK_CLASS_UNKNOWN.
     */
    public int getNetworkClass(int networkType) {
        int networkClass = 0;
        switch (networkType) {
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_IDEN:
                networkClass = NETWORK_CLASS_2_G;
                break;
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_HSPAP:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_UMTS:
                networkClass = NETWORK_CLASS_3_G;
                break;
            case NETWORK_TYPE_LTE:
                networkClass = NETWORK_CLASS_4_G;
                break;
            case NETWORK_TYPE_UNKNOWN:
            default:
                networkClass = NETWORK_CLASS_UNKNOWN;
        }
        return networkClass;
    }
}
