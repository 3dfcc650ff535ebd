/*
 * Serves as the TJS sensor device type, adding nothing to SensorDevice: its key, communication
 * client and frame strategy go straight to the superclass constructor.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class TJSDevice extends SensorDevice {

    private static final String TAG = "TJSDevice";

    public TJSDevice(@NonNull String deviceKey, @NonNull AbsCommunication client, MultiSensorStrategy strategy) {
        super(deviceKey, client, strategy);
    }
}
