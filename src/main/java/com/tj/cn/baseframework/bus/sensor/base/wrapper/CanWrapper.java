/*
 * An immutable CAN frame built with the default method code 0; the data array is kept as given,
 * not copied.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * 一个 CAN 帧：帧 ID（大于 0x7FF 的为 29 位扩展帧）与 0~8 个数据字节。
 */
public class CanWrapper extends Wrapper {
    private final int canId;
    private final byte[] data;

    public CanWrapper(int canId, byte[] data) {
        this.canId = canId;
        this.data = data;
    }

    public int getCanId() {
        return canId;
    }

    public byte[] getData() {
        return data;
    }
}
