/*
 * Broadcasts a request tag to every registered HttpObserver by wrapping each call in an
 * ObserverNotify for notifySubject.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * 把请求结果分发给每个 HttpObserver。
 */
public class HttpSubject extends Subject<HttpObserver> {

    /**
     * tag is final so the anonymous notifier can capture it.
     */
    public void onSuccess(final String tag) {
        notifySubject(new ObserverNotify<HttpObserver>() {
            @Override
            public void notify(HttpObserver observer) {
                observer.onSuccess(tag);
            }
        });
    }

    public void onError(final String tag) {
        notifySubject(new ObserverNotify<HttpObserver>() {
            @Override
            public void notify(HttpObserver observer) {
                observer.onError(tag);
            }
        });
    }
}
