/*
 * Callbacks a channel fires for connection changes, data, errors and send results, delivered to
 * each observer bound under its own key.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 通道事件的接收方，按 key 挂在 TransChannel 上；回调在通道自己的线程里。
 */
public interface ChannelObserver {
    void onConnect();

    void onConnectFail();

    void onDisconnect();

    void onReceive(Wrapper wrapper);

    void onError(String error);

    void sendOk();

    void sendFail();
}
