/*
 * Broadcasts each hall reading to every registered HallObserver by wrapping hallValue in an
 * ObserverNotify for notifySubject. Speed and direction stay together in one call.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class HallSubject extends Subject<HallObserver> {
    public void notifyHall(final int speed, final int direction) {
        notifySubject(new ObserverNotify<HallObserver>() {
            @Override
            public void notify(HallObserver observer) {
                observer.hallValue(speed, direction);
            }
        });
    }
}
