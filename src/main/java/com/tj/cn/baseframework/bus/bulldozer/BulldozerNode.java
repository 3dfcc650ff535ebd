/*
 * Holds the bulldozer node's current CompactionComponent as its data source. Binding a component
 * first unbinds the previous one, registers the new one with its feeds, reports through the
 * callback, and announces BULLDOZER_COMPONENT, which CanBus relays to the SYS and TILE nodes.
 */
package com.tj.cn.baseframework.bus.bulldozer;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.ComponentType;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.base.NodeType;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;

/**
 * use = true makes the CanBus scan keep this node under the BULLDOZER tag.
 */
@Node(value = NodeType.BULLDOZER,use = true)
public class BulldozerNode extends BusNode {

    public CompactionComponent bulldozer;

    public CompactionComponent getBulldozer() {
        return bulldozer;
    }

    public void bindDataSource(CompactionComponent bulldozer, RegistryCallBack callBack){
        if(bulldozer !=null) {
            // On a first bind nothing is bound yet, so the callback receives onError from this
            // call before the onSuccess below.
            unBindDataSource(callBack);
            this.bulldozer = bulldozer;
            this.bulldozer.register();
            callBack.onSuccess("bulldozer注册成功");
            registerComponent(NodeType.BULLDOZER, ComponentType.BULLDOZER_COMPONENT);
        } else {
            callBack.onError("bulldozer不可为Null");
        }
    }

    public void unBindDataSource(RegistryCallBack callBack){
        if (bulldozer == null) {
            callBack.onError("bulldozer为Null无需解除绑定");
        }else {
            // The component leaves its feeds before the unregister event goes out, and the field
            // is cleared last.
            this.bulldozer.unRegister();
            unRegisterComponent(NodeType.BULLDOZER, ComponentType.BULLDOZER_COMPONENT);
            this.bulldozer = null;
            callBack.onSuccess("成功解除绑定");
        }
    }
}
