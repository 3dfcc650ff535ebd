/*
 * Runs a settings page that calibrates and saves a three-value offset stored in ConfigUtil as the
 * blade-right model set. It shows live readings from two satellite receivers on the board service
 * and tilt from the inclination service. Sensor observers are bound under TAG in onResume and
 * unbound in onDestroy. Each callback posts a Message to handler, which writes into the views only
 * while isInit is true. The calibrate button opens PileLibraryActivity, and onActivityResult
 * forwards the chosen pile through mHandler to DialogCoordParam, whose confirm step solves the
 * offsets with SINS.Param. saveConfig parses the offset fields back and persists them together
 * with the switch state.
 */
package com.fenrania.watering.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.BladeModelSet;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.po.CoordPointModel;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.SINS;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.TransMethodEnum;
import com.fenrania.watering.R;
import com.fenrania.watering.app.BaseApp;
import com.fenrania.watering.ui.activity.PileLibraryActivity;
import com.fenrania.watering.ui.dialog.DialogCoordParam;
import com.fenrania.watering.ui.fragment.settingfragment.BaseSettingFragment;

import org.angmarch.views.NiceSpinner;

public class BladeRightModelFragment extends BaseSettingFragment {
    /**
     * Message codes that handler switches on. They only have to differ from each other, because
     * mHandler uses its own codes.
     */
    private static final int BOARD = 1;
    private static final int INCLINATION = 3;
    private static final String TAG = "BladeRightModel";
    /**
     * REQUESTPILELIBRARY is matched in onActivityResult and SELECTPILE in mHandler. They share the
     * value 1 but are compared in separate places, so they do not clash.
     */
    private static final int REQUESTPILELIBRARY = 1;
    private static final int SELECTPILE = 1;

    /**
     * Bundle keys for carrying the two tilt angles from the inclination callback to the
     * INCLINATION case of handler.
     */
    private static final String DEGREEX = "DEGREEX";
    private static final String DEGREEY = "DEGREEY";

