/*
 * Presents the main menu as a dialog and turns each of its six buttons into one call on
 * DialogMenuCallBack. The button ids are wired in a loop when the view is created. On any click
 * the menu dismisses itself first and only then dispatches, so the chosen action runs with the
 * menu already closing, and a missing callback still closes it. Touching outside or pressing back
 * cancels it without any callback.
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

import com.fenrania.watering.R;
import com.fenrania.watering.app.BaseApp;

/**
 * 主界面菜单：项目管理、任务管理（导入文件）、校准、设置、成果查询（数据上传）、退出。
 * 点一项先关闭菜单，再调用对应的回调；点外部或返回键只关闭菜单。
 */
public class DialogMenu extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "DialogMenu";
    private DialogMenuCallBack callBack;

    public interface DialogMenuCallBack {
        void btn_ProjectManagement();

        void btn_ImportFile();

        void btn_Calibration();

        void btn_setting();

        void btn_UpData();

        void btn_exit();
    }

    public void setDialogMenuCallBack(DialogMenuCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_menu, container);
        // Every id listed here must exist in dialog_menu, or findViewById returns null and the
        // listener call throws. Adding a menu entry means adding its id here and a case in
        // onClick.
        int[] ids = {R.id.btn_project_menuDialog, R.id.btn_import_menuDialog, R.id.btn_calibration_menuDialog,
                R.id.btn_setting_menuDialog, R.id.btn_upload_menuDialog, R.id.btn_exit_menuDialog};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before dispatch means a callback that opens another dialog does so while this
        // one is already closing, so the two do not stack.
        dismiss();
        if (callBack == null) {
            return;
        }
        // An id that has no case in the switch is ignored once the dismiss has run.
        switch (v.getId()) {
            case R.id.btn_project_menuDialog:
                callBack.btn_ProjectManagement();
                break;
            case R.id.btn_import_menuDialog:
                callBack.btn_ImportFile();
                break;
            case R.id.btn_calibration_menuDialog:
                callBack.btn_Calibration();
                break;
            case R.id.btn_setting_menuDialog:
                callBack.btn_setting();
                break;
            case R.id.btn_upload_menuDialog:
                callBack.btn_UpData();
                break;
            case R.id.btn_exit_menuDialog:
                callBack.btn_exit();
                break;
        }
    }

    /**
     * 显示在前台页面（{@link BaseApp#activity}）上
     */
    public void show() {
        // Uses BaseApp.activity's fragment manager, so that activity must be non-null when this is
        // called.
        show(BaseApp.activity.getSupportFragmentManager(), TAG);
    }
}
