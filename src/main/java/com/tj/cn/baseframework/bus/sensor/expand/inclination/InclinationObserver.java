/*
 * InclinationServer calls notifyAngle once per reading, with all four values computed from the
 * same sample; subclasses override the empty body.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Receives the zero-corrected X and Y tilt, the Z (horizontal, heading) angle, all in degrees, and
 * the verticality in percent, 100·sqrt(tan²x + tan²y).
 */
public class InclinationObserver implements Observer {
    public void notifyAngle(float x, float y, float z, float vertical) {}
}
