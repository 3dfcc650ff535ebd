/*
 * An MQTT action packet: the constructor fixes the method code, and setters fill in topic and
 * payload; MqttServer.publish sets both for code 10.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * MQTT 动作：method 10 向 topic 发布 payload，11 订阅 topic，12 取消订阅 topic。
 */
public class MqttWrapper extends Wrapper {
    private String topic;
    private String payload;

    public MqttWrapper(int method) {
        super(method);
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
