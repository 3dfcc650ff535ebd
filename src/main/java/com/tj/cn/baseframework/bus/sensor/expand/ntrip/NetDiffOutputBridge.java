/*
 * Adds nothing to SensorBridge; the key passed in is the only difference from its base.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.bus.sensor.base.SSM.SensorBridge;

/**
 * 网络差分到电台的桥：caster 登录后发来的都是差分数据（RTCM），原样交给电台写出。
 */
public class NetDiffOutputBridge extends SensorBridge {

    public NetDiffOutputBridge(String key) {
        super(key);
    }
}
