/*
 * Wires one BusinessComponent into the bus node lifecycle. open binds the component's process
 * source and then starts it, and close unbinds it and then stops it. When the SSM node's
 * SSM_UPLOAD component or the PROCESS node's PROCESS_COMPONENT registers or unregisters, the node
 * calls the matching bind or unbind method.
 */
package com.tj.cn.baseframework.bus.upload;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(value = "BUSINESS", use = false)
public class BusinessNode extends BusNode {

    /**
     * Public and not final, so outside code can replace it or set it to null; every method checks
     * for null first, which turns each call into a no-op when it is null.
     */
    public BusinessComponent businessComponent = new BusinessComponent();

    public BusinessComponent getBusinessComponent() {
        return businessComponent;
    }

    @Override
    public void notifyOtherNodeRegister(String node, String componentTag) {
        // Node and tag are compared as exact, case-sensitive strings; a null node throws
        // NullPointerException because equals is called on it.
        if (node.equals("SSM")) {
            if (componentTag.equals("SSM_UPLOAD")) {
                if (businessComponent != null) {
                    businessComponent.bindUploadServer();
                }
            }
        }

        // A separate if rather than else-if, but one node name can match only one of the two
        // branches.
        if (node.equals("PROCESS")) {
            if (componentTag.equals("PROCESS_COMPONENT")) {
                if (businessComponent != null) {
                    businessComponent.bindProcessSource();
                }
            }
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String componentTag) {
        if (node.equals("SSM")) {
            if (componentTag.equals("SSM_UPLOAD")) {
                if (businessComponent != null) {
                    businessComponent.bindUploadServer();
                }
            }
        }

        if (node.equals("PROCESS")) {
            if (componentTag.equals("PROCESS_COMPONENT")) {
                if (businessComponent != null) {
                    businessComponent.unBindProcessSource();
                }
            }
        }
    }

    @Override
    public void open() {
        // Binding comes before start here, and close reverses both steps in the same order of
        // unbind then stop.
        if (businessComponent != null) {
            businessComponent.bindProcessSource();
            businessComponent.start();
        }

    }

    @Override
    public void close() {
        if (businessComponent != null) {
            businessComponent.unBindProcessSource();
            businessComponent.stop();
        }
    }

}
