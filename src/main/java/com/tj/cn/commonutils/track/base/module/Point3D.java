/*
 * Public fields, default 0, no behaviour.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * 三维点: design X, Y and height handed to AddPileDialog to prefill a new pile.
 */
public class Point3D {

    public double x;

    public double y;

    public double z;
}
