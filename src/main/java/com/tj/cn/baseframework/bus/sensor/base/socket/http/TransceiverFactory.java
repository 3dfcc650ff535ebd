/*
 * Each create call returns a new HttpTranseiver, never a shared instance.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

/**
 * 为每个 HttpChannel 造一个收发器。
 */
public class TransceiverFactory {

    public static HttpTranseiver create() {
        return new HttpTranseiver();
    }
}
