/*
 * Settings page for the speed threshold. It shows live speed from the board server and the stored
 * threshold, maximum and target speeds, a warning switch and a notification sound, and saves them
 * to ConfigUtil. onCreateView runs initView to find views, load notification ringtone titles and
 * wire listeners. It then runs initData to fill the fields from ConfigUtil, and binds a track
 * observer under TAG, which onDestroyView unbinds. Track callbacks are posted to mHandler, which
 * writes the current speed. The calculate button fills the threshold field with target minus
 * current, which is stored only when Save is pressed.
 */
package com.fenrania.watering.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.watering.R;
import com.fenrania.watering.ui.fragment.settingfragment.BaseSettingFragment;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class SpeedFragment extends BaseSettingFragment {
    private static final String TAG = "SpeedFragment";
    private Activity mActivity;
    private View view;

    /**
     * 当前轨迹
     */
    private EditText etCurrentSpeed;
    /**
     * 阀值轨迹
     */
    private EditText etThresholdSpeed;

    /**
     * 目标值
     */
    private EditText etTarget;

    /**
     * 轨迹值
     */
    private EditText etTargetSpeed;


    /**
     * 语音
     */
    private NiceSpinner spSound;

    /**
     * 开关
     */
    private RelativeLayout rlSwitch;

    /**
     * 切换
     */
    private LinearLayout llContent;
    private ImageView ivOpen;
    private ImageView ivClose;

    /**
     * 最大值
     */
    private EditText etMaxSpeed;
    /**
     * 轨迹驱动
     */
    private static final int TRACK = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TRACK:
                    BoardTrack track = (BoardTrack) msg.obj;
                    etCurrentSpeed.setText(DecimalConvert.numberFormat(track.getSpeed(), "0.00"));
                    break;
            }
        }
    };
    private Button btnSave;
    private Button btnCaculate;

    public SpeedFragment() {
        // The summary is a fixed string, not a resource lookup.
        _strSummary = "速度阈值";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attached context is kept. initView needs it for the RingtoneManager and
        // the spinner adapter.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_speed, container, false);
        initView(view);
        // initData must follow initView: it writes to the views found there and bounds-checks the
        // stored sound position against the sounds list built there.
        initData();
        bind(true);
        return view;
    }

    private void initData() {

        float speedThreashold = ConfigUtil.getInstance().getSpeedThreashold();
        etThresholdSpeed.setText(DecimalConvert.numberFormat(speedThreashold, "0.00"));

        float maxSpeed = ConfigUtil.getInstance().getSpeedMax();
        etMaxSpeed.setText(DecimalConvert.numberFormat(maxSpeed, "0.00"));

        float target = ConfigUtil.getInstance().getSpeed();
        etTarget.setText(DecimalConvert.numberFormat(target, "0.00"));


        boolean isWarn = ConfigUtil.getInstance().getSpeedWarn();
        llContent.setVisibility(isWarn ? View.VISIBLE : View.GONE);

        // Content visibility is the switch state: the save handler later reads it back as the
        // warning flag, and the icons only mirror it.
        if (!isWarn) {
            ivOpen.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
        } else {
            ivOpen.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
        }
        try {
            int position = ConfigUtil.getInstance().getSpeedPosition();
            // A stored position past the end of the list falls back to the first sound. Example:
            // stored 7 with 5 ringtones gives index 0.
            if (position >= sounds.size()) {
                position = 0;
            }
            spSound.setSelectedIndex(position);
        } catch (Exception ex) {
            // Any failure here is only logged, and the spinner keeps its default selection.
            Log.d(TAG, "" + ex.getMessage());
        }

    }

    private void initView(View view) {


        etTarget = view.findViewById(R.id.et_target_speed_Fragment);
        spSound = view.findViewById(R.id.sp_sound_speed_fragment);
        manager = new RingtoneManager(mActivity);
        // With this set, playing a new ringtone through the manager stops the one it played
        // before.
        manager.setStopPreviousRingtone(true);
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        sounds = new ArrayList<>();
        Cursor cursor = manager.getCursor();
        // Titles are added in cursor order, so a spinner index equals the position passed to
        // manager.getRingtone. An empty cursor leaves the list empty.
        if (cursor.moveToFirst()) {
            do {
                sounds.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
            } while (cursor.moveToNext());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, sounds);
        spSound.setAdapter(adapter);
        spSound.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A sound is previewed only while the warning content is visible, that is, while
                // the warning is switched on.
                if (llContent.getVisibility() == View.VISIBLE) {
                    Ringtone mRingtone = manager.getRingtone(position);
                    mRingtone.play();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // 开关设置
        rlSwitch = view.findViewById(R.id.rl_switch_speed_fragment);
        llContent = view.findViewById(R.id.ll_content_speed_fragment);
        ivOpen = view.findViewById(R.id.iv_switch_open_speed_fragment);
        ivClose = view.findViewById(R.id.iv_switch_close_speed_fragment);
        rlSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the content visibility, and the open and close icons follow it.
                // Nothing is stored until Save.
                if (llContent.getVisibility() == View.VISIBLE) {
                    ivOpen.setVisibility(View.GONE);
                    ivClose.setVisibility(View.VISIBLE);
                    llContent.setVisibility(View.GONE);
                } else {
                    ivOpen.setVisibility(View.VISIBLE);
                    ivClose.setVisibility(View.GONE);
                    llContent.setVisibility(View.VISIBLE);
                }
            }
        });

        btnSave = view.findViewById(R.id.btn_save_tjsFragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps run in this order: both required fields checked and parsed, threshold and
                // maximum stored, the mould component notified, then the target checked.
                String threashold = etThresholdSpeed.getText().toString();
                if (CharUtils.isEmpty(threashold)) {
                    ToastUtil.showMsg("校准值不可为空");
                    return;
                }
                String max = etMaxSpeed.getText().toString();
                if (CharUtils.isEmpty(max)) {
                    ToastUtil.showMsg("最大值不可为空");
                    return;
                }
                // Every value stored here is read back with Float.parseFloat, so text such as a
                // lone "." or "-" is refused before anything is stored.
                try {
                    Float.parseFloat(threashold);
                    Float.parseFloat(max);
                    if (!TextUtils.isEmpty(etTarget.getText())) {
                        Float.parseFloat(etTarget.getText().toString());
                    }
                } catch (NumberFormatException e) {
                    ToastUtil.showMsg("请输入正确数值");
                    return;
                }
                ConfigUtil.getInstance().setSpeedThreashold(threashold);

                ConfigUtil.getInstance().setSpeedMax(max);

                MouldNode mould = CanBus.Instance().getMould();
                if (mould != null) {
                    MouldComponent mouldComponent = mould.getMould();
                    if (mouldComponent != null) {
                        // Called only after the new threshold and maximum are stored, and only
                        // when both the mould node and its component exist.
                        mouldComponent.speedThreshold();
                    }
                }
                String target = etTarget.getText().toString();
                // An empty target stops here after the threshold and maximum are already stored,
                // so the target, warning flag and sound position keep their old values.
                if (TextUtils.isEmpty(target)) {
                    ToastUtil.showMsg("阈值不可以为空");
                    return;
                }
                int position = spSound.getSelectedIndex();
                ConfigUtil.getInstance().setSpeed(target);
                // The warning flag is taken from the content visibility set by the switch.
                boolean isWarn = llContent.getVisibility() == View.VISIBLE;
                ConfigUtil.getInstance().setSpeedWarn(isWarn);
                ConfigUtil.getInstance().setSpeedPosition(position);

            }
        });

        // These lookups come after the listeners above are attached. The listeners read the fields
        // only when clicked, by which time all of them are set.
        etMaxSpeed = view.findViewById(R.id.et_maxSpeed_mould_fragment);

        etCurrentSpeed = view.findViewById(R.id.et_current_mould_fragment);

        etTargetSpeed = view.findViewById(R.id.et_target_mould_fragment);

        etThresholdSpeed = view.findViewById(R.id.et_threshold_mould_fragment);

        btnCaculate = view.findViewById(R.id.btn_caculate_mould_fragment);
        btnCaculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String target = etTargetSpeed.getText().toString();
                if (CharUtils.isEmpty(target)) {
                    ToastUtil.showMsg("目标值不可为空");
                    return;
                }
                String current = etCurrentSpeed.getText().toString();
                if (CharUtils.isEmpty(current)) {
                    ToastUtil.showMsg("当前值不可位空");
                    return;
                }
                float threashold;
                try {
                    // Example: target "10.5" and current "8.25" give 2.25, shown as "2.25" in the
                    // threshold field.
                    threashold = Float.parseFloat(target) - Float.parseFloat(current);
                } catch (NumberFormatException e) {
                    ToastUtil.showMsg("请输入正确数值");
                    return;
                }
                etThresholdSpeed.setText(DecimalConvert.numberFormat(threashold, "0.00"));
                ToastUtil.showMsg("计算完成");
            }
        });
    }




    /**
     * The key is the constant TAG, so unbinding removes whatever observer is registered under that
     * name.
     */
    private void bind(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        // Both the sensor node and the "SSM_BOARD" server may be missing. In either case nothing
        // is bound and the current speed field keeps its layout text.
        if (ssmNode != null) {
            BoardServer server = (BoardServer) ssmNode.get("SSM_BOARD");
            if (server != null) {
                if (isBind) {
                    server.bindSubject(TAG, new BoardTrackObserver() {
                        @Override
                        public void trackNotify(BoardTrack track) {
                            Message message = Message.obtain();
                            message.what = TRACK;
                            message.obj = track;
                            mHandler.sendMessage(message);
                        }
                    });
                } else {
                    server.unBindSubject(TAG);
                }
            }

        }
    }

    /**
     * Both are assigned in initView before initData or the spinner listener reads them.
     */
    private RingtoneManager manager = null;
    private List<String> sounds = null;

    @Override
    public void onDestroyView() {
        // Unbinds before the views are torn down, so no later track message is posted for this
        // page by the server.
        bind(false);
        super.onDestroyView();
    }
}
