package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * 六分网络 RTK 服务的订阅者。差分数据不经订阅者，由 DiffSDKOutputBridge 直接送往电台；
 * 设备状态经传感器节点的 ServerNodeObserver 报告。
 */
public class SixentsObserver implements Observer {
}
