/*
 * Builds and checks relay frames. BuildResponseStream puts the 12-byte head before any content,
 * and decodeProtocol validates that head on one whole frame and returns its type and content. A
 * frame built here therefore decodes back to the same type and content.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.upload.Protocol;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;

/**
 * 车辆中继（系统服务器）帧的编解码。一帧为：ASCII "6789"、int 内容字节数、int 消息类型
 * （SysMessageType）、内容；整数按小端（ExChange(false)），与 SysParser 读帧一致。
 */
public class SysUtil {
    /**
     * 帧头标记
     */
    private static final byte[] HEADER = {'6', '7', '8', '9'};
    /**
     * 标记、长度、类型三段共 12 字节
     */
    private static final int HEAD_LEN = 12;

    /**
     * 把类型与内容封成一帧；content 为 null 时内容为空。
     */
    public static byte[] BuildResponseStream(int type, byte[] content) {
        // A null content gives an empty body, so the frame is then only the 12-byte head with
        // length 0.
        byte[] body = content == null ? new byte[0] : content;
        ExChange ex = new ExChange(false);
        ex.AddIntAsBytes(body.length);
        ex.AddIntAsBytes(type);
        byte[] lenType = ex.GetAllBytes();
        // Example: type 1 with 3 content bytes gives a 15-byte frame: "6789" at 0..3, length 3 at
        // 4..7, type 1 at 8..11 and the content at 12..14.
        byte[] frame = new byte[HEAD_LEN + body.length];
        System.arraycopy(HEADER, 0, frame, 0, HEADER.length);
        System.arraycopy(lenType, 0, frame, HEADER.length, lenType.length);
        System.arraycopy(body, 0, frame, HEAD_LEN, body.length);
        return frame;
    }

    /**
     * 解出一整帧（searchFrame 找出的字节）；不以 "6789" 开头、不足 12 字节或长度与内容不符时返回 null。
     */
    public static Protocol decodeProtocol(byte[] frame) {
        if (frame == null || frame.length < HEAD_LEN) return null;
        for (int i = 0; i < HEADER.length; i++) {
            if (frame[i] != HEADER[i]) return null;
        }
        ExChange ex = new ExChange(false);
        int len = ex.BytestoInt(frame, 4);
        // The length must match exactly, so a truncated frame or one with trailing bytes is
        // rejected; a negative length can never match.
        if (len != frame.length - HEAD_LEN) return null;
        Protocol protocol = new Protocol();
        protocol.ProtocolType = ex.BytestoInt(frame, 8);
        protocol.ProtocolContent = new byte[len];
        System.arraycopy(frame, HEAD_LEN, protocol.ProtocolContent, 0, len);
        return protocol;
    }
}
