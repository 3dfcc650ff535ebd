/*
 * Checks ByteUtils' XOR of hex strings and its big-endian float decoding.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteUtilsTest {

    @Test
    public void tjsKeyXorRecoversAsciiDigit() {
        // as TjsStrategy.getValue: data byte XOR key gives '7'
        byte key = 0x5A;
        byte b = (byte) ('7' ^ key);
        String k = ByteUtils.bytesToHex(new byte[]{key});
        // (c ^ k) ^ k = c, so the hex result parsed base 16 is the code of '7'. 5A ^ 55 keeps its
        // leading zero as 0F.
        assertEquals('7', Integer.valueOf(ByteUtils.xor(k, ByteUtils.bytesToHex(new byte[]{b})), 16).intValue());
        assertEquals("0F", ByteUtils.xor("5A", "55"));
    }

    /**
     * 41 20 00 00 is the IEEE 754 encoding of 10.0f; reading starts at index 1, skipping the first
     * 0.
     */
    @Test
    public void floatIsReadHighByteFirst() {
        // FlowmeterParser hands the Modbus registers over as A B C D
        assertEquals(10.0f, ByteUtils.byte4ToFloat(new byte[]{0, 0x41, 0x20, 0, 0}, 1), 0f);
    }
}
