/*
 * Pairs FileReplayChannel with this communication end, so recorded data is replayed through the
 * normal channel path.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * 文件回放通讯端（DeviceTransEnum.File），通道为 FileReplayChannel。
 */
public class ImpFile extends AbsCommunication {
    public ImpFile(@NonNull String key, @NonNull ConnectionParam connectionParam) {
        super(key, connectionParam, FileReplayChannel.class);
    }
}
