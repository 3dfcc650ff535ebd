/*
 * A configurable confirm dialog. The setters store the text, title colour and button visibility in
 * fields, and these are applied only when the view is built, so every setter must run before show;
 * later changes are not shown. The dialog keeps its own Dialog reference from onCreateDialog so
 * that dismissDialog can tell whether it is on screen. When a callback is present, the buttons
 * never close the dialog themselves: the callback decides, so a caller can keep the tip up while
 * it carries out the chosen action.
 */
package com.fenrania.watering.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tj.cn.commonutils.callback.DialogCallBack;
import com.fenrania.watering.R;
import com.fenrania.watering.app.BaseApp;

/**
 * 提示对话框：标题、内容、确认与取消按钮。确认调用 {@link DialogCallBack#click}（参数为 null），
 * 取消调用 {@link DialogCallBack#cancel}；对话框不自行关闭，由回调调用 {@link #dismissDialog()}。
 * 两个按钮默认都显示；返回键和点外部不关闭。
 */
public class DialogTip extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "DialogTip";
    /**
     * Stays null until onCreateDialog runs; dismissDialog relies on this to do nothing before the
     * dialog exists.
     */
    private Dialog dialog;
    private DialogCallBack callBack;
    /**
     * The empty defaults mean a title or message the caller never sets shows as blank text.
     */
    private String title = "";
    private String message = "";
    private int titleColor = Color.BLACK;
    private int isShowCancel = View.VISIBLE;
    private int isShowConfirm = View.VISIBLE;

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @param visibility View.VISIBLE / View.GONE 等，作用于取消按钮
     */
    public void setIsShowCancel(int visibility) {
        this.isShowCancel = visibility;
    }

    /**
     * @param visibility View.VISIBLE / View.GONE 等，作用于确认按钮
     */
    public void setIsShowConfirm(int visibility) {
        this.isShowConfirm = visibility;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tip, container);
        TextView tvTitle = view.findViewById(R.id.tv_title_tipDialog);
        tvTitle.setText(title);
        tvTitle.setTextColor(titleColor);
        ((TextView) view.findViewById(R.id.tv_message_tipDialog)).setText(message);
        Button btnConfirm = view.findViewById(R.id.btn_confirm_tipDialog);
        Button btnCancel = view.findViewById(R.id.btn_cancel_tipDialog);
        // The stored values go straight to setVisibility, so View.INVISIBLE keeps the button's
        // space while View.GONE removes it.
        btnConfirm.setVisibility(isShowConfirm);
        btnCancel.setVisibility(isShowCancel);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches are turned off, so the only ways out are the buttons and
        // dismissDialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // With no callback set, either button just closes the dialog, so a plain notice needs no
        // callback.
        if (callBack == null) {
            dismissDialog();
            return;
        }
        switch (v.getId()) {
            case R.id.btn_confirm_tipDialog:
                // The confirm path passes null because the tip has no data to hand back.
                callBack.click(null);
                break;
            case R.id.btn_cancel_tipDialog:
                callBack.cancel();
                break;
        }
    }

    public void dismissDialog() {
        // Because of the isShowing check, a second call does nothing once the dialog is no longer
        // showing, for example when both the callback and the caller dismiss it.
        if (dialog != null && dialog.isShowing()) {
            dismiss();
        }
    }

    /**
     * 显示在前台页面（{@link BaseApp#activity}）上
     */
    public void show() {
        // BaseApp.activity must be non-null when this is called.
        show(BaseApp.activity.getSupportFragmentManager(), TAG);
    }
}
