/*
 * Pairs a communication client with XYKJ07M18HallParser under a device key. The constructor's
 * parameter type allows only this parser, where SensorDevice accepts a general strategy.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * The XYKJ07M18 hall sensor on its port. Adds nothing to SensorDevice; framing and decoding come
 * from XYKJ07M18HallParser.
 */
public class XYKJ07M18HallDevice extends SensorDevice {
    public XYKJ07M18HallDevice(@NonNull String deviceKey, @NonNull AbsCommunication client, XYKJ07M18HallParser parser) {
        super(deviceKey, client, parser);
    }
}
