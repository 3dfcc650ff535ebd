/*
 * Receives per-request success or error notices identified only by their tag.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * HttpServer 每个请求结束时的通知，tag 为请求标记（包装的 hashCode）。
 */
public interface HttpObserver extends Observer {
    void onSuccess(String tag);

    void onError(String tag);
}
