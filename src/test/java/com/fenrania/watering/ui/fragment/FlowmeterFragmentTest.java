/*
 * Checks the flow calibration page against a separate process, started through StandIn, that
 * reports a flowmeter total over a serial line. The flowmeter settings are pointed at that line
 * with SerialPort transport, and the flowmeter server is started before the screen is built. The
 * page can then show the live total, and saving a target can be checked in ConfigUtil. The finally
 * block restores the target, transport and serial settings and unregisters SSM_FLOWMETER so no
 * later test shares the server.
 */
package com.fenrania.watering.ui.fragment;

import static org.junit.Assert.assertEquals;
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
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 流量校准 with the flowmeter stand-in (stubs/serial_device.py flowmeter) as SSM_FLOWMETER. */
@RunWith(RobolectricTestRunner.class)
public class FlowmeterFragmentTest {

    @Test
    public void showsTheMetersTotalAndSavesTheTarget() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        String target = config.getFlowmeterTarget();
        DeviceTransEnum trans = config.getFlowmeterTrans();
        DeviceConnection serial = config.getFlowmeterSerial();
        CanBus.Instance().open();
        // try-with-resources closes the device process before the finally block runs its restores.
        try (StandIn meter = new StandIn("python3", "stubs/serial_device.py", "flowmeter", "1234.5")) {
            config.setFlowmeterSerial(meter.line(), 9600);
            config.setFlowmeterTrans(DeviceTransEnum.SerialPort);
            // Both the line and the transport are written before this call, so the server is
            // started after the connection settings point at the device.
            CanBus.Instance().getSsm().initFlowmeterServer();

            CalibrationActivity activity = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
            ((ListView) activity.findViewById(R.id.lv_calibration_table_cfg)).performItemClick(null, 1, 1);
            shadowOf(Looper.getMainLooper()).idle();
            View v = activity.getSupportFragmentManager().getFragments().get(1).getView();
            TextView current = v.findViewById(R.id.et_current_flowmeterFragment);
            // Polls up to 100 times with 50 ms sleeps, about 5 s at most, and stops as soon as
            // text appears. Each round idles the main looper so a value posted from the reading
            // thread can reach the view.
            for (int i = 0; i < 100 && current.getText().length() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The device is started with 1234.5, and the page shows it with two decimals.
            assertEquals("1234.50", current.getText().toString());

            ((TextView) v.findViewById(R.id.et_target_flowmeterFragment)).setText("88.5");
            v.findViewById(R.id.btn_save_flowmeterFragment).performClick();
            assertEquals("88.5", config.getFlowmeterTarget());
        } finally {
            config.setFlowmeterTarget(target);
            config.setFlowmeterTrans(trans);
            config.setFlowmeterSerial(serial.getDevice(), serial.getBaudrate());
            CanBus.Instance().getSsm().unRegister("SSM_FLOWMETER");
        }
    }
}
