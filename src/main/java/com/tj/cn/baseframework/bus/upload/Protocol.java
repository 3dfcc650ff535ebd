/*
 * Plain holder that SysUtil.decodeProtocol fills by setting its public fields directly.
 */
package com.tj.cn.baseframework.bus.upload;

/**
 * One decoded system ("6789") frame: its message type code (see SysMessageType) and its content
 * bytes.
 */
public class Protocol {
    public int ProtocolType;

    public byte[] ProtocolContent;
}
