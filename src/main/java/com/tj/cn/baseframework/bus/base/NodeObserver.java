/*
 * Callback pair that BusNode.registerComponent and unRegisterComponent invoke on the thread doing
 * the registration.
 */
package com.tj.cn.baseframework.bus.base;

/**
 * Told when a node registers or unregisters one of its components. node is the node tag (for
 * example "SSM"), component the component tag (for example "SSM_BOARD").
 */
public interface NodeObserver {
    void componentRegister(String node, String component);

    void componentUnRegister(String node, String component);
}
