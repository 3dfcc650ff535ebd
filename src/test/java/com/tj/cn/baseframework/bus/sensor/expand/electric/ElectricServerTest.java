/*
 * Checks that ElectricServer, polling a serial current sensor, hands the value 12.34 that the
 * "electric" script was started with to a bound ElectricObserver. The device path is the script's
 * first stdout line. The server is opened directly, without a node, and closed in finally whether
 * or not the assertion passes.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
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
public class ElectricServerTest {

    @Test
    public void serialCurrentSensorPublishesAmperes() throws Exception {
        ElectricServer server = null;
        try (StandIn device = new StandIn("python3", "stubs/serial_device.py", "electric", "12.34")) {
            ConnectionParam param = new ConnectionParam(Generator.encodeAddress(device.line(), 9600));
            // A short poll period keeps the first reading well inside the 5 s wait below.
            param.setPeriod(100);
            server = new ElectricServer("SSM_ELECTRIC", param, DeviceTransEnum.SerialPort);
            final BlockingQueue<Float> values = new LinkedBlockingQueue<>();
            server.bindSubject("test", new ElectricObserver() {
                @Override
                public void notifyElectric(float data) {
                    values.add(data);
                }
            });
            server.open(null);
            // poll returns null after 5 s, and unboxing that null to float throws
            // NullPointerException rather than failing the assertion.
            assertEquals(12.34f, values.poll(5, TimeUnit.SECONDS), 1e-4f);
        } finally {
            // server stays null when starting the process or reading its path fails first.
            if (server != null) {
                server.close();
            }
        }
    }
}
