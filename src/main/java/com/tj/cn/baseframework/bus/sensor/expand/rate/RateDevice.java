/*
 * The SensorDevice that RateServer registers for its HTTP track pull; it adds no behaviour and
 * passes key, client and strategy straight to SensorDevice.
 */
package com.tj.cn.baseframework.bus.sensor.expand.rate;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class RateDevice extends SensorDevice {

    public RateDevice(@NonNull String deviceKey, @NonNull AbsCommunication client, MultiSensorStrategy strategy) {
        super(deviceKey, client, strategy);
    }
}
