/*
 * Renders one ResultModel as a read-only text summary and lets the user either upload it or back
 * out. The model is captured in the constructor and read when the view is built, so the summary
 * shows its state at that moment. Each button first dismisses the dialog and then reports through
 * DialogCallBack. On upload the same model object is passed back, so the caller decides what
 * uploading means.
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
import android.widget.TextView;

import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.watering.R;
import com.fenrania.watering.app.BaseApp;

/**
 * 单条施工成果的详情：桩号、里程、桩深、垂直度、位置、沉桩时间与上传状态。
 * “上传”关闭对话框并以该成果调用 {@link DialogCallBack#click}，“取消”关闭并调用
 * {@link DialogCallBack#cancel}。
 */
public class DialogResult extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "DialogResult";
    /**
     * Kept final so that the object handed to click is exactly the one shown.
     */
    private final ResultModel result;
    private DialogCallBack callBack;

    public DialogResult(ResultModel result) {
        this.result = result;
    }

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_result, container);
        // Null text fields become empty strings, and numbers get fixed decimals. The pile depth is
        // shown without its sign, so a stored -12.3 appears as 12.30. The status reads 已上传 only
        // when getIsUpload is exactly 1; any other value reads as 未上传.
        String text = "桩号: " + (result.getPileNo() == null ? "" : result.getPileNo())
                + "\n里程: " + DecimalConvert.numberFormat(result.getMileValue(), "0.0")
                + "\n桩深(m): " + DecimalConvert.numberFormat(Math.abs(result.getPileDepth()), "0.00")
                + "\n垂直度: " + DecimalConvert.numberFormat(result.getVerticality(), "0.00")
                + "\n实际位置: " + (result.getActualloc() == null ? "" : result.getActualloc())
                + "\n沉桩开始: " + TimeConvert.getDateToString(result.getSinksTime())
                + "\n沉桩结束: " + TimeConvert.getDateToString(result.getSinkeTime())
                + "\n沉桩用时: " + TimeConvert.caculateHMSTimeToString(result.getSinkaTime())
                + "\n上传状态: " + (result.getIsUpload() == 1 ? "已上传" : "未上传");
        ((TextView) view.findViewById(R.id.tv_content_resultDialog)).setText(text);
        view.findViewById(R.id.btn_upload_resultDialog).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel_resultDialog).setOnClickListener(this);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means both buttons close the dialog even when no callback is set.
        dismiss();
        if (callBack == null) {
            return;
        }
        // Any click that is not the upload button, which here is the cancel button, ends in
        // cancel().
        if (v.getId() == R.id.btn_upload_resultDialog) {
            callBack.click(result);
        } else {
            callBack.cancel();
        }
    }

    /**
     * 显示在前台页面（{@link BaseApp#activity}）上
     */
    public void show() {
        // BaseApp.activity must hold the foreground activity before this is called.
        show(BaseApp.activity.getSupportFragmentManager(), TAG);
    }
}
