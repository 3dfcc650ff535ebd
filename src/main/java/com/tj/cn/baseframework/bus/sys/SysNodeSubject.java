/*
 * Broadcasts vehicle online and offline changes. Each method wraps one SysNodeObserver call in an
 * ObserverNotify, capturing the final arguments, and passes it to notifySubject.
 */
package com.tj.cn.baseframework.bus.sys;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * SysComponent's observers, keyed by tag.
 */
public class SysNodeSubject extends Subject<SysNodeObserver> {

    public void notifyOnline(final String deviceId, final long time) {
        notifySubject(new ObserverNotify<SysNodeObserver>() {
            @Override
            public void notify(SysNodeObserver observer) {
                observer.notifyOnline(deviceId, time);
            }
        });
    }

    /**
     * Called once per vehicle, so a server going offline produces one notification for each known
     * vehicle.
     */
    public void notifyOffline(final String deviceId, final long time) {
        notifySubject(new ObserverNotify<SysNodeObserver>() {
            @Override
            public void notify(SysNodeObserver observer) {
                observer.notifyOffline(deviceId, time);
            }
        });
    }
}
