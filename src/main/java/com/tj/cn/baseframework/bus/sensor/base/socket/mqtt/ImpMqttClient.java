/*
 * Passes its key, connection parameters and the MqttChannel class to AbsCommunication, and adds no
 * behaviour of its own.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class ImpMqttClient extends AbsCommunication {
    private static final String TAG = "ImpMqttClient";

    public ImpMqttClient(@NonNull String key, @NonNull ConnectionParam connectionParam) {
        super(key, connectionParam, MqttChannel.class);
    }

}
