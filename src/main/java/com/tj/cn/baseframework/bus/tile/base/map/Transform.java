/*
 * Converts between world coordinates and image pixels using the Map's top-left corner and pixel
 * size, flipping Y because world Y grows upward and pixel Y grows downward.
 */
package com.tj.cn.baseframework.bus.tile.base.map;

import android.graphics.PointF;

import com.tj.cn.baseframework.bus.tile.base.module.Point2D;

public class Transform {
    public static final PointF WorldtoMap(Point2D p, Map map) {
        PointF result = new PointF();
        // For example, with top-left (100, 50) and pixel size 0.5, world point (110, 40) maps to
        // pixel (20, 20).
        result.x = (float) ((p.getX() - map.getLeftTop().getX()) / map.getPixelSize());
        result.y = (float) ((map.getLeftTop().getY() - p.getY()) / map.getPixelSize());
        return result;
    }

    public static final PointF WorldtoMap(double x, double y, Map map) {
        PointF result = new PointF();
        result.x = (float) ((x - map.getLeftTop().getX()) / map.getPixelSize());
        result.y = (float) ((map.getLeftTop().getY() - y) / map.getPixelSize());
        return result;
    }

    public static final Point2D MapToWorld(PointF p, Map map) {
        return new Point2D(p.x * map.getPixelWidth() + map.getLeftTop().getX(), map.getLeftTop().getY() - p.y * map.getPixelHeight());
    }
}
