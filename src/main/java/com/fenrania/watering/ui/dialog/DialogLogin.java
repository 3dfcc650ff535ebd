/*
 * Shows a fixed login form and passes its inputs on: the two buttons hand either the typed
 * username and password or a settings request to the callback set through setCallBack. The dialog
 * itself never dismisses or validates anything. The callback must be set before the user acts,
 * because a click with no callback is ignored and the form, which cannot be cancelled, then stays
 * on screen.
 */
package com.fenrania.watering.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.fenrania.watering.R;
import com.fenrania.watering.app.BaseApp;

/**
 * 登录对话框：输入用户名和密码后“登录”把两者交给 {@link DialogLoginCallBack#login}，
 * “设置”调用 {@link DialogLoginCallBack#setting}。校验和登录由回调完成；对话框不能取消，
 * 登录成功后随启动页一起关闭。
 */
public class DialogLogin extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "DialogLogin";
    private EditText etUserName, etPassword;
    private DialogLoginCallBack callBack;

    public interface DialogLoginCallBack {
        void login(String username, String password);

        void setting();
    }

    public void setCallBack(DialogLoginCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Looks up the two text fields once so that onClick can read them later; this is the only
     * place they are assigned, so onClick depends on this method having run.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login, container);
        etUserName = view.findViewById(R.id.et_username_loginDialog);
        etPassword = view.findViewById(R.id.et_password_loginDialog);
        view.findViewById(R.id.btn_login_loginDialog).setOnClickListener(this);
        view.findViewById(R.id.btn_setting_loginDialog).setOnClickListener(this);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested here, before the fragment sets the dialog's
        // content view, or the window keeps its title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Both switches are off so that only the callback can close the form, for example after a
        // successful login.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (callBack == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_login_loginDialog:
                // The text is passed exactly as typed, including empty strings; trimming and
                // checks are left to the callback.
                callBack.login(etUserName.getText().toString(), etPassword.getText().toString());
                break;
            case R.id.btn_setting_loginDialog:
                callBack.setting();
                break;
        }
    }

    /**
     * 显示在前台页面（{@link BaseApp#activity}）上
     */
    public void showDialog() {
        // The tag lets the fragment manager find this dialog again; BaseApp.activity must hold a
        // running activity when this is called.
        show(BaseApp.activity.getSupportFragmentManager(), TAG);
    }
}
