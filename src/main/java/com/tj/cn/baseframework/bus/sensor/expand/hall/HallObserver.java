/*
 * HallSubject calls hallValue once per reading; subclasses override the empty body.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Receives hall speed (rpm) and direction (0 stop, 1 forward, 2 reverse).
 */
public class HallObserver implements Observer {
    public void hallValue(int speed, int direction) {}
}
