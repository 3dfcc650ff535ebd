/*
 * Pairs SerialPortChannel with this communication end; the key and parameters go unchanged to
 * AbsCommunication.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * 串口通讯端，通道为 SerialPortChannel。
 */
public class ImpSerialPort extends AbsCommunication {
    public ImpSerialPort(@NonNull String key, @NonNull ConnectionParam connectionParam) {
        super(key, connectionParam, SerialPortChannel.class);
    }
}
