/*
 * Callback that Subject applies to each stored observer, one at a time.
 */
package com.tj.cn.baseframework.bus.base;

/**
 * One event, delivered by Subject.notifySubject to each registered observer in turn.
 */
public interface ObserverNotify<T extends Observer> {
    void notify(T observer);
}
