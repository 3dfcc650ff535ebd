/*
 * Covers the encoder stack two ways: a full EncoderServer polling a serial device script, and the
 * Modbus RTU parsers fed directly with frames built here. The first test sets the encoder unit,
 * base and direction on the shared ConfigUtil before opening the server, then checks counts and
 * the derived length. The second builds replies with reply(), passes them through searchFrame and
 * parserFrame, and reads decoded values from one shared callback queue.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.ModbusRtuStrategy;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.cros.StandIn;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncoderServerTest {

    /**
     * Type 1 (JFS) at address 3 on a pty: the stand-in's count advances 5 per request across a
     * turn (4096 steps), and writes each reply in two parts.
     */
    @Test
    public void serialEncoderPublishesCountsAndLengthFromZeroPoint() throws Exception {
        // With base 1000 and unit 0.01, the first count 4090 gives (4090 − 1000) × 0.01 = 30.90,
        // the length asserted below.
        ConfigUtil.getInstance().setEncoderUnit(0.01f);
        ConfigUtil.getInstance().setEncoderBase(1000);
        ConfigUtil.getInstance().setEncoderCW(0);
        EncoderServer server = null;
        // The script arguments give model jfs, address 3, a starting count of 4090 and a step of 5
        // per request.
        try (StandIn device = new StandIn("python3", "stubs/serial_device.py", "encoder", "jfs", "3", "4090", "5")) {
            ConnectionParam param = new ConnectionParam(Generator.encodeAddress(device.line(), 9600));
            param.setPeriod(100);
            server = new EncoderServer("SSM_ENCODER", param, DeviceTransEnum.SerialPort, 1, 3);
            final BlockingQueue<Integer> counts = new LinkedBlockingQueue<>();
            final BlockingQueue<Float> lengths = new LinkedBlockingQueue<>();
            server.bindSubject("test", new EncoderObserver() {
                @Override
                public void notifyEncoder(int encoder) {
                    counts.add(encoder);
                }

                @Override
                public void notifyLength(float length) {
                    lengths.add(length);
                }
            });
            server.open(null);
            assertEquals(4090, (int) counts.poll(5, TimeUnit.SECONDS));
            // The third count, 4100, is past the 4096 steps of a turn, so the count keeps growing
            // rather than wrapping to 4.
            assertEquals(4095, (int) counts.poll(2, TimeUnit.SECONDS));
            assertEquals(4100, (int) counts.poll(2, TimeUnit.SECONDS));
            // A poll with no wait relies on the length having been queued by the time three counts
            // arrived.
            assertEquals(30.90f, lengths.poll(), 1e-3f);
        } finally {
            if (server != null) {
                server.close();
            }
        }
    }

    /**
     * Builds a reply from slave 1: function code, byte count, data bytes, then the CRC low byte
     * first. For example, four data bytes give a 9-byte frame.
     */
    private static byte[] reply(int function, int... data) {
        byte[] frame = new byte[data.length + 5];
        frame[0] = 1;
        frame[1] = (byte) function;
        frame[2] = (byte) data.length;
        for (int i = 0; i < data.length; i++) {
            frame[3 + i] = (byte) data[i];
        }
        // The CRC covers every byte except the two it is written into.
        int crc = ModbusRtuStrategy.crc16(frame, 0, frame.length - 2);
        frame[frame.length - 2] = (byte) crc;
        frame[frame.length - 1] = (byte) (crc >> 8);
        return frame;
    }

    private static void parse(ModbusRtuStrategy strategy, byte[] frame) {
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(frame);
        strategy.parserFrame(wrapper);
    }

    /**
     * A reply with a wrong CRC is skipped and an incomplete one waits for more bytes; BTM reads the
     * high word first, AT (input registers) the low word first, and the hall counter keeps counting
     * across its 16-bit wrap.
     */
    @Test
    public void framesNeedValidCrcAndEachModelDecodesItsLayout() {
        final BlockingQueue<Integer> counts = new LinkedBlockingQueue<>();
        EncoderParserCallback callback = new EncoderParserCallback() {
            @Override
            public void encoderNotify(int value) {
                counts.add(value);
            }
        };
        BTMEncoder btm = new BTMEncoder(1, callback);
        // BTM reads the high word first: 0x0001 then 0x86A0 make 0x000186A0 = 100000.
        byte[] good = reply(3, 0x00, 0x01, 0x86, 0xA0);
        // Two 9-byte copies back to back; byte 8 is the first copy's last CRC byte. With 17 bytes
        // the second copy is one byte short, so nothing is found; with all 18 the bad copy is
        // skipped and the good one returned.
        byte[] two = Arrays.copyOf(good, 18);
        two[8] ^= 0x55; // the first copy's CRC is wrong
        System.arraycopy(good, 0, two, 9, 9);
        assertNull(btm.searchFrame(Arrays.copyOf(two, 17), 0));
        assertArrayEquals(good, btm.searchFrame(two, 0));
        parse(btm, good);
        assertEquals(100000, (int) counts.poll());

        ATEncoder at = new ATEncoder(1, callback);
        // Function 4 with the words swapped: low word 0x86A0 first, then 0x0001, again 100000.
        byte[] atReply = reply(4, 0x86, 0xA0, 0x00, 0x01);
        parse(at, at.searchFrame(atReply, 0));
        assertEquals(100000, (int) counts.poll());

        HallEncoder hall = new HallEncoder(1, callback);
        // 0xFFFA is 65530; the next reading 0x0004 passes the 16-bit wrap, so 65536 + 4 = 65540 is
        // reported.
        parse(hall, reply(3, 0xFF, 0xFA));
        parse(hall, reply(3, 0x00, 0x04));
        assertEquals(65530, (int) counts.poll());
        assertEquals(65540, (int) counts.poll());
    }
}
