/*
 * Checks that HallServer, reading a serial hall sensor, passes the speed 30 and direction 2 that
 * the script was started with to a HallObserver, joined as "30/2". The block setting goes into the
 * shared ConfigUtil before the server is opened. The server is closed in finally and the process
 * by try-with-resources.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.cros.StandIn;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HallServerTest {

    /**
     * With block 0 the sensor's own speed and direction reach the observer.
     */
    @Test
    public void serialHallSensorPublishesSpeedAndDirection() throws Exception {
        // ConfigUtil is reached through getInstance, so the setting has to be in place before
        // open.
        ConfigUtil.getInstance().setHallBlock(0);
        HallServer server = null;
        try (StandIn device = new StandIn("python3", "stubs/serial_device.py", "hall", "30", "2")) {
            ConnectionParam param = new ConnectionParam(Generator.encodeAddress(device.line(), 9600));
            param.setPeriod(100);
            server = new HallServer("SSM_HALL", param, DeviceTransEnum.SerialPort);
            final BlockingQueue<String> values = new LinkedBlockingQueue<>();
            server.bindSubject("test", new HallObserver() {
                @Override
                public void hallValue(int speed, int direction) {
                    values.add(speed + "/" + direction);
                }
            });
            server.open(null);
            // Joining both values into one string checks speed and direction in a single
            // assertion; a null after 5 s fails it too.
            assertEquals("30/2", values.poll(5, TimeUnit.SECONDS));
        } finally {
            // server is null if the process or its path failed before construction.
            if (server != null) {
                server.close();
            }
        }
    }
}
