/*
 * Keeps one serial device keyed RADIO with a null strategy, so nothing the device receives is
 * decoded. TAG marks the log line written for an unsupported transport.
 */
package com.tj.cn.baseframework.bus.sensor.expand.radio;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * 电台服务：串口上的电台设备 "RADIO"。网络差分（NTRIP、六分）经桥送来的差分数据由它写进电台串口，
 * 发给板卡或流动站；本服务不解析电台数据。只支持串口，其他通讯方式不建设备。
 */
public class RadioServer extends SensorServer<Observer, Subject<Observer>> {
    private static final String TAG = "RadioServer";

    public RadioServer(@NonNull String sensorKey, ConnectionParam connection, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<Subject<Observer>>() {
            @Override
            public Subject<Observer> create() {
                return new Subject<>();
            }
        });
        // Any transport other than serial leaves the server without a device instead of failing
        // construction.
        if (trans == DeviceTransEnum.SerialPort) {
            registerDevice(new SensorDevice("RADIO", new ImpSerialPort("RADIO", connection), null));
        } else {
            // Only a log entry is written; the server stays without any device.
            Log.e(TAG, "电台不支持此通讯:" + trans);
        }
    }
}
