/*
 * One-method listener, so an anonymous class or lambda can serve; pile may be null.
 */
package com.tj.cn.baseframework.bus.track.callback;

import com.tj.cn.baseframework.po.PilePointModel;

/**
 * Told by the track Map which pile is selected; the Map reports null on each frame drawn without
 * a selected pile.
 */
public interface MapViewCallBack {
    void selected(PilePointModel pile);
}
