/*
 * Bus node whose only job is to own one TrackComponent, created with the node and never replaced.
 */
package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

/**
 * 轨迹节点：持有轨迹组件，由 CanBus 按 @Node 扫描创建（CanBus.getTrack）。
 */
@Node(use = true, value = "TRACK")
public class TrackNode extends BusNode {

    private TrackComponent component;

    public TrackNode() {
        this.component = new TrackComponent();
    }

    public TrackComponent getComponent() {
        return component;
    }
}
