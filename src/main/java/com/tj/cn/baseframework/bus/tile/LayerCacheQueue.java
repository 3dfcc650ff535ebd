/*
 * Caches track points per vehicle, then per layer, then per order number, so later points can look
 * up their neighbours. Each vehicle's layers live in one LayerData created on first put; get and
 * remove on an unknown vehicle return null or do nothing.
 */
package com.tj.cn.baseframework.bus.tile;

import com.tj.cn.baseframework.po.SysTrackModel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存数据/以车辆ID为标识区分,队列缓存
 */
public class LayerCacheQueue {

    /**数据队列*/
    private ConcurrentHashMap<String,LayerData> dataQueue=new ConcurrentHashMap<>();

    public ConcurrentHashMap<String, LayerData> getDataQueue() {
        return dataQueue;
    }

    /**
     * 重置方法
     */
    public void reset(){
        dataQueue.clear();
    }

    /**
     * 入栈
     * @param vehicleId 车辆ID
     * @param layerId 车辆地块标识
     * @param orderNum 车辆特征点序号
     * @param value 车辆当前特征点
     */
    public void put(String vehicleId,String layerId,int orderNum,SysTrackModel value){
        // The vehicle's LayerData is created on its first put, and later puts reuse it.
        if(dataQueue.get(vehicleId)==null){
            dataQueue.put(vehicleId,new LayerData(vehicleId));
        }
        dataQueue.get(vehicleId).offerTrack(layerId,orderNum,value);
    }

    public SysTrackModel get(String vehicleId,String layerId,int orderNum){
        LayerData ld=dataQueue.get(vehicleId);
        // Null covers an unknown vehicle, a missing layer and a missing order number alike.
        return ld==null?null:ld.getTrack(layerId,orderNum);
    }

    public void remove(String vehicleId,String layerId,int orderNum){
        LayerData ld=dataQueue.get(vehicleId);
        if(ld!=null){
            ld.remove(layerId,orderNum);
        }
    }


    public void offer(String vehicleId,String layerId,int orderNum,SysTrackModel behind){

    }
}
