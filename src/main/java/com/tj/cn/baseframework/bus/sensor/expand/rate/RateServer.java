/*
 * Wires a track-pull pipeline. Requests go through request to the RateDevice, and the device's
 * RateStrategy parses replies. The callback built here forwards success or failure to the
 * RateSubject made by the factory, which passes them on to RateObservers.
 */
package com.tj.cn.baseframework.bus.sensor.expand.rate;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bean.RespSysTrackBean;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.ImpHttp;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class RateServer extends SensorServer<RateObserver, RateSubject> {
    private RateDevice device;

    public RateServer(@NonNull String sensorKey, ConnectionParam connection, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<RateSubject>() {
            @Override
            public RateSubject create() {
                return new RateSubject();
            }
        });

        // Only HTTP builds and registers a device; for any other transport device stays null, so
        // request may only be used on a server built with HTTP.
        switch (trans) {
            case HTTP:
                ImpHttp client = new ImpHttp("RATE_HTTP", connection);
                RateParserCallback callback = new RateParserCallback() {
                    @Override
                    public void pullSuccess(RespSysTrackBean data) {
                        // A result is forwarded only while the inherited subject is set; otherwise
                        // it is dropped.
                        if (subject != null) {
                            subject.pullSuccess(data);
                        }
                    }

                    @Override
                    public void pullFail(String msg) {
                        if (subject != null) {
                            subject.pullFail(msg);
                        }
                    }
                };
                RateStrategy parser = new RateStrategy(callback);
                device = new RateDevice("RATE_HTTP", client, parser);
                registerDevice(device);
                break;
        }
    }

    public void request(Wrapper wrapper) {
        // Hands the wrapper to the device's blockWrite; results come back through the RateObserver
        // callbacks rather than as a return value.
        device.blockWrite(wrapper);
    }
}
