package com.tj.cn.baseframework.bus.sensor.base.SD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SSM.ServerNodeObserver;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpFile;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowmeterDevice;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowmeterParser;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowmeterParserCallback;
import com.tj.cn.commonutils.AppEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SensorDeviceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A flowmeter reply carrying total, in the C D A B word order FlowmeterParser reads.
     */
    private static byte[] reply(float total) {
        byte[] v = ByteBuffer.allocate(4).putFloat(total).array();
        return new byte[]{0x01, 0x03, 0x04, v[2], v[3], v[0], v[1], 0x00, 0x00};
    }

    private static ServerNodeObserver states(final BlockingQueue<DeviceStateEnum> queue) {
        return new ServerNodeObserver() {
            @Override
            public void notifyDeviceState(SensorDeviceState state) {
                queue.add(DeviceStateEnum.int2map(state.getType()));
            }
        };
    }

    private static DeviceStateEnum next(BlockingQueue<DeviceStateEnum> queue, DeviceStateEnum wanted) throws InterruptedException {
        DeviceStateEnum s;
        do {
            s = queue.poll(5, TimeUnit.SECONDS);
        } while (s != null && s != wanted);
        return s;
    }

    @Test
    public void tcpFramesSplitAcrossReadsAreParsedAndClientReconnectsAfterDrop() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout(6000);
        ConnectionParam param = new ConnectionParam(Generator.encodeAddress("127.0.0.1", server.getLocalPort()));
        param.setActive(false);
        final BlockingQueue<Float> totals = new LinkedBlockingQueue<>();
        FlowmeterDevice device = new FlowmeterDevice("FLOWMETER", new ImpTcpClient("FLOWMETER", param),
                new FlowmeterParser("FLOWMETER", new FlowmeterParserCallback() {
                    @Override
                    public void flowmeterAllCallback(float allvalue) {
                        totals.add(allvalue);
                    }

                    @Override
                    public void flowmeterCurrentCallback(float currentvalue) {
                    }
                }));
        device.connect(null);
        try {
            Socket first = server.accept();
            OutputStream out = first.getOutputStream();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(0x55); // noise before the first header
            stream.write(reply(1.5f));
            stream.write(reply(2.5f));
            byte[] bytes = stream.toByteArray();
            // cut inside the first frame and inside the second one
            for (int[] part : new int[][]{{0, 5}, {5, 12}, {12, bytes.length}}) {
                out.write(Arrays.copyOfRange(bytes, part[0], part[1]));
                out.flush();
                Thread.sleep(150);
            }
            assertEquals(1.5f, totals.poll(3, TimeUnit.SECONDS), 0f);
            assertEquals(2.5f, totals.poll(3, TimeUnit.SECONDS), 0f);

            first.close();
            Socket second = server.accept(); // the client dials again after the drop
            second.getOutputStream().write(reply(3.5f));
            assertEquals(3.5f, totals.poll(3, TimeUnit.SECONDS), 0f);
            second.close();
        } finally {
            device.disconnect();
            server.close();
        }
    }

    @Test
    public void sentinelReportsFailureAndReopensSilentConnection() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout(5000);
        ConnectionParam param = new ConnectionParam(Generator.encodeAddress("127.0.0.1", server.getLocalPort()));
        param.setSentinel(true);
        param.setSentinelTime(300);
        BlockingQueue<DeviceStateEnum> queue = new LinkedBlockingQueue<>();
        SensorDevice device = new SensorDevice("SYS", new ImpTcpClient("SYS", param), null);
        device.connect(states(queue));
        try {
            Socket first = server.accept();
            assertEquals(DeviceStateEnum.CONNECT, next(queue, DeviceStateEnum.CONNECT));
            long start = System.currentTimeMillis();
            assertEquals(DeviceStateEnum.FAIL, next(queue, DeviceStateEnum.FAIL));
            assertTrue(System.currentTimeMillis() - start >= 250);
            Socket second = server.accept(); // the only member voted for a reset
            assertEquals(-1, first.getInputStream().read());
            second.close();
        } finally {
            device.disconnect();
            server.close();
        }
    }

    @Test
    public void fileReplayKeepsTheLinePaceAndRecordingReproducesTheFile() throws Exception {
        StringBuilder nmea = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            nmea.append("$GPGGA,0800").append(i).append(".00,3110.4693,N,12123.2621,E,4,18,0.7,10.1,M,9.5,M,1.0,0000*5B\r\n");
        }
        byte[] bytes = nmea.toString().getBytes("US-ASCII");
        File file = tmp.newFile("gnss.dat");
        Files.write(file.toPath(), bytes);
        File record = new File(AppEnvironment.getLogDir(), "BOARD_" + new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date()) + ".dat");
        record.delete();

        ConnectionParam param = new ConnectionParam(Generator.encodeAddress(file.getPath(), 9600));
        param.setRecord(true);
        final List<String> sentences = new ArrayList<>();
        MultiSensorStrategy lines = new MultiSensorStrategy("NMEA", null) {
            @Override
            public byte[] searchFrame(byte[] raw, int cursor) {
                String s = new String(raw, cursor, raw.length - cursor);
                int start = s.indexOf('$');
                int end = s.indexOf("\r\n", start + 1);
                return start < 0 || end < 0 ? null : Arrays.copyOfRange(raw, cursor + start, cursor + end + 2);
            }

            @Override
            public boolean parserFrame(Wrapper frame) {
                sentences.add(new String(((ByteWrapper) frame).getBytes()).trim());
                return true;
            }
        };
        BlockingQueue<DeviceStateEnum> queue = new LinkedBlockingQueue<>();
        SensorDevice device = new SensorDevice("BOARD", new ImpFile("BOARD", param), lines);
        long start = System.currentTimeMillis();
        device.connect(states(queue));
        assertEquals(DeviceStateEnum.DISCONNECT, next(queue, DeviceStateEnum.DISCONNECT)); // end of the replay
        long elapsed = System.currentTimeMillis() - start;
        device.disconnect();

        assertTrue("10 bits a byte at 9600 baud, took " + elapsed, elapsed >= bytes.length * 10L * 1000 / 9600 - 50);
        assertEquals(Arrays.asList(nmea.toString().trim().split("\r\n")), sentences);
        assertArrayEquals(bytes, Files.readAllBytes(record.toPath()));
    }
}
