package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * MQTT 收到的消息：tag 是主题，data 是消息内容。与 HTTP 应答分开成类型，解析方可按类型区分来源。
 */
public class ResponseMqttWrapper extends ResponseWrapper {
}
