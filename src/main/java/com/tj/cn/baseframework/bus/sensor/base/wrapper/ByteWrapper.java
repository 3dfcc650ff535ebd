/*
 * A mutable byte-array payload; the array is stored and returned as the same reference, so holders
 * of that reference see each other's changes.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * 字节数据：串口、TCP、文件回放收到的原始字节块，设备从中找出的一帧，或要写出的请求帧。
 */
public class ByteWrapper extends Wrapper {
    private byte[] bytes;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
