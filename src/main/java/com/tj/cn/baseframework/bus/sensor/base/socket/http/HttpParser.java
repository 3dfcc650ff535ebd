/*
 * Routes HTTP results that arrive as ResponseWrapper to the success or error method of the
 * HttpCallback given at construction, passing the request tag along.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 把 HttpChannel 收到的 ResponseWrapper 按成败交给 HttpCallback，带上请求标记。
 */
public class HttpParser extends MultiSensorStrategy {

    public HttpParser(String key, HttpCallback callback) {
        super(key, callback);
    }

    /**
     * 只处理 ResponseWrapper，其他包装返回 false 且不回调。
     */
    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if (!(wrapper instanceof ResponseWrapper)) {
            return false;
        }
        ResponseWrapper response = (ResponseWrapper) wrapper;
        // The cast assumes getCallback returns the HttpCallback passed to the constructor. Any
        // other callback type would throw here.
        HttpCallback callback = (HttpCallback) getCallback();
        if (response.isSuccess()) {
            callback.onSuccess(response.getTag(), response.getData());
        } else {
            callback.onError(response.getTag(), response.getData());
        }
        return true;
    }
}
