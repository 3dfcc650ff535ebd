/*
 * Passes key, client and strategy straight to SensorDevice and adds no behavior, so login and data
 * handling rest with the client it is given.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * 六分网络 RTK 设备：经 ImpApi 登录服务收差分数据。SixentsServer 不给解析策略，数据只经桥转出。
 */
public class SixentsDevice extends SensorDevice {

    public SixentsDevice(@NonNull String deviceKey, @NonNull AbsCommunication client, MultiSensorStrategy strategy) {
        super(deviceKey, client, strategy);
    }
}
