/*
 * A SensorDevice whose two extra getters cast the connection to BoardConnection on every call and
 * return its stored settings. Nothing is cached, and a device given any other connection type
 * throws ClassCastException on the first call.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;

/**
 * GNSS 板卡设备：收发与成帧同 SensorDevice，另把连接里的高程系统和天线朝向交给 BoardServer。
 * 通讯端的连接须是 BoardConnection。
 */
public class BoardDevice extends SensorDevice {

    public BoardDevice(@NonNull String deviceKey, @NonNull AbsCommunication client, MultiSensorStrategy strategy) {
        super(deviceKey, client, strategy);
    }

    public AntennaEnum getAntSystem() {
        return ((BoardConnection) getConnection()).getAntSystem();
    }

    public AltSystemEnum getAltSystem() {
        return ((BoardConnection) getConnection()).getAltSystem();
    }
}
