/*
 * Scans each chunk of board bytes into the line buffer and writes every checksum-valid GGA
 * sentence to the given device with asynWrite; all other text is dropped.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SSM.SensorBridge;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * 板卡到网络差分的桥：从板卡的 NMEA 数据流里只取校验正确的 GGA 语句（$GPGGA、$GNGGA 等）交给差分设备，
 * caster 按这个位置发差分数据。语句可跨多次读取，未完的一段留到下次。
 */
public class NetDiffInputBridge extends SensorBridge {
    private static final Charset ASCII = Charset.forName("US-ASCII");
    private static final int MAX_LINE = 1024;
    private final StringBuilder line = new StringBuilder();

    public NetDiffInputBridge(String key) {
        super(key);
    }

    @Override
    protected void transfer(Wrapper data, SensorDevice end) {
        if (!(data instanceof ByteWrapper) || ((ByteWrapper) data).getBytes() == null) {
            return;
        }
        // line keeps a partial sentence between calls, so calls are serialized on it.
        synchronized (line) {
            for (byte b : ((ByteWrapper) data).getBytes()) {
                // A dollar sign discards any unfinished text and starts a new sentence.
                if (b == '$') {
                    line.setLength(0);
                }
                if (b == '\n') {
                    // trim strips the carriage return before the newline; CRLF is added back
                    // below.
                    String sentence = line.toString().trim();
                    line.setLength(0);
                    if (isGga(sentence)) {
                        ByteWrapper gga = new ByteWrapper();
                        gga.setBytes((sentence + "\r\n").getBytes(ASCII));
                        end.asynWrite(gga);
                    }
                } else if (line.length() < MAX_LINE) {
                    // Bytes past MAX_LINE are dropped until the next dollar sign or newline clears
                    // the buffer.
                    line.append((char) (b & 0xFF));
                }
            }
        }
    }

    /**
     * "$xxGGA,...*hh"，hh 为 $ 与 * 之间各字节的异或。
     */
    static boolean isGga(String sentence) {
        int star = sentence.lastIndexOf('*');
        // GGA, at index 3 allows any two-letter talker, and star + 3 == length demands exactly two
        // checksum digits.
        if (!sentence.startsWith("$") || sentence.length() < 7 || !sentence.startsWith("GGA,", 3)
                || star < 0 || star + 3 != sentence.length()) {
            return false;
        }
        int sum = 0;
        for (int i = 1; i < star; i++) {
            sum ^= sentence.charAt(i);
        }
        // %02X pads to two digits, so a sum of 0x0A must be written as 0A; the comparison ignores
        // case.
        return String.format(Locale.ENGLISH, "%02X", sum).equalsIgnoreCase(sentence.substring(star + 1));
    }
}
