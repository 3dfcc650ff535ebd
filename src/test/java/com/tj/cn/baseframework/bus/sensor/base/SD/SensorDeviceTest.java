/*
 * Drives real sensor devices end to end through their data sources: a flowmeter and a bare device
 * over ImpTcpClient against a loopback ServerSocket, and a device fed by ImpFile from a temporary
 * NMEA file. Device states reach the shared events queue through the states observer, and parsed
 * values arrive through callbacks. The tests read them back with blocking polls, so every check
 * waits on another thread rather than on a return value. Each test connects first, then drives the
 * peer, and disconnects either in a finally block or before its asserts.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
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
     * Shared by every callback in a test; holds DeviceStateEnum values from the observer and Float
     * totals from the flowmeter callback, in arrival order.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    /**
     * Converts each reported state's int type to its DeviceStateEnum so tests can compare it
     * against enum constants with equals.
     */
    private final ServerNodeObserver states = new ServerNodeObserver() {
        @Override
        public void notifyDeviceState(SensorDeviceState state) {
            events.add(DeviceStateEnum.int2map(state.getType()));
        }
    };

    /**
     * Discards events until one equals wanted and returns it, or returns null once a single poll
     * sees 5 s of silence. A missing state therefore fails the caller's assertEquals instead of
     * hanging, and each skipped event restarts the 5 s wait.
     */
    private Object next(Object wanted) throws InterruptedException {
        Object e;
        do {
            e = events.poll(5, TimeUnit.SECONDS);
        } while (e != null && !e.equals(wanted));
        return e;
    }

    /** A flowmeter reply carrying total, words swapped as FlowmeterParser reads them. */
    private static byte[] reply(float total) {
        // Worked example: 1.5f is 0x3FC00000, so v is 3F C0 00 00 and the frame carries 00 00 3F
        // C0 after the three header bytes, then two zero bytes.
        byte[] v = ByteBuffer.allocate(4).putFloat(total).array();
        return new byte[]{0x01, 0x03, 0x04, v[2], v[3], v[0], v[1], 0x00, 0x00};
    }

    /**
     * Port 0 takes any free port, backlog 1 on the loopback address keeps it local, and the 6 s
     * timeout makes accept throw instead of blocking forever if the client never dials.
     */
    private static ServerSocket server() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout(6000);
        return server;
    }

    @Test
    public void tcpFramesSplitAcrossReadsAreParsedAndClientReconnectsAfterDrop() throws Exception {
        ServerSocket server = server();
        ConnectionParam param = new ConnectionParam("127.0.0.1:" + server.getLocalPort());
        FlowmeterDevice device = new FlowmeterDevice("FLOWMETER", new ImpTcpClient("FLOWMETER", param),
                new FlowmeterParser("FLOWMETER", new FlowmeterParserCallback() {
                    @Override
                    public void flowmeterAllCallback(float allvalue) {
                        events.add(allvalue);
                    }

                    @Override
                    public void flowmeterCurrentCallback(float currentvalue) {
                    }
                }));
        // null gives no state observer; values arrive only through the parser callback.
        device.connect(null);
        try {
            Socket first = server.accept();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(0x55); // noise before the first header
            stream.write(reply(1.5f));
            stream.write(reply(2.5f));
            byte[] bytes = stream.toByteArray();
            // The stream is 19 bytes: noise at 0, frame one at 1 to 9, frame two at 10 to 18.
            // Cutting at 5 and 12 ends the first write four bytes into frame one and the second
            // two bytes into frame two, so partial frames must be buffered across reads.
            for (int[] cut : new int[][]{{0, 5}, {5, 12}, {12, bytes.length}}) { // inside both frames
                first.getOutputStream().write(Arrays.copyOfRange(bytes, cut[0], cut[1]));
                // The pause makes it likely that each slice arrives as its own read rather than
                // being coalesced.
                Thread.sleep(150);
            }
            // Totals must come out in order, and the leading noise byte must produce no value.
            assertEquals(1.5f, events.poll(3, TimeUnit.SECONDS));
            assertEquals(2.5f, events.poll(3, TimeUnit.SECONDS));
            // Closing the server side gives the client end of stream; the next accept waits at
            // most the 6 s socket timeout for it to dial again.
            first.close();
            server.accept().getOutputStream().write(reply(3.5f)); // dialled again after the drop
            assertEquals(3.5f, events.poll(3, TimeUnit.SECONDS));
        } finally {
            device.disconnect();
            server.close();
        }
    }

    @Test
    public void sentinelReportsFailureAndReopensSilentConnection() throws Exception {
        ServerSocket server = server();
        ConnectionParam param = new ConnectionParam("127.0.0.1:" + server.getLocalPort());
        // With a 300 ms sentinel, a connection that receives nothing for that long is reported
        // failed and reopened.
        param.setSentinel(true);
        param.setSentinelTime(300);
        // A null strategy is enough because no data is sent; only state changes are observed.
        SensorDevice device = new SensorDevice("SYS", new ImpTcpClient("SYS", param), null);
        long start = System.currentTimeMillis();
        device.connect(states);
        try {
            Socket first = server.accept();
            assertEquals(DeviceStateEnum.CONNECT, next(DeviceStateEnum.CONNECT));
            assertEquals(DeviceStateEnum.FAIL, next(DeviceStateEnum.FAIL));
            // FAIL must not come before the sentinel window has passed since connect.
            assertTrue(System.currentTimeMillis() - start >= 300);
            server.accept().close(); // its only member voted for a reset
            // read returning -1 shows the client closed the first, silent connection rather than
            // only opening a second one.
            assertEquals(-1, first.getInputStream().read());
        } finally {
            device.disconnect();
            server.close();
        }
    }

    @Test
    public void gnssFileReplayKeepsTheLinePaceAndIsRecorded() throws Exception {
        StringBuilder nmea = new StringBuilder();
        // Six GGA sentences of 77 bytes each, 462 bytes in all, differing only in the seconds
        // field.
        for (int i = 0; i < 6; i++) {
            nmea.append("$GPGGA,08000").append(i).append(".00,3110.4693,N,12123.2621,E,4,18,0.7,10.1,M,9.5,M,1.0,0000*5B\r\n");
        }
        byte[] bytes = nmea.toString().getBytes("US-ASCII");
        File file = tmp.newFile("gnss.dat");
        Files.write(file.toPath(), bytes);
        // The record file is named for today in the log directory; deleting it first means the
        // final comparison sees only this run's bytes.
        File record = new File(AppEnvironment.getLogDir(), "BOARD_" + new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date()) + ".dat");
        record.delete();
        // The path and baud rate are joined by a colon; 9600 sets the replay pace.
        ConnectionParam param = new ConnectionParam(file.getPath() + ":9600");
        param.setRecord(true);
        final ByteArrayOutputStream parsed = new ByteArrayOutputStream();
        // This strategy copies every frame it gets, so the concatenated frames equal the file only
        // if no bytes are dropped or repeated.
        SensorDevice device = new SensorDevice("BOARD", new ImpFile("BOARD", param), new MultiSensorStrategy("GNSS", null) {
            @Override
            public boolean parserFrame(Wrapper frame) {
                byte[] b = ((ByteWrapper) frame).getBytes();
                parsed.write(b, 0, b.length);
                return true;
            }
        });
        long start = System.currentTimeMillis();
        device.connect(states);
        assertEquals(DeviceStateEnum.DISCONNECT, next(DeviceStateEnum.DISCONNECT)); // replay over
        long elapsed = System.currentTimeMillis() - start;
        device.disconnect();

        // 462 bytes × 10 bits × 1000 / 9600 = 481 ms after integer division, so with 50 ms of
        // slack the replay must take at least 431 ms.
        assertTrue("10 bits a byte at 9600 baud, took " + elapsed, elapsed >= bytes.length * 10L * 1000 / 9600 - 50);
        assertArrayEquals(bytes, parsed.toByteArray());
        // With record set, the bytes read are also written unchanged to the record file.
        assertArrayEquals(bytes, Files.readAllBytes(record.toPath()));
    }
}
