/*
 * Adapts the two-argument callbacks that HttpParser calls to simpler single-argument ones by
 * dropping the request tag. All four methods do nothing by default, so subclasses override only
 * what they need.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * HTTP 应答回调。HttpParser 以请求标记调用两参数的方法，缺省转给单参数的方法；
 * 发请求的一方只需覆盖 onSuccess(data)，需要时再覆盖 onError(errorMsg)。
 */
public abstract class HttpCallback implements ParserCallback {

    /**
     * 请求成功，data 为应答正文
     */
    public void onSuccess(String data) {
    }

    /**
     * 请求失败，errorMsg 为失败原因（连接错误或非 2xx 状态码及应答正文）
     */
    public void onError(String errorMsg) {
    }

    public void onSuccess(String tag, String data) {
        onSuccess(data);
    }

    public void onError(String tag, String errorMsg) {
        onError(errorMsg);
    }
}
