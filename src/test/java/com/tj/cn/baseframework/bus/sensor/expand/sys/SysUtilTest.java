/*
 * Checks the byte layout that SysUtil.BuildResponseStream gives a "6789" frame and how
 * decodeProtocol rejects malformed input. A frame is the four ASCII marker bytes, a 4-byte length,
 * a 4-byte message type, then the content from offset 12. The length counts only the content,
 * hence frame.length - 12. A heartbeat's content is a length-prefixed id followed by the state.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tj.cn.baseframework.bus.upload.Protocol;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;

import org.junit.Test;

import java.util.Arrays;

/**
 * "6789" frames as SysServer sends them, laid out where SysParser reads them.
 */
public class SysUtilTest {
    private final ExChange ex = new ExChange(false);

    @Test
    public void heartbeatFrameIsMarkerLengthTypeThenIdAndState() {
        HeartBeat heartBeat = new HeartBeat();
        // A non-ASCII id makes its encoded byte count differ from its 2 characters, so the state
        // is found at 16 + len only if the prefix at offset 12 counts bytes.
        heartBeat.deviceId = "车1";
        heartBeat.state = 1;
        byte[] frame = SysUtil.BuildResponseStream(SysMessageType.Heart.toInt(), heartBeat.toBinary());

        assertEquals("6789", new String(frame, 0, 4));
        assertEquals(frame.length - 12, ex.BytestoInt(frame, 4));
        assertEquals(SysMessageType.Heart.toInt(), ex.BytestoInt(frame, 8));
        int len = ex.BytestoInt(frame, 12);
        assertEquals("车1", ex.BytestoString(frame, 16, len, false));
        assertEquals(1, ex.BytestoInt(frame, 16 + len));
    }

    @Test
    public void decodeGivesTypeAndContentAndRejectsWrongMarkerShortFrameAndLengthMismatch() {
        byte[] frame = SysUtil.BuildResponseStream(SysMessageType.SysTrackNew.toInt(), new byte[]{1, 2, 3});
        Protocol protocol = SysUtil.decodeProtocol(frame);
        assertEquals(SysMessageType.SysTrackNew.toInt(), protocol.ProtocolType);
        assertArrayEquals(new byte[]{1, 2, 3}, protocol.ProtocolContent);

        byte[] marker = frame.clone();
        marker[0] = '5';
        // Three inputs are rejected: a marker starting with '5', 11 bytes (shorter than the
        // 12-byte header), and a frame one byte shorter than its length field announces.
        assertNull(SysUtil.decodeProtocol(marker));
        assertNull(SysUtil.decodeProtocol(Arrays.copyOf(frame, 11)));
        assertNull(SysUtil.decodeProtocol(Arrays.copyOf(frame, frame.length - 1)));
    }
}
