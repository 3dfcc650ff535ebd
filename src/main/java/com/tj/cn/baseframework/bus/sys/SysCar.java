/*
 * Holds one vehicle. The id is fixed at construction, while the connection and the last-heard time
 * are set later through the setters.
 */
package com.tj.cn.baseframework.bus.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * A vehicle found through the system server: its id, the connection it was discovered on and the
 * time (ms) anything was last heard from it.
 */
public class SysCar {
    private final String deviceId;
    private ConnectionParam connection;
    /**
     * Zero until setRecv is first called.
     */
    private long recv;

    public SysCar(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setConnection(ConnectionParam connection) {
        this.connection = connection;
    }

    public long getRecv() {
        return recv;
    }

    public void setRecv(long recv) {
        this.recv = recv;
    }
}
