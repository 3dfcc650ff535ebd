package com.tj.cn.baseframework.bus.tile.base.tools;

import com.tj.cn.baseframework.bus.tile.base.module.Point2D;

import java.util.ArrayList;

public class PointBuffer {
    /**
     * Mutable and shared: changing it alters every later call. At 12 the angle step is 30 degrees.
     */
    public static int N = 12;//圆内接正N边形边数，默认为12

    public static ArrayList<Point2D> GetBufferEdgeCoords(Point2D center, double radius) {
        double alpha = 0, gamma = 2 * Math.PI / N;
        double x, y;
        ArrayList<Point2D> strCoords = new ArrayList<>();
        // N vertices: the bound stops half a step short of a full turn, so the ring is left open.
        for (double phi = 0; phi < (N - 0.5) * gamma; phi += gamma) {
            x = center.getX() + Math.cos(alpha + phi) * radius;
            y = center.getY() + Math.sin(alpha + phi) * radius;
            strCoords.add(new Point2D(x, y));
        }
        return strCoords;
    }
}
