/*
 * Both reply methods receive a ResponseWrapper whose tag and success flag say which request it
 * answers and how it ended; onDisconnect carries no data.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;

/**
 * HttpTranseiver 的应答出口：每个请求以其标记回一次 onSuccess 或 onError。
 */
public interface TransceiverCallback {

    void onSuccess(ResponseWrapper data);

    void onError(ResponseWrapper data);

    void onDisconnect();
}
