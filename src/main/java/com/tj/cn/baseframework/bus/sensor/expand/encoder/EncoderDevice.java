/*
 * Passes an encoder's key, client and model strategy unchanged to SensorDevice, which holds the
 * three together. The caller chooses ATEncoder, BTMEncoder, HallEncoder or JFSEncoder.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * Adds nothing to SensorDevice. Framing and decoding come from the encoder model's strategy, which
 * may be null for an unknown model (the port is then opened but nothing is decoded).
 */
public class EncoderDevice extends SensorDevice {
    public EncoderDevice(@NonNull String deviceKey, @NonNull AbsCommunication client, MultiSensorStrategy strategy) {
        super(deviceKey, client, strategy);
    }
}
