/*
 * Receives the success or error message of a service registration or removal.
 */
package com.tj.cn.baseframework.bus.sensor.base.SR;

/**
 * 注册、解除注册的结果回调；在调用者的线程里同步回调。
 */
public interface RegistryCallBack {
    void onSuccess(String msg);

    void onError(String errorMsg);
}
