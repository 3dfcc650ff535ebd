/*
 * Binds a device key, its communication end and its parsing strategy by passing all three
 * unchanged to SensorDevice.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * HTTP 设备：请求经 ImpHttp 发出，应答由 HttpParser 解析。
 */
public class HttpDevice extends SensorDevice {

    public HttpDevice(@NonNull String deviceKey, @NonNull AbsCommunication client, MultiSensorStrategy strategy) {
        super(deviceKey, client, strategy);
    }
}
