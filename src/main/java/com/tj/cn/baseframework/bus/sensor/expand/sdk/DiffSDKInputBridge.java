/*
 * Inherits NetDiffInputBridge unchanged, so only checksum-valid GGA sentences, each ended with
 * CRLF, reach the network RTK device.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffInputBridge;

/**
 * 板卡到六分网络 RTK 的桥：与 NTRIP 一样只把板卡的 GGA 语句送给六分服务（ApiChannel 原样发出）。
 */
public class DiffSDKInputBridge extends NetDiffInputBridge {

    public DiffSDKInputBridge(String key) {
        super(key);
    }
}
