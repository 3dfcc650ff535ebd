/*
 * The caller sets data, transMethod and the callback before show(). onCreateView fills the fields
 * from data and hides the tilt row unless transMethod is SINS. Confirm parses every field back
 * into that same model object, closes the dialog and passes the object to the callback. The dialog
 * is shown through BaseApp.activity's fragment manager, so a registered screen must be alive.
 */
package com.fenrania.watering.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tj.cn.baseframework.po.CoordPointModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.TransMethodEnum;
import com.fenrania.watering.R;
import com.fenrania.watering.app.BaseApp;

/**
 * 铲刀模型校准参数确认：显示当前测得位置（源点）、校准位置（目标点）和姿态角，
 * 可修改后确认，确认时把填写的值写回校准点并交给回调计算安装参数。
 * 倾角方式（TransMethodEnum.SINS）才显示 X/Y 倾角。
 */
public class DialogCoordParam extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "DialogCoordParam";
    private EditText etName, etSrcX, etSrcY, etSrcZ, etDstX, etDstY, etDstZ, etRx, etRy, etRz;
    /**
     * An empty model is used if setData is never called. setData keeps the caller's object, so
     * confirming changes the caller's model in place.
     */
    private CoordPointModel data = new CoordPointModel();
    /**
     * Defaults to SINS, so the tilt row is shown unless the caller passes another method.
     */
    private int transMethod = TransMethodEnum.SINS.getState();
    private DialogParamCallBack callBack;

    public void setData(CoordPointModel data) {
        this.data = data;
    }

    /**
     * Takes effect only if it is called before the view is created, since visibility is decided in
     * onCreateView.
     */
    public void setTransMethod(int transMethod) {
        this.transMethod = transMethod;
    }

    public void setCallBack(DialogParamCallBack callBack) {
        this.callBack = callBack;
    }

    public void show() {
        // BaseApp.activity is set by MyBaseActivity, so this must be called while such a screen is
        // registered.
        show(BaseApp.activity.getSupportFragmentManager(), TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be removed before the dialog gets its content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // 只能通过确认或取消按钮关闭
        dialog.setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_coord_param, container, false);
        etName = view.findViewById(R.id.et_name_coordParam);
        etSrcX = view.findViewById(R.id.et_srcX_coordParam);
        etSrcY = view.findViewById(R.id.et_srcY_coordParam);
        etSrcZ = view.findViewById(R.id.et_srcZ_coordParam);
        etDstX = view.findViewById(R.id.et_dstX_coordParam);
        etDstY = view.findViewById(R.id.et_dstY_coordParam);
        etDstZ = view.findViewById(R.id.et_dstZ_coordParam);
        etRx = view.findViewById(R.id.et_rx_coordParam);
        etRy = view.findViewById(R.id.et_ry_coordParam);
        etRz = view.findViewById(R.id.et_rz_coordParam);
        LinearLayout llTilt = view.findViewById(R.id.ll_tilt_coordParam);
        // Visibility is fixed once, when the view is built.
        llTilt.setVisibility(transMethod == TransMethodEnum.SINS.getState() ? View.VISIBLE : View.GONE);
        Button btnConfirm = view.findViewById(R.id.btn_confirm_coordParam);
        Button btnCancel = view.findViewById(R.id.btn_cancel_coordParam);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        etName.setText(data.getName());
        etSrcX.setText(format(data.getSrcX()));
        etSrcY.setText(format(data.getSrcY()));
        etSrcZ.setText(format(data.getSrcZ()));
        etDstX.setText(format(data.getDstX()));
        etDstY.setText(format(data.getDstY()));
        etDstZ.setText(format(data.getDstZ()));
        etRx.setText(format(data.getRx()));
        etRy.setText(format(data.getRy()));
        etRz.setText(format(data.getRz()));
        return view;
    }

    private static String format(double value) {
        // Four decimals here, one more than the lists of pile coordinates show.
        return DecimalConvert.numberFormat(value, "0.0000");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_coordParam:
                try {
                    data.setName(etName.getText().toString());
                    // Double.parseDouble ignores surrounding spaces and takes "12.5" as 12.5, but
                    // an empty field throws NumberFormatException, which the catch below handles.
                    data.setSrcX(Double.parseDouble(etSrcX.getText().toString()));
                    data.setSrcY(Double.parseDouble(etSrcY.getText().toString()));
                    data.setSrcZ(Double.parseDouble(etSrcZ.getText().toString()));
                    data.setDstX(Double.parseDouble(etDstX.getText().toString()));
                    data.setDstY(Double.parseDouble(etDstY.getText().toString()));
                    data.setDstZ(Double.parseDouble(etDstZ.getText().toString()));
                    data.setRx(Double.parseDouble(etRx.getText().toString()));
                    data.setRy(Double.parseDouble(etRy.getText().toString()));
                    data.setRz(Double.parseDouble(etRz.getText().toString()));
                } catch (NumberFormatException e) {
                    // 空白或非数字时不关闭，等待重新填写
                    Log.e(TAG, "" + e.getMessage());
                    ToastUtil.showMsg("请填写完整的数值");
                    return;
                }
                // The dialog is dismissed before confirm runs, so the callback works with the
                // dialog already closed.
                dismiss();
                if (callBack != null) {
                    callBack.confirm(data);
                }
                break;
            case R.id.btn_cancel_coordParam:
                // Cancel leaves data untouched.
                dismiss();
                if (callBack != null) {
                    callBack.cancel();
                }
                break;
            default:
                break;
        }
    }

    /**
     * confirm receives the same model object that was given to setData, updated with the values
     * entered.
     */
    public interface DialogParamCallBack {
        void confirm(CoordPointModel item);

        void cancel();
    }
}
