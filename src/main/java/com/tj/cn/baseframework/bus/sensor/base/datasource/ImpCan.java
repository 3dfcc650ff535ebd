/*
 * Pairs CanChannel with this communication end; the key and connection parameters go unchanged to
 * AbsCommunication.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.CanChannel;

/**
 * CAN 通讯端，通道为 CanChannel（Linux SocketCAN 接口）。
 */
public class ImpCan extends AbsCommunication {
    public ImpCan(@NonNull String key, @NonNull ConnectionParam connectionParam) {
        super(key, connectionParam, CanChannel.class);
    }
}
