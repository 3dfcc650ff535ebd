package com.tj.cn.baseframework.bus.sensor.expand.cros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.SSM.SensorNode;
import com.tj.cn.baseframework.bus.sensor.base.SSM.ServerNodeObserver;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpFile;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffInputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Network differential as SsmNode wires it: CrosServer logs in to the stand-in caster
 * (stubs/ntrip_caster.py), the board's GGA goes up through NetDiffInputBridge and the caster's
 * corrections come down through NetDiffOutputBridge to the radio (stubs/serial_device.py radio).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrosServerTest {
    /**
     * Written into the record twice, once with its checksum replaced by "*00"; the caster must
     * receive it only once, so the corrupted copy is dropped.
     */
    private static final String GGA = "$GPGGA,020000.00,3907.2000,N,11712.0000,E,4,12,0.8,10.5,M,-5.2,M,1.0,0000*6A";
    /**
     * Uses the GN talker, so the caster's third line shows that GGA sentences are forwarded
     * whatever their talker prefix.
     */
    private static final String GGA2 = "$GNGGA,020001.00,3907.2010,N,11712.0020,E,4,12,0.8,10.6,M,-5.2,M,1.0,0000*75";
    /** An RTCM 3 frame (0xD3), 19 bytes of payload, message 1005. */
    public static final String RTCM_1005 = "d300133ed";

    @Node(value = "SSM", use = false)
    public static class TestNode extends SensorNode {
        /**
         * Filled from the observer's thread and drained by await; the blocking queue lets the test
         * thread wait with a timeout.
         */
        final BlockingQueue<String> states = new LinkedBlockingQueue<>();

        public TestNode() {
            bindSubject("test", new ServerNodeObserver() {
                @Override
                public void notifyDeviceState(SensorDeviceState state) {
                    states.add(state.getDeviceKey() + ":" + DeviceStateEnum.int2map(state.getType()));
                }
            });
        }

        /** Waits for a device state, "KEY:STATE". */
        public boolean await(String state) throws InterruptedException {
            String s;
            // Each poll waits up to 5 s, and states that don't match are consumed and lost. The
            // method returns false only after a quiet 5 s, so the total wait can be longer while
            // other states keep arriving.
            while ((s = states.poll(5, TimeUnit.SECONDS)) != null) {
                if (s.equals(state)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void openSensors() {
        }

        @Override
        public void closeSenrsors() {
        }
    }

    /** The GNSS board replaying a record file (BoardServer's File transport, parser left out). */
    static class Board extends SensorServer<Observer, Subject<Observer>> {
        Board(String file) {
            super("SSM_BOARD", new SubjectFactory<Subject<Observer>>() {
                @Override
                public Subject<Observer> create() {
                    return new Subject<>();
                }
            });
            // The device key "BOARD" is what the bridge address built from "SSM_BOARD" and "BOARD"
            // in the second test points at.
            registerDevice(new SensorDevice("BOARD", new ImpFile("BOARD", new ConnectionParam(Generator.encodeAddress(file, 4800))), null));
        }
    }

    /**
     * The port is the caster's first stdout line; if none came within 5 s it is null and
     * Integer.parseInt throws. The user and mountpoint match the caster's arguments in both tests.
     */
    private static CrosServer cros(String port, String pwd) {
        NtripParam account = new NtripParam();
        account.setUserId("rover");
        account.setPwd(pwd);
        account.setMountpoint("RTCM32");
        CrosServer cros = new CrosServer("SSM_CROS");
        cros.setNtripDevice(new ConnectionParam(Generator.encodeAddress("127.0.0.1", Integer.parseInt(port))), account);
        return cros;
    }

    @Test
    public void casterRefusesWrongPassword() throws Exception {
        try (StandIn caster = new StandIn("python3", "stubs/ntrip_caster.py", "0", "rover", "secret", "RTCM32")) {
            TestNode node = new TestNode();
            // The first caster line is taken as the port here; the next line read must be the
            // refusal, so the line reads follow the caster's output order.
            node.register(cros(caster.line(), "guess"));
            assertEquals("refused credentials rover", caster.line());
            // A single poll instead of await: FAIL has to be the first state reported, so an
            // earlier CONNECT would fail the test.
            assertEquals("NTRIP:FAIL", node.states.poll(5, TimeUnit.SECONDS));
            node.unRegister("SSM_CROS");
        }
    }

    @Test
    public void bridgesSendOnlyBoardGgaUpAndCorrectionsToRadio() throws Exception {
        try (StandIn caster = new StandIn("python3", "stubs/ntrip_caster.py", "0", "rover", "secret", "RTCM32");
             StandIn radio = new StandIn("python3", "stubs/serial_device.py", "radio")) {
            // The record holds RMC, GSA, the valid GGA, its corrupted copy and GGA2; only the two
            // valid GGA sentences may reach the caster.
            File record = File.createTempFile("board", ".dat");
            FileOutputStream out = new FileOutputStream(record);
            out.write(("$GPRMC,020000.00,A,3907.2000,N,11712.0000,E,0.0,0.0,010124,,,D*7B\r\n"
                    + "$GPGSA,A,3,01,02,03,04,05,06,07,08,,,,,1.5,0.8,1.2*3A\r\n" + GGA + "\r\n"
                    + GGA.replace("*6A", "*00") + "\r\n" + GGA2 + "\r\n").getBytes("US-ASCII"));
            out.close();
            TestNode node = new TestNode();
            node.register(cros(caster.line(), "secret"));
            // The NTRIP connection must be up before the radio and the bridges are added.
            assertTrue(node.await("NTRIP:CONNECT"));
            node.register(new RadioServer("SSM_RADIO", new ConnectionParam(Generator.encodeAddress(radio.line(), 38400)), DeviceTransEnum.SerialPort));
            assertTrue(node.await("RADIO:CONNECT"));
            String board = Generator.encodeBridgeAddress("SSM_BOARD", "BOARD");
            String ntrip = Generator.encodeBridgeAddress("SSM_CROS", "NTRIP");
            // Each bridge takes its source address first and its target second: board to NTRIP for
            // GGA, NTRIP to radio for corrections.
            node.registerBridge(new NetDiffInputBridge(Generator.encodeBridges(board, ntrip)));
            node.registerBridge(new NetDiffOutputBridge(Generator.encodeBridges(ntrip, Generator.encodeBridgeAddress("SSM_RADIO", "RADIO"))));
            node.register(new Board(record.getPath()));

            // StandIn queues every line, so this can be read after all registrations, whenever the
            // caster printed it.
            assertEquals("accepted rover RTCM32", caster.line());
            assertEquals("gga " + GGA, caster.line());
            assertEquals("gga " + GGA2, caster.line());
            StringBuilder hex = new StringBuilder();
            // The radio script's lines are hex text, concatenated until 100 characters. An RTCM 3
            // frame is 3 header bytes, 19 payload bytes and 3 CRC bytes, 25 bytes or 50 hex
            // characters, so two frames are expected, one at 0 and one at 50.
            while (hex.length() < 100) {
                String chunk = radio.line();
                assertNotNull(chunk);
                hex.append(chunk);
            }
            assertEquals(100, hex.length());
            assertTrue(hex.toString(), hex.indexOf(RTCM_1005) == 0 && hex.indexOf(RTCM_1005, 50) == 50);
            node.unRegister("SSM_BOARD");
            node.unRegister("SSM_RADIO");
            node.unRegister("SSM_CROS");
            record.delete();
        }
    }
}
