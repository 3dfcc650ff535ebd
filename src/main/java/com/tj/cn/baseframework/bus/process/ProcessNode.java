/*
 * Bus node PROCESS that holds the active WorkShop, registers it and announces PROCESS_COMPONENT.
 * It switches the workshop's track data source on or off as the MOULD node's MOULD_COMPONENT
 * registers or unregisters.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;

@Node(use = false, value = "PROCESS")
public class ProcessNode extends BusNode {

    /**
     * Null when nothing is bound; mould notifications are ignored in that state.
     */
    private WorkShop workShop;

    public WorkShop getWorkShop() {
        return workShop;
    }

    /**
     * 绑定业务 这里可以切换WorkShop
     */
    public void bindDataSource(WorkShop workShop, RegistryCallBack callBack) {
        // A workshop already bound is unbound first. The new one is registered before
        // PROCESS_COMPONENT is announced. Success is reported once register returns.
        unBindDataSource(null);
        this.workShop = workShop;
        this.workShop.register();
        registerComponent("PROCESS", "PROCESS_COMPONENT");
        if (callBack != null) {
            callBack.onSuccess("WorkShop注册成功");
        }
    }

    /**
     * 解除绑定状态
     */
    public void unBindDataSource(RegistryCallBack callBack) {
        // With a null callback, as bindDataSource passes, the nothing-bound case stays silent.
        if (workShop == null) {
            if (callBack != null) {
                callBack.onError("WorkShop为Null无需解除绑定");
            }
        } else {
            //成功解除绑定
            workShop.unRegister();
            unRegisterComponent("PROCESS", "PROCESS_COMPONENT");
            workShop = null;
            if (callBack != null) {
                callBack.onSuccess("成功解除绑定");
            }
        }
    }

    @Override
    public void notifyOtherNodeRegister(String level, String component) {
        // Only MOULD-level MOULD_COMPONENT events reach the workshop, and only while one is bound.
        // A workshop bound after such an event is not switched on by this method.
        if (level.equals("MOULD")) {
            if (workShop != null) {
                if (component.equals("MOULD_COMPONENT")) {
                    workShop.bindTrackDataSource(true);
                }
            }
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String level, String component) {
        if (level.equals("MOULD")) {
            if (workShop != null) {
                if (component.equals("MOULD_COMPONENT")) {
                    workShop.bindTrackDataSource(false);
                }
            }
        }
    }
}
