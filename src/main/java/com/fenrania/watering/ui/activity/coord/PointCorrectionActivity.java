/*
 * Lets the user view, derive and store a three-axis point correction offset. Pressing the correct
 * button opens the pile library for a result. A picked pile comes back through onActivityResult
 * and is posted to mHandler, which subtracts the current mould position from the pile's design
 * position and shows the offsets in the three fields. The mould position comes from an observer
 * that bindBoard registers in onResume and removes in onDestroy. Going back calls save, which
 * writes the offsets to ConfigUtil and then tells the board server.
 */
package com.fenrania.watering.ui.activity.coord;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.watering.R;
import com.fenrania.watering.app.ActivityManager;
import com.fenrania.watering.ui.activity.PileLibraryActivity;
import com.fenrania.watering.ui.activity.TitledActivity;
import com.fenrania.watering.ui.view.EditTextHelper;

import java.util.Properties;

/**
 * PointCorrectionActivity
 * <p>
 * Description: 点校正
 */

public class PointCorrectionActivity extends TitledActivity {

    private static final String TAG = "PointCorrectionActivity";

    /**
     * SELECTPILE is a Handler message code and REQUESTPILELIBRARY is an activity request code, so
     * sharing the value 1 causes no clash.
     */
    private static final int SELECTPILE = 1;
    private static final int REQUESTPILELIBRARY = 1;

    private EditTextHelper etCorrectionX, etCorrectionY, etCorrectionH;
    private Button btnCorrect, btnClear;

    /**
     * Latest track pushed by the observer in bindBoard; it stays null until the first
     * notification, and the handler refuses to compute offsets while it is null.
     */
    private MouldTrack trackData;

    private Properties config;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SELECTPILE:
                    PilePointModel model = (PilePointModel) msg.obj;
                    if (model == null) {
                        ToastUtil.showMsg("未选中桩点");
                    } else {
                        if (trackData == null) {
                            ToastUtil.showMsg("当前未固定");
                            return;
                        }
                        // offset between the selected pile's design position and the current mould position
                        double dx = (-trackData.getMouldX()) + model.getDesignX();
                        // Each axis is design minus current, e.g. a mould Y of 200.0 and a design
                        // Y of 198.75 give dy = -1.25.
                        double dy = (-trackData.getMouldY()) + model.getDesignY();
                        double dh = (-trackData.getMouldH()) + model.getDesignH();
                        // The offsets only fill the fields; nothing is stored until save runs on
                        // back navigation.
                        etCorrectionX.setText(String.valueOf(dx));
                        etCorrectionY.setText(String.valueOf(dy));
                        etCorrectionH.setText(String.valueOf(dh));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_correction);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, "点校正", false, false);
        initView();
        initData();
    }

    private void initData() {
        // Runs after initView because the helpers must exist first; the stored corrections become
        // the fields' starting text.
        etCorrectionX.setDefaultText(ConfigUtil.getInstance().getGnssCorrectionX() + "");
        etCorrectionY.setDefaultText(ConfigUtil.getInstance().getGnssCorrectionY() + "");
        etCorrectionH.setDefaultText(ConfigUtil.getInstance().getGnssCorrectionZ() + "");
    }

    private void initView() {
        etCorrectionX = new EditTextHelper((EditText) findViewById(R.id.et_x_correction_coord));
        etCorrectionX.setInput(EditTextHelper.InputType.doubleNumber);
        etCorrectionY = new EditTextHelper((EditText) findViewById(R.id.et_y_correction_coord));
        etCorrectionY.setInput(EditTextHelper.InputType.doubleNumber);
        etCorrectionH = new EditTextHelper((EditText) findViewById(R.id.et_h_correction_coord));
        etCorrectionH.setInput(EditTextHelper.InputType.doubleNumber);

        btnClear = findViewById(R.id.btn_clear_correction_coord);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text is reset; the stored configuration changes only when back triggers
                // save.
                etCorrectionX.setText("0");
                etCorrectionY.setText("0");
                etCorrectionH.setText("0");
            }
        });
        btnCorrect = findViewById(R.id.btn_correct_correction_coord);
        btnCorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PointCorrectionActivity.this, PileLibraryActivity.class);
                startActivityForResult(intent, REQUESTPILELIBRARY);
            }
        });
        LinearLayout iv_back = findViewById(R.id.ll_back);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving before endActivity makes sure the edited values are written while the
                // fields still exist.
                save();
                ActivityManager.getInstance().endActivity(PointCorrectionActivity.this);
            }
        });
    }

    @Override
    public void onResume() {
        // TAG is the key for the observer, and it is the same key that onDestroy passes to
        // unBindSubject.
        bindBoard(TAG, true);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        bindBoard(TAG, false);
        super.onDestroy();
    }

    private void bindBoard(final String tag, boolean isBind) {
        // If the mould node or its component is absent, no observer is registered, trackData stays
        // null, and any later pile selection ends in the handler's null-track branch.
        MouldNode mould = CanBus.Instance().getMould();
        if (mould != null) {
            MouldComponent cp = mould.getMould();
            if (cp != null) {
                if (isBind) {
                    cp.bindSubject(tag, new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack track) {
                            trackData = track;
                        }
                    });

                } else {
                    cp.unBindSubject(tag);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTPILELIBRARY:
                // A message goes out only on RESULT_OK, so a cancelled pick leaves the fields as
                // they are; a missing extra yields null, which the handler reports with a toast.
                Message message = Message.obtain();
                message.what = SELECTPILE;
                if (resultCode == RESULT_OK) {
                    message.obj = data.getParcelableExtra(PileLibraryActivity.class.getSimpleName());
                    mHandler.sendMessage(message);
                }
                break;
        }
    }

    private void save() {
        double x = etCorrectionX.getDoubleValue();
        double y = etCorrectionY.getDoubleValue();
        double h = etCorrectionH.getDoubleValue();

        // The doubles are stored as their string form through the ConfigUtil setters.
        ConfigUtil.getInstance().setGnssCorrectionX(x + "");
        ConfigUtil.getInstance().setGnssCorrectionY(y + "");
        ConfigUtil.getInstance().setGnssCorrectionZ(h + "");

        // After the new values are stored, the board server registered under "SSM_BOARD" is told
        // through pointThreshold; this step is skipped when no such server exists.
        BoardServer ssm = (BoardServer) CanBus.Instance().getSsm().get("SSM_BOARD");
        if (ssm != null) {
            ssm.pointThreshold();
        }
    }
}
