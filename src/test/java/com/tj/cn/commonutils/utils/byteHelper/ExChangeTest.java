/*
 * Checks ExChange, whose constructor flag picks big-endian (true) or little-endian (false) for
 * both writing and reading. It then uses ExChange to read back SysTrackModel.toBinary at the
 * offsets SysParser reads.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tj.cn.baseframework.po.SysTrackModel;

import org.junit.Test;

public class ExChangeTest {

    @Test
    public void booleanNamesByteOrder() {
        ExChange little = new ExChange(false);
        little.AddIntAsBytes(0x01020304);
        assertArrayEquals(new byte[]{4, 3, 2, 1}, little.GetAllBytes());
        ExChange big = new ExChange(true);
        big.AddIntAsBytes(0x01020304);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, big.GetAllBytes());
        // Reads from index 1, skipping the leading 9.
        assertEquals(0x01020304, big.BytestoInt(new byte[]{9, 1, 2, 3, 4}, 1));
    }

    @Test
    public void sysTrackBinaryReadsBackAsSysParserReadsIt() {
        SysTrackModel m = new SysTrackModel();
        m.CoordX = 512345.25;
        m.Longitude = 121.5;
        m.Latitude = 31.25;
        m.Elevation = 4.5f;
        m.Time = 1700000000123L;
        m.VehicleID = "压路机07";
        m.Speed = 3.5f;
        m.LayerID = 12;
        m.Amplitude = 0.75;
        m.OrderNum = 99;
        m.Angle = 271.5f;
        m.IsHistory = 1;
        m.DepthLeft = 0.30f;
        m.DepthRight = 0.34f;
        byte[] b = m.toBinary();

        // toBinary writes little-endian, so false is the reader that matches it.
        ExChange ex = new ExChange(false);
        // Doubles sit at 0, 16 and 24; bytes 8 to 15 are not checked here.
        assertEquals(m.CoordX, ex.BytestoDouble(b, 0), 0);
        assertEquals(m.Latitude, ex.BytestoDouble(b, 16), 0);
        assertEquals(m.Longitude, ex.BytestoDouble(b, 24), 0);
        assertEquals(m.Elevation, ex.BytestoFloat(b, 32), 0);
        assertEquals(m.Time, ex.BytestoLong(b, 36));
        // VehicleID is a 4-byte length at 44 followed by that many bytes, so every later offset is
        // relative to c = 48 + len.
        int len = ex.BytestoInt(b, 44);
        assertEquals(m.VehicleID, ex.BytestoString(b, 48, len, false));
        int c = 48 + len;
        assertEquals(m.Speed, ex.BytestoFloat(b, c), 0);
        assertEquals(m.LayerID, ex.BytestoInt(b, c + 4));
        assertEquals(m.Amplitude, ex.BytestoDouble(b, c + 40), 0);
        assertEquals(m.OrderNum, ex.BytestoInt(b, c + 60));
        assertEquals(m.Angle, ex.BytestoFloat(b, c + 64), 0);
        assertEquals(m.IsHistory, ex.BytestoInt(b, c + 100));
        // after SysParser's fields: CoordH1, four front-wheel doubles, CoordH2, mean depth
        assertEquals(0.32f, ex.BytestoFloat(b, c + 144), 1e-6f);
        // 0.32 is the mean of DepthLeft 0.30 and DepthRight 0.34; its 4 bytes end the record.
        assertEquals(c + 148, b.length);
    }
}
