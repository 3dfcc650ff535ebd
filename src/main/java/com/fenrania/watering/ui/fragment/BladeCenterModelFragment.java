/*
 * Blade-center calibration settings page, built from GNSS position/heading updates and tilt
 * readings. In onResume it subscribes to the board and inclination services on the CAN bus. Their
 * callbacks only post Messages to handler, which fills the live fields and, when the stored guide
 * flag is on, projects the first antenna position to the blade through SINS.An2Bn. The calculate
 * button opens the pile library; the picked pile reaches mHandler through onActivityResult and
 * opens a coordinate dialog, and its confirmation runs SINS.Param to fill the right/front/up
 * offsets. Save writes the switch state and offsets to ConfigUtil.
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

/**
 * 铲刀中心校准
 */
public class BladeCenterModelFragment extends BaseSettingFragment {
    /**
     * Serves both as the log tag and as the subscription key, so bind and unbind must pass the
     * same value to reach the same observers.
     */
    private static final String TAG = "BladeCenterModel";
    /**
     * Set in onAttach and used as the Intent origin when the pile library is opened.
     */
    private Activity mActivity;
    private Button btnSave,btnGnssSetting ;
    private TextView tvRight, tvFront, tvUp;
    private NiceSpinner spTransMethod, spTransModel;
    private LinearLayout ll3D, layoutDrop;
    private EditText etState, etState2, etGnssRight, etGnssFront, etGnssUp,
            etCurrentX, etCurrentY, etCurrentH,
            etCurrentX2, etCurrentY2, etCurrentH2,
            etCurrentAm, etCurrentX3, etCurrentY3, etCurrentH3,
            etMouldX, etMouldY, etMouldH, etDegreeX, etDegreeY, etMouldAngle;
    private ImageView ivSwitchCloseDrop, ivSwitchOpenDrop;
    private RelativeLayout rlSwitchDrop;
    private boolean gps1Fix = false, gps2Fix = false;
    /**
     * SELECTPILE and BOARD share the value 1 without clashing, because they are handled by
     * different Handlers; REQUESTPILELIBRARY is only compared as an activity request code.
     */
    private static final int SELECTPILE = 0x01;
    private static final int REQUESTPILELIBRARY = 0x01;
    private static final int BOARD = 0x01;
    private static final int INCLINATION = 0x03;
    private static final String DEGREEX = "DEGREEX";
    private static final String DEGREEY = "DEGREEY";
    /**
     * Latest tilt angles written by the INCLINATION branch; the board branch uses them only when
     * the stored method equals the SINS state.
     */
    private float degreeX, degreeY ; // 铲刀X轴 铲刀Y轴
    /**
     * Loaded once in initData, so values saved later do not reach the live projection until the
     * fragment's views are created again.
     */
    private BladeModelSet gnssModelSet;
    /**
     * Read from config once in initData; clicking the switch changes only icon visibility, not
     * this flag, so live projection follows the saved setting.
     */
    private boolean isOpenGuide = false;
    /**
     * Guards both handlers, which skip messages when this is false: it is set only after the views
     * exist and cleared in onDestroy.
     */
    private boolean isInit = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity; any other context type throws
        // ClassCastException here.
        mActivity = (Activity) context;
    }

    @Override
    public String getSummary() {
        // Resolves the title through the application held by BaseApp.activity, not this fragment's
        // own context, so it works before attach too.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(
                R.string.blade_center_calibration);
        return _strSummary;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_blademodel_center, container, false);
        // initView must run first because initData writes into the views it looks up; isInit is
        // set last so no queued message touches a null field.
        initView(view);
        initData();
        isInit = true;
        return view;
    }

    /**
     * Board and inclination subscriptions are always toggled together under the same key.
     */
    private void bind(String TAG, boolean isBind) {
        bindBoard(TAG, isBind);
        bindInclination(TAG, isBind);
    }

    private void bindBoard(String TAG, boolean isBind) {
        // When no board service is registered under this key, nothing is bound and the live fields
        // stay empty, which SELECTPILE later reports as missing data.
        BoardServer boardServer = ((BoardServer) CanBus.Instance().getSsm().get("SSM_BOARD"));
        if (boardServer != null) {
            if (isBind) {
                // The observer does no view work itself; it wraps the track in a Message so the UI
                // updates happen on the thread whose Looper handler was created with.
                boardServer.bindSubject(TAG, new BoardTrackObserver() {
                    @Override
                    public void trackNotify(BoardTrack track) {
                        Message message = Message.obtain();
                        message.what = BOARD;
                        message.obj = track;
                        handler.sendMessage(message);
                    }
                });
            } else {
                boardServer.unBindSubject(TAG);
            }
        }
    }

    private void bindInclination(String TAG, boolean isBind) {
        InclinationServer inclinationServer = ((InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION"));
        if (inclinationServer != null) {
            if (isBind) {
                inclinationServer.bindSubject(TAG, new InclinationObserver() {

                    @Override
                    public void notifyAngle(float degreeX, float degreeY, float degreeHead, float degreeV) {
                        Message message = Message.obtain();
                        message.what = INCLINATION;
                        // Only the X and Y angles are carried; heading and the fourth angle are
                        // dropped because heading comes from the board track instead.
                        Bundle bundle = new Bundle();
                        bundle.putFloat(DEGREEX, degreeX);
                        bundle.putFloat(DEGREEY, degreeY);
                        message.obj = bundle;
                        handler.sendMessage(message);
                    }
                });
            } else {
                inclinationServer.unBindSubject(TAG);
            }
        }

    }

    @Override
    public void onResume() {
        // Binding happens on every resume, while unbinding happens only in onDestroy.
        bind(TAG, true);
        super.onResume();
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
        // Spinner index 0 is the 3D model and is the only one that shows the 3D panel; saveConfig
        // also treats index 0 as the case where the up offset is required.
        spTransModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) { // 3D
                    ll3D.setVisibility(View.VISIBLE);
                } else {
                    ll3D.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // 当前位置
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
        // 开关
        rlSwitchDrop = view.findViewById(R.id.rl_switch_dropmachine_model);
        // 开
        ivSwitchOpenDrop = view.findViewById(R.id.iv_switch_open_dropmachine_model);
        // 关
        ivSwitchCloseDrop = view.findViewById(R.id.iv_switch_close_dropmachine_model);
        // 布局
        layoutDrop = view.findViewById(R.id.layout_dropmachine_model);
        // The visible icon is the switch state: open visible means on, so a click flips to the
        // opposite; saveConfig reads the same visibility.
        rlSwitchDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivSwitchOpenDrop.getVisibility() == View.VISIBLE) {
                    dropMachine(false);
                } else {
                    dropMachine(true);
                }
            }
        });
        btnSave = view.findViewById(R.id.btn_save_bladeCenterFragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });
        // 计算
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
        gnssModelSet = ConfigUtil.getInstance().getBladeCenterMoudleSet();
        isOpenGuide = ConfigUtil.getInstance().getBladeCenterModel();

        // Restores the switch to the stored state; this only sets visibility and leaves
        // isOpenGuide as loaded.
        dropMachine(isOpenGuide);

        // Stored integers are used directly as spinner indices, and offsets are shown rounded to
        // two decimals, e.g. 1.237 becomes 1.24.
        spTransMethod.setSelectedIndex(gnssModelSet.getGnssModelMethod());
        int model = gnssModelSet.getGnssModelTrans();
        spTransModel.setSelectedIndex(model);
        etGnssRight.setText(DecimalConvert.numberFormat(gnssModelSet.getGnssModelX(), "0.00"));
        etGnssFront.setText(DecimalConvert.numberFormat(gnssModelSet.getGnssModelY(), "0.00"));
        etGnssUp.setText(DecimalConvert.numberFormat(gnssModelSet.getGnssModelH(), "0.00"));
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // BOARD refreshes both antennas' fields and the blade projection; INCLINATION
            // refreshes the tilt fields and the cached angles.
            switch (msg.what) {
                case BOARD:
                    if (isInit) {
                        BoardTrack track = (BoardTrack) msg.obj;
                        if (track != null) {
                            String x = DecimalConvert.numberFormat(track.getX1(), "0.00");
                            String y = DecimalConvert.numberFormat(track.getY1(), "0.00");
                            String h = DecimalConvert.numberFormat(track.getH1(), "0.00");
                            // The fix quality index is turned into a display name separately for
                            // each receiver, with its own enum.
                            String state = GpsEnum.Gps1PositionType.getName(track.getGpsQualitylnd1());
                            etState.setText(state);
                            etCurrentX.setText(x);
                            etCurrentY.setText(y);
                            etCurrentH.setText(h);
                            String x2 = DecimalConvert.numberFormat(track.getX2(), "0.00");
                            String y2 = DecimalConvert.numberFormat(track.getY2(), "0.00");
                            String h2 = DecimalConvert.numberFormat(track.getH2(), "0.00");
                            String state2 = GpsEnum.Gps2PositionType.getName(track.getGpsQualitylnd2());
                            etState2.setText(state2);
                            etCurrentX2.setText(x2);
                            etCurrentY2.setText(y2);
                            etCurrentH2.setText(h2);
                            // The heading is shown with four decimals here but copied into
                            // etMouldAngle with two, and SELECTPILE parses the two-decimal copy.
                            String am = DecimalConvert.numberFormat(track.getAngle(), "0.0000");
                            etCurrentAm.setText(am);

                            // These flags latch: once a quality index reaches the threshold they
                            // become true, and nothing in this class sets them back to false.
                            if (track.getGpsQualitylnd1() >= GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                                gps1Fix = true;
                            }
                            if (track.getGpsQualitylnd2() >= GpsEnum.Gps2PositionType.L1_INT.getIndex()) {
                                gps2Fix = true;
                            }

                            // 校准模型
                            if (isOpenGuide) {
                                // 当前GNSS坐标
                                double[] An = new double[]{track.getY1(), track.getX1(), track.getH1()};
                                // 安装参数
                                double[] PileParam = new double[]{gnssModelSet.getGnssModelX(), gnssModelSet.getGnssModelY(), gnssModelSet.getGnssModelH()};
                                // Roll and pitch stay zero unless the stored method is SINS, so
                                // e.g. a cached tilt of 1.5/0.8 is ignored in other modes; heading
                                // always comes from the track.
                                float Degrex = 0f;
                                float Degrey = 0f;
                                double Degrez = track.getAngle();
                                if (gnssModelSet.getGnssModelMethod() == TransMethodEnum.SINS.getState()) {
                                    Degrex = degreeX;
                                    Degrey = degreeY;
                                }
                                double[] Rotate = new double[]{Degrex, Degrey, Degrez};
                                // The stored offsets are applied to the first antenna's position
                                // with the chosen rotation to give the blade position shown below.
                                double[] Bn = SINS.An2Bn(An, PileParam, Rotate);
                                etMouldX.setText(DecimalConvert.numberFormat(Bn[1], "0.00"));
                                etMouldY.setText(DecimalConvert.numberFormat(Bn[0], "0.00"));
                                etMouldH.setText(DecimalConvert.numberFormat(Bn[2], "0.00"));
                                etMouldAngle.setText(DecimalConvert.numberFormat(track.getAngle(), "0.00"));
                            } else {
                                etMouldX.setText(DecimalConvert.numberFormat(track.getX1(), "0.00"));
                                etMouldY.setText(DecimalConvert.numberFormat(track.getY1(), "0.00"));
                                etMouldH.setText(DecimalConvert.numberFormat(track.getH1(), "0.00"));
                                etMouldAngle.setText(DecimalConvert.numberFormat(track.getAngle(), "0.00"));
                            }
                        }
                    }
                    break;
                // The new angles are cached before display, so the next BOARD message in SINS mode
                // uses them.
                case INCLINATION:     // 倾角仪姿态（角度）
                    if (isInit) {
                        Bundle bundle = (Bundle) msg.obj;
                        // Assumes obj is the Bundle built in notifyAngle; a missing key would
                        // yield 0.
                        degreeX = bundle.getFloat(DEGREEX);
                        degreeY = bundle.getFloat(DEGREEY);
                        etDegreeX.setText(DecimalConvert.numberFormat(degreeX, "0.00"));
                        etDegreeY.setText(DecimalConvert.numberFormat(degreeY, "0.00"));
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * On shows the open icon and the parameter layout; off hides the layout entirely with GONE and
     * keeps the close icon in its place.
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
        // Unsubscribes first, then clears isInit so messages already queued are ignored; any
        // exception is only logged, so super.onDestroy still runs.
        try {
            bind(TAG, false);
            isInit = false;
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        super.onDestroy();
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SELECTPILE: {
                    // The fields stay empty until the first board (and, in tilt mode, tilt)
                    // message has filled them; until then there is nothing to calibrate with.
                    if (TextUtils.isEmpty(etCurrentX.getText()) || (spTransMethod.getSelectedIndex() == 0 && TextUtils.isEmpty(etDegreeX.getText()))) {
                        ToastUtil.showMsg("暂无定位或倾角数据");
                        break;
                    }
                    // 当前坐标
                    double x = Double.parseDouble(etCurrentX.getText().toString());
                    double y = Double.parseDouble(etCurrentY.getText().toString());
                    double h = Double.parseDouble(etCurrentH.getText().toString());
                    // Heading is read from the two-decimal blade-angle field, not the four-decimal
                    // one.
                    double a = Double.parseDouble(etMouldAngle.getText().toString());
                    // obj is null when the library returned without RESULT_OK.
                    PilePointModel pile = (PilePointModel) msg.obj;
                    int method = spTransMethod.getSelectedIndex(); // 定位方式
                    DialogCoordParam coordParam = new DialogCoordParam();
                    CoordPointModel coord = new CoordPointModel();
                    coord.setSrcX(x);
                    coord.setSrcY(y);
                    coord.setSrcZ(h);
                    // A picked pile supplies name and design coordinates as the target; with none,
                    // the target is zeros and a placeholder name for the user to edit.
                    if (pile != null) {
                        coord.setName(pile.getPileName());
                        coord.setDstX(pile.getDesignX());
                        coord.setDstY(pile.getDesignY());
                        coord.setDstZ(pile.getDesignH());
                    } else {
                        coord.setName("请输入校准位置");
                        coord.setDstX(0.0);
                        coord.setDstY(0.0);
                        coord.setDstZ(0.0);
                    }

                    // Spinner index 0 uses the displayed tilt angles; any other index zeroes them
                    // and replaces the target height, even a pile's design H, with the second
                    // antenna's height.
                    if (method == 0) {
                        double rx = Double.parseDouble(etDegreeX.getText().toString());
                        double ry = Double.parseDouble(etDegreeY.getText().toString());
                        coord.setRx(rx);
                        coord.setRy(ry);
                    } else {
                        coord.setRx(0.0);
                        coord.setRy(0.0);
                        coord.setDstZ(Double.parseDouble(etCurrentH2.getText().toString()));
                    }

                    // Heading is set in both branches, so the dialog always gets a rotation about
                    // Z.
                    coord.setRz(a);

                    coordParam.setData(coord);
                    coordParam.setTransMethod(method);
                    // 点击确认后返回转换模型
                    coordParam.setCallBack(new DialogCoordParam.DialogParamCallBack() {
                        @Override
                        public void confirm(CoordPointModel item) {
                            try {
                                cacluatePile(item);
                            } catch (Exception e) {
                                Log.e(TAG, "" + e.getMessage());
                            }
                        }

                        @Override
                        public void cancel() {

                        }

                    });
                    coordParam.show();
                    break;

                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pile-library request is handled; the result is turned into a message, so the
        // dialog opens after this callback returns.
        switch (requestCode) {
            case REQUESTPILELIBRARY: {
                Message msg = Message.obtain();
                msg.what = SELECTPILE;
                if (resultCode == Activity.RESULT_OK) {
                    // The pile is read from the extra keyed by PileLibraryActivity's simple class
                    // name.
                    PilePointModel pilePointModel = data.getParcelableExtra(PileLibraryActivity.class.getSimpleName());
                    Log.d(TAG, pilePointModel.getPileName());
                    msg.obj = pilePointModel;
                } else {
                    msg.obj = null;
                }
                mHandler.sendMessage(msg);
                break;
            }
            default:
                break;
        }

    }

    /**
     * Starts the calibration chain: library result, onActivityResult, mHandler, dialog, then
     * cacluatePile.
     */
    private void cacluateGnss() {
        Intent i = new Intent(mActivity, PileLibraryActivity.class);
        startActivityForResult(i, REQUESTPILELIBRARY);
    }

    /**
     * Inverse of the live projection: from the source (antenna) and destination (target point)
     * with the given rotation, SINS.Param yields the offsets. Both arrays use the same Y, X, Z
     * order as An2Bn. Results fill the fields only; nothing is stored until Save.
     */
    private void cacluatePile(CoordPointModel coord) {
        // 求安装
        double[] An = new double[]{coord.getSrcY(), coord.getSrcX(), coord.getSrcZ()};
        double[] Bn = new double[]{coord.getDstY(), coord.getDstX(), coord.getDstZ()};
        // 姿态角
        double[] Rotate = new double[]{coord.getRx(), coord.getRy(), coord.getRz()};
        double[] PileParam = SINS.Param(An, Bn, Rotate);
        // Index 0 is right, 1 front and 2 up, matching the order saveConfig stores as X, Y and H.
        etGnssRight.setText(DecimalConvert.numberFormat(PileParam[0], "0.00"));
        etGnssFront.setText(DecimalConvert.numberFormat(PileParam[1], "0.00"));
        etGnssUp.setText(DecimalConvert.numberFormat(PileParam[2], "0.00"));
    }


    private void saveConfig() {
        try {
            // The switch state comes from icon visibility rather than from isOpenGuide, so an
            // unsaved toggle is what gets written.
            if (ivSwitchOpenDrop.getVisibility() == View.VISIBLE) {
                int method = spTransMethod.getSelectedIndex();
                int transModel = spTransModel.getSelectedIndex();
                BladeModelSet setting = new BladeModelSet();
                setting.setGnssModelTrans(transModel);
                setting.setGnssModelMethod(method);

                String right = etGnssRight.getText().toString();
                String front = etGnssFront.getText().toString();

                // Right and front are always required; an empty one aborts with a toast and
                // nothing is written.
                if (TextUtils.isEmpty(right) || TextUtils.isEmpty(front)) {
                    ToastUtil.showMsg("请填写完整");
                    return;
                }
                float x = Float.valueOf(right);
                float y = Float.valueOf(front);

                setting.setGnssModelX(x);
                setting.setGnssModelY(y);

                // Up is checked for emptiness only for the 3D model (index 0). In the other branch
                // it is parsed directly, and any parse failure in this method, e.g. the text
                // "abc", is caught below and shown as the error toast instead of being saved.
                if (transModel == 0) {
                    String up = etGnssUp.getText().toString();

                    if (TextUtils.isEmpty(up)) {
                        ToastUtil.showMsg("请填写完整");
                        return;
                    }
                    float h = Float.valueOf(up);
                    setting.setGnssModelH(h);
                } else {
                    String up = etGnssUp.getText().toString();
                    float h = Float.valueOf(up);
                    setting.setGnssModelH(h);
                }

                // Offsets and spinner indices are stored, then the flag as the text "true".
                ConfigUtil.getInstance().setBladeCenterModelSet(setting.getGnssModelMethod(), setting.getGnssModelTrans(), setting.getGnssModelX(),
                        setting.getGnssModelY(), setting.getGnssModelH());
                ConfigUtil.getInstance().setBladeCenterModel(Boolean.TRUE.toString());
            } else {
                // Turning the switch off writes only the flag; the offsets stored earlier are left
                // as they were.
                ConfigUtil.getInstance().setBladeCenterModel(Boolean.FALSE.toString());
            }
            // The restart prompt matters because the live projection reads config only in
            // initData.
            ToastUtil.showMsg("保存成功,请重启");
        } catch (Exception e) {
            ToastUtil.showMsg("保存错误");
        }
    }

}
