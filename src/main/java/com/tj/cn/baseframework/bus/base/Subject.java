/*
 * Generic tag-keyed observer registry; an event is pushed by passing an ObserverNotify, which is
 * applied to each stored observer.
 */
package com.tj.cn.baseframework.bus.base;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Observers keyed by tag. Adding an existing tag replaces that observer. Screens add and remove
 * observers on the UI thread while devices notify from their own threads, hence the concurrent map.
 */
public class Subject<T extends Observer> {
    private final ConcurrentHashMap<String, T> observers = new ConcurrentHashMap<>();

    public void addObserver(String tag, T observer) {
        observers.put(tag, observer);
    }

    public void removeObserver(String tag) {
        observers.remove(tag);
    }

    /**
     * Hands the event to every observer registered at the time.
     */
    public void notifySubject(ObserverNotify<T> notify) {
        // Runs on the caller's thread; an exception thrown for one observer ends the loop, so
        // later observers miss that event.
        for (T observer : observers.values()) {
            notify.notify(observer);
        }
    }
}
