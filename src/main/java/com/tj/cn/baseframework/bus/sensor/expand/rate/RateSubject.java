/*
 * Turns each track-pull result into an ObserverNotify and hands it to the inherited notifySubject;
 * the notifier's notify calls the matching RateObserver method. The parameters are final so the
 * anonymous notifiers can capture them.
 */
package com.tj.cn.baseframework.bus.sensor.expand.rate;

import com.tj.cn.baseframework.bean.RespSysTrackBean;
import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class RateSubject extends Subject<RateObserver> {

    public void pullSuccess(final RespSysTrackBean data) {
        notifySubject(new ObserverNotify<RateObserver>() {
            @Override
            public void notify(RateObserver rateObserver) {
                rateObserver.pullSuccess(data);
            }
        });
    }

    public void pullFail(final String msg) {
        notifySubject(new ObserverNotify<RateObserver>() {
            @Override
            public void notify(RateObserver rateObserver) {
                rateObserver.pullFail(msg);
            }
        });
    }
}
