/*
 * Calibrates a wheel encoder: it shows the live pulse count and offset from the "SSM_ENCODER"
 * server, computes the length per pulse from two captured counts and a measured distance, and
 * saves the unit, base count and turn direction to ConfigUtil. The encoder observer is bound when
 * the view is created and unbound when it is destroyed. It posts each count or length to mHandler,
 * which writes them into etNumber and etLength. The capture buttons copy etNumber into the start,
 * end or base fields. The calculate button fills etUnit, and the save button persists the values
 * and calls encodeThreshold on the server.
 */
package com.fenrania.watering.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.watering.R;
import com.fenrania.watering.ui.fragment.settingfragment.BaseSettingFragment;

import java.util.Locale;

import org.angmarch.views.NiceSpinner;

/**
 * @description 传感器校准
 */
public class TransducerFragment extends BaseSettingFragment implements View.OnClickListener {
    /**
     * Also the key for bindSubject and unBindSubject, so both calls refer to the same observer.
     */
    private static final String TAG = "TransducerFragment";
    private Activity mActivity;
    /**
     * 码盘基准值
     */
    private EditText etBase;
    /**
     * 单位脉冲长度
     */
    private EditText etUnit;
    /**
     * 轮盘转向
     */
    private NiceSpinner nsCw;
    /**
     * 起始编码
     */
    private EditText etStartEncoder;
    /**
     * 结束编码
     */
    private EditText etEndEncoder;
    /**
     * 码盘偏差
     */
    private EditText etLength;
    /**
     * 实际长度
     */
    private EditText etRealLen;
    /**
     * 码盘计数
     */
    private EditText etNumber;
    /**
     * 取基准值
     */
    private Button btnBase;
    /**
     * 脉冲及方向更新
     */
    private Button btnSave;
    /**
     * 起始编码值
     */
    private Button btnStartEncoder;
    /**
     * 结束编码值
     */
    private Button btnEndEncoder;
    /**
     * 计算单位脉冲长度
     */
    private Button btnRealLen;
    /**
     * Message.what codes: ENCODE carries an int pulse count in arg1, and OFFSET carries a boxed
     * float length in obj.
     */
    private static final int ENCODE = 1;
    private static final int OFFSET = 2;

