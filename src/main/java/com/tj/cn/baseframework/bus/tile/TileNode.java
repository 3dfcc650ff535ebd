/*
 * Wraps one TileComponent as the bus node named TILE and connects its data sources to bus events.
 * bindDataSource registers a map and TMS, binds bulldozer data and announces TILE_COMPONENT. open
 * and close bind and unbind system data, and the notify callbacks rebind or unbind when the
 * BULLDOZER_COMPONENT or SSM_SYS components come or go.
 */
package com.tj.cn.baseframework.bus.tile;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;
import com.tj.cn.baseframework.bus.tile.base.map.Map;
import com.tj.cn.baseframework.bus.tile.dev.TMS;

@Node(use = true,value = "TILE")
public class TileNode extends BusNode {

    private static final String TAG="TileNode";

    private TileComponent component;

    public TileNode(){
        // Building the component here also starts its background drain thread.
        this.component=new TileComponent();
    }


    public TileComponent getComponent() {
        return component;
    }

    /**
     * 注册栅格图
     * @param map
     * @param tms
     * @param callBack
     */
    public void bindDataSource(Map map,TMS tms,RegistryCallBack callBack){
        if(component==null){
            callBack.onError("TileNode节点内无组件,无需注册");
        }else{
            //注册栅格图数据源
            component.register(map,tms);
            //开启推土机数据注册
            component.bindOwnerData();
            //注册组件节点
            registerComponent("TILE", "TILE_COMPONENT");
            callBack.onSuccess("TileNode节点组件,注册成功");
        }
    }


    /**
     * 解绑
     * @param callBack
     */
    public void unBindDataSource(RegistryCallBack callBack){
        if(component==null){
            callBack.onError("TileNode节点内无组件,无需解绑");
        }else{
            // The component drops its source first, then the node withdraws the TILE_COMPONENT
            // announcement.
            component.unRegister();
            unRegisterComponent("TILE", "TILE_COMPONENT");
            callBack.onSuccess("TileNode节点组件,解绑成功");
        }
    }

    /**
     * 其余节点回调方法
     * @param busCode
     * @param coreCode
     */
    @Override
    public void notifyOtherNodeRegister(String busCode, String coreCode) {
        // Only these exact bus and component codes are handled; any other pair is ignored.
        if(busCode.equals("BULLDOZER")){
            //推土机节点
            if(coreCode.equals("BULLDOZER_COMPONENT")){
                if(component!=null){
                    //此方法为重新注册推土机数据方法，并非组件构造方法中注册
                    component.bindOwnerData();
                }
            }
        }else if(busCode.equals("SSM")){
            //系统数据接受
            if(coreCode.equals("SSM_SYS")){
                if(component!=null){
                    // Binding again uses the TILE_COMPONENT name, the same one that open uses.
                    component.bindSysData();
                }
            }
        }
    }

    /**
     * 其余节点取消注册回调
     * @param busCode
     * @param coreCode
     */
    @Override
    public void notifyOtherNodeUnRegister(String busCode, String coreCode) {
        // Unbinding mirrors the register callback for the same two code pairs.
        if(busCode.equals("BULLDOZER")){
            //推土机节点
            if(coreCode.equals("BULLDOZER_COMPONENT")){
                if(component!=null){
                    component.unBindOwnerData();
                }
            }
        }else if(busCode.equals("SSM")){
            //系统数据接受
            if(coreCode.equals("SSM_SYS")){
                if(component!=null){
                    component.unBindSysData();
                }
            }
        }
    }

    @Override
    public void open() {
        // open binds only system data; bulldozer data is bound in bindDataSource or when the
        // bulldozer component registers.
        if(component!=null){
            //开启系统数据的注册
            component.bindSysData();
        }
    }

    @Override
    public void close() {
        if(component!=null){
            //移除系统数据注册
            component.unBindSysData();
        }
    }

}
