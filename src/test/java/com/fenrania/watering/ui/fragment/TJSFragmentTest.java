/*
 * Drives the settings screen's TJS page against a live CAN interface. The current TJS target,
 * transport and serial settings are captured, the bus is opened, TJS is pointed at can0 at 250000
 * over CAN, and the TJS server is started. Item 8 of the settings list is then clicked and the
 * fragment that appears is read. Frames are sent with cansend until the VCV box fills, the shown
 * values are checked, and a typed target is saved through the page's button. The finally block
 * puts back the captured settings and unregisters SSM_TJS, so later tests in the same JVM see the
 * old config.
 */
package com.fenrania.watering.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.watering.R;
import com.fenrania.watering.ui.activity.SettingActivity;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** VCV校准 with TJS over CAN (stubs/can stand-ins) as SSM_TJS; another bus member sends the values. */
@RunWith(RobolectricTestRunner.class)
public class TJSFragmentTest {

    @Test
    public void showsTheBusValuesAndSavesTheTarget() throws Exception {
        // These three values are read before anything changes so the finally block can restore
        // them whatever the assertions do.
        ConfigUtil config = ConfigUtil.getInstance();
        String target = config.getTjsTarget();
        DeviceTransEnum trans = config.getTjsTrans();
        DeviceConnection serial = config.getTjsSerial();
        CanBus.Instance().open();
        config.setTjsSerial("can0", 250000);
        config.setTjsTrans(DeviceTransEnum.CAN);
        // initTjsServer is only reached after the device, baud rate and transport have been set.
        CanBus.Instance().getSsm().initTjsServer();
        try {
            SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
            ((ListView) activity.findViewById(R.id.lv_setting_table_cfg)).performItemClick(null, 8, 8);
            // Idling the main looper runs the posted work from the click, so the page's fragment
            // is attached before the fragment list is read.
            shadowOf(Looper.getMainLooper()).idle();
            // get(1) takes the second fragment in the manager; the lookups below depend on the
            // clicked page being that entry.
            View v = activity.getSupportFragmentManager().getFragments().get(1).getView();
            TextView vcv = v.findViewById(R.id.et_vcv_tjsFragment);
            // node 0x47: frequency "1234" and VCV "5678"; sent until candump hears it
            for (int i = 0; i < 50 && vcv.getText().length() == 0; i++) {
                // Each pass asserts that cansend exits with 0, waits 200 ms and idles the main
                // looper so updates posted by the bus reach the views. The loop stops as soon as
                // the VCV box has text or after 50 passes, about 10 s.
                assertEquals(0, new ProcessBuilder("cansend", "can0", "1C7#3132333435363738").start().waitFor());
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The sent digits 5678 and 1234 appear with one decimal place, as 567.8 and 123.4.
            assertEquals("567.8", vcv.getText().toString());
            assertEquals("123.4", ((TextView) v.findViewById(R.id.et_fre_tjsFragment)).getText().toString());

            ((TextView) v.findViewById(R.id.et_target_tjsFragment)).setText("600");
            v.findViewById(R.id.btn_save_tjsFragment).performClick();
            // The click must write the typed "600" into ConfigUtil before performClick returns,
            // since it is read straight afterwards.
            assertEquals("600", config.getTjsTarget());
        } finally {
            config.setTjsTarget(target);
            config.setTjsTrans(trans);
            config.setTjsSerial(serial.getDevice(), serial.getBaudrate());
            CanBus.Instance().getSsm().unRegister("SSM_TJS");
        }
    }
}
