/*
 * Builds a TJS sensor over either a serial port or a CAN bus, chosen by the DeviceTransEnum
 * argument. The constructor gets a TjsSubject from the factory, then creates the matching client,
 * a TjsParserCallback and a parse strategy, joins them in a TJSDevice and registers that device.
 * Parsed values and states go from the strategy through the callback to the subject. Only the
 * serial setup can write back, since its request callback sends bytes through the device.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class TjsServer extends SensorServer<TjsObserver, TjsSubject> {
    private static final String TAG = "TjsServer";

    /**
     * Holds the device for either transport; the serial request callback reads it to send outgoing
     * bytes.
     */
    private TJSDevice device;

    public TjsServer(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum com) {
        super(sensorKey, new SubjectFactory<TjsSubject>() {
            @Override
            public TjsSubject create() {
                return new TjsSubject();
            }
        });
        // Any DeviceTransEnum value other than SerialPort and CAN matches no case, so no device is
        // built or registered and device stays null.
        switch (com) {
            case SerialPort:
                AbsCommunication client = new ImpSerialPort("TJS", param);
                TjsParserCallback tjsParserCallback = new TjsParserCallback() {
                    @Override
                    public void request(byte[] data) {
                        // The callback is built before device is assigned, so this check drops any
                        // request made before the device exists.
                        if (device != null) {
                            ByteWrapper wrapper = new ByteWrapper();
                            wrapper.setBytes(data);
                            device.asynWrite(wrapper);
                        }
                    }

                    @Override
                    public void tjsNotify(float fre, float amp, float vcv, float acc) {
                        // Every value update on the serial path also logs vcv at debug level.
                        Log.d(TAG, "vcv:" + vcv);
                        if (subject != null)
                            subject.notifyTJSValue(fre, amp, vcv, acc);
                    }

                    @Override
                    public void stateNotify(TjsMessageType state) {
                        if (subject != null)
                            subject.notifyTJSState(state);
                    }
                };
                MultiSensorStrategy tjsStrategy = new TjsStrategy(1, tjsParserCallback);
                device = new TJSDevice("TJS", client, tjsStrategy);
                registerDevice(device);
                break;

            case CAN:
                // The shared flag is set on param before ImpCan is built from it, so the client is
                // created with the flag already on.
                param.setShared(true);
                ImpCan canClient = new ImpCan("TJS", param);
                // Here request does nothing, so bytes the strategy asks to send are dropped on the
                // CAN path.
                ParserCallback canCallback = new TjsParserCallback() {
                    @Override
                    public void request(byte[] data) {
                    }

                    @Override
                    public void tjsNotify(float fre, float amp, float vcv, float acc) {
                        if (subject != null)
                            subject.notifyTJSValue(fre, amp, vcv, acc);
                    }

                    @Override
                    public void stateNotify(TjsMessageType state) {
                        if (subject != null)
                            subject.notifyTJSState(state);
                    }
                };
                MultiSensorStrategy canStrategy = new TJSCanStrategy(canCallback);
                device = new TJSDevice("TJS", canClient, canStrategy);
                registerDevice(device);
                break;
        }
    }
}
