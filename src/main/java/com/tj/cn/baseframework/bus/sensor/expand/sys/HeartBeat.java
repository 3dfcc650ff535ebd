/*
 * Holds one heartbeat's device id and state and serialises them, with little-endian ExChange, into
 * the byte layout SysParser reads back.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.commonutils.utils.byteHelper.ExChange;

/**
 * 心跳包内容：设备号与状态（0 在线，其他为离线）。本车每次发 0；中继把车辆离线告知其他车辆。
 */
public class HeartBeat {
    public String deviceId;
    public int state;

    /**
     * int 设备号字节数、设备号（UTF-8）、int 状态，即 SysParser 读 Heart 内容的顺序。
     */
    public byte[] toBinary() {
        ExChange ex = new ExChange(false);
        ex.AddStringAsBytes(deviceId);
        ex.AddIntAsBytes(state);
        return ex.GetAllBytes();
    }
}
