/*
 * Flow calibration page: shows the live flowmeter reading and lets the user save a target value.
 * While the fragment is resumed, it subscribes to the flowmeter server under the fixed key TAG.
 * Each reading is passed as a Message to handler, which writes it into etFlowmeter formatted to
 * two decimals. onPause unsubscribes with the same key, so readings stop arriving while the page
 * is paused. The save button stores the target field as text in ConfigUtil, and initData loads it
 * back when the view is created.
 */
package com.fenrania.watering.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowmeterObserver;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowmeterServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.watering.R;
import com.fenrania.watering.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * @ description：流量计校准
 */

public class FlowmeterFragment extends BaseSettingFragment {
    private static final String TAG = "FlowmeterFragment";
    private View view;
    private EditText etFlowmeter;
    private EditText etTarget;
    private Button btnSave;
    private Activity mActivity;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case FLOWMETER:
                    float current = (float) message.obj;
                    etFlowmeter.setText(DecimalConvert.numberFormat(current,"0.00"));
                    break;

                default:
                    break;
            }
        }
    };
    public FlowmeterFragment() {
        _strSummary = "流量校准";
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the first Activity this fragment is attached to; a later attach does not replace
        // it.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_flowmeter, container, false);
        // initView comes before initData, because initData writes into etTarget.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        etFlowmeter = view.findViewById(R.id.et_current_flowmeterFragment);
        etTarget = view.findViewById(R.id.et_target_flowmeterFragment);
        btnSave = view.findViewById(R.id.btn_save_flowmeterFragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty target shows a toast and saves nothing. Any other text is stored as
                // typed, with no numeric check.
                if (TextUtils.isEmpty(etTarget.getText().toString())) {
                    ToastUtil.showMsg("请填写合格值");
                } else {
                    String target = etTarget.getText().toString();
                    ConfigUtil.getInstance().setFlowmeterTarget(target);
                    ToastUtil.showMsg("保存成功");
                }
            }
        });
    }

    private void initData() {
        String target = ConfigUtil.getInstance().getFlowmeterTarget();
        etTarget.setText(target);
    }

    @Override
    public void onResume() {
        // Subscribes on every resume and unsubscribes in onPause under the same TAG key, so the
        // bind and unbind always come in pairs. If "SSM_FLOWMETER" is not registered, nothing is
        // bound and the reading field never updates.
        FlowmeterServer flowmeterServer = (FlowmeterServer) CanBus.Instance().getSsm().get("SSM_FLOWMETER");
        if (flowmeterServer != null) {
            flowmeterServer.bindSubject(TAG, new FlowmeterObserver() {
                @Override
                public void notifyAllValue(float current) {
                    // Views are not touched in the callback; the reading goes to handler inside a
                    // Message.
                    Message message = Message.obtain();
                    message.what = FLOWMETER;
                    message.obj = current;
                    handler.sendMessage(message);
                }
            });
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        FlowmeterServer flowmeterServer = (FlowmeterServer) CanBus.Instance().getSsm().get("SSM_FLOWMETER");
        if (flowmeterServer != null) {
            flowmeterServer.unBindSubject(TAG);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The message code is shared by the observer callback and handler.
     */
    private static final int FLOWMETER = 1;//流量
}
