/*
 * Acts as an empty default observer, so subclasses override only the TJS value or state callback
 * they need.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import com.tj.cn.baseframework.bus.base.Observer;

public class TjsObserver implements Observer {
    public void notifyTJSValue(float fre, float amp, float vcv, float acc) {
    }

    public void notifyTJSState(TjsMessageType state) {
    }
}
