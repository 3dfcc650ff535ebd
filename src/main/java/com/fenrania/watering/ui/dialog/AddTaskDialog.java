/*
 * Builds a new TaskModel from a dialog in which the user enters a design elevation and either a
 * material-plus-layer name or a free task name, then passes it to a DialogInputCallBack set by the
 * caller. On view creation it loads the MaterialName column of the Material table in DB_BASE into
 * a spinner and reads the blade-center settings. It also subscribes under TAG to the mould
 * component, so each MouldTrack update refreshes a cached elevation that the Get button copies
 * into the elevation field. The method spinner switches between the material and date sections,
 * and the Generate button fills the name with today's date. dismissDialog closes the window and
 * unsubscribes, and a static isShow flag keeps show() from opening duplicates.
 */
package com.fenrania.watering.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.config.BladeModelSet;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.SINS;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.watering.R;
import com.fenrania.watering.app.BaseApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class AddTaskDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "AddTaskDialog";
    private View view;
    private Dialog dialog;
    private EditText etLayer, etName, etElevation;
    private Button btnConfrim, btnCancel, btnGet, btnGenerate;
    private DialogInputCallBack callBack;

    public void setCallBack(DialogInputCallBack callBack) {
        this.callBack = callBack;

    }

    /**
     * Static, so all instances share it: while it is true, show() on any instance does nothing.
     */
    private static boolean isShow = false;

    private NiceSpinner nsMaterial, nsMethod;

    /**
     * Set in onAttach; initData needs it to build the ArrayAdapter, which works because
     * onCreateView runs after attachment.
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_addtask, container);
        initViews(view);
        initData();
        bind();
        return view;
    }

    /**
     * Latest elevation from the mould observer, overwritten on each track notification and read by
     * the Get button; it stays 0 until the first track arrives.
     */
    private float elevation = 0;
    /**
     * Both this flag and centerModelSet are loaded in initData, which onCreateView calls before
     * bind, so the observer sees them already set.
     */
    private boolean isBladeModel = false;
    private BladeModelSet centerModelSet;

    private void bind() {
        // Without a mould node or component no observer is bound, and Get then always writes 0.00.
        MouldNode node = CanBus.Instance().getMould();
        if (node == null) {
            return;
        }
        MouldComponent component = node.getMould();
        if (component == null) {
            return;
        }

        // Registered under TAG, the same key dismissDialog passes to unBindSubject.
        component.bindSubject(TAG, new MouldObserver() {
            @Override
            public void mouldTrackNotify(MouldTrack track) {
                // In blade-center mode the elevation is the third component of the transformed
                // center point; otherwise it is the track's own mould height.
                if (isBladeModel) {
                    double[] center = buildRoller(track, centerModelSet);
                    elevation = (float) center[2];
                } else {
                    elevation = (float) track.getMouldH();
                }
            }
        });
    }

    /**
     * 模板中心高程
     *
     * @param trackData
     * @return 返回模型中心点
     */
    private double[] buildRoller(MouldTrack trackData, BladeModelSet gnssModelSet) {
        // Position is passed in the order Y1, X1, H1, while the offset array below follows the
        // model set's X, Y, H order.
        double An[] = new double[]{
                trackData.getY1(),
                trackData.getX1(),
                trackData.getH1()
        };
        double PileParam[] = new double[]{
                gnssModelSet.getGnssModelX(),
                gnssModelSet.getGnssModelY(),
                gnssModelSet.getGnssModelH()
        };
        // Only the third rotation component, the track angle, varies; the other two angles are
        // fixed at 0.
        float angleX = 0;
        float angleY = 0;
        double Rotate[] = new double[]{
                angleX,
                angleY,
                trackData.getAngle(),
        };
        // SINS.An2Bn combines position, offset and rotation; bind takes index 2 of the result as
        // the elevation.
        double[] Bn = SINS.An2Bn(An, PileParam, Rotate);
        return Bn;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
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
        // Only the width is changed, to wrap content; the transparent background removes the
        // default window frame.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initViews(View view) {
        etLayer = view.findViewById(R.id.et_layer_addTaskDialog);
        nsMaterial = view.findViewById(R.id.ns_material_addTaskDialog);
        etName = view.findViewById(R.id.et_name_addTaskDialog);
        etElevation = view.findViewById(R.id.et_elevation_addTaskDialog);
        btnConfrim = view.findViewById(R.id.btn_confirm_addTaskDialog);
        btnCancel = view.findViewById(R.id.btn_cancel_addTaskDialog);

        btnGet = view.findViewById(R.id.btn_get_addTaskDialog);
        btnGenerate = view.findViewById(R.id.btn_generate_addTaskDialog);

        nsMethod = view.findViewById(R.id.ns_method_addTaskDialog);

        // Index 0 shows the material section and hides the date section, and any other index does
        // the reverse; onClick separately treats index 1 as the free-name path.
        nsMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // llMaterial and llDate are assigned at the end of initViews, after this
                    // listener is registered; the listener relies on those assignments having run
                    // before a selection event arrives.
                    llDate.setVisibility(View.GONE);
                    llMaterial.setVisibility(View.VISIBLE);
                } else {
                    llMaterial.setVisibility(View.GONE);
                    llDate.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        btnConfrim.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnGet.setOnClickListener(this);
        btnGenerate.setOnClickListener(this);


        llMaterial = view.findViewById(R.id.ll_material_addTaskDialog);
        llDate = view.findViewById(R.id.ll_date_addTaskDialog);
    }

    private LinearLayout llMaterial, llDate;

    private void initData() {
        // The cast requires the bus to return a BaseDbComponent for the "DB_BASE" key.
        BaseDbComponent base = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");

        SqlParam sqlParam = new SqlParam
                .Builder("Material")
                .columns(new String[]{"MaterialName"}).build();

        final List<String> materials = new ArrayList<>();

        // Each call to queryReal appends column 0, the only column requested; if no rows are
        // delivered the list and the spinner stay empty.
        base.query(sqlParam, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                String name = cursor.getString(0);
                materials.add(name);
            }

            @Override
            protected void queryEmptyReal(String info) {
            }
        });

        // The adapter wraps the same list that queryReal fills.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, materials);

        nsMaterial.setAdapter(adapter);
        isBladeModel = ConfigUtil.getInstance().getBladeCenterModel();
        centerModelSet = ConfigUtil.getInstance().getBladeCenterMoudleSet();
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_confirm_addTaskDialog:


