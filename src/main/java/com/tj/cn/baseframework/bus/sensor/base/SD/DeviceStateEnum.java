/*
 * Maps device states to fixed int codes, which SensorDeviceState stores; int2map reverses the
 * mapping with a linear search over values().
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * 设备状态：连上、断开、故障（连不上、出错或哨兵时间内无数据）、收到数据。
 * SensorDeviceState 里存的是 type，界面用 int2map 换回枚举。
 */
public enum DeviceStateEnum {
    DISCONNECT(0),
    CONNECT(1),
    FAIL(2),
    RECV(3);

    private final int type;

    DeviceStateEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 未知的 type 当作 DISCONNECT，不返回 null。
     */
    public static DeviceStateEnum int2map(int type) {
        for (DeviceStateEnum e : values()) {
            if (e.type == type) {
                return e;
            }
        }
        // Fallback, so an unknown code such as 7 displays as DISCONNECT.
        return DISCONNECT;
    }
}
