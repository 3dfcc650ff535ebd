/*
 * Publishes flowmeter readings to observers through a FlowmeterSubject. For serial transport the
 * constructor builds a serial client, a parser whose callback forwards total and current values to
 * the subject, and a FlowmeterDevice, then registers that device; any other transport leaves no
 * device. The subject field comes from SensorServer, so each callback checks it for null before
 * notifying.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class FlowmeterServer extends SensorServer<FlowmeterObserver, FlowmeterSubject> {
    private static final String TAG = "FlowmeterServer";
    private FlowmeterDevice device;
    public FlowmeterServer(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<FlowmeterSubject>() {
            @Override
            public FlowmeterSubject create() {
                return new FlowmeterSubject();
            }
        });

        switch(trans){
            case SerialPort:
                AbsCommunication client = new ImpSerialPort("FLOWMETER", param);
                // The anonymous callback reads the inherited subject field at call time, not at
                // construction, so it uses whatever subject the server holds when data arrives.
                FlowmeterParserCallback callback = new FlowmeterParserCallback() {
                    @Override
                    public void flowmeterAllCallback(float allvalue) {
                        if (subject != null){
                            subject.notifyValue(allvalue);
                        }
                    }

                    @Override
                    public void flowmeterCurrentCallback(float currentvalue) {
                        if (subject != null){
                            subject.notifyCurrentValue(currentvalue);
                        }
                    }
                };
                MultiSensorStrategy flowmeterParser = new FlowmeterParser("FLOWMETER", callback);
                this.device = new FlowmeterDevice("FLOWMETER", client, flowmeterParser);
                registerDevice(device);
                break;
        }
    }

}
