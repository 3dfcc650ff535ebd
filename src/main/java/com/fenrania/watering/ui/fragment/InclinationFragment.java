/*
 * Shows live tilt readings from the inclination server and lets the user zero the sensor and store
 * the angle filter choice. onCreateView looks up the views, binds an observer under this
 * instance's hash code, and fills the calibration fields from ConfigUtil. onDestroyView unbinds
 * with the same tag. Each reading arrives through notifyAngle, is packed into a Bundle and posted
 * to the handler, which writes the current X, Y and Z fields. Zeroing via the save button is
 * throttled to one successful attempt per 5 seconds.
 */
package com.fenrania.watering.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.watering.R;
import com.fenrania.watering.app.BaseApp;
import com.fenrania.watering.ui.fragment.settingfragment.BaseSettingFragment;

import org.angmarch.views.NiceSpinner;

public class InclinationFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "InclinationFragment";
    private Activity mActivity;
    private View view;

    /**
     * 当前X
     */
    private EditText etCurrentX;

    /**
     * 当前Y
     */
    private EditText etCurrentY;


    private EditText etCurrentZ;

    /**
     * 角度梯度
     */
    private NiceSpinner nsFilter;

    /**
     * x轴校准
     */
    private EditText etCalibrationX;

    /**
     * Y轴校准
     */
    private EditText etCalibrationY;

    /**
     * 校准值
     */
    private float calibrationX = 0;
    private float calibrationY = 0;
    private float calibrationZ = 0;

    /**
     * 当前值
     */
    private float currentX = 0;

    private float currentY = 0;

    private float currentZ = 0;

    /**
     * 保存按钮
     */
    private Button btnSave;

    /**
     * x角度
     */
    private static final String DEGREEX = "DEGREEX";
    private static final String DEGREEY = "DEGREEY";
    private static final String DEGREEZ = "DEGREEZ";
    private static final int Angle = 1;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Angle:
                    Bundle bundle = (Bundle) msg.obj;
                    // A missing key reads as 0, so a Bundle without one of the three angles shows
                    // 0 for that axis.
                    currentX = bundle.getFloat(DEGREEX, 0);
                    currentY = bundle.getFloat(DEGREEY, 0);
                    currentZ = bundle.getFloat(DEGREEZ, 0);
                    etCurrentX.setText(String.valueOf(currentX));
                    etCurrentY.setText(String.valueOf(currentY));
                    etCurrentZ.setText(String.valueOf(currentZ));
                    break;
            }
        }
    };

    public InclinationFragment() {
        // Reads the page summary through BaseApp.activity, so that activity must be set before any
        // instance of this fragment is constructed.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.iclination_calibration);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attached context is kept; a later onAttach does not replace it.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inclination, container, false);
        // initView must come first: both bind's callbacks and initThreshold write to the views it
        // looks up.
        initView(view);
        bind(true);
        initThreshold();
        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind(boolean isBind) {
        // The same instance yields the same tag in onCreateView and onDestroyView, so the unbind
        // call matches the earlier bind.
        String tag = String.valueOf(this.hashCode());
        bindAngle(tag, isBind);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bindAngle(String tag, boolean isBind) {
        // The server is looked up under "SSM_INCLINATION". When it is absent nothing is bound or
        // unbound, and the current fields keep their layout text.
        InclinationServer angleServer = (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");
        if (angleServer != null) {
            if (isBind) {
                angleServer.bindSubject(tag, new InclinationObserver() {
                    @Override
                    public void notifyAngle(float x, float y, float z, float vertical) {
                        // Message.obtain takes a message from the platform pool instead of
                        // allocating a new one for every reading.
                        Message message = Message.obtain();
                        message.what = Angle;
                        Bundle bundle = new Bundle();
                        bundle.putFloat(DEGREEX, x);
                        bundle.putFloat(DEGREEY, y);
                        bundle.putFloat(DEGREEZ, z);
                        message.obj = bundle;
                        handler.sendMessage(message);
                    }
                });
            } else {
                angleServer.unBindSubject(tag);
            }
        }
    }

    /**
     * Loads the stored X and Y calibration and the filter index. It runs again after clearZero, so
     * the fields then show whatever ConfigUtil returns after zeroing.
     */
    private void initThreshold() {

        calibrationX = ConfigUtil.getInstance().getAngleX();
        etCalibrationX.setText(String.valueOf(calibrationX));

        calibrationY = ConfigUtil.getInstance().getAngleY();
        etCalibrationY.setText(String.valueOf(calibrationY));

        int filter = ConfigUtil.getInstance().getAngleFilter();
        // The stored filter value is used directly as the spinner position.
        nsFilter.setSelectedIndex(filter);

    }

    private void initView(View view) {
        nsFilter = view.findViewById(R.id.ns_filter_inclinationFragment);
        etCurrentX = view.findViewById(R.id.et_currentX_inclinationFragment);
        etCurrentY= view.findViewById(R.id.et_currentY_inclinationFragment);
        etCurrentZ = view.findViewById(R.id.et_currentZ_inclinationFragment);
        etCalibrationX = view.findViewById(R.id.et_calibrationX_inclinationFragment);
        etCalibrationY = view.findViewById(R.id.et_calibrationY_inclinationFragment);
        btnSave = view.findViewById(R.id.btn_save_inclinationFragment);
        btnSave.setOnClickListener(this);

    }

    /**
     * Starting at 0 lets the first click pass, because the current time is far more than 5000 ms
     * past the epoch.
     */
    private long lastTime = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_inclinationFragment:
                // Example: 1.5 s after a save, 5000 - 1500 = 3500 ms, and integer division turns
                // that into "3s". Math.abs also blocks clicks within 5 s of lastTime when the
                // clock has moved backwards.
                if (Math.abs(System.currentTimeMillis() - lastTime) < 5000) {
                    ToastUtil.showMsg("请" + (5000 - System.currentTimeMillis() + lastTime) / 1000 + "s后再进行校准");
                    return;
                }
                try {
                    int isFilter = nsFilter.getSelectedIndex();
                    // The filter choice is stored before the server check, so it is saved even
                    // when the driver is not available.
                    ConfigUtil.getInstance().setAngleFilter(isFilter);
                    //1.判断当前连接状态
                    InclinationServer server = (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");
                    if (server != null) {
                        server.clearZero();
                        initThreshold();
                        ToastUtil.showMsg("归零完成");
                    } else {
                        ToastUtil.showMsg("倾角驱动未打开");
                    }
                    // The cooldown starts whether or not the server existed. It does not start
                    // when an exception jumps to the catch block.
                    lastTime = System.currentTimeMillis();
                } catch (Exception ex) {
                    Log.e(TAG, "Inclination Threshold Exception:" + ex.getMessage());
                    ToastUtil.showMsg("归零失败");
                }
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onDestroyView() {
        // Unbinds what onCreateView bound, so the server drops this page with its views.
        bind(false);
        super.onDestroyView();
    }

}