    private LinearLayout ll3D;
    // 组件对象
    private EditText etState;
    private EditText etState2;
    private EditText etGnssRight;
    private EditText etGnssFront;
    private EditText etGnssUp;
    private TextView tvRight;
    private TextView tvFront;
    private TextView tvUp;
    private Button btnSave;
    private NiceSpinner spTransMethod;
    private NiceSpinner spTransModel;
    private EditText etCurrentX;
    private EditText etCurrentY;
    private EditText etCurrentH;
    private EditText etCurrentX2;
    private EditText etCurrentY2;
    private EditText etCurrentH2;
    private EditText etCurrentAm;
    private EditText etCurrentX3;
    private EditText etCurrentY3;
    private EditText etCurrentH3;
    private Button btnGnssSetting;
    private EditText etMouldX;
    private EditText etMouldY;
    private EditText etMouldH;
    private EditText etDegreeX;
    private EditText etDegreeY;
    private EditText etMouldAngle;
    private RelativeLayout rlSwitchDrop;
    private ImageView ivSwitchOpenDrop;
    private ImageView ivSwitchCloseDrop;
    private LinearLayout layoutDrop;
    // 字段对象
    private Activity mActivity;
    /**
     * Loaded once in initData. The guidance preview in handler uses these saved offsets and this
     * method, not whatever is currently typed into the offset fields.
     */
    private BladeModelSet gnssModelSet;
    /**
     * Read from config in initData and not changed when the switch is tapped. It decides whether
     * board messages are transformed into mould coordinates or copied straight from receiver 1.
     */
    private boolean isOpenGuide = false;
    /**
     * Each flag becomes true once its receiver's quality index reaches the threshold in handler,
     * and nothing here sets it back to false.
     */
    private boolean gps1Fix = false;
    private boolean gps2Fix = false;
    /**
     * Latest tilt angles, written by the INCLINATION case and read by the BOARD case under the
     * SINS method. They stay 0 until the first tilt message arrives.
     */
    private float degreeX;
    private float degreeY;
    /**
     * Set last in onCreateView and cleared in onDestroy. Messages that arrive outside that window
     * are dropped, so setText is never called on views that initView has not looked up yet.
     */
    private boolean isInit = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is cast to Activity. mActivity is later used as the Intent context in
        // cacluateGnss.
        this.mActivity = (Activity) context;
    }

    @Override
    public String getSummary() {
        // Stores the string in the inherited _strSummary as well as returning it. The resource is
        // resolved through BaseApp.activity, not this fragment's own context.
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.blade_right_calibration);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blademodel_right, container, false);
        // initView has to run before initData, because initData calls dropMachine,
        // setSelectedIndex and setText on the views that initView looks up.
        initView(view);
        initData();
        isInit = true;
        return view;
    }

    /**
     * Binds or unbinds both sensor services under one tag, so the onResume and onDestroy calls
     * pair up for both of them.
     */
    private void bind(String tag, boolean isBind) {
        bindBoard(tag, isBind);
        bindInclination(tag, isBind);
    }

    /**
     * 数据监听处理
     *
     * @param tag
     * @param isBind
     */
    private void bindBoard(String tag, boolean isBind) {
        // Looks the service up by key in the CanBus registry. When the key has no service, no
        // observer is bound and nothing is reported.
        BoardServer boardServer = (BoardServer) CanBus.Instance().getSsm().get("SSM_BOARD");
        if (boardServer != null) {
            if (isBind) {
                // The observer only wraps the track in a Message and posts it. All view updates
                // therefore run in handler on its looper, not on the thread that delivers the
                // callback.
                boardServer.bindSubject(tag, new BoardTrackObserver() {
                    @Override
                    public void trackNotify(BoardTrack trackData) {
                        Message message = Message.obtain();
                        message.what = BOARD;
                        message.obj = trackData;
                        handler.sendMessage(message);
                    }
                });
            } else {
                // Removes the observer registered under the same tag in the branch above.
                boardServer.unBindSubject(tag);
            }
        }
    }

    private void bindInclination(String tag, boolean isBind) {
        InclinationServer inclinationServer = (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");
        if (inclinationServer != null) {
            if (isBind) {
                inclinationServer.bindSubject(tag, new InclinationObserver() {
                    @Override
                    public void notifyAngle(float degreeX, float degreeY, float temperature, float direction) {
                        Message message = Message.obtain();
                        message.what = INCLINATION;
                        // Both angles go into one Bundle because Message.obj holds a single
                        // object.
                        Bundle bundle = new Bundle();
                        bundle.putFloat(DEGREEX, degreeX);
                        bundle.putFloat(DEGREEY, degreeY);
                        message.obj = bundle;
                        handler.sendMessage(message);
                    }
                });
            } else {
                inclinationServer.unBindSubject(tag);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BOARD:
                    if (isInit) {
                        BoardTrack trackData = (BoardTrack) msg.obj;
                        if (trackData != null) {
                            // Receiver 1 coordinates are shown with two decimals. mHandler later
                            // parses these same strings, so calibration works from the rounded
                            // values, for example 1234.5678 becomes 1234.57.
                            String strX1 = DecimalConvert.numberFormat(trackData.getX1(), "0.00");
                            String strY1 = DecimalConvert.numberFormat(trackData.getY1(), "0.00");
                            String strZ1 = DecimalConvert.numberFormat(trackData.getH1(), "0.00");
                            String strQ1 = GpsEnum.Gps1PositionType.getName(trackData.getGpsQualitylnd1());
                            etState.setText(strQ1);
                            etCurrentX.setText(strX1);
                            etCurrentY.setText(strY1);
                            etCurrentH.setText(strZ1);

                            String strX2 = DecimalConvert.numberFormat(trackData.getX2(), "0.00");
                            String strY2 = DecimalConvert.numberFormat(trackData.getY2(), "0.00");
                            String strZ2 = DecimalConvert.numberFormat(trackData.getH2(), "0.00");
                            String strQ2 = GpsEnum.Gps2PositionType.getName(trackData.getGpsQualitylnd2());
                            etState2.setText(strQ2);
                            etCurrentX2.setText(strX2);
                            etCurrentY2.setText(strY2);
                            etCurrentH2.setText(strZ2);

                            // The angle is shown here with four decimals, but etMouldAngle below
                            // gets two. The calibration dialog reads its heading from
                            // etMouldAngle, so it uses the two-decimal value.
                            String strAm = DecimalConvert.numberFormat(trackData.getAngle(), "0.0000");
                            etCurrentAm.setText(strAm);

                            // Quality is compared by enum index, so any index at or above
                            // RTK_FIXED (or L1_INT for receiver 2) counts as fixed.
                            if (trackData.getGpsQualitylnd1() >= GpsEnum.Gps1PositionType.RTK_FIXED.getIndex())
                                gps1Fix = true;
                            if (trackData.getGpsQualitylnd2() >= GpsEnum.Gps2PositionType.L1_INT.getIndex())
                                gps2Fix = true;

                            //设置 板型值
                            if (isOpenGuide) {
                                // Y is passed before X, and the result is read back crossed: Bn[1]
                                // goes to the X field and Bn[0] to the Y field. cacluatePile uses
                                // the same Y, X, H order, so both sides must stay matched.
                                double[] An = new double[]{trackData.getY1(), trackData.getX1(), trackData.getH1()};
                                double[] PileParam = new double[]{gnssModelSet.getGnssModelX(), gnssModelSet.getGnssModelY(), gnssModelSet.getGnssModelH()};
                                float x = 0, y = 0;
                                double am = trackData.getAngle();
                                // Only the SINS method feeds the tilt angles into the rotation.
                                // For any other method the rotation is just the heading, with the
                                // X and Y tilts held at 0.
                                if (gnssModelSet.getGnssModelMethod() == TransMethodEnum.SINS.getState()) {
                                    x = degreeX;
                                    y = degreeY;
                                }
                                double[] Rotate = new double[]{x, y, am};
                                double[] Bn = SINS.An2Bn(An, PileParam, Rotate);
                                etMouldX.setText(DecimalConvert.numberFormat(Bn[1], "0.00"));
                                etMouldY.setText(DecimalConvert.numberFormat(Bn[0], "0.00"));
                                etMouldH.setText(DecimalConvert.numberFormat(Bn[2], "0.00"));
                                etMouldAngle.setText(DecimalConvert.numberFormat(trackData.getAngle(), "0.00"));
                            } else {
                                // With guidance off, the mould fields simply mirror receiver 1's
                                // position and the heading.
                                etMouldX.setText(DecimalConvert.numberFormat(trackData.getX1(), "0.00"));
                                etMouldY.setText(DecimalConvert.numberFormat(trackData.getY1(), "0.00"));
                                etMouldH.setText(DecimalConvert.numberFormat(trackData.getH1(), "0.00"));
                                etMouldAngle.setText(DecimalConvert.numberFormat(trackData.getAngle(), "0.00"));
                            }

                        }
                    }
                    break;
                case INCLINATION:
                    if (isInit) {
                        Bundle bundle = (Bundle) msg.obj;
                        // The angles are stored in fields as well as shown, so that the next BOARD
                        // message can use them in the SINS transform.
                        degreeX = bundle.getFloat(DEGREEX);
                        degreeY = bundle.getFloat(DEGREEY);
                        etDegreeX.setText(DecimalConvert.numberFormat(degreeX, "0.00"));
                        etDegreeY.setText(DecimalConvert.numberFormat(degreeY, "0.00"));
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        // Binding happens on every resume, while unbinding happens only in onDestroy.
        bind(TAG, true);
        super.onResume();
    }

    /**
     * 初始化显示控件
     *
     * @param view
     */
    private void initView(View view) {
        etState = view.findViewById(R.id.et_state_gps_model);
        etState2 = view.findViewById(R.id.et_state_gps2_model);
        etGnssRight = view.findViewById(R.id.et_gnssright_dropmachine_model);
        etGnssFront = view.findViewById(R.id.et_gnssfront_dropmachine_model);
        etGnssUp = view.findViewById(R.id.et_gnssup_dropmachine_model);
        tvRight = view.findViewById(R.id.tv_dltaX_dropmachine_model);
        tvFront = view.findViewById(R.id.tv_dltaY_dropmachine_model);
        tvUp = view.findViewById(R.id.tv_dltaH_dropmachine_model);
        spTransMethod = view.findViewById(R.id.sp_method_dropmachine_model);
        spTransModel = view.findViewById(R.id.sp_transModel_dropmachine_model);
        spTransModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the three-dimensional model and reveals ll3D. saveConfig treats
                // transModel 0 the same way and then requires the up value.
                if (position == 0)
                    ll3D.setVisibility(View.VISIBLE);
                else
                    ll3D.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        etCurrentX = view.findViewById(R.id.et_currentX_gps_model);
        etCurrentY = view.findViewById(R.id.et_currentY_gps_model);
        etCurrentH = view.findViewById(R.id.et_currentH_gps_model);
        etCurrentX2 = view.findViewById(R.id.et_currentX2_gps_model);
        etCurrentY2 = view.findViewById(R.id.et_currentY2_gps_model);
        etCurrentH2 = view.findViewById(R.id.et_currentH2_gps_model);
        etCurrentAm = view.findViewById(R.id.et_currentAm_gps_model);
        etCurrentX3 = view.findViewById(R.id.et_currentX3_gps_model);
        etCurrentY3 = view.findViewById(R.id.et_currentY3_gps_model);
        etCurrentH3 = view.findViewById(R.id.et_currentH3_gps_model);
        ll3D = view.findViewById(R.id.ll_3d_dropmachine_model);
        rlSwitchDrop = view.findViewById(R.id.rl_switch_dropmachine_model);
        ivSwitchOpenDrop = view.findViewById(R.id.iv_switch_open_dropmachine_model);
        ivSwitchCloseDrop = view.findViewById(R.id.iv_switch_close_dropmachine_model);
        layoutDrop = view.findViewById(R.id.layout_dropmachine_model);
        rlSwitchDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility of the open icon is the switch state, so tapping flips it to the
                // opposite of what is currently shown.
                dropMachine(ivSwitchOpenDrop.getVisibility() != View.VISIBLE);
            }
        });
        btnSave = view.findViewById(R.id.btn_save_bladeRightFragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });
        btnGnssSetting = view.findViewById(R.id.btn_gnssSetting_dropmachine_model);
        btnGnssSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cacluateGnss();
            }
        });

        etMouldX = view.findViewById(R.id.et_mouldX_gps_model);
        etMouldY = view.findViewById(R.id.et_mouldY_gps_model);
        etMouldH = view.findViewById(R.id.et_mouldH_gps_model);
        etDegreeX = view.findViewById(R.id.et_degreeX_gps_model);
        etDegreeY = view.findViewById(R.id.et_degreeY_gps_model);
        etMouldAngle = view.findViewById(R.id.et_mouldAngle_gps_model);
    }

    private void initData() {
        // Both values come from ConfigUtil and fill the switch, the spinners and the offset
        // fields.
        gnssModelSet = ConfigUtil.getInstance().getBladeRightMoudleSet();
        isOpenGuide = ConfigUtil.getInstance().getBladeRightModel();
        dropMachine(isOpenGuide);
        // The stored method is used directly as a spinner index here, and handler compares it with
        // TransMethodEnum.SINS.getState(), so the spinner order and the enum states must agree.
        spTransMethod.setSelectedIndex(gnssModelSet.getGnssModelMethod());
        int transModel = gnssModelSet.getGnssModelTrans();
        spTransModel.setSelectedIndex(transModel);
        etGnssRight.setText(DecimalConvert.numberFormat(gnssModelSet.getGnssModelX(), "0.00"));
        etGnssFront.setText(DecimalConvert.numberFormat(gnssModelSet.getGnssModelY(), "0.00"));
        etGnssUp.setText(DecimalConvert.numberFormat(gnssModelSet.getGnssModelH(), "0.00"));
    }

    /**
     * Sets the open and close icons and the detail layout together. saveConfig later reads the
     * open icon's visibility to decide whether to save the offsets.
     */
    private void dropMachine(boolean open) {
        if (!open) { //关闭
            ivSwitchOpenDrop.setVisibility(View.INVISIBLE);
            ivSwitchCloseDrop.setVisibility(View.VISIBLE);
            layoutDrop.setVisibility(View.GONE);
        } else { //打开
            ivSwitchOpenDrop.setVisibility(View.VISIBLE);
            ivSwitchCloseDrop.setVisibility(View.INVISIBLE);
            layoutDrop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unbinding sits inside the try, so an exception is only logged and super.onDestroy
            // still runs.
            bind(TAG, false);
            isInit = false;
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage() + "");
        }
        super.onDestroy();
    }

    // 响应活动结果
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SELECTPILE:
                    // The fields stay empty until the first board (and, in tilt mode, tilt)
                    // message has filled them; until then there is nothing to calibrate with.
                    if (TextUtils.isEmpty(etCurrentX.getText()) || (spTransMethod.getSelectedIndex() == 0 && TextUtils.isEmpty(etDegreeX.getText()))) {
                        ToastUtil.showMsg("暂无定位或倾角数据");
                        break;
                    }
                    // These fields are filled only by handler with "0.00" formatting, so they
                    // parse as plain decimals once the emptiness check above has passed.
                    final double x = Double.parseDouble(etCurrentX.getText().toString());
                    final double y = Double.parseDouble(etCurrentY.getText().toString());
                    final double z = Double.parseDouble(etCurrentH.getText().toString());
                    final double am = Double.parseDouble(etMouldAngle.getText().toString());
                    PilePointModel p = (PilePointModel) msg.obj;
                    final int transMethod = spTransMethod.getSelectedIndex();
                    DialogCoordParam dialog = new DialogCoordParam();
                    CoordPointModel point = new CoordPointModel();
                    point.setSrcX(x);
                    point.setSrcY(y);
                    point.setSrcZ(z);

                    // p is null when the library returned without RESULT_OK. The dialog then opens
                    // with the placeholder name and a zero target for the user to fill in.
                    if (p != null) {
                        point.setName(p.getPileName());
                        point.setDstX(p.getDesignX());
                        point.setDstY(p.getDesignY());
                        point.setDstZ(p.getDesignH());
                    } else {
                        point.setName("请输入校准位置");
                        point.setDstX(0);
                        point.setDstY(0);
                        point.setDstZ(0);
                    }
                    // Index 0 takes the tilt from the displayed angles, which is why the check
                    // above requires etDegreeX only for that index. Any other index uses zero tilt
                    // and replaces the target height with receiver 2's displayed height.
                    if (transMethod == 0) {
                        double degreeX = Double.parseDouble(etDegreeX.getText().toString());
                        double degreeY = Double.parseDouble(etDegreeY.getText().toString());
                        point.setRx(degreeX);
                        point.setRy(degreeY);
                    } else {
                        point.setRx(0);
                        point.setRy(0);
                        point.setDstZ(Double.parseDouble(etCurrentH2.getText().toString()));
                    }
                    // The heading comes from etMouldAngle, which holds either the transformed or
                    // the mirrored angle depending on isOpenGuide.
                    point.setRz(am);
                    dialog.setData(point);
                    dialog.setTransMethod(transMethod);
                    // confirm receives the point as edited in the dialog. Any exception from the
                    // solve is logged and does not reach the caller.
                    dialog.setCallBack(new DialogCoordParam.DialogParamCallBack() {

                        @Override
                        public void confirm(CoordPointModel point) {
                            try {
                                cacluatePile(point);
                            } catch (Exception ex) {
                                Log.e(TAG, ex.getMessage() + "");
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    dialog.show();
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is ignored. A non-OK result still sends SELECTPILE, so the dialog
        // opens with an empty target.
        switch (requestCode) {
            case REQUESTPILELIBRARY:
                Message message = Message.obtain();
                message.what = SELECTPILE;
                if (resultCode == Activity.RESULT_OK) {
                    PilePointModel p = data.getParcelableExtra(PileLibraryActivity.class.getSimpleName());
                    Log.d(TAG, p.getPileName());
                    message.obj = p;
                } else {
                    message.obj = null;
                }
                mHandler.sendMessage(message);
                break;
        }
    }

    /**
     * 校准板型值按钮
     */
    private void cacluateGnss() {
        // The result comes back through onActivityResult with REQUESTPILELIBRARY.
        Intent i = new Intent(mActivity, PileLibraryActivity.class);
        startActivityForResult(i, REQUESTPILELIBRARY);
    }

    private void cacluatePile(CoordPointModel point) {
        // Source, target and rotation use the same Y, X, Z order as the An2Bn call in handler.
        // param[0], param[1] and param[2] become the right, front and up fields, which saveConfig
        // stores as X, Y and H.
        double[] An = new double[]{point.getSrcY(), point.getSrcX(), point.getSrcZ()};
        double[] Bn = new double[]{point.getDstY(), point.getDstX(), point.getDstZ()};
        double[] Rotate = new double[]{point.getRx(), point.getRy(), point.getRz()};
        double[] param = SINS.Param(An, Bn, Rotate);
        etGnssRight.setText(DecimalConvert.numberFormat(param[0], "0.00"));
        etGnssFront.setText(DecimalConvert.numberFormat(param[1], "0.00"));
        etGnssUp.setText(DecimalConvert.numberFormat(param[2], "0.00"));
    }

    /**
     * 保存方法
     */
    private void saveConfig() {
        try {
            // The switch state is read from the open icon, not from isOpenGuide. A switch that was
            // toggled but not saved is still honoured here.
            if (ivSwitchOpenDrop.getVisibility() == View.VISIBLE) {
                float gnssModelX, gnssModelY, gnssModelH;
                int transMethod = spTransMethod.getSelectedIndex();
                int transModel = spTransModel.getSelectedIndex();
                // The settings are built fresh from the views, so gnssModelSet is not touched.
                BladeModelSet setting = new BladeModelSet();
                setting.setGnssModelTrans(transModel);
                setting.setGnssModelMethod(transMethod);
                String gnssright = etGnssRight.getText().toString();
                String gnssfront = etGnssFront.getText().toString();
                if (TextUtils.isEmpty(gnssright) || TextUtils.isEmpty(gnssfront)) {
                    ToastUtil.showMsg("请填写完整");
                    return;
                } else {
                    // Float.valueOf throws on non-numeric text such as "-". The catch below then
                    // shows the error toast, and nothing is written because the ConfigUtil calls
                    // come after all parsing.
                    gnssModelX = Float.valueOf(gnssright);
                    gnssModelY = Float.valueOf(gnssfront);
                    setting.setGnssModelX(gnssModelX);
                    setting.setGnssModelY(gnssModelY);
                }
                if (transModel == 0) { //三维
                    String gnssup = etGnssUp.getText().toString();
                    if (TextUtils.isEmpty(gnssup)) {
                        ToastUtil.showMsg("请填写完整");
                        return;
                    } else {
                        gnssModelH = Float.valueOf(gnssup);
                        setting.setGnssModelH(gnssModelH);
                    }
                } else { //二维
                    // In the two-dimensional branch the up field is parsed without the emptiness
                    // check, so it must still hold a number for the save to reach ConfigUtil.
                    String gnssup = etGnssUp.getText().toString();
                    gnssModelH = Float.valueOf(gnssup);
                    setting.setGnssModelH(gnssModelH);
                }
                // The offsets are written first and then the flag set to true. When the switch is
                // off, only the false flag is written and the previously stored offsets stay in
                // config.
                ConfigUtil.getInstance().setBladeRightModelSet(setting.getGnssModelMethod(), setting.getGnssModelTrans(),
                        setting.getGnssModelX(), setting.getGnssModelY(), setting.getGnssModelH());
                ConfigUtil.getInstance().setBladeRightModel(Boolean.TRUE.toString());//刀板右导航
            } else {
                ConfigUtil.getInstance().setBladeRightModel(Boolean.FALSE.toString());//刀板右导航
            }
            // The toast asks for a restart. This fragment's gnssModelSet and isOpenGuide are not
            // reloaded after saving.
            ToastUtil.showMsg("保存成功,请重启");
        } catch (Exception ex) {
            ToastUtil.showMsg("保存错误");
        }
    }

}
