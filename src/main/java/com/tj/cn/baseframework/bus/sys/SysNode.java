/*
 * Bus node that owns one SysComponent and registers it as SYS_COMPONENT under SYS. open binds the
 * component to the SSM_SYS server and the compaction component, then starts its tasks; close
 * undoes these steps in the same order. The notifyOtherNode callbacks bind or unbind the matching
 * source when SSM_SYS or BULLDOZER_COMPONENT registers or leaves, because each bind call does
 * nothing while its node is absent.
 */
package com.tj.cn.baseframework.bus.sys;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

/**
 * @Description: 系统数据节点
 */
@Node(value = "SYS", use = true)
public class SysNode extends BusNode {

    private static final String TAG = "SysNode";
    //系统组件
    private SysComponent sysComponent;

    public SysComponent getSysComponent() {
        return sysComponent;
    }

    public SysNode() {
        sysComponent = new SysComponent();
        registerComponent("SYS", "SYS_COMPONENT");
    }

    /**
     * notifyOtherNodeRegister 通知其他节点注册
     */
    @Override
    public void notifyOtherNodeRegister(String name, String component) {
        // Binding again here covers a server that was absent when open ran; the observer is added
        // under the fixed SYS_COMPONENT key.
        if (name.equals("SSM") && component.equals("SSM_SYS")) {
            if (sysComponent != null) {
                sysComponent.bindSysDataSource();
            }
        }
        if (name.equals("BULLDOZER") && component.equals("BULLDOZER_COMPONENT")) {
            if (sysComponent != null) {
                sysComponent.bindProcessSource();
            }
        }
    }

    /**
     * notifyOtherNodeUnRegister 通知其他节点注销
     */
    @Override
    public void notifyOtherNodeUnRegister(String name, String component) {
        if (name.equals("SSM") && component.equals("SSM_SYS")) {
            if (sysComponent != null) {
                sysComponent.unBindSysDataSource();
            }
        }
        if (name.equals("BULLDOZER") && component.equals("BULLDOZER_COMPONENT")) {
            if (sysComponent != null) {
                sysComponent.unBindProcessSource();
            }
        }
    }

    /**
     * 打开线程
     */
    @Override
    public void open() {
        if (sysComponent != null) {
            sysComponent.bindSysDataSource();
            sysComponent.bindProcessSource();
            sysComponent.register();
        }
    }

    /**
     * 关闭控制组件
     */
    @Override
    public void close() {
        if (sysComponent != null) {
            sysComponent.unBindSysDataSource();
            sysComponent.unBindProcessSource();
            sysComponent.unRegister();
        }
    }
}
