/*
 * Pairs TcpClientChannel with this communication end; the key and parameters go unchanged to
 * AbsCommunication.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * TCP 客户端通讯端，通道为 TcpClientChannel（断线自动重连）。
 */
public class ImpTcpClient extends AbsCommunication {
    public ImpTcpClient(@NonNull String key, @NonNull ConnectionParam connectionParam) {
        super(key, connectionParam, TcpClientChannel.class);
    }
}
