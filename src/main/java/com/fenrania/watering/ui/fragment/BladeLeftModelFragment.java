/*
 * Shows live antenna positions, heading and tilt for the blade-left setup, and lets the user
 * calibrate and save the antenna-to-blade offsets. Each time the fragment resumes, it subscribes
 * to the board-track and inclination servers under the key TAG. The observer callbacks turn each
 * reading into a Message for `handler`, which writes to the fields only once the view has been
 * built. Calibration is a round trip: the user picks a pile in PileLibraryActivity, the result is
 * posted to `mHandler`, a DialogCoordParam opens with the current readings, and confirming it runs
 * SINS.Param to fill the offset fields. saveConfig writes those offsets and the mode switch to
 * ConfigUtil.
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

public class BladeLeftModelFragment extends BaseSettingFragment {

    /**
     * Also used as the subscriber key for both servers, so bind(TAG, true) and bind(TAG, false)
     * must use the same value.
     */
    private static final String TAG = "BladeLeftModel";

    /**
     * Bundle keys that carry the tilt angles from the inclination callback to `handler`.
     */
    private static final String DEGREEX = "DEGREEX";
    private static final String DEGREEY = "DEGREEY";
    /**
     * Message codes for `handler`: board-track readings and tilt readings.
     */
    private static final int BOARD = 1;
    private static final int INCLINATION = 3;

    /**
     * REQUESTPILELIBRARY is the request code for startActivityForResult. SELECTPILE is a message
     * code for `mHandler`. Both equal 1, but they live in separate namespaces, so they do not
     * clash.
     */
    private static final int REQUESTPILELIBRARY = 1;
    private static final int SELECTPILE = 1;

    /**
     * Set in onAttach and used as the Context when starting PileLibraryActivity.
     */
    private Activity mActivity;
    // 判断当前是否开启导引,因为导引和非导引用的解算值不同
    private boolean isOpenGuide = false;

    /**
     * Set to true once a quality index reaches the fixed-solution threshold; nothing in this class
     * clears them again.
     */
    private boolean gps1Fix = false;
    private boolean gps2Fix = false;

    /**
     * Casts the context to Activity, so the host must be an Activity or a ClassCastException is
     * thrown here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }


    // UI组件
    private EditText etState, etState2;
    /**
     * Position of the first antenna as received. The next line holds the second antenna, and
     * etCurrentAm shows the heading.
     */
    private EditText etCurrentX, etCurrentY, etCurrentH;
    private EditText etCurrentX2, etCurrentY2, etCurrentH2;
    private EditText etCurrentAm;
    private EditText etCurrentX3, etCurrentY3, etCurrentH3;
    /**
     * Computed blade (mould) point. It equals the first antenna's position when guidance is off.
     */
    private EditText etMouldX, etMouldY, etMouldH;
    private EditText etDegreeX, etDegreeY;
    private EditText etMouldAngle;
    /**
     * Right, front and up antenna offsets. They are loaded from the config, overwritten by
     * calibration, and read back by saveConfig.
     */
    private EditText etGnssRight, etGnssFront, etGnssUp;
    /**
     * Three-dimensional parameter area; it is visible only while the transform-model spinner is at
     * index 0.
     */
    private LinearLayout ll3D;
    private Button btnGnssSetting;
    private Button btnSave;
    private TextView tvRight, tvFront, tvUp;
    // 下拉列表
    private NiceSpinner spTransMethod, spTransModel;
    /**
     * The visibility of ivSwitchOpenDrop is the state of the mode switch. Both the toggle click
     * and saveConfig read it instead of a boolean field.
     */
    private RelativeLayout rlSwitchDrop;
    private ImageView ivSwitchOpenDrop;
    private ImageView ivSwitchCloseDrop;
    private LinearLayout layoutDrop;

    /**
     * Latest tilt angles, kept between messages so the next board reading can use them in tilt
     * mode.
     */
    private float degreeX;//x轴倾斜角度
    private float degreeY;//y轴倾斜角度


    // 界面配置信息类
    private BladeModelSet gnssModelSet;
    /**
     * Becomes true only after onCreateView has found every view, and false again in onDestroy.
     * Both handler cases return early while it is false, so no message touches a null field.
     */
    private boolean isInit = false;

    //初始化handler
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BOARD:
                    if (!isInit) {
                        return;
                    }
                    BoardTrack trackData = (BoardTrack) msg.obj;
                    if (trackData != null) {
                        // Each coordinate is shown with two decimals. The heading below uses four
                        // decimals in etCurrentAm but only two in etMouldAngle.
                        String x = DecimalConvert.numberFormat(trackData.getX1(), "0.00");
                        String y = DecimalConvert.numberFormat(trackData.getY1(), "0.00");
                        String z = DecimalConvert.numberFormat(trackData.getH1(), "0.00");
                        String q = GpsEnum.Gps1PositionType.getName(trackData.getGpsQualitylnd1());
                        etState.setText(q);
                        etCurrentX.setText(x);
                        etCurrentY.setText(y);
                        etCurrentH.setText(z);

                        x = DecimalConvert.numberFormat(trackData.getX2(), "0.00");
                        y = DecimalConvert.numberFormat(trackData.getY2(), "0.00");
                        z = DecimalConvert.numberFormat(trackData.getH2(), "0.00");
                        q = GpsEnum.Gps2PositionType.getName(trackData.getGpsQualitylnd2());
                        etState2.setText(q);
                        etCurrentX2.setText(x);
                        etCurrentY2.setText(y);
                        etCurrentH2.setText(z);

                        String angle = DecimalConvert.numberFormat(trackData.getAngle(), "0.0000");
                        etCurrentAm.setText(angle);

                        // 如果已经定位,记录固定解状态
                        if (trackData.getGpsQualitylnd1() >= GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                            gps1Fix = true;
                        }

                        if (trackData.getGpsQualitylnd2() >= GpsEnum.Gps2PositionType.L1_INT.getIndex()) {
                            gps2Fix = true;
                        }
                        // With guidance on, the first antenna's position is moved to the blade
                        // point using the saved offsets and the current attitude.
                        if (isOpenGuide) {
                            //校准的出放样点  定位点  倾角
                            double[] An = new double[]{trackData.getY1(), trackData.getX1(), trackData.getH1()};
                            // The offsets come from gnssModelSet, which is read once in initData.
                            // Edited or newly saved offsets therefore do not change this result
                            // until the view is created again.
                            double[] PileParam = new double[]{gnssModelSet.getGnssModelX(), gnssModelSet.getGnssModelY(), gnssModelSet.getGnssModelH()};
                            float x1 = 0.0f, y1 = 0.0f;
                            double angle1 = trackData.getAngle();
                            //判断是否倾角模式
                            if (gnssModelSet.getGnssModelMethod() == TransMethodEnum.SINS.getState()) {
                                x1 = degreeX;
                                y1 = degreeY;
                            }
                            // Rotation order is {x tilt, y tilt, heading}.
                            double[] Rotate = new double[]{x1, y1, angle1};
                            double[] Bn = SINS.An2Bn(An, PileParam, Rotate);
                            etMouldX.setText(DecimalConvert.numberFormat(Bn[1], "0.00"));
                            etMouldY.setText(DecimalConvert.numberFormat(Bn[0], "0.00"));
                            etMouldH.setText(DecimalConvert.numberFormat(Bn[2], "0.00"));
                            etMouldAngle.setText(DecimalConvert.numberFormat(trackData.getAngle(), "0.00"));
                        } else {
                            etMouldX.setText(DecimalConvert.numberFormat(trackData.getX1(), "0.00"));
                            etMouldY.setText(DecimalConvert.numberFormat(trackData.getY1(), "0.00"));
                            etMouldH.setText(DecimalConvert.numberFormat(trackData.getH1(), "0.00"));
                            etMouldAngle.setText(DecimalConvert.numberFormat(trackData.getAngle(), "0.00"));
                        }
                    }
                    break;
                case INCLINATION:
                    if (!isInit) {
                        return;
                    }
                    Bundle bundle = (Bundle) msg.obj;
                    // Stored in fields as well as displayed, because the board case above reads
                    // them when the next track arrives.
                    degreeX = bundle.getFloat(DEGREEX);
                    degreeY = bundle.getFloat(DEGREEY);
                    etDegreeX.setText(DecimalConvert.numberFormat(degreeX, "0.00"));
                    etDegreeY.setText(DecimalConvert.numberFormat(degreeY, "0.00"));
                    break;
            }
        }
    };
    //  获取板定信息
    private void bind(String key, boolean isBind) {
        bindBoard(key, isBind);
        bindInclination(key, isBind);
    }


    private void bindBoard(String key, boolean isBind) {
        // If the bus has no server under this name, nothing is bound and no board data ever
        // arrives.
        BoardServer boardServer = (BoardServer) CanBus.Instance().getSsm().get("SSM_BOARD");
        if (boardServer != null) {
            if (isBind) {
                boardServer.bindSubject(key, new BoardTrackObserver() {
                    @Override
                    public void trackNotify(BoardTrack trackData) {
                        // The callback does not touch views itself. It only queues a pooled
                        // Message with the raw track for `handler`.
                        Message message = Message.obtain();
                        message.what = BOARD;
                        message.obj = trackData;
                        handler.sendMessage(message);
                    }
                });
            } else {
                boardServer.unBindSubject(key);
            }
        }

    }

    private void bindInclination(String key, boolean isBind) {
        InclinationServer inclinationServer = (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");
        if (inclinationServer != null) {
            if (isBind) {
                inclinationServer.bindSubject(key, new InclinationObserver() {
                    @Override
                    public void notifyAngle(float x, float y, float z, float degree) {
                        Message message = Message.obtain();
                        message.what = INCLINATION;
                        Bundle bundle = new Bundle();
                        bundle.putFloat(DEGREEX, x);
                        bundle.putFloat(DEGREEY, y);
                        message.obj = bundle;
                        handler.sendMessage(message);
                    }
                });
            } else {
                inclinationServer.unBindSubject(key);
            }
        }

    }

    @Override
    public void onResume() {
        // Binding happens on every resume, while unbinding happens only in onDestroy.
        bind(TAG, true);
        super.onResume();
    }

    @Override
    public String getSummary() {
        // Assigns the inherited _strSummary as a side effect before returning it.
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.blade_left_calibration);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into the views. isInit is set
        // last, so queued messages stay ignored until everything is in place.
        View view = inflater.inflate(R.layout.fragment_blademodel_left, container, false);
        initView(view);
        initData();
        isInit = true;
        return view;
    }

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
                // Index 0 of the transform model shows the 3D area; any other index hides it.
                if (position == 0) {
                    ll3D.setVisibility(View.VISIBLE);
                } else {
                    ll3D.setVisibility(View.GONE);
                }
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
        // 三维参数区域,根据转换模型下拉框的选择显示或隐藏
        ll3D = view.findViewById(R.id.ll_3d_dropmachine_model);
        rlSwitchDrop = view.findViewById(R.id.rl_switch_dropmachine_model);
        ivSwitchOpenDrop = view.findViewById(R.id.iv_switch_open_dropmachine_model);
        ivSwitchCloseDrop = view.findViewById(R.id.iv_switch_close_dropmachine_model);
        layoutDrop = view.findViewById(R.id.layout_dropmachine_model);
        rlSwitchDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the switch by passing the opposite of the current state: an open icon
                // that is visible means the switch is on, so it turns off.
                dropMachine(ivSwitchOpenDrop.getVisibility() != View.VISIBLE);
            }
        });
        btnSave = view.findViewById(R.id.btn_save_bladeLeftFragment);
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
                // Starts calibration by opening the pile library. The result comes back through
                // onActivityResult.
                cacluateGnss();
            }
        });
        // 解算相关
        etMouldX = view.findViewById(R.id.et_mouldX_gps_model);

        etMouldY = view.findViewById(R.id.et_mouldY_gps_model);
        etMouldH = view.findViewById(R.id.et_mouldH_gps_model);
        etDegreeX = view.findViewById(R.id.et_degreeX_gps_model);
        etDegreeY = view.findViewById(R.id.et_degreeY_gps_model);
        etMouldAngle = view.findViewById(R.id.et_mouldAngle_gps_model);
    }

    private void initData() {
        // Loads the saved offsets and the guidance flag. The switch is drawn to match the flag,
        // and the spinners are set to the stored indices.
        gnssModelSet = ConfigUtil.getInstance().getBladeLeftMoudleSet();
        isOpenGuide = ConfigUtil.getInstance().getBladeLeftModel();
        dropMachine(isOpenGuide);
        spTransMethod.setSelectedIndex(gnssModelSet.getGnssModelMethod());
        int selectedIndex = gnssModelSet.getGnssModelTrans();
        spTransModel.setSelectedIndex(selectedIndex);
        etGnssRight.setText(DecimalConvert.numberFormat(gnssModelSet.getGnssModelX(), "0.00"));
        etGnssFront.setText(DecimalConvert.numberFormat(gnssModelSet.getGnssModelY(), "0.00"));
        etGnssUp.setText(DecimalConvert.numberFormat(gnssModelSet.getGnssModelH(), "0.00"));
    }

    /**
     * For the icons, INVISIBLE keeps their layout space so the switch does not shift. The settings
     * block uses GONE and collapses entirely.
     */
    private void dropMachine(boolean open) {
        if (!open) {
            ivSwitchOpenDrop.setVisibility(View.INVISIBLE);
            ivSwitchCloseDrop.setVisibility(View.VISIBLE);
            layoutDrop.setVisibility(View.GONE);
        } else {
            ivSwitchOpenDrop.setVisibility(View.VISIBLE);
            ivSwitchCloseDrop.setVisibility(View.INVISIBLE);
            layoutDrop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // The unbind sits in the try block so a failure is only logged and super.onDestroy still
        // runs. Clearing isInit makes any messages still queued return early.
        try {
            bind(TAG, false);
            isInit = false;
        } catch (Exception exception) {
            Log.e(TAG, exception.getMessage() + "");
        }
        super.onDestroy();
    }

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
                    // These values are parsed back from the two-decimal text shown in the fields,
                    // not taken from the raw track data. For example, a heading of 12.34567
                    // reaches the dialog as roughly 12.35.
                    double x = Double.parseDouble(etCurrentX.getText().toString());
                    double y = Double.parseDouble(etCurrentY.getText().toString());
                    double h = Double.parseDouble(etCurrentH.getText().toString());
                    double angle = Double.parseDouble(etMouldAngle.getText().toString());
                    // The pile is null when the library was closed without a selection.
                    PilePointModel pile = (PilePointModel) msg.obj;
                    int model = spTransMethod.getSelectedIndex();
                    DialogCoordParam dialog = new DialogCoordParam();
                    CoordPointModel srcPoint = new CoordPointModel();
                    srcPoint.setSrcX(x);
                    srcPoint.setSrcY(y);
                    srcPoint.setSrcZ(h);
                    // With a pile, its design coordinates become the destination of the
                    // calibration.
                    if (pile != null) {
                        srcPoint.setName(pile.getPileName());
                        srcPoint.setDstX(pile.getDesignX());
                        srcPoint.setDstY(pile.getDesignY());
                        srcPoint.setDstZ(pile.getDesignH());
                    } else {
                        srcPoint.setName("请输入校准位置");
                        srcPoint.setDstX(0);
                        srcPoint.setDstY(0);
                        srcPoint.setDstZ(0);
                    }
                    // Tilt readings go into the point only when the method index is 0. Otherwise
                    // both rotations are 0.
                    if (model == 0) {//倾角模式
                        double rx = Double.parseDouble(etDegreeX.getText().toString());
                        double ry = Double.parseDouble(etDegreeY.getText().toString());
                        srcPoint.setRx(rx);
                        srcPoint.setRy(ry);
                    } else {
                        srcPoint.setRx(0.0);
                        srcPoint.setRy(0.0);
                        // Outside index 0, the destination height is overwritten with the second
                        // antenna's displayed height, replacing any design height set above.
                        srcPoint.setDstZ(Double.parseDouble(etCurrentH2.getText().toString()));
                    }
                    // The heading rotation comes from etMouldAngle, which holds two decimals.
                    srcPoint.setRz(angle);
                    dialog.setData(srcPoint);
                    dialog.setTransMethod(model);
                    dialog.setCallBack(new DialogCoordParam.DialogParamCallBack() {
                        @Override
                        public void confirm(CoordPointModel srcPoint) {
                            try {
                                cacluatePile(srcPoint);
                            } catch (Exception exception) {
                                Log.e(TAG, exception.getMessage() + "");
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
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTPILELIBRARY:
                Message message = Message.obtain();
                message.what = SELECTPILE;
                if (resultCode == Activity.RESULT_OK) {
                    // The pile is read from the extra keyed by PileLibraryActivity's simple class
                    // name.
                    PilePointModel pile = data.getParcelableExtra(PileLibraryActivity.class.getSimpleName());
                    Log.d(TAG, pile.getPileName());
                    message.obj = pile;
                } else {
                    message.obj = null;
                }
                mHandler.sendMessage(message);
                break;
        }
    }

    private void cacluateGnss() {
        // The result arrives under REQUESTPILELIBRARY.
        Intent intent = new Intent(mActivity, PileLibraryActivity.class);
        startActivityForResult(intent, REQUESTPILELIBRARY);
    }

    /**
     * Solves for the antenna offsets that carry the source point to the destination under the
     * given rotation. Axes are passed as Y, X, Z, the same order used with An2Bn. The offsets only
     * fill the fields and are not stored until Save is pressed.
     */
    private void cacluatePile(CoordPointModel srcPoint) {
        double[] An = new double[]{srcPoint.getSrcY(), srcPoint.getSrcX(), srcPoint.getSrcZ()};
        double[] Bn = new double[]{srcPoint.getDstY(), srcPoint.getDstX(), srcPoint.getDstZ()};
        double[] Rotate = new double[]{srcPoint.getRx(), srcPoint.getRy(), srcPoint.getRz()};
        double[] param = SINS.Param(An, Bn, Rotate);
        // param[0], param[1] and param[2] go to the right, front and up fields respectively.
        etGnssRight.setText(DecimalConvert.numberFormat(param[0], "0.00"));
        etGnssFront.setText(DecimalConvert.numberFormat(param[1], "0.00"));
        etGnssUp.setText(DecimalConvert.numberFormat(param[2], "0.00"));
    }

    /**
     * 保存当前界面的设置值及模式开关
     */
    private void saveConfig() {
        try {
            // Offsets are written only while the switch is on. When it is off, only the flag is
            // stored as false and the stored offsets stay as they were.
            if (ivSwitchOpenDrop.getVisibility() == View.VISIBLE) {
                int transMethod = spTransMethod.getSelectedIndex();
                int transModel = spTransModel.getSelectedIndex();

                BladeModelSet setting = new BladeModelSet();
                setting.setGnssModelTrans(transModel);
                setting.setGnssModelMethod(transMethod);
                String gnssright = etGnssRight.getText().toString();
                String gnssfront = etGnssFront.getText().toString();
                // Right and front are required whatever the model. Up is checked only when the
                // transform model is 0.
                if (TextUtils.isEmpty(gnssright) || TextUtils.isEmpty(gnssfront)) {
                    ToastUtil.showMsg("请填写完整");
                    return;
                }
                // Non-numeric text makes Float.valueOf throw, and the catch below reports this as
                // a save error.
                float gnssModelX = Float.valueOf(gnssright);
                float gnssModelY = Float.valueOf(gnssfront);
                setting.setGnssModelX(gnssModelX);
                setting.setGnssModelY(gnssModelY);

                if (transModel == 0) {
                    String gnssup = etGnssUp.getText().toString();
                    if (TextUtils.isEmpty(gnssup)) {
                        ToastUtil.showMsg("请填写完整");
                        return;
                    }
                    float gnssModelH = Float.valueOf(gnssup);
                    setting.setGnssModelH(gnssModelH);
                } else {
                    // In the other model, an empty up field is not caught here and ends in the
                    // save-error message instead of the fill-in prompt.
                    String gnssup = etGnssUp.getText().toString();
                    float gnssModelH = Float.valueOf(gnssup);
                    setting.setGnssModelH(gnssModelH);
                }
                // 存储配置信息
                ConfigUtil.getInstance().setBladeLeftModelSet(setting.getGnssModelMethod(), setting.getGnssModelTrans(), setting.getGnssModelX(), setting.getGnssModelY(), setting.getGnssModelH());
                // 存储是否开启模式开关
                ConfigUtil.getInstance().setBladeLeftModel(Boolean.TRUE.toString());
            } else {
                ConfigUtil.getInstance().setBladeLeftModel(Boolean.FALSE.toString());
            }
            // The running screen keeps using the gnssModelSet it loaded, so new values apply only
            // after a restart.
            ToastUtil.showMsg("保存成功,请重启");
        } catch (Exception e) {
            ToastUtil.showMsg("保存错误");
        }
    }
}