//高程
                    TaskModel model = new TaskModel();

                    // Each confirm generates a fresh UUID, so confirming twice yields two tasks
                    // with different ids.
                    String siteInervalId = Tools.generateUUID();
                    model.setSiteIntervalId(siteInervalId);

                    // New tasks start with state 0 and type 0.
                    model.setState(0);
                    model.setType(0);

                    // Begin and end time come from two separate clock reads, so they can differ by
                    // a millisecond.
                    model.setBeginTime(System.currentTimeMillis());
                    model.setEndTime(System.currentTimeMillis());

                    // The model is created before validation; if a check fails, break discards it
                    // and nothing reaches the callback.
                    if (isEmpty(etElevation)) {
                        ToastUtil.showMsg("设计坐标H不能为空");
                        break;
                    }

                    // A non-numeric elevation throws here, and the catch below only logs it.
                    model.setElevation(Float.parseFloat(etElevation.getText().toString()));

//任务名称


                    if (nsMethod.getSelectedIndex() == 1) {
                        // Index 1 of the method spinner uses the typed name as it is; every other
                        // index builds the name from material and layer.
                        if (isEmpty(etName)) {
                            ToastUtil.showMsg("任务名称不能为空");
                            break;
                        }
                        model.setName(etName.getText().toString());
                    } else {
                        if (isEmpty(etLayer)) {
                            ToastUtil.showMsg("层位不能为空");
                            break;
                        }
                        // The name is the material text shown in the spinner, then 第, the layer,
                        // then 层: material "Sand" with layer "3" gives "Sand第3层", and an empty
                        // spinner gives "第3层".
                        String material = nsMaterial.getText().toString();
                        String layer = etLayer.getText().toString();

                        model.setName(material + "第" + layer + "层");
                    }
                    // The dialog stays open; the callback gets this instance so it can call
                    // dismissDialog, which also unbinds the mould observer.
                    callBack.confirm(model, this);
                    break;

                case R.id.btn_cancel_addTaskDialog:
                    callBack.cancel(this);

                    break;
                case R.id.btn_get_addTaskDialog:
                    // Copies the cached elevation with the pattern "0.00", two decimal places,
                    // overwriting whatever was typed.
                    etElevation.setText(DecimalConvert.numberFormat(elevation, "0.00"));
                    break;
                case R.id.btn_generate_addTaskDialog:
                    // Fills the name field with the current date in yyyy-MM-dd form, using the
                    // device's default time zone; the user can still edit it.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String title = format.format(new Date());
                    etName.setText(title);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "onClick Exception:" + e.getMessage());
        }
    }

    private boolean isEmpty(EditText view) {
        // Whitespace counts as content, so "  " passes this check and then fails in
        // Float.parseFloat.
        return view == null || view.getText().toString().equals("");
    }

    public interface DialogInputCallBack {
        void confirm(TaskModel task, AddTaskDialog addTaskDialog);

        void cancel(AddTaskDialog depDialog);
    }

    /**
     * Unbinding runs even when the dialog is no longer showing; onDestroy resets isShow but does
     * not unbind.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
        //解绑
        MouldNode node = CanBus.Instance().getMould();
        if (node != null) {
            MouldComponent component = node.getMould();
            if (component != null) {
                component.unBindSubject(TAG);
            }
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
}
