/*
 * Pairs ApiChannel with this communication end; the key and connection parameters go unchanged to
 * AbsCommunication.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * 六分网络 RTK 服务的通讯端，通道为 ApiChannel；连接参数须是 SdkCorsParam（账号、挂载点）。
 */
public class ImpApi extends AbsCommunication {
    public ImpApi(@NonNull String key, @NonNull ConnectionParam connectionParam) {
        super(key, connectionParam, ApiChannel.class);
    }
}
