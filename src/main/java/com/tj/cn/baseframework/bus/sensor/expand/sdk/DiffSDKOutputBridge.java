/*
 * Has only a constructor; the behavior is SensorBridge's, and the given key names this route.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.sensor.base.SSM.SensorBridge;

/**
 * 六分网络 RTK 到电台的桥：六分服务登录后发来的差分数据原样交给电台写出。
 */
public class DiffSDKOutputBridge extends SensorBridge {

    public DiffSDKOutputBridge(String key) {
        super(key);
    }
}
