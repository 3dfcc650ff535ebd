/*
 * Fans flowmeter values out to registered observers: each notify method wraps one observer call in
 * an ObserverNotify and hands it to notifySubject. notifyValue reaches notifyAllValue, and
 * notifyCurrentValue reaches the observer method of the same name.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class FlowmeterSubject extends Subject<FlowmeterObserver> {
    public void notifyValue(final float value){
        notifySubject(new ObserverNotify<FlowmeterObserver>() {
            @Override
            public void notify(FlowmeterObserver observer) {
                observer.notifyAllValue(value);
            }
        });
    }
    public void notifyCurrentValue(final float value){
        notifySubject(new ObserverNotify<FlowmeterObserver>() {
            @Override
            public void notify(FlowmeterObserver observer) {
                observer.notifyCurrentValue(value);
            }
        });
    }
}
