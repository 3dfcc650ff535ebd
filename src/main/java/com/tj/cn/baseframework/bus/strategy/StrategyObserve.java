package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;

/**
 * Pile events from StrategySource.
 */
public interface StrategyObserve extends Observer {
    /** The nearest pile was (re)selected; null when none was found. */
    void selected(PilePointModel pile);

    /** The machine stayed on the selected pile: work on it starts. */
    void openWork(PilePointModel pile);

    /** The machine stayed away from the pile being worked: work ends. */
    void closeWork(PilePointModel pile);

    /** Every machine track while a data source is set. */
    void isHaveWorking(MouldTrack track);

    /** A process record of the pile being worked. */
    void working(PilingProcessModel data);
}
