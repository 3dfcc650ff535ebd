/*
 * Publishes piling process records to every registered ProcessTrackObserver over two separate
 * paths: processTrack reaches only ownerTrackNotify and displayTrack only ownerTrackDisplay. Each
 * call wraps the model in an ObserverNotify for Subject.notifySubject, and the same model instance
 * goes to all observers.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.po.PilingProcessModel;

/**
 * Assembly's process observers, keyed by tag.
 */
public class ProcessTrackSubject extends Subject<ProcessTrackObserver> {

    /**
     * A record to keep: goes to ownerTrackNotify.
     */
    public void processTrack(final PilingProcessModel model) {
        notifySubject(new ObserverNotify<ProcessTrackObserver>() {
            @Override
            public void notify(ProcessTrackObserver observer) {
                observer.ownerTrackNotify(model);
            }
        });
    }

    /**
     * A record to show: goes to ownerTrackDisplay.
     */
    public void displayTrack(final PilingProcessModel model) {
        // A record that should be both kept and shown needs both calls; each call triggers only
        // its own callback.
        notifySubject(new ObserverNotify<ProcessTrackObserver>() {
            @Override
            public void notify(ProcessTrackObserver observer) {
                observer.ownerTrackDisplay(model);
            }
        });
    }
}
