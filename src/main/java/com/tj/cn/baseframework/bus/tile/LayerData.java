/*
 * Holds one vehicle's cached track points in a two-level map, from layer id to order number to
 * point, with each inner map created on the first offer for that layer.
 */
package com.tj.cn.baseframework.bus.tile;

import com.tj.cn.baseframework.po.SysTrackModel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 图层数据模型
 */
public class LayerData {

    /**车辆 某一图层 某个序号点*/
    public ConcurrentHashMap<String,ConcurrentHashMap<Integer,SysTrackModel>> layers=new ConcurrentHashMap<String,ConcurrentHashMap<Integer, SysTrackModel>>();

    /**
     * 车辆ID
     */
    public String car;

    public ConcurrentHashMap<String, ConcurrentHashMap<Integer, SysTrackModel>> getLayers() {
        return layers;
    }

    public LayerData(String car) {
        this.car = car;
    }

    public SysTrackModel getTrack(String layerId,int orderNum){
        ConcurrentHashMap<Integer,SysTrackModel> layer=layers.get(layerId);
        if(layer!=null){
            SysTrackModel ts=layer.get(orderNum);
            if(ts!=null){
                return ts;
            }
        }
        // A missing layer and a missing order number both give null.
        return null;
    }

    public void offerTrack(String layerId,int orderNum,SysTrackModel track){
        if(layers.get(layerId)==null){
            layers.put(layerId, new ConcurrentHashMap<Integer, SysTrackModel>());
        }
        // Putting the same layer and order number again replaces the earlier point.
        layers.get(layerId).put(orderNum,track);
    }

    public void remove(String layerId,int orderNum){
        ConcurrentHashMap<Integer,SysTrackModel> track=layers.get(layerId);
        if(track!=null){
            // The emptied inner map stays in place, so later offers for the layer reuse it.
            track.remove(orderNum);
        }

    }
}
