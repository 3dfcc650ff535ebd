package com.tj.cn.baseframework.bus.sensor.expand.sys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.po.SysRate;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Two vehicles' SysServers on the stand-in relay (stubs/sys_relay.py), and SysParser's frame search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SysServerTest {
    private Process relay;
    private int port;
    /**
     * Events are "on:" or "off:" followed by a car name, shared by every vehicle of a test.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final BlockingQueue<SysTrackModel> tracks = new LinkedBlockingQueue<>();

    @Before
    public void startRelay() throws Exception {
        // SysParser asks SysOperator for the user name, which reads DB_BASE as the app has it open
        CanBus.Instance().getDb().open();
        relay = new ProcessBuilder("python3", "stubs/sys_relay.py", "0").start();
        // Only the first line is read, and it must hold the port number or parseInt fails the
        // setup.
        port = Integer.parseInt(new BufferedReader(new InputStreamReader(relay.getInputStream())).readLine().trim());
    }

    @After
    public void stopRelay() {
        relay.destroy();
    }

    /**
     * Opens a vehicle on the relay and blocks up to 5 seconds for the CONNECT state, failing the
     * test otherwise. The observer's callbacks fill the shared queues.
     */
    private SysServer vehicle() throws Exception {
        SysServer server = new SysServer("SSM_SYS", DeviceTransEnum.TCP,
                new ConnectionParam(Generator.encodeAddress("127.0.0.1", port)));
        server.bindSubject("test", new SysObserver() {
            @Override
            public void sysTrackAsynNotify(String deviceId, SysTrackModel data) {
                tracks.add(data);
            }

            @Override
            public void notifyDiscovery(ConnectionParam connection, String car, long time) {
                events.add("on:" + car);
            }

            @Override
            public void notifyOffline(ConnectionParam connection, String car, long time) {
                events.add("off:" + car);
            }
        });
        CountDownLatch connected = new CountDownLatch(1);
        server.open(state -> {
            // Any state other than CONNECT passed to the listener is ignored.
            if (state.getType() == DeviceStateEnum.CONNECT.getType()) connected.countDown();
        });
        assertTrue(connected.await(5, TimeUnit.SECONDS));
        return server;
    }

    /** A's heartbeats until B has seen A online (the relay may still be accepting B). */
    private void announce(SysServer a, String car) throws Exception {
        // Sends up to 25 heartbeats 200 ms apart, about 5 seconds in total. An event other than
        // this car's "on:" is taken from the queue and dropped.
        for (int i = 0; i < 25; i++) {
            a.notifyHeart(car);
            if (("on:" + car).equals(events.poll(200, TimeUnit.MILLISECONDS))) return;
        }
        throw new AssertionError(car + " never discovered");
    }

    /**
     * Returns the next event not equal to skip, passing over repeated discoveries caused by
     * heartbeats. After 5 seconds without events poll gives null, which ends the loop and is
     * returned.
     */
    private String nextEventOtherThan(String skip) throws Exception {
        String e;
        do {
            e = events.poll(5, TimeUnit.SECONDS);
        } while (skip.equals(e));
        return e;
    }

    @Test
    public void trackSentByOneVehicleReachesTheOtherWithLatitudeAndLongitude() throws Exception {
        // The second vehicle's handle is not kept: it only needs to be connected so that its
        // observer receives A's track.
        SysServer a = vehicle();
        vehicle();
        announce(a, "carA");
        SysTrackModel model = new SysTrackModel();
        model.VehicleID = "carA";
        // Nine decimal places with an exact delta of 0 check that latitude and longitude cross the
        // relay without losing precision.
        model.Latitude = 30.123456789;
        model.Longitude = 114.987654321;
        model.OrderNum = 7;
        assertTrue(a.notifyOwnerTrack(model));

        SysTrackModel got = tracks.poll(5, TimeUnit.SECONDS);
        assertEquals("carA", got.VehicleID);
        assertEquals(30.123456789, got.Latitude, 0);
        assertEquals(114.987654321, got.Longitude, 0);
        assertEquals(7, got.OrderNum);
    }

    @Test
    public void relayReportsVehicleOfflineWhenItLeavesAndServerOfflineWhenItStops() throws Exception {
        SysServer a = vehicle();
        vehicle();
        announce(a, "carA");
        // Closing A makes the relay report carA offline, and destroying the relay then reports the
        // server itself as "off:server".
        a.close();
        assertEquals("off:carA", nextEventOtherThan("on:carA"));
        relay.destroy();
        assertEquals("off:server", nextEventOtherThan("on:carA"));
    }

    @Test
    public void searchFrameWaitsForSplitFrameSkipsGarbageAndParserRejectsUnknownType() {
        BlockingQueue<String> hearts = new LinkedBlockingQueue<>();
        SysParser parser = new SysParser("SYS", new SysCallback() {
            @Override
            public void notifySysHeart(String deviceId, int state) {
                hearts.add(deviceId + ":" + state);
            }

            @Override
            public void notifySysTrack(String deviceId, SysTrackModel data) {
            }

            @Override
            public void replyMsg(SysRate sysRate) {
            }
        });
        HeartBeat heartBeat = new HeartBeat();
        heartBeat.deviceId = "carA";
        byte[] frame = SysUtil.BuildResponseStream(SysMessageType.Heart.toInt(), heartBeat.toBinary());
        // The first 14 bytes are the 12-byte header (marker, length and type) plus 2 content
        // bytes. The frame is incomplete, so searchFrame returns null rather than a partial frame.
        assertNull(parser.searchFrame(Arrays.copyOf(frame, 14), 0));

        // The stream is '6', '7', a zero byte, then the full frame. The leading "67" resembles the
        // start of the "6789" marker, so the search must reject it and find the real marker at
        // offset 3.
        byte[] stream = new byte[3 + frame.length];
        stream[0] = '6';
        stream[1] = '7';
        System.arraycopy(frame, 0, stream, 3, frame.length);
        byte[] found = parser.searchFrame(stream, 0);
        assertArrayEquals(frame, found);

        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(found);
        // The heartbeat's state is left unset and arrives as 0, giving "carA:0".
        assertTrue(parser.parserFrame(wrapper));
        assertEquals("carA:0", hearts.poll());
        // The same content sent under type 99, which the parser does not handle, makes parserFrame
        // return false.
        wrapper.setBytes(SysUtil.BuildResponseStream(99, heartBeat.toBinary()));
        assertFalse(parser.parserFrame(wrapper));
    }
}
