/*
 * Receives one state snapshot, tagged with its service key, per device of every registered service
 * when current states are requested.
 */
package com.tj.cn.baseframework.bus.sensor.base.SS;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;

/**
 * 查询当前状态的应答：每个已注册服务（sysId 为服务名，如 "SSM_BOARD"）的每个设备各回一次。
 */
public interface IRespSensorState {
    void respState(String sysId, SensorDeviceState state);
}