    /**
     * 上次矫正时间
     */
    private long lastTime=0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    public TransducerFragment() {
        this._strSummary = "编码校准";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transducer, container, false);
        initView(view);
        this.initData();
        // Subscription follows the view's lifetime: it starts here and ends in onDestroyView, not
        // on pause or resume.
        bindEncoderComponent(true);
        return view;
    }


    /**
     * When isBind is true the observer is registered under TAG, and when it is false it is
     * removed. If the server is absent, both cases do nothing.
     */
    private void bindEncoderComponent(boolean isBind) {
        EncoderServer server = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
        if (server != null) {
            if (isBind) {
                server.bindSubject(TAG, new EncoderObserver() {
                    @Override
                    public void notifyEncoder(int encoder) {
                        Message message = Message.obtain();
                        message.what = ENCODE;
                        message.arg1 = encoder;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void notifyLength(float length) {
                        Message message = Message.obtain();
                        message.what = OFFSET;
                        // The float is autoboxed to a Float so it can travel in msg.obj.
                        message.obj = length;
                        mHandler.sendMessage(message);
                    }
                });
            } else {
                server.unBindSubject(TAG);
            }
        }
    }

    private void initData() {
        // Loads the stored unit, base and direction into the fields each time the view is built.
        float unit = ConfigUtil.getInstance().getEncoderUnit();
        etUnit.setText(String.valueOf(unit));
        int base = ConfigUtil.getInstance().getEncoderBase();
        etBase.setText(String.valueOf(base));
        int cw = ConfigUtil.getInstance().getEncoderCW();
        // The stored direction value is used directly as the spinner index, and the save path
        // stores that index back.
        nsCw.setSelectedIndex(cw);
    }

    @Override
    public void onDestroyView() {
        bindEncoderComponent(false);
        super.onDestroyView();
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ENCODE:
                    int data = msg.arg1;
                    etNumber.setText(String.valueOf(data));
                    break;
                case OFFSET:
                    // Casting the Object straight to float unboxes the Float placed there by
                    // notifyLength.
                    float offset = (float) msg.obj;
                    // Rounds the offset to two decimal places for display.
                    etLength.setText(DecimalConvert.numberFormat(offset, "0.00"));
                    break;
            }
        }
    };


    private void initView(View view) {
        etNumber = view.findViewById(R.id.et_number_transducerFragment);
        etUnit = view.findViewById(R.id.et_unit_transducerFragment);
        btnSave = view.findViewById(R.id.btn_save_transducerFragment);
        btnSave.setOnClickListener(this);
        etStartEncoder = view.findViewById(R.id.et_startEncode_transducerFragment);
        etBase = view.findViewById(R.id.et_base_transducerFragment);
        etLength = view.findViewById(R.id.et_offset_transducerFragment);
        nsCw = view.findViewById(R.id.ns_clock_transducerFragment);
        btnStartEncoder = view.findViewById(R.id.btn_startEncode_transducerFragment);
        btnStartEncoder.setOnClickListener(this);
        etEndEncoder = view.findViewById(R.id.et_endEncode_transducerFragment);
        btnEndEncoder = view.findViewById(R.id.btn_endEncode_transducerFragment);
        btnEndEncoder.setOnClickListener(this);
        etRealLen = view.findViewById(R.id.et_length_transducerFragment);
        btnRealLen = view.findViewById(R.id.btn_caculate_transducerFragment);
        btnRealLen.setOnClickListener(this);
        btnBase = view.findViewById(R.id.btn_baseEncode_transducerFragment);
        btnBase.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_startEncode_transducerFragment:
                // Captures whatever count is shown at the moment of the press. If no count has
                // arrived yet, the field is set to "0" instead.
                if (!CharUtils.isEmpty(etNumber.getText().toString())) {
                    etStartEncoder.setText(etNumber.getText());
                    ToastUtil.showMsg(getResources().getString(R.string.tip_get_transducer_fragment));
                } else {
                    etStartEncoder.setText("0");
                }
                break;
            case R.id.btn_endEncode_transducerFragment:
                if (!CharUtils.isEmpty(etNumber.getText().toString())) {
                    etEndEncoder.setText(etNumber.getText());
                    ToastUtil.showMsg(getResources().getString(R.string.tip_get_transducer_fragment));
                } else {
                    etEndEncoder.setText("0");
                }
                break;
            case R.id.btn_baseEncode_transducerFragment:
                if (!CharUtils.isEmpty(etNumber.getText().toString())) {
                    etBase.setText(etNumber.getText());
                    ToastUtil.showMsg(getResources().getString(R.string.tip_get_transducer_fragment));
                } else {
                    etBase.setText("0");
                }
                break;
            case R.id.btn_caculate_transducerFragment: {
                String start = etStartEncoder.getText().toString();
                // Each of the three inputs must be non-empty. The first one missing shows its own
                // tip and stops the calculation.
                if (CharUtils.isEmpty(etStartEncoder.getText())) {
                    ToastUtil.showMsg(getResources().getString(R.string.tip_start_transducer_fragment));
                    break;
                }
                String end = etEndEncoder.getText().toString();
                if (CharUtils.isEmpty(etEndEncoder.getText())) {
                    ToastUtil.showMsg(getResources().getString(R.string.tip_end_transducer_fragment));
                    break;
                }
                String len = etRealLen.getText().toString();
                if (CharUtils.isEmpty(etRealLen.getText())) {
                    ToastUtil.showMsg(getResources().getString(R.string.tip_length_transducer_fragment));
                    break;
                }
                int intStart;
                int intEnd;
                float intLen;
                // A start or end that is not an integer, or a length that is not a number, lands
                // in the catch and shows a generic invalid-number toast.
                try {
                    intStart = Integer.parseInt(start);
                    intEnd = Integer.parseInt(end);
                    intLen = Float.parseFloat(len);
                } catch (NumberFormatException e) {
                    ToastUtil.showMsg("请输入正确数值");
                    break;
                }
                // Negative counts are rejected before the division.
                if (intStart < 0 || intEnd < 0) {
                    ToastUtil.showMsg(getResources().getString(R.string.toast_big_0));
                    break;
                }
                // Equal readings give no distance to divide the length by.
                if (intEnd == intStart) {
                    ToastUtil.showMsg("结束编码须不同于起始编码");
                    break;
                }
                // The sign of dlta depends on which way the wheel turned between the two captures.
                int dlta = intEnd - intStart;
                // Example: start 1000, end 3000 and length 500 give dlta 2000 and unit 0.25.
                // Swapping start and end gives -0.25, and abs turns it back into 0.25.
                float unit = Math.abs(intLen / dlta);
                // Ten decimals keep very small units from rounding to zero. The fixed locale keeps
                // the decimal separator independent of the device default, so the save path can
                // parse the text back.
                etUnit.setText(String.format(Locale.SIMPLIFIED_CHINESE, "%.10f", unit));
                ToastUtil.showMsg(getResources().getString(R.string.tip_ok_transducer_fragment));
                break;
            }
            case R.id.btn_save_transducerFragment:
                // Save is throttled to once per 5000 ms. lastTime starts at 0, so the first save
                // always passes, and abs also blocks if the clock has moved backwards within 5 s.
                if(Math.abs(System.currentTimeMillis()-lastTime)<5000){
                    // Remaining seconds use integer division: 3200 ms after the last save, (5000 -
                    // 3200) / 1000 prints 1.
                    ToastUtil.showMsg("请"+(5000L-System.currentTimeMillis()+lastTime)/1000l+"s后再进行校准");
                    break;
                }
                try {
                    String unit = etUnit.getText().toString();
                    String baseEncode = etBase.getText().toString();
                    if (CharUtils.isEmpty(unit) || CharUtils.isEmpty(baseEncode)) {
                        ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                        break;
                    }
                    // The spinner's selected index is stored as the direction value, matching how
                    // initData restores it.
                    int isCw = nsCw.getSelectedIndex();
                    ConfigUtil.getInstance().setEncoderCW(isCw);
                    // A unit or base that cannot be parsed throws here, and the catch below
                    // reports the failure.
                    ConfigUtil.getInstance().setEncoderUnit(Float.parseFloat(unit));
                    ConfigUtil.getInstance().setEncoderBase(Integer.parseInt(baseEncode));
                    EncoderServer server = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
                    if (server != null) {
                        // Runs after the new unit, base and direction are written, so the server
                        // acts on the updated config.
                        server.encodeThreshold();
                    }
                    // The throttle timestamp is set only after a save succeeds, so a failed
                    // attempt can be retried at once.
                    lastTime=System.currentTimeMillis();
                    ToastUtil.showMsg(R.string.toast_save_successful);
                } catch (Exception ex) {
                    ToastUtil.showMsg(R.string.toast_save_fail);
                    Log.e(TAG, "Save Exception:" + ex.getMessage());
                }
                break;
        }
    }
}
