/*
 * Broadcasts decoded sensor values and state changes to registered TjsObserver instances: each
 * method wraps its arguments in an ObserverNotify that calls the matching observer method and
 * passes it to the inherited notifySubject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class TjsSubject extends Subject<TjsObserver> {

    public void notifyTJSValue(final float fre, final float amp, final float vcv, final float acc) {
        notifySubject(new ObserverNotify<TjsObserver>() {
            @Override
            public void notify(TjsObserver tjsObserver) {
                tjsObserver.notifyTJSValue(fre,amp,vcv,acc);
            }
        });
    }

    public void notifyTJSState(final TjsMessageType state) {
        notifySubject(new ObserverNotify<TjsObserver>() {
            @Override
            public void notify(TjsObserver tjsObserver) {
                tjsObserver.notifyTJSState(state);
            }
        });
    }
}
