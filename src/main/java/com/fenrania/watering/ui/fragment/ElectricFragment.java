/*
 * Current calibration page: shows live current readings and works out and saves a calibration
 * threshold. onCreateView subscribes to the electric server with this instance's hashCode as the
 * client key, and onDestroyView unsubscribes with the same key. Each reading is passed through
 * handler, which writes it into etCurrentValue formatted to two decimals. Calculate fills the
 * threshold field with working value minus target value. Save stores that field in ConfigUtil, and
 * only when at least 5 seconds have passed since the last successful save.
 */
package com.fenrania.watering.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricObserver;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.watering.R;
import com.fenrania.watering.app.BaseApp;
import com.fenrania.watering.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * @ description：电流校准
 */

public class ElectricFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "ElectricFragment";
    private View view;

    private EditText etCurrentValue;
    private EditText etTargetValue;
    private EditText etThredholdsValue;
    private Button btnCaculate;
    private Button btnSave;
    /**
     * Float copy of the threshold, set from the stored value in initData and again on each
     * successful save.
     */
    private float thredhold = 0;

    public ElectricFragment() {
        // The label is read through the static BaseApp.activity, so that field must already be set
        // when this fragment is constructed.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.electric_calibration);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_electric, container, false);
        initView();

        // Binding happens after initView, so etCurrentValue exists before the first reading can
        // reach the handler.
        bind(true);
        initData();
        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind(boolean bind){
        // The same instance always produces the same key, so the unbind in onDestroyView removes
        // the observer this bind registered.
        String client = String.valueOf(this.hashCode());

        bindElectric(client,bind);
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
    @Override
    public void onDestroyView() {
        // Unbinds what onCreateView bound, so the server drops this page with its views.
        bind(false);
        super.onDestroyView();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bindElectric(String client, boolean bind) {
        // If no server is registered under "SSM_ELECTRIC", both bind and unbind do nothing and the
        // current field is never filled.
        ElectricServer electricServer = (ElectricServer) CanBus.Instance().getSsm().get("SSM_ELECTRIC");

        if (electricServer != null) {

            if (bind) {
                electricServer.bindSubject(client, new ElectricObserver() {
                    @Override
                    public void notifyElectric(float data) {
                        // The callback touches no views; it boxes the reading into a Message so
                        // the handler updates the EditText on the handler's looper.
                        Message message = Message.obtain();
                        message.what = ELECTRIC;
                        message.obj = data;
                        handler.sendMessage(message);
                    }
                });
            } else {
                electricServer.unBindSubject(client);
            }

        }
    }

    private void initView(){
        etCurrentValue = view.findViewById(R.id.et_currentValue_electric);
        etTargetValue = view.findViewById(R.id.et_targetValue_electric);
        etThredholdsValue = view.findViewById(R.id.et_thredholds_electric);
        btnCaculate = view.findViewById(R.id.btn_caculate_electric);
        btnSave = view.findViewById(R.id.btn_save_electric);

        btnSave.setOnClickListener(this);
        btnCaculate.setOnClickListener(this);
    }

    private void initData(){
        // The stored threshold string is shown as is, then parsed into thredhold with
        // Float.valueOf, which throws for text that is not a number.
        String value = ConfigUtil.getInstance().getElectricThreshold();
        if (etThredholdsValue != null) {
            etThredholdsValue.setText(value);
        }
        thredhold = Float.valueOf(value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_caculate_electric:
                try {
                    // An empty target or working value stops with a toast. Non-numeric text throws
                    // inside the try and is only logged, leaving the threshold field unchanged.
                    String targetValue  = etTargetValue.getText().toString();
                    if(targetValue.equals("")){
                        ToastUtil.showMsg("目标值不可为空");
                        return;
                    }
                    String workValue = etCurrentValue.getText().toString();
                    if(workValue.equals("")){
                        ToastUtil.showMsg("工作值不可为空");
                        return;
                    }
                    // Threshold = working − target; for example, working 6.5 and target 4.0 give
                    // 2.5. It is only shown here, and nothing is stored until Save.
                    float newThredhold = (Float.valueOf(workValue)-Float.valueOf(targetValue));
                    etThredholdsValue.setText(String.valueOf(newThredhold));
                }catch (Exception ex){
                    LogToFile.e(TAG,"计算校准值错误:"+ex.getMessage());
                }
                break;
            case R.id.btn_save_electric:

                // Saves are refused within 5000 ms of the last successful one. The remaining time
                // is shown in whole seconds: after 1800 ms, (5000 − 1800) / 1000 = 3, so "3s".
                // With lastTime at 0, the first save passes.
                if(Math.abs(System.currentTimeMillis() - lastTime) < 5000){
                    ToastUtil.showMsg("请"+(5000 - ((System.currentTimeMillis() - lastTime))) / 1000 +"s后再进行校准");
                    return;
                }

                try {
                    String value = etThredholdsValue.getText().toString();
                    if (value.equals("")) {
                        ToastUtil.showMsg("校准值不能为空");
                    } else {
                        // The value is parsed before it is persisted, so non-numeric text throws
                        // and is caught; then nothing is stored and lastTime does not move. On
                        // success the target field is cleared.
                        thredhold = Float.valueOf(value);
                        ConfigUtil.getInstance().setElectricThreshold(value);
                        ToastUtil.showMsg("校准成功！");
                        etTargetValue.setText("");

                        //记录本次保存时间
                        lastTime = System.currentTimeMillis();
                    }
                }catch (Exception e){
                    LogToFile.e(TAG,"电流校准失败:"+e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    private static final int ELECTRIC = 1;//电流
    /**
     * Held per instance, so a new fragment instance starts with no cooldown.
     */
    private long lastTime = 0;//上次校准时间(保存值,限制校准次数)

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case ELECTRIC:
                    float electric = (float) message.obj;
                    etCurrentValue.setText(DecimalConvert.numberFormat(electric, "0.00"));
                    break;

                default:
                    break;
            }
        }
    };

}
