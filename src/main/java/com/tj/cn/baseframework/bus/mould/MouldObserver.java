/*
 * Callback interface through which MouldSubject hands each accepted MouldTrack to a registered
 * observer.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Receives each mould point MouldComponent accepts (an RTK fixed board track, speed within the
 * limit). Called on the board's receiving thread.
 */
public interface MouldObserver extends Observer {
    void mouldTrackNotify(MouldTrack track);
}
