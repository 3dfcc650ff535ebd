/*
 * Sets up a sensor server backed by a SixentsDevice. The subject factory yields a fresh
 * SixentsSubject, and the constructor builds an ImpApi client on the given connection. It then
 * registers one device under the key "SIXENTS" with no parsing strategy.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpApi;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class SixentsServer extends SensorServer<SixentsObserver, SixentsSubject> {
    private SixentsDevice device;

    public SixentsServer(@NonNull String sensorKey, ConnectionParam connection, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<SixentsSubject>() {
            @Override
            public SixentsSubject create() {
                return new SixentsSubject();
            }
        });

        ImpApi client = new ImpApi("SIXENTS", connection);
        device = new SixentsDevice("SIXENTS", client, null);
        registerDevice(device);
    }
}
