package com.tj.cn.baseframework.bus.sensor.expand.inclination;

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
public class InclinationServerTest {

    /**
     * A three-axis sensor (type 1) on a pty: angles and verticality reach the observer, and after
     * clearZero the stored zero point is the current X/Y, which then read 0.
     */
    @Test
    public void serialInclinometerPublishesAnglesAndZeroes() throws Exception {
        ConfigUtil.getInstance().setAngleAddress("1");
        ConfigUtil.getInstance().setAngleFilter(0);
        ConfigUtil.getInstance().setAngleX("0");
        ConfigUtil.getInstance().setAngleY("0");
        InclinationServer server = null;
        try (StandIn device = new StandIn("python3", "stubs/serial_device.py", "inclination", "3", "-4", "90.5")) {
            ConnectionParam param = new ConnectionParam(Generator.encodeAddress(device.line(), 9600));
            param.setPeriod(100);
            server = new InclinationServer("SSM_INCLINATION", param, DeviceTransEnum.SerialPort, 1);
            final BlockingQueue<float[]> angles = new LinkedBlockingQueue<>();
            server.bindSubject("test", new InclinationObserver() {
                @Override
                public void notifyAngle(float x, float y, float z, float vertical) {
                    angles.add(new float[]{x, y, z, vertical});
                }
            });
            server.open(null);
            float[] a = angles.poll(5, TimeUnit.SECONDS);
            assertEquals(3f, a[0], 1e-4f);
            assertEquals(-4f, a[1], 1e-4f);
            assertEquals(90.5f, a[2], 1e-4f);
            // 100·sqrt(tan²3° + tan²4°)
            assertEquals(8.7386f, a[3], 1e-3f);

            // The stored point now equals the current reading, so the next X and Y must read 0 and
            // the verticality must read 100·sqrt(0 + 0) = 0.
            server.clearZero();
            assertEquals(3f, ConfigUtil.getInstance().getAngleX(), 0f);
            assertEquals(-4f, ConfigUtil.getInstance().getAngleY(), 0f);
            // Clearing drops readings queued before the zeroing, and the one discarded poll below
            // absorbs a reading already in flight.
            angles.clear();
            angles.poll(2, TimeUnit.SECONDS); // may have been computed before the zeroing
            a = angles.poll(2, TimeUnit.SECONDS);
            assertEquals(0f, a[0], 1e-4f);
            assertEquals(0f, a[1], 1e-4f);
            assertEquals(0f, a[3], 1e-4f);
        } finally {
            if (server != null) {
                server.close();
            }
        }
    }
}
