/*
 * Empty hooks for total and current flow values that listeners override selectively.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import com.tj.cn.baseframework.bus.base.Observer;

public class FlowmeterObserver implements Observer {
    public void notifyAllValue(float value){}
    public void notifyCurrentValue(float value){}
}
