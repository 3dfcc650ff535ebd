/*
 * Single-method supplier; the implementer chooses the result type of create.
 */
package com.tj.cn.baseframework.bus.base;

/**
 * Creates the subject a sensor server publishes through; each server passes one to its base class.
 */
public interface SubjectFactory<T> {
    T create();
}
