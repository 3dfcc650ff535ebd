/*
 * Wires the current sensor to its observers. An ImpSerialPort client feeds ElectricParser, and its
 * callback wraps each reading in an ObserverNotify for every registered ElectricObserver. No state
 * is kept; each reading is passed on as it arrives.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * Publishes the current sensor's reading as measured. The calibration threshold that ElectricFragment
 * stores (measured minus target) is not applied here, so the screen keeps showing the measured
 * value it calibrates from. Only the serial transport creates a device.
 */
public class ElectricServer extends SensorServer<ElectricObserver, Subject<ElectricObserver>> {
    public ElectricServer(@NonNull String sensorKey, ConnectionParam connection, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<Subject<ElectricObserver>>() {
            @Override
            public Subject<ElectricObserver> create() {
                return new Subject<>();
            }
        });
        // With any other transport the server is built with no device, so its observers are never
        // notified.
        if (trans == DeviceTransEnum.SerialPort) {
            ElectricParser parser = new ElectricParser(new ElectricParser.Callback() {
                @Override
                public void electricCallback(final float current) {
                    // subject comes from the SubjectFactory passed to super, and the anonymous
                    // notifier captures the final current.
                    subject.notifySubject(new ObserverNotify<ElectricObserver>() {
                        @Override
                        public void notify(ElectricObserver observer) {
                            observer.notifyElectric(current);
                        }
                    });
                }
            });
            // One device per server, keyed ELECTRIC.
            registerDevice(new SensorDevice("ELECTRIC", new ImpSerialPort("ELECTRIC", connection), parser));
        }
    }
}
