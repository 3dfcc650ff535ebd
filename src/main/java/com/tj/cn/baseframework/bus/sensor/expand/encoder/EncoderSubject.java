/*
 * Broadcasts encoder values to every registered EncoderObserver: each method wraps one observer
 * call in an ObserverNotify and passes it to notifySubject. Count and length go out as separate
 * broadcasts, and nothing here ties a length to its count.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class EncoderSubject extends Subject<EncoderObserver> {
    public void notifyEncoder(final int encoder) {
        notifySubject(new ObserverNotify<EncoderObserver>() {
            @Override
            public void notify(EncoderObserver observer) {
                observer.notifyEncoder(encoder);
            }
        });
    }

    public void notifyLength(final float length) {
        notifySubject(new ObserverNotify<EncoderObserver>() {
            @Override
            public void notify(EncoderObserver observer) {
                observer.notifyLength(length);
            }
        });
    }
}
