/*
 * Hall sensor calibration page: shows the live speed and rotation direction, and saves a block
 * count and a direction setting. onCreateView loads the saved block count and spinner index, then
 * subscribes to the hall server under the fixed key TAG, and onDestroy unsubscribes. Readings
 * travel as Message arg1 and arg2 to handler, which shows the speed and turns the direction code
 * into a label using the current spinner selection. Save stores both settings and then calls the
 * server's hallThreshold.
 */
package com.fenrania.watering.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.watering.R;
import com.fenrania.watering.app.BaseApp;
import com.fenrania.watering.ui.fragment.settingfragment.BaseSettingFragment;

import org.angmarch.views.NiceSpinner;

public class HallFragment extends BaseSettingFragment {

    private static final String TAG = "HallFragment";
    /**
     * Labels shown for direction codes: 1 and 2 map to these according to the spinner, and 0
     * always means stopped.
     */
    private static final String FORWARD = "正转";
    private static final String OPPOSITE = "反转";
    private static final String STOP = "停止";
    private NiceSpinner nsHallCw;
    private EditText etSpeed;
    private EditText etDirection;
    private EditText etBlock;
    private Button btnSave;

    public HallFragment() {
        // Reads the label through the static BaseApp.activity, which must already be set when this
        // fragment is constructed.
        _strSummary = BaseApp.activity.getResources().getString(R.string.hall_calibration);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hall, container, false);
        initView(view);
        // Runs before binding, so the spinner already holds the saved index when the first reading
        // is translated.
        initData();
        //绑定数据回调
        bindHallComponent(true);
        return view;
    }

    private void initData() {
        int block = ConfigUtil.getInstance().getHallBlock();
        etBlock.setText(String.valueOf(block));
        int cw = ConfigUtil.getInstance().getHallCw();
        // The stored value is used directly as the spinner index, so it must be a valid position
        // among the spinner's items.
        nsHallCw.setSelectedIndex(cw);
    }

    private static final int HALL = 0;
    private void bindHallComponent(boolean bind) {

        // If "SSM_HALL" is not registered, both bind and unbind do nothing and no readings appear.
        HallServer hallServer = (HallServer) CanBus.Instance().getSsm().get("SSM_HALL");
        if (hallServer != null) {

            if (bind) {
                hallServer.bindSubject(TAG,new HallObserver() {
                    @Override
                    public void hallValue(int speed, int currentDirection) {

                        Message message = Message.obtain();
                        message.what = HALL;
                        // Both values are ints, so they travel in arg1 and arg2 without boxing an
                        // object.
                        message.arg1= speed;
                        message.arg2 = currentDirection;
                        handler.sendMessage(message);
                    }
                });
            } else {
                hallServer.unBindSubject(TAG);
            }
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case HALL:
                    int speed = message.arg1;
                    int currentDirection = message.arg2;
                    etSpeed.setText(String.valueOf(speed));

                    // Code 0 shows stop. With spinner index 0, code 1 is forward and any other
                    // code is opposite; any other index swaps them, so code 2 with index 1 shows
                    // forward. The live selection is used, so an unsaved spinner change affects
                    // the display straight away.
                    if (nsHallCw.getSelectedIndex() == 0) {
                        etDirection.setText(currentDirection == 0 ? STOP : currentDirection == 1 ? FORWARD : OPPOSITE);
                    } else {
                        etDirection.setText(currentDirection == 0 ? STOP : currentDirection == 1 ? OPPOSITE : FORWARD);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void initView(View view) {
        nsHallCw = view.findViewById(R.id.ns_cw_hall);
        etSpeed = view.findViewById(R.id.et_speed_hall);
        etDirection = view.findViewById(R.id.et_direction_hall);
        etBlock = view.findViewById(R.id.et_block_hall);
        btnSave = view.findViewById(R.id.btn_save_hallFragment);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty block count stops with a toast; otherwise Integer.parseInt turns the
                // text into an int and throws for non-integer text.
                if (TextUtils.isEmpty(etBlock.getText().toString())) {
                    ToastUtil.showMsg("请填写块数");
                } else {
                    int cw = nsHallCw.getSelectedIndex();
                    int block = Integer.parseInt(etBlock.getText().toString());
                    ConfigUtil.getInstance().setHallBlock(block);
                    ConfigUtil.getInstance().setHallCw(cw);

                    // Both settings are already stored by this point. When the hall server is
                    // missing, hallThreshold is skipped, but the "校准完成" toast still shows.
                    HallServer hallServer = (HallServer) CanBus.Instance().getSsm().get("SSM_HALL");
                    if (hallServer != null) {
                        hallServer.hallThreshold();
                    }
                    ToastUtil.showMsg("校准完成");
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Pairs with the bind in onCreateView, using the same TAG key; a recreated view calls bind
        // again with that key.
        bindHallComponent(false);
        super.onDestroy();
    }

}
