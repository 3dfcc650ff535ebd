/*
 * Immutable snapshot of one device's state code and time; SensorDevice.report creates one for each
 * change and gives observers a clone.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * 某设备（deviceKey，如 "BOARD"）在 timestamp（毫秒）时的状态，type 为 DeviceStateEnum 的 type。
 */
public class SensorDeviceState implements Cloneable {
    private final String deviceKey;
    private final int type;
    private final long timestamp;

    public SensorDeviceState(String deviceKey, DeviceStateEnum state, long timestamp) {
        this.deviceKey = deviceKey;
        this.type = state.getType();
        this.timestamp = timestamp;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public int getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public SensorDeviceState clone() {
        try {
            // A shallow copy is enough because every field is final and immutable; the
            // AssertionError cannot happen, since the class implements Cloneable.
            return (SensorDeviceState) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
