/*
 * Lets the user view and edit the minimum and maximum calibration standards kept in ConfigUtil.
 * onCreateView inflates the layout, binds the two fields and the save button, and then fills the
 * fields from ConfigUtil. onClick writes both values back. A save is refused if either field is
 * empty, or if it comes within 5 seconds of the last successful save.
 */
package com.fenrania.watering.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.watering.R;
import com.fenrania.watering.app.BaseApp;
import com.fenrania.watering.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * 皮标校准
 */

public class StandardFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "StandardFragment";
    private View view;
    private EditText etMin, etMax;
    private Button btnSave;
    private Activity mActivity;
    /**
     * 上次保存时间
     */
    private long lastTime = 0;

    public StandardFragment() {
        // A fragment has no attached context while its constructor runs, so the summary text is
        // read through the static BaseApp.activity, which must already be set when this fragment
        // is created.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.blade_standard_calibration);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attached context is kept, and later attaches do not replace it. The cast
        // fails if the context is not an Activity.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_blade_standard, container, false);
        // initView must run before initData, because initData writes into etMin and etMax.
        initView(view);
        initData();
        return view;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        String min = ConfigUtil.getInstance().getMinStandard();
        String max = ConfigUtil.getInstance().getMaxStandard();
        etMin.setText(min);
        etMax.setText(max);
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        etMin = view.findViewById(R.id.et_min_standardFragment);
        etMax = view.findViewById(R.id.et_max_standardFragment);
        btnSave = view.findViewById(R.id.btn_save_standardFragment);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //保存
            case R.id.btn_save_standardFragment:
                //屏蔽间隔5s快速点击
                if (Math.abs(System.currentTimeMillis() - lastTime) < 5000) {
                    // Long division truncates the wait. With a gap of 1200, (5000 - 1200) / 1000 =
                    // 3, so the toast asks for 3 s. Under one second remaining shows 0.
                    ToastUtil.showMsg("请" + (5000 - System.currentTimeMillis() + lastTime) / 1000 + "s后再进行校准");
                    return;
                }
                try {
                    String minValue = etMin.getText().toString();
                    String maxValue = etMax.getText().toString();
                    // Both values are stored as raw strings. There is no numeric check and no min
                    // ≤ max check here.
                    if (TextUtils.isEmpty(minValue) || TextUtils.isEmpty(maxValue)) {
                        ToastUtil.showMsg("请输入完整");
                        return;
                    }
                    ConfigUtil.getInstance().setMinStandard(minValue);
                    ConfigUtil.getInstance().setMaxStandard(maxValue);
                    // The throttle starts only after both values are stored. An empty field or an
                    // exception leaves lastTime unchanged, so the user can retry at once.
                    lastTime = System.currentTimeMillis();
                } catch (Exception ex) {
                    // If setMaxStandard throws, the new minimum has already been stored.
                    Log.e(TAG, "Standard Threshold Exception:" + ex.getMessage());
                    ToastUtil.showMsg("保存失败");
                }
                break;
            default:
                break;
        }
    }
}
