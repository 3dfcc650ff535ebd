package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SSM.SensorNode;
import com.tj.cn.baseframework.bus.sensor.base.caninit.CanInitServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * TJS over CAN beside the CAN init server, both on can0 through one shared channel. ip, candump and
 * cansend are the stand-ins in stubs/can (put first on PATH by the build): frames travel over a
 * file in $CAN_STUB_DIR that every candump of the interface follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TjsServerTest {

    /**
     * Each entry is one notifyTJSValue call, written as fre/amp/vcv/acc.
     */
    private final BlockingQueue<String> values = new LinkedBlockingQueue<>();

    /**
     * Sends the frame from another bus member until TJS reports values, as candump may start after the
     * first send.
     */
    private String fromBus(String frame) throws Exception {
        // Sends up to 50 times 200 ms apart, about 10 seconds. Each cansend must exit with 0, and
        // null is returned if no value ever arrives.
        for (int i = 0; i < 50; i++) {
            assertEquals(0, new ProcessBuilder("cansend", "can0", frame).start().waitFor());
            String v = values.poll(200, TimeUnit.MILLISECONDS);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void canFramesInAndOutAndTheSharedInterfaceOutlivesTheInitServer() throws Exception {
        File dir = new File(System.getenv("CAN_STUB_DIR"));
        // The log is deleted first so that only this run's ip commands are read later.
        new File(dir, "ip.log").delete();
        SensorNode node = new SensorNode() {
            @Override
            public void openSensors() {
            }

            @Override
            public void closeSenrsors() {
            }
        };
        // Only the init server's param is shared, with a sentinel time of 60 * 1000 = 60000. TJS
        // gets a plain param on the same can0:250000.
        ConnectionParam canParam = new ConnectionParam("can0:250000");
        canParam.setShared(true);
        canParam.setSentinel(true);
        canParam.setSentinelTime(60 * 1000);
        // The init server is registered before TJS opens the same interface.
        node.register(new CanInitServer("SSM_CAN", canParam));
        TjsServer tjs = new TjsServer("SSM_TJS", new ConnectionParam("can0:250000"), DeviceTransEnum.CAN);
        tjs.bindSubject("test", new TjsObserver() {
            @Override
            public void notifyTJSValue(float fre, float amp, float vcv, float acc) {
                values.add(fre + "/" + amp + "/" + vcv + "/" + acc);
            }
        });
        node.register(tjs);
        try {
            // node 0x47 carries frequency and VCV as ASCII digits: "1234" "5678" -> 123.4, 567.8
            assertEquals("123.4/0.0/567.8/0.0", fromBus("1C7#3132333435363738"));

            // our own frame goes out through cansend and comes back from the bus (node 0x48)
            assertTrue(tjs.getDevice("TJS").blockWrite(new CanWrapper(0x1C8, "87654321".getBytes("US-ASCII"))));
            String v;
            do { // skipping late echoes of the frame fromBus may have sent more than once
                v = values.poll(3, TimeUnit.SECONDS);
            } while ("123.4/0.0/567.8/0.0".equals(v));
            assertEquals("123.4/432.1/567.8/876.5", v);

            // The log is read before the init server leaves. The bitrate must have been set at
            // some point, and bringing the link up must be the last command.
            List<String> ip = Files.readAllLines(new File(dir, "ip.log").toPath());
            assertTrue(ip.toString(), ip.contains("link set can0 type can bitrate 250000"));
            assertEquals("link set can0 up", ip.get(ip.size() - 1));

            // the init server leaves; TJS still hears the bus on the shared channel
            node.unRegister("SSM_CAN");
            // Clearing keeps a late value from earlier frames from being taken as the answer to
            // the next send.
            values.clear();
            // Node 0x47 sets new fre 100.0 and vcv 200.0, while amp and acc stay at 432.1 and
            // 876.5 from node 0x48.
            assertEquals("100.0/432.1/200.0/876.5", fromBus("1C7#3130303032303030"));
        } finally {
            node.unRegister("SSM_TJS");
        }
    }

    /**
     * A sensor on a serial port (stubs/serial_device.py tjs) that sends RAW frames before any key
     * was obtained: the key is requested, its answer taken, and the RAW fields read at 0.1.
     */
    @Test
    public void serialRawFramesAreReadOnceTheRequestedKeyArrives() throws Exception {
        Process sensor = new ProcessBuilder("python3", "stubs/serial_device.py", "tjs", "0x05", "1234", "5678", "1111", "2222").start();
        try {
            String path = new BufferedReader(new InputStreamReader(sensor.getInputStream())).readLine();
            TjsServer tjs = new TjsServer("SSM_TJS", new ConnectionParam(Generator.encodeAddress(path, 9600)), DeviceTransEnum.SerialPort);
            tjs.bindSubject("test", new TjsObserver() {
                @Override
                public void notifyTJSValue(float fre, float amp, float vcv, float acc) {
                    values.add(fre + "/" + amp + "/" + vcv + "/" + acc);
                }
            });
            tjs.open(null);
            // Allows up to 12 seconds for the key request, its answer and the first values.
            String v = values.poll(12, TimeUnit.SECONDS);
            tjs.close();
            // maxima 123.4 and 567.8, averages 111.1 and 222.2, as TjsServer hands them on
            assertEquals("123.4/222.2/567.8/111.1", v);
        } finally {
            sensor.destroy();
        }
    }
}
