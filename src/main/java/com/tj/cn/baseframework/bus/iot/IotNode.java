/*
 * Bus node registered as "IOT" that owns one IotComponent: open binds the process observer and
 * starts the workers, close unbinds and stops them. Registration changes of the SSM "SSM_IOT"
 * component rebind the upload server, and those of the PROCESS component bind or unbind the
 * observer.
 */
package com.tj.cn.baseframework.bus.iot;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

/**
 * 上传管理节点
 */
@Node(value = "IOT", use = false)
public class IotNode extends BusNode {
    public IotComponent iotComponent = new IotComponent();

    public IotComponent getIotComponent() {
        return iotComponent;
    }

    public IotNode() {
    }

    @Override
    public void notifyOtherNodeRegister(String nodeName, String componentName) {
        if (nodeName.equals("SSM") && componentName.equals("SSM_IOT") && iotComponent != null) {
            iotComponent.bindUploadServer();
        }
        if (nodeName.equals("PROCESS") && componentName.equals("PROCESS_COMPONENT") && iotComponent != null) {
            iotComponent.bindProcessSource();
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String nodeName, String componentName) {
        // On unregister the server lookup is simply rerun, and it clears the server and turns
        // uploading off once "SSM_IOT" is gone.
        if (nodeName.equals("SSM") && componentName.equals("SSM_IOT") && iotComponent != null) {
            iotComponent.bindUploadServer();
        }
        if (nodeName.equals("PROCESS") && componentName.equals("PROCESS_COMPONENT") && iotComponent != null) {
            iotComponent.unBindProcessSource();
        }
    }


    @Override
    public void open() {
        if (iotComponent != null) {
            iotComponent.bindProcessSource();
            iotComponent.start();
        }
    }

    @Override
    public void close() {
        if (iotComponent != null) {
            iotComponent.unBindProcessSource();
            iotComponent.stop();
        }
    }
}
