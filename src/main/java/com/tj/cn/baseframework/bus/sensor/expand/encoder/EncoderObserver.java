/*
 * EncoderSubject sends notifyEncoder and notifyLength separately, so an observer of both receives
 * two independent notifications.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Receives the raw encoder count and the length derived from it. Empty default methods let
 * subclasses override only the reading they use.
 */
public class EncoderObserver implements Observer {
    public void notifyEncoder(int encoder) {}
    public void notifyLength(float length) {}
}
