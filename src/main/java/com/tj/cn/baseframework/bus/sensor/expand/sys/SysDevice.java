/*
 * Device that ties a key, a communication client and a parsing strategy together by handing all
 * three to the base sensor device, adding no behavior of its own.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class SysDevice extends SensorDevice {
    public SysDevice(@NonNull String deviceKey, @NonNull AbsCommunication client, MultiSensorStrategy strategy) {
        super(deviceKey, client, strategy);
    }
}
