/*
 * Static conversions between world coordinates and Map bitmap pixels, all measured from the Map's
 * left-top corner.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.graphics.PointF;

import com.tj.cn.commonutils.track.base.module.Point2D;

/**
 * World (X east, Y north) to bitmap pixels of the track Map and back. Pixel y grows downwards, so
 * y is measured down from the left-top corner.
 */
public class Transform {

    public static final PointF WorldtoMap(Point2D p, Map map) {
        return WorldtoMap(p.getX(), p.getY(), map);
    }

    public static final PointF WorldtoMap(double x, double y, Map map) {
        PointF result = new PointF();
        // Example: with left-top (100, 200) and pixel size 0.5, world point (110, 190) maps to
        // pixel (20, 20).
        result.x = (float) ((x - map.getLeftTop().getX()) / map.getPixelSize());
        result.y = (float) ((map.getLeftTop().getY() - y) / map.getPixelSize());
        return result;
    }

    public static final Point2D MapToWorld(PointF p, Map map) {
        // Reverses the mapping, scaling x by the pixel width and y by the pixel height.
        return new Point2D(p.x * map.getPixelWidth() + map.getLeftTop().getX(),
                map.getLeftTop().getY() - p.y * map.getPixelHeight());
    }
}
