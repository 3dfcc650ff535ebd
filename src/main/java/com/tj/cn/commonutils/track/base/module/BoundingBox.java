/*
 * Passes both constructors straight to the tile box and adds a centre accessor that returns the
 * track point type.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * 矩形范围 of the track map (its envelope and zoom box). The tile BoundingBox under the track
 * package's name, with GetCentenid giving the centre as a track Point2D.
 */
public class BoundingBox extends com.tj.cn.baseframework.bus.tile.base.map.BoundingBox {

    public BoundingBox(double left, double bottom, double right, double top) {
        super(left, bottom, right, top);
    }

    public BoundingBox(Point2D min, Point2D max) {
        super(min, max);
    }

    /**
     * 中心点: a new point at the centroid, so a caller keeping it (Map.setLocation) cannot move
     * this box's cached centroid.
     */
    public Point2D GetCentenid() {
        // GetCentroid yields the tile Point2D; copying its coordinates gives the track Point2D
        // that callers need.
        com.tj.cn.baseframework.bus.tile.base.module.Point2D c = GetCentroid();
        return new Point2D(c.getX(), c.getY());
    }
}
