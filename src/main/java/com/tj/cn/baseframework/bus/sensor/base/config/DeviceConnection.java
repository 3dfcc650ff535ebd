/*
 * Immutable pair of a device path or address with a baud rate or port, describing one device's
 * connection.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * 一个设备的连接设置：串口设备时为设备路径和波特率，网络设备时为地址和端口
 * （ConfigUtil 把两者存在同一对键里）。
 */
public class DeviceConnection {
    private final String device;
    private final int baudrate;

    public DeviceConnection(String device, int baudrate) {
        this.device = device;
        this.baudrate = baudrate;
    }

    public String getDevice() {
        return device;
    }

    public int getBaudrate() {
        return baudrate;
    }
}
