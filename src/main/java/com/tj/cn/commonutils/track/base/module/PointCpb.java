/*
 * Mutable x, y pair with public fields; the only constructor sets both.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * 凸包计算用的平面点 (convex hull of a track strip in TileComponent, vector turn in HelpFunction).
 */
public class PointCpb {

    public double x;

    public double y;

    public PointCpb(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
