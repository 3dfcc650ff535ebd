/*
 * Passes each MouldTrack to Subject.notifySubject wrapped in an anonymous ObserverNotify that
 * calls mouldTrackNotify on the observer.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * MouldComponent's observers, keyed by tag; every one gets the same MouldTrack.
 */
public class MouldSubject extends Subject<MouldObserver> {

    public void mouldTrackNotify(final MouldTrack track) {
        // Every observer receives the same track instance, so a change one observer makes to it is
        // seen by the observers after it.
        notifySubject(new ObserverNotify<MouldObserver>() {
            @Override
            public void notify(MouldObserver observer) {
                observer.mouldTrackNotify(track);
            }
        });
    }
}
