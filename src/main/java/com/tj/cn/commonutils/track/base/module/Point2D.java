/*
 * Adds only constructors and a clone override to the tile point.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * 轨迹平面点 (X east, Y north) of the track library (track Map, HelpFunction, TrackData.Pt). It is
 * the tile Point2D under the track package's name: all behaviour comes from
 * {@link com.tj.cn.baseframework.bus.tile.base.module.Point2D}; only clone keeps this type.
 */
public class Point2D extends com.tj.cn.baseframework.bus.tile.base.module.Point2D {

    public Point2D(double x, double y) {
        super(x, y);
    }

    public Point2D() {
        super();
    }

    /**
     * The covariant return keeps clones in the track type; the copy is built from getX and getY.
     */
    @Override
    public Point2D clone() {
        return new Point2D(getX(), getY());
    }
}
