/*
 * Binds a flowmeter's communication client and parsing strategy under one device key, adding
 * nothing beyond the SensorDevice constructor; FlowmeterServer builds it with a serial port and a
 * FlowmeterParser.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class FlowmeterDevice extends SensorDevice {
    private static final String TAG = "FlowmeterDevice";

    public FlowmeterDevice(@NonNull String deviceKey, @NonNull AbsCommunication client, MultiSensorStrategy strategy) {
        super(deviceKey, client, strategy);
    }
}
