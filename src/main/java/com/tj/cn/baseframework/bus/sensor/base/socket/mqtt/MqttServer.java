/*
 * Sets up a send-only MQTT server: the constructor supplies a factory for plain Subjects, wraps
 * the connection in an ImpMqttClient, and registers one SensorDevice with no parsing strategy.
 * Subclasses then call publish, which writes straight through that device.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.MqttWrapper;

/**
 * MQTT 上报服务：一个经 ImpMqttClient（MqttChannel）连到代理的设备，子类用 publish 发消息。
 * 只发不收，设备不带解析策略。
 */
public class MqttServer extends SensorServer<Observer, Subject<Observer>> {
    private static final String TAG = "MqttServer";

    private final SensorDevice device;

    public MqttServer(@NonNull String sensorKey, MqttConnection connection) {
        super(sensorKey, new SubjectFactory<Subject<Observer>>() {
            @Override
            public Subject<Observer> create() {
                return new Subject<>();
            }
        });
        // The client and the device both use sensorKey, so the server, its device and its
        // communication share one key.
        ImpMqttClient client = new ImpMqttClient(sensorKey, connection);
        device = new SensorDevice(sensorKey, client, null);
        registerDevice(device);
    }

    /**
     * 在调用线程上把 payload 交给通道，按连接的 QoS 发布到 topic；未连上代理时丢弃并记日志。
     */
    protected void publish(String topic, String payload) {
        // Method code 10 is the publish action of the MQTT channel.
        MqttWrapper wrapper = new MqttWrapper(10);
        wrapper.setTopic(topic);
        wrapper.setPayload(payload);
        // A false result from blockWrite is the only failure signal here; the message is not
        // queued or retried.
        if (!device.blockWrite(wrapper)) {
            Log.e(TAG, getKey() + " 未连接，丢弃发往 " + topic + " 的消息");
        }
    }
}
