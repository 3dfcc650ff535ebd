/*
 * Turns each StrategyObserve callback into a Subject broadcast. Every method wraps its single call
 * in an ObserverNotify and hands it to notifySubject, which applies it to the bound observers.
 * Parameters are final because the anonymous classes capture them.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;

/**
 * Fans StrategySource's pile events out to every bound StrategyObserve.
 */
public class StrategySubject extends Subject<StrategyObserve> {

    /**
     * A null pile is passed through unchanged, and observers read it as no pile found.
     */
    public void selected(final PilePointModel pile) {
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve observer) {
                observer.selected(pile);
            }
        });
    }

    public void openWork(final PilePointModel pile) {
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve observer) {
                observer.openWork(pile);
            }
        });
    }

    public void closeWork(final PilePointModel pile) {
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve observer) {
                observer.closeWork(pile);
            }
        });
    }

    /**
     * Sent for every machine track, not only while a pile is worked; every observer gets the same
     * track reference.
     */
    public void isHaveWorking(final MouldTrack track) {
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve observer) {
                observer.isHaveWorking(track);
            }
        });
    }

    /**
     * One process record per call, and every observer receives the same instance.
     */
    public void working(final PilingProcessModel data) {
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve observer) {
                observer.working(data);
            }
        });
    }
}
