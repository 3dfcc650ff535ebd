/*
 * Builds a service with exactly one device, keyed SensorDeviceRegistry.CAN_INIT, whose client is
 * an ImpCan over the given connection. The subject is a plain Subject, so observers can bind, but
 * this class publishes nothing through it.
 */
package com.tj.cn.baseframework.bus.sensor.base.caninit;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SR.SensorDeviceRegistry;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;

/**
 * CAN 总线初始化服务：注册后经 ImpCan 按连接的波特率拉起 CAN 接口并监听总线，设备 key 为
 * SensorDeviceRegistry.CAN_INIT。连接设为 shared 时与同一接口上的其他 CAN 设备（TJS）共用通道；
 * 带哨兵时总线在哨兵时间内无帧即报故障并重新初始化接口。只管接口，不发布数据。
 */
public class CanInitServer extends SensorServer<Observer, Subject<Observer>> {

    public CanInitServer(@NonNull String sensorKey, ConnectionParam connection) {
        super(sensorKey, new SubjectFactory<Subject<Observer>>() {
            @Override
            public Subject<Observer> create() {
                return new Subject<>();
            }
        });
        // The device is registered during construction, before any open, so it stays disconnected
        // until a node registers this server and opens it.
        ImpCan client = new ImpCan(SensorDeviceRegistry.CAN_INIT, connection);
        registerDevice(new SensorDevice(SensorDeviceRegistry.CAN_INIT, client, null));
    }
}
