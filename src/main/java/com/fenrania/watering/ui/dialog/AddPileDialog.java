/*
 * Collects one pile point's row, sequence, name, mileage and design X/Y/H in a dialog fragment
 * with no title that the user cannot cancel, and passes the filled PilePointModel to a
 * DialogInputCallBack set by the caller. The caller sets the callback, and can pass a Point3D
 * through setData, before calling show(). onCreateView inflates the layout, wires both buttons and
 * pre-fills the X/Y/H fields from that point. Validation and parsing happen in onClick, which
 * stops at the first empty field. A static isShow flag, shared by every instance, stops show()
 * from adding a second copy and is cleared by dismissDialog() or onDestroy().
 */
package com.fenrania.watering.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point3D;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.watering.R;
import com.fenrania.watering.app.BaseApp;

/**
 * 添加一个桩的数据处理
 */

public class AddPileDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "AddPileDialog";
    private View view;
    private Dialog dialog;
    private EditText etPileName,
            etDesignX,
            etDesignY,
            etDesignH,
            etMailageValue, etPileRow, etSequence;
    private Button btnAddPile, btnCancel;
    private DialogInputCallBack callBack;

    public void setCallBack(DialogInputCallBack callBack) {
        this.callBack = callBack;

    }

    /**
     * Static, so all instances share it: while it is true, show() on any instance does nothing.
     */
    private static boolean isShow = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.item_dialog_input_xyh, container);
        initviews(view);
        initData();
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in a field so onStart can reach its window and dismissDialog can close it directly.
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither a touch outside nor the back key closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Only the width is changed, to wrap content; the transparent background lets the layout's
        // own drawing replace the default window frame.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initviews(View view) {
        etPileName = view.findViewById(R.id.et_pileName_inputDialog);
        etDesignX = view.findViewById(R.id.et_designX_inputDialog);
        etDesignY = view.findViewById(R.id.et_designY_inputDialog);
        etDesignH = view.findViewById(R.id.et_designH_inputDialog);
        etMailageValue = view.findViewById(R.id.et_mailage_value_inputDialog);

        etPileRow = view.findViewById(R.id.et_row_inputDialog);
        etSequence = view.findViewById(R.id.et_sequence_inputDialog);

        btnAddPile = view.findViewById(R.id.btn_addPile_inputDialog);
        btnCancel = view.findViewById(R.id.btn_cancel_inputDialog);

        btnAddPile.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

    }


    private void initData() {
        // Pre-filling is skipped when any of x, y or z is exactly 0, so a point such as (500.0,
        // 300.0, 0) leaves all three fields blank rather than filling two of them.
        if (data==null||(data.x==0||data.y==0||data.z==0)){
            return;
        }
        // Each coordinate is written with the pattern "0.0000", four decimal places.
        etDesignX.setText(DecimalConvert.numberFormat(data.x,"0.0000"));
        etDesignY.setText(DecimalConvert.numberFormat(data.y,"0.0000"));
        etDesignH.setText(DecimalConvert.numberFormat(data.z,"0.0000"));
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        try {
            // Fields are checked in the order row, sequence, name, mileage, X, Y, H; break leaves
            // the switch at the first empty one after its toast, so confirm runs only when all
            // seven are filled and parse.
            switch (v.getId()) {
                case R.id.btn_addPile_inputDialog:

                    PilePointModel pile = new PilePointModel();

                    if (isEmpty(etPileRow)) {
                        ToastUtil.showMsg("排数不能为空");
                        break;
                    }
                    // A non-numeric entry such as "2a" throws NumberFormatException here; the
                    // catch below logs it, no toast appears and the dialog stays open.
                    pile.setRow(Integer.parseInt(etPileRow.getText().toString()));

                    if (isEmpty(etSequence)) {
                        ToastUtil.showMsg("横向序列号不能为空");
                        break;
                    }
                    pile.setSequence(Integer.parseInt(etSequence.getText().toString()));

                    if (isEmpty(etPileName)) {
                        ToastUtil.showMsg("桩点名不能为空");
                        break;
                    }
                    pile.setPileName(etPileName.getText().toString());

                    if (isEmpty(etMailageValue)) {
                        ToastUtil.showMsg("里程值不能为空");
                        break;
                    }
                    pile.setMileValue(Double.parseDouble(etMailageValue.getText().toString()));

                    if (isEmpty(etDesignX)) {
                        ToastUtil.showMsg("设计坐标X不能为空");
                        break;
                    }
                    pile.setDesignX(Double.parseDouble(etDesignX.getText().toString()));

                    if (isEmpty(etDesignY)) {
                        ToastUtil.showMsg("设计坐标Y不能为空");
                        break;
                    }
                    pile.setDesignY(Double.parseDouble(etDesignY.getText().toString()));

                    if (isEmpty(etDesignH)) {
                        ToastUtil.showMsg("设计坐标H不能为空");
                        break;
                    }
                    // Height is parsed as a float, while mileage, X and Y are parsed as doubles.
                    pile.setDesignH(Float.parseFloat(etDesignH.getText().toString()));

                    // The dialog does not close itself; the callback receives this instance so it
                    // can call dismissDialog.
                    callBack.confirm(pile, this);
                    break;
                case R.id.btn_cancel_inputDialog:
                    callBack.cancel(this);
                    break;
            }
        } catch (Exception e) {
            // Exceptions from parsing and from either callback method end here and are only
            // logged.
            Log.e(TAG, "onClick Exception:" + e.getMessage());
        }
    }

    private boolean isEmpty(EditText editText) {
        // Whitespace counts as content, so "  " passes this check and then fails in the parse
        // step.
        return editText == null || editText.getText().toString().equals("");
    }

    public interface DialogInputCallBack {
        void confirm(PilePointModel pile, AddPileDialog depDialog);

        void cancel(AddPileDialog depDialog);
    }

    public void dismissDialog() {
        // isShow is reset here only when a showing dialog is actually dismissed; otherwise
        // onDestroy resets it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            // Uses the fragment manager of the static BaseApp.activity under the TAG name, so that
            // activity must be set when this is called.
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    private Point3D data = new Point3D();

    /**
     * Must be called before the view is created for the values to reach the fields, because
     * initData reads this point once, from onCreateView; null is replaced by a new Point3D.
     */
    public void setData(Point3D data) {
        if (data != null) {
            this.data = data;
        } else {
            this.data = new Point3D();
        }

    }

}
