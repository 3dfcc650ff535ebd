/*
 * Settings page that switches the display between map mode and web mode and stores the web
 * address. When the view is created, initData reads the saved mode and URL from ConfigUtil. It
 * shows either ivOpen for web mode or ivClose for map mode, and shows the URL row only in web
 * mode. Until save, the visible icon is the only record of the pending choice. The save handler
 * reads that icon back, requires a non-empty URL in web mode, stores the URL, and then stores the
 * mode.
 */
package com.fenrania.watering.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.watering.R;
import com.fenrania.watering.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * @ description：网页模式、地图模式切换
 */

public class DisplayFragment extends BaseSettingFragment {
    private static final String TAG = "DisplayFragment";
    private View view;
    private LinearLayout llDisplay;
    private EditText etUrl;
    private RelativeLayout rlSwitch;
    private ImageView ivOpen;
    private ImageView ivClose;
    private Button btnSave;
    private Activity mActivity;

    public DisplayFragment() {
        // Fills the inherited _strSummary field with this page's label.
        _strSummary = "网页模式";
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
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        view = inflater.inflate(R.layout.fragment_display, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        // true means map mode: ivClose shows and the URL row hides. false shows ivOpen and the URL
        // row.
        boolean isMap = ConfigUtil.getInstance().getDisplayMode();
        if (isMap) {
            ivOpen.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);
            llDisplay.setVisibility(View.GONE);
        } else {
            ivOpen.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);
            llDisplay.setVisibility(View.VISIBLE);
        }
        // The stored URL is filled in whatever the mode, so switching to web mode later shows the
        // saved address ready to edit.
        String url = ConfigUtil.getInstance().getDisplayUrl();
        etUrl.setText(url);
    }

    private void initView(View view) {
        llDisplay = view.findViewById(R.id.ll_displayFragment);
        etUrl = view.findViewById(R.id.et_url_displayFragment);
        rlSwitch = view.findViewById(R.id.rl_switch_display_fragment);
        ivOpen = view.findViewById(R.id.iv_switch_open_display_fragment);
        ivClose = view.findViewById(R.id.iv_switch_close_display_fragment);
        // Tapping swaps the two icons and shows the URL row in web mode only, as initData does.
        // Nothing is persisted until save.
        rlSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible ivOpen means web mode is showing, so a tap moves to map mode.
                if (ivOpen.getVisibility() == View.VISIBLE) {
                    ivOpen.setVisibility(View.GONE);
                    ivClose.setVisibility(View.VISIBLE);
                    llDisplay.setVisibility(View.GONE);
                } else {
                    ivOpen.setVisibility(View.VISIBLE);
                    ivClose.setVisibility(View.GONE);
                    llDisplay.setVisibility(View.VISIBLE);
                }
            }
        });
        btnSave = view.findViewById(R.id.btn_save_displayFragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isMap ;
                // The mode is read from the icon state, with the same mapping initData uses: a
                // visible ivClose means map mode.
                if (ivClose.getVisibility() == View.VISIBLE){
                    isMap = true;
                } else {
                    isMap = false;
                }
                // In web mode an empty URL stops the save with a toast before anything is written,
                // so neither the URL nor the mode changes. In map mode the URL field is ignored
                // and the stored URL is left as it was.
                if (!isMap) {
                    if (TextUtils.isEmpty(etUrl.getText().toString())) {
                        ToastUtil.showMsg("请输入完整Url地址");
                        return;
                    } else {
                        String url = etUrl.getText().toString();
                        ConfigUtil.getInstance().setDisplayUrl(url);
                    }
                }
                // The mode is written last, so it is only stored once the URL check has passed.
                ConfigUtil.getInstance().setDisplayMode(isMap);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
