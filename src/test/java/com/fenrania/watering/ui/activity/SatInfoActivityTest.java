/*
 * Drives the satellite page end to end under Robolectric. A python serial_device.py process in
 * gnss mode feeds the board server, the title bar's satellite icon starts SatInfoActivity, and the
 * started intent is built into a second activity whose list and summary are polled until they
 * fill. The serial line and transport are set before initBoardServer so the server starts with
 * them. The finally block closes the transport and unregisters SSM_BOARD, so later tests start
 * with no board.
 */
package com.fenrania.watering.ui.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.watering.R;
import com.fenrania.watering.app.BaseApp;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.cros.StandIn;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as its manifest starts it (SampleApplication loading BaseApp), the GNSS board stand-in
 * on a pty as SSM_BOARD; the title bar's satellite icon opens the satellite page, which lists what
 * the board's GSV sentences report. Runs once the whole app compiles.
 */
@RunWith(RobolectricTestRunner.class)
public class SatInfoActivityTest {

    @Test
    public void gpsIconOpensTheBoardsSatellites() throws Exception {
        assertNotNull(BaseApp.getInstance());
        try (StandIn board = new StandIn("python3", "stubs/serial_device.py", "gnss", "30.5", "108", "90", "3.6")) {
            // The StandIn's line() is passed as the serial device that the board server opens at
            // 115200 baud.
            ConfigUtil.getInstance().setGnssSerial(board.line(), 115200);
            ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.SerialPort);
            CanBus.Instance().getSsm().initBoardServer();

            // This first activity only hosts the title bar whose icon click is under test.
            SatInfoActivity titled = Robolectric.buildActivity(SatInfoActivity.class).setup().get();
            assertSame(titled, BaseApp.activity);
            titled.findViewById(R.id.imggps).performClick();
            Intent next = shadowOf(titled).getNextStartedActivity();
            assertEquals(SatInfoActivity.class.getName(), next.getComponent().getClassName());

            ActivityController<SatInfoActivity> page = Robolectric.buildActivity(SatInfoActivity.class, next).setup();
            ListView list = page.get().findViewById(R.id.lv_satellite_satInfo);
            TextView summary = page.get().findViewById(R.id.tv_summary_satInfo);
            // Board data arrives off the main thread, so each pass sleeps and then runs queued
            // main-looper work, stopping once a satellite row and the 固定解 summary are present, or
            // after 5 s.
            long end = System.currentTimeMillis() + 5000;
            while ((list.getAdapter().getCount() == 0 || !summary.getText().toString().contains("固定解"))
                    && System.currentTimeMillis() < end) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            String first = String.valueOf(list.getAdapter().getItem(0));
            assertTrue(first, first.startsWith("GPS ") || first.startsWith("北斗 "));
            String text = summary.getText().toString();
            assertTrue(text, text.startsWith("固定解"));
            // The regex keeps only the number after 纬度:, so a summary containing 纬度:30.50001
            // parses to 30.50001, which must lie within 0.001 of the 30.5 given to the gnss
            // process.
            double lat = Double.parseDouble(text.replaceAll(".*纬度:([-0-9.]+).*", "$1"));
            assertEquals(30.5, lat, 1e-3);
            page.destroy();
        } finally {
            // Runs even when an assertion fails, so no later test inherits an open GNSS transport
            // or a registered board.
            ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().unRegister("SSM_BOARD");
        }
    }
}
