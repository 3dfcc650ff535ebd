/*
 * Binds an HTTP communication endpoint: the key and connection parameters go to AbsCommunication
 * together with HttpChannel.class, the channel type that carries the traffic.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * HTTP 通讯：由 HttpChannel 按包装的方法码发 GET、表单 POST、JSON POST 及其阻塞形式。
 */
public class ImpHttp extends AbsCommunication {

    public ImpHttp(@NonNull String key, @NonNull ConnectionParam connectionParam) {
        super(key, connectionParam, HttpChannel.class);
    }
}
