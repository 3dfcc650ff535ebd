package com.tj.cn.baseframework.bus.sensor.expand.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tj.cn.baseframework.bus.upload.Protocol;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;

import org.junit.Test;

import java.util.Arrays;

/**
 * "6789" frames as SysServer sends them and SysParser reads them back.
 */
public class SysUtilTest {
    private final ExChange ex = new ExChange(false);

    @Test
    public void trackFrameCarriesLatitudeThenLongitudeWhereSysParserReadsThem() {
        SysTrackModel model = new SysTrackModel();
        model.Latitude = 30.5;
        model.Longitude = 114.25;
        model.VehicleID = "car1";
        byte[] frame = SysUtil.BuildResponseStream(SysMessageType.SysTrackNew.toInt(), model.toBinary());

        Protocol protocol = SysUtil.decodeProtocol(frame);
        assertEquals(SysMessageType.SysTrackNew.toInt(), protocol.ProtocolType);
        assertEquals(30.5, ex.BytestoDouble(protocol.ProtocolContent, 16), 0);
        assertEquals(114.25, ex.BytestoDouble(protocol.ProtocolContent, 24), 0);
    }

    @Test
    public void heartbeatIsLengthIdState() {
        HeartBeat heartBeat = new HeartBeat();
        heartBeat.deviceId = "车1";
        heartBeat.state = 1;
        byte[] content = SysUtil.decodeProtocol(SysUtil.BuildResponseStream(SysMessageType.Heart.toInt(), heartBeat.toBinary())).ProtocolContent;

        int len = ex.BytestoInt(content, 0);
        assertEquals("车1", ex.BytestoString(content, 4, len, false));
        assertEquals(1, ex.BytestoInt(content, 4 + len));
    }

    @Test
    public void decodeRejectsWrongMarkerShortFrameAndLengthMismatch() {
        byte[] frame = SysUtil.BuildResponseStream(SysMessageType.Heart.toInt(), new byte[]{1, 2, 3});
        byte[] marker = frame.clone();
        marker[0] = '5';
        assertNull(SysUtil.decodeProtocol(marker));
        assertNull(SysUtil.decodeProtocol(Arrays.copyOf(frame, 11)));
        assertNull(SysUtil.decodeProtocol(Arrays.copyOf(frame, frame.length - 1)));
    }
}
