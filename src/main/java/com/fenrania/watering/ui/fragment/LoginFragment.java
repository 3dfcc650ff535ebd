/*
 * Shows the logged-in user name and login time, and logs out after a confirmation dialog.
 * Confirming runs CheckOut, an AsyncTask. It shows the progress HUD, sets the SysOperator state to
 * 0 and waits one second in the background, then on the UI thread checks out and restarts the
 * splash screen. When the task fails, the HUD closes and a failure toast appears.
 */
package com.fenrania.watering.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.watering.R;
import com.fenrania.watering.app.ActivityManager;
import com.fenrania.watering.app.BaseApp;
import com.fenrania.watering.ui.activity.SplashScreenActivity;
import com.fenrania.watering.ui.dialog.DialogTip;
import com.fenrania.watering.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.watering.ui.view.DialogUtils;
import com.fenrania.watering.ui.view.kprogresshud.KProgressHUD;

public class LoginFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "LoginFragment";
    private View view;
    private EditText mEtUserName;
    private EditText mEtTimeCfg;
    private Button mBtnLoginExit;
    private Activity mActivity;
    private KProgressHUD hud;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attached context is kept. initView relies on it being set, since onAttach
        // runs before onCreateView.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public String getSummary() {
        // Each call reads the string from resources again and also stores it in _strSummary before
        // returning it.
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.logininfo);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login_cfg, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        String userName = SysOperator.getUserName();
        // An empty user name leaves the field with whatever text the layout gives it.
        if (!CharUtils.isEmpty(userName)) {
            mEtUserName.setText(userName);
        }
        long loginTime = SysOperator.getLoginTime();
        // The stored login time value is formatted by TimeConvert for display.
        String time = TimeConvert.getDateToString(loginTime);
        mEtTimeCfg.setText(time);
    }

    private void initView(View view) {
        mEtUserName = view.findViewById(R.id.userName_cfg);
        mEtTimeCfg = view.findViewById(R.id.et_time_fragment_cfglogin);
        mBtnLoginExit = view.findViewById(R.id.btn_loginExit_fragment_cfgLogin);
        mBtnLoginExit.setOnClickListener(this);
        // The HUD is built from mActivity, so it needs the activity stored by onAttach.
        hud = new KProgressHUD(mActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_loginExit_fragment_cfgLogin:
                // A new dialog is built on every click, so its callback always refers to the
                // dialog just shown.
                final DialogTip tipCFG = new DialogTip();
                tipCFG.setTitle("警告");
                tipCFG.setTitleColor(Color.RED);
                tipCFG.setMessage("是否退出当前账户?");
                tipCFG.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object object) {
                        hud.setLabel("退出中....");
                        // A fresh task is created for each confirmation, since an AsyncTask
                        // instance can be executed only once.
                        CheckOut checkOut=new CheckOut(hud);
                        checkOut.execute();
                        // The dialog closes right after the task starts; the task keeps running
                        // behind the HUD.
                        tipCFG.dismissDialog();
                    }

                    @Override
                    public void cancel() {
                        tipCFG.dismissDialog();
                    }
                });
                tipCFG.show();
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class CheckOut extends AsyncTask<Void, Void, Boolean> {

        private KProgressHUD hud;

        public CheckOut(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
           DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean result = false;
            try {
                // setState(0) runs before the sleep, so it has already taken effect even when an
                // interruption leaves result false.
                SysOperator.setState(0);
                Thread.sleep(1000);
                result = true;
            } catch (InterruptedException ex) {
                Log.e(TAG, "CheckOut Exception:" + ex.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The HUD is dismissed in both outcomes, before the branch decides between restarting
            // and the failure toast.
            DialogUtils.dimissDialog(hud);
            if (aBoolean) {
                // On success the session is checked out and the splash screen is restarted with
                // RESTART=1. The current activity is ended only after the new one is started.
                // mActivity, kept from onAttach, still starts it when the page was left meanwhile.
                SysOperator.checkOut();
                Intent intent = new Intent(mActivity, SplashScreenActivity.class);
                intent.putExtra("RESTART", 1);
                mActivity.startActivity(intent);
                ActivityManager.getInstance().endActivity(mActivity);
            } else {
                ToastUtil.showMsg("登出失败");
            }
        }
    }
}
