/*
 * Drives BoardServer from two sources: a serial pseudo-terminal fed by stubs/serial_device.py
 * gnss, and recorded NMEA files replayed with their own timestamps. Each test binds a queue as the
 * track observer, opens the server, takes the first tracks within fixed timeouts and closes the
 * server before asserting. setUp fixes Convertor's static datum before every test, so the
 * projected coordinates the server reports can be compared with Convertor's own output.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ZHD.Coordlib.struct.ZHDDatumPar;

/**
 * The GNSS board on a serial port (stubs/serial_device.py gnss at the other end of a pseudo-terminal)
 * and replayed from a recorded file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoardServerTest {

    @Before
    public void setUp() {
        // CGCS2000 Gauss-Krüger on 108° E, the app's default datum
        ZHDDatumPar par = new ZHDDatumPar();
        par.setA(6378137);
        par.setF(298.257222101);
        par.PPs.setNorth(true);
        par.PPs.setEath(true);
        par.PPs.setKo(1);
        par.PPs.setLo(108);
        par.PPs.setEF(500000);
        // Convertor.mDatumPar is static and shared, so it is set again before each test.
        Convertor.mDatumPar = par;
    }

    /**
     * Registers, under the key "test", an observer that queues every track in arrival order.
     */
    private static BlockingQueue<BoardTrack> bind(BoardServer server) {
        final BlockingQueue<BoardTrack> tracks = new LinkedBlockingQueue<>();
        server.bindSubject("test", new BoardTrackObserver() {
            @Override
            public void trackNotify(BoardTrack track) {
                tracks.add(track);
            }
        });
        return tracks;
    }

    @Test
    public void serialBoardDeliversProjectedDualAntennaTrack() throws Exception {
        // The stub prints its pseudo-terminal path as its first output line. The arguments give
        // the start point 30.5, 108 and the 90 and 3.6 that the heading and speed assertions below
        // expect.
        Process device = new ProcessBuilder("python3", "stubs/serial_device.py", "gnss", "30.5", "108", "90", "3.6").start();
        try {
            String path = new BufferedReader(new InputStreamReader(device.getInputStream())).readLine();
            // The serial path and the 115200 baud rate are encoded together into one address.
            BoardConnection connection = new BoardConnection(Generator.encodeAddress(path, 115200),
                    AltSystemEnum.ELLIPSOID, AntennaEnum.BEHIND);
            BoardServer server = new BoardServer("SSM_BOARD", connection, DeviceTransEnum.SerialPort);
            BlockingQueue<BoardTrack> tracks = bind(server);
            server.open(null);
            BoardTrack first = tracks.poll(5, TimeUnit.SECONDS);
            BoardTrack second = tracks.poll(2, TimeUnit.SECONDS);
            // The server is closed before the asserts; device.destroy in finally ends the stub
            // even if an assertion fails.
            server.close();

            // epoch 0 at the start point: 45 m above the geoid, which lies 3.21 m below the ellipsoid
            double[] expected = Convertor.BLHtoxyh(30.5, 108, 45, 4, 0, 0, 0f, 0, 0, 0, 0L, CoordObserverType.GPS1);
            assertEquals(expected[0], first.getX1(), 1e-6);
            assertEquals(expected[1], first.getY1(), 1e-6);
            // With ELLIPSOID chosen, H1 is 45 − 3.21 = 41.79.
            assertEquals(41.79, first.getH1(), 1e-9);
            assertEquals(4, first.getGpsQualitylnd1());
            assertEquals(13, first.getSatelliteNumb());

            // from epoch 1 on, the heading log and VTG of the epoch before are in: antenna 2 lies 2 m east
            assertEquals(50, second.getGpsQualitylnd2()); // NARROW_INT
            assertEquals(90, second.getAngle(), 0.001);
            // In this projection X points north and Y east, so an antenna 2 m east differs by 2 in
            // Y.
            assertEquals(2, second.getY2() - second.getY1(), 0.001);
            // A tolerance of 0 means the speed must be exactly 3.6.
            assertEquals(3.6, second.getSpeed(), 0);
        } finally {
            device.destroy();
        }
    }

    @Test
    public void recordedFileIsReplayedWithItsOwnTimes() throws Exception {
        String path = new File(getClass().getResource("board_record.dat").toURI()).getPath();
        // With baud 0 the tracks carry the file's own times, which the timestamp checks below
        // confirm.
        BoardConnection connection = new BoardConnection(Generator.encodeAddress(path, 0),
                AltSystemEnum.ALTITUDE, AntennaEnum.BEHIND);
        BoardServer server = new BoardServer("SSM_BOARD", connection, DeviceTransEnum.File);
        BlockingQueue<BoardTrack> tracks = bind(server);
        server.open(null);
        BoardTrack first = tracks.poll(5, TimeUnit.SECONDS);
        BoardTrack second = tracks.poll(2, TimeUnit.SECONDS);
        server.close();

        assertEquals(1797391416000L, first.getTimestamp()); // 2026-12-16 03:23:36.00 UTC
        // The two epochs are 200 ms apart, as recorded in the file.
        assertEquals(1797391416200L, second.getTimestamp());
        // 10800.0001250 is 108 degrees plus 0.000125 minutes, and 0.000125 / 60 = 0.0000020833
        // degrees.
        assertEquals(108.000002083, second.getLng1(), 1e-9); // 10800.0001250 E
        // With ALTITUDE chosen, H1 is the sentence's 45 m with no geoid correction.
        assertEquals(45, second.getH1(), 1e-9);
        // The file holds only two epochs, so no third track arrives.
        assertNull(tracks.poll(200, TimeUnit.MILLISECONDS));
    }

    /** With no second antenna the track's heading is the board's course, not a bearing toward 0,0. */
    @Test
    public void singleAntennaTrackTakesTheCourseAsHeading() throws Exception {
        File record = File.createTempFile("single", ".dat");
        record.deleteOnExit();
        // Two GGA fixes 0.2 s apart, with a VTG between them giving course 90 true and 3.6 km/h;
        // the longitude grows by 0.000125 minutes.
        Files.write(record.toPath(), ("$GNGGA,032336.00,3030.0000000,N,10800.0000000,E,4,13,0.8,45.000,M,-3.210,M,1.0,0001*71\r\n"
                + "$GNVTG,90.00,T,,M,1.944,N,3.600,K,D*12\r\n"
                + "$GNGGA,032336.20,3030.0000000,N,10800.0001250,E,4,13,0.8,45.000,M,-3.210,M,1.0,0001*75\r\n").getBytes("US-ASCII"));
        BoardServer server = new BoardServer("SSM_BOARD", new BoardConnection(Generator.encodeAddress(record.getPath(), 0),
                AltSystemEnum.ALTITUDE, AntennaEnum.BEHIND), DeviceTransEnum.File);
        BlockingQueue<BoardTrack> tracks = bind(server);
        server.open(null);
        // The first track is discarded; the second is the one built after the VTG arrived.
        tracks.poll(5, TimeUnit.SECONDS);
        BoardTrack second = tracks.poll(2, TimeUnit.SECONDS);
        server.close();
        // The heading equals the VTG course of 90.
        assertEquals(90, second.getAngle(), 0.001);
    }
}
