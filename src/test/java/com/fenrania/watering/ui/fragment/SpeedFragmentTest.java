/*
 * Checks the speed page against a separate process, started through StandIn, that acts as the GNSS
 * board, with SSM_BOARD started on its serial line. The page shows the board's speed, computes a
 * threshold as target minus current speed, and saves threshold, target speed, maximum and warning
 * switch together. The checks show that one invalid field blocks the whole save. Every speed and
 * GNSS setting is read first and written back in the finally block, and SSM_BOARD is unregistered.
 */
package com.fenrania.watering.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.watering.R;
import com.fenrania.watering.ui.activity.CalibrationActivity;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.expand.cros.StandIn;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 速度阈值 with the GNSS board stand-in (stubs/serial_device.py gnss) as SSM_BOARD. */
@RunWith(RobolectricTestRunner.class)
public class SpeedFragmentTest {

    @Test
    public void thresholdIsTargetMinusBoardSpeedAndIsSaved() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        // All settings the save can touch are read up front, so the finally block can restore
        // them.
        float threshold = config.getSpeedThreashold(), max = config.getSpeedMax(), speed = config.getSpeed();
        boolean warn = config.getSpeedWarn();
        int position = config.getSpeedPosition();
        DeviceTransEnum trans = config.getGnssTrans();
        DeviceConnection serial = config.getGnssSerial();
        CanBus.Instance().open();
        // The last argument, 3.6, is the speed the board reports, checked below.
        try (StandIn board = new StandIn("python3", "stubs/serial_device.py", "gnss", "30.5", "108", "90", "3.6")) {
            config.setGnssSerial(board.line(), 115200);
            config.setGnssTrans(DeviceTransEnum.SerialPort);
            CanBus.Instance().getSsm().initBoardServer();
            // The warning starts on, so the switch click further down turns it off and the save
            // must store false.
            config.setSpeedWarn(true);

            CalibrationActivity activity = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
            ((ListView) activity.findViewById(R.id.lv_calibration_table_cfg)).performItemClick(null, 2, 2);
            shadowOf(Looper.getMainLooper()).idle();
            View v = activity.getSupportFragmentManager().getFragments().get(1).getView();
            TextView current = v.findViewById(R.id.et_current_mould_fragment);
            // Same polling as for other live values: at most 100 rounds of 50 ms, idling each
            // time.
            for (int i = 0; i < 100 && current.getText().length() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            String now = current.getText().toString();
            // Compared with a 0.2 tolerance rather than as text, so the check is not tied to exact
            // formatting of the reading.
            assertEquals(3.6, Double.parseDouble(now), 0.2); // km/h, as the board sends it

            ((TextView) v.findViewById(R.id.et_target_mould_fragment)).setText("-");
            v.findViewById(R.id.btn_caculate_mould_fragment).performClick();
            assertEquals("请输入正确数值", ShadowToast.getTextOfLatestToast());
            ((TextView) v.findViewById(R.id.et_target_mould_fragment)).setText("12.5");
            v.findViewById(R.id.btn_caculate_mould_fragment).performClick();
            // The threshold is target minus the shown speed, formatted "0.00". For example, 12.5 −
            // 3.6 gives "8.90".
            String expected = DecimalConvert.numberFormat(12.5f - Float.parseFloat(now), "0.00");
            assertEquals(expected, ((TextView) v.findViewById(R.id.et_threshold_mould_fragment)).getText().toString());

            ((TextView) v.findViewById(R.id.et_target_speed_Fragment)).setText("4");
            ((TextView) v.findViewById(R.id.et_maxSpeed_mould_fragment)).setText(".");
            v.findViewById(R.id.btn_save_tjsFragment).performClick();
            assertEquals("请输入正确数值", ShadowToast.getTextOfLatestToast());
            assertEquals(threshold, config.getSpeedThreashold(), 0f); // nothing stored
            assertEquals(max, config.getSpeedMax(), 0f);
            ((TextView) v.findViewById(R.id.et_maxSpeed_mould_fragment)).setText("9");
            // Flipping the switch off before the save checks that the warning state is stored with
            // the numbers.
            v.findViewById(R.id.rl_switch_speed_fragment).performClick(); // warning off
            v.findViewById(R.id.btn_save_tjsFragment).performClick();
            // The stored threshold is the value computed and shown, parsed back from its "0.00"
            // text.
            assertEquals(Float.parseFloat(expected), config.getSpeedThreashold(), 0f);
            assertEquals(9f, config.getSpeedMax(), 0f);
            assertEquals(4f, config.getSpeed(), 0f);
            assertFalse(config.getSpeedWarn());
        } finally {
            // These setters take strings, so the saved floats are turned back into text.
            config.setSpeedThreashold(String.valueOf(threshold));
            config.setSpeedMax(String.valueOf(max));
            config.setSpeed(String.valueOf(speed));
            config.setSpeedWarn(warn);
            config.setSpeedPosition(position);
            config.setGnssTrans(trans);
            config.setGnssSerial(serial.getDevice(), serial.getBaudrate());
            CanBus.Instance().getSsm().unRegister("SSM_BOARD");
        }
    }
}
