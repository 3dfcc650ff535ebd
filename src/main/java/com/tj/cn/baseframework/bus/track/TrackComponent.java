/*
 * Holds no state and looks up the data source on every call, so callers see a mode switch at once.
 */
package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;

/**
 * 轨迹组件：轨迹图显示的桩来自策略节点当前的数据源（自动或手动模式），在这里取用。
 */
public class TrackComponent {

    /**
     * The strategy node's data source at the time of the call; null while no mode is registered.
     */
    public IDataSource getDataSource() {
        // Null while CanBus has no strategy node.
        StrategyNode strategy = CanBus.Instance().getStrategy();
        return strategy == null ? null : strategy.getDataSource();
    }
}
