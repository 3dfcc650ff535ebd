/*
 * Receives state changes of every device on a sensor node, fanned out from the node's one shared
 * observer.
 */
package com.tj.cn.baseframework.bus.sensor.base.SSM;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;

/**
 * 订阅传感器节点下所有设备的状态变化（连上、断开、故障、收到数据）；回调在设备的通道线程里。
 */
public interface ServerNodeObserver extends Observer {
    void notifyDeviceState(SensorDeviceState state);
}
