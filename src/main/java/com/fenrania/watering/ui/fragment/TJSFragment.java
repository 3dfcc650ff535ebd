/*
 * Shows live readings from the "SSM_TJS" server on the CAN bus and lets the user edit and save a
 * target value in ConfigUtil. While the fragment is resumed, an observer is registered under TAG.
 * It packs each value or state callback into a Message and posts it to a Handler, which writes the
 * numbers into the text fields. The saved target is loaded into its field when the view is created
 * and written back only when the save button is pressed.
 */
package com.fenrania.watering.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.tjs.TjsMessageType;
import com.tj.cn.baseframework.bus.sensor.expand.tjs.TjsObserver;
import com.tj.cn.baseframework.bus.sensor.expand.tjs.TjsServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.watering.R;
import com.fenrania.watering.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * TJS 显示
 */
public class TJSFragment extends BaseSettingFragment {
    /**
     * Also used as the subscription key, so onPause can remove the same observer that onResume
     * registered.
     */
    private static final String TAG = "TJSFragment";
    /**
     * Message.what codes that tell the handler whether msg.obj holds a Bundle of readings or a
     * state string.
     */
    private static final int TJS = 1;
    private static final int STATE = 2;
    /**
     * Bundle keys shared by the observer that packs the readings and the handler that unpacks
     * them.
     */
    private static final String VCV = "vcv";
    private static final String AMP = "amp";
    private static final String FRE = "fre";
    private static final String ACC = "acc";
    private Activity mActivity;
    private View view;
    private EditText etVcv;
    private EditText etFre;
    private EditText etAcc;
    private EditText etAmp;
    private EditText etTarget;
    private EditText etState;
    private Button btnSave;

    public TJSFragment() {
        // Summary text used by the settings base class.
        _strSummary = "VCV校准";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the first Activity this fragment was attached to; later attaches do not replace
        // it.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tjs, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        // Fills the target field from the stored config every time the view is recreated, so
        // unsaved edits are lost.
        String target = ConfigUtil.getInstance().getTjsTarget();
        etTarget.setText(target);
    }

    @Override
    public void onResume() {
        // The server may not be registered; in that case no observer is bound and the fields keep
        // their last text.
        TjsServer client = (TjsServer) CanBus.Instance().getSsm().get("SSM_TJS");
        if (client != null) {
            // Binding in onResume and unbinding in onPause limits updates to the time the fragment
            // is visible.
            client.bindSubject(TAG, new TjsObserver() {
                @Override
                public void notifyTJSValue(float fre, float amp, float vcv, float acc) {
                    try {
                        Message message = Message.obtain();
                        message.what = TJS;
                        Bundle bundle = new Bundle();
                        bundle.putFloat(VCV, vcv);
                        bundle.putFloat(FRE, fre);
                        bundle.putFloat(ACC, acc);
                        bundle.putFloat(AMP, amp);
                        message.obj = bundle;
                        // Posting to the handler moves the view updates onto the handler's looper
                        // thread, whichever thread the server calls back on.
                        handler.sendMessage(message);
                    } catch (Exception ex) {
                        Log.e(TAG,""+ex.getMessage());
                    }
                }

                @Override
                public void notifyTJSState(TjsMessageType state) {
                    Message message = Message.obtain();
                    message.what = STATE;
                    // Only the info string of the state is passed on.
                    message.obj = state.getInfo();
                    handler.sendMessage(message);
                }
            });
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        TjsServer client = (TjsServer) CanBus.Instance().getSsm().get("SSM_TJS");
        if (client != null) {
            // Uses the same TAG key, so the server stops calling the observer registered in
            // onResume.
            client.unBindSubject(TAG);
        }
        super.onPause();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case TJS:
                    Bundle bundle=(Bundle)msg.obj;
                    // A missing key reads as 0, so an incomplete Bundle shows zeros instead of
                    // failing.
                    float vcv=bundle.getFloat(VCV,0);
                    float acc=bundle.getFloat(ACC,0);
                    float fre=bundle.getFloat(FRE,0);
                    float amp=bundle.getFloat(AMP,0);
                    etVcv.setText(String.valueOf(vcv));
                    etAcc.setText(String.valueOf(acc));
                    etFre.setText(String.valueOf(fre));
                    etAmp.setText(String.valueOf(amp));
                    break;
                case STATE:
                    String tip=(String) msg.obj;
                    // Empty or null state text is ignored, so the field keeps the last non-empty
                    // state.
                    if (!TextUtils.isEmpty(tip)) {
                        etState.setText(tip);
                    }
                    break;
            }
        }
    };

    private void initView(View view) {
        etVcv = view.findViewById(R.id.et_vcv_tjsFragment);
        etFre = view.findViewById(R.id.et_fre_tjsFragment);
        etAcc = view.findViewById(R.id.et_acc_tjsFragment);
        etAmp = view.findViewById(R.id.et_amp_tjsFragment);
        etTarget = view.findViewById(R.id.et_target_tjsFragment);
        etState = view.findViewById(R.id.et_state_tjsFragment);
        btnSave = view.findViewById(R.id.btn_save_tjsFragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String target = etTarget.getText().toString();
                // An empty target is refused with a toast and is never written to config.
                if (TextUtils.isEmpty(target)) {
                    ToastUtil.showMsg("合格值不可以为空");
                } else {
                    // setTjsTarget reports whether the write worked, and that result picks which
                    // toast is shown.
                    boolean isSave = ConfigUtil.getInstance().setTjsTarget(target);
                    if (isSave) {
                        ToastUtil.showMsg("保存成功");
                    } else {
                        ToastUtil.showMsg("保存失败");
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
