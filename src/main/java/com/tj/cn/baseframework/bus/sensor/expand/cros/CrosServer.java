/*
 * Runs one NTRIP device with a null strategy, so nothing is decoded here. The constructor
 * registers no device, so no connection exists until setNtripDevice is called.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * 网络差分（CORS）服务：一个 NTRIP 客户端设备 "NTRIP"，连 caster 取差分数据。
 * 本服务不解析数据：板卡的 GGA 经 NetDiffInputBridge 送来，差分数据经 NetDiffOutputBridge 送往电台。
 */
public class CrosServer extends SensorServer<Observer, Subject<Observer>> {

    public CrosServer(@NonNull String sensorKey) {
        super(sensorKey, new SubjectFactory<Subject<Observer>>() {
            @Override
            public Subject<Observer> create() {
                return new Subject<>();
            }
        });
    }

    /**
     * 按 caster 地址（connection，"主机:端口"）和账号建出 NTRIP 设备并加入本服务，替换旧的。
     */
    public void setNtripDevice(ConnectionParam connection, NtripParam ntripParam) {
        // The communication gets NtripChannel as a class, not an instance, and the account travels
        // inside the wrapped Connection. The trailing braces make an anonymous subclass of
        // AbsCommunication.
        AbsCommunication client = new AbsCommunication("NTRIP", new NtripChannel.Connection(connection, ntripParam), NtripChannel.class) {
        };
        registerDevice(new SensorDevice("NTRIP", client, null));
    }
}
