/*
 * Computes convex hulls on a sorted copy of the chosen points, so the caller's points array keeps
 * its order; cross supplies the turn test for both chains.
 */
package com.tj.cn.baseframework.bus.tile.base.tools;

import com.tj.cn.commonutils.track.base.module.PointCpb;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 几何算法：点集凸包(拼接轨迹条带的四边形时用)。
 */
public class Algorithm {

    /**
     * 求 points[start]..points[start+count-1] 的凸包(Andrew 单调链)。
     * 凸包顶点按逆时针顺序写入 vertex，共线点与重复点不算顶点。
     *
     * @param points 点集
     * @param start  起始下标
     * @param count  点数
     * @param vertex 凸包顶点输出，长度须不小于顶点数
     * @return 凸包顶点数；点数不足 3 或全部共线时小于 3
     */
    public static int getPointsConvexClosure(PointCpb[] points, int start, int count, PointCpb[] vertex) {
        PointCpb[] pts = Arrays.copyOfRange(points, start, start + count);
        Arrays.sort(pts, new Comparator<PointCpb>() {
            @Override
            public int compare(PointCpb a, PointCpb b) {
                return a.x != b.x ? Double.compare(a.x, b.x) : Double.compare(a.y, b.y);
            }
        });
        int n = pts.length;
        // Below three points the sorted points are returned as they are, even when they are equal.
        if (n < 3) {
            System.arraycopy(pts, 0, vertex, 0, n);
            return n;
        }
        PointCpb[] hull = new PointCpb[2 * n];
        int k = 0;
        // 下链
        for (int i = 0; i < n; i++) {
            // A turn that is not strictly left pops the last vertex, which also drops collinear
            // middle points.
            while (k >= 2 && cross(hull[k - 2], hull[k - 1], pts[i]) <= 0) {
                k--;
            }
            hull[k++] = pts[i];
        }
        // 上链
        for (int i = n - 2, lower = k + 1; i >= 0; i--) {
            // The lower bound stops popping at the end of the lower chain, so the upper chain
            // never removes lower-chain vertices.
            while (k >= lower && cross(hull[k - 2], hull[k - 1], pts[i]) <= 0) {
                k--;
            }
            hull[k++] = pts[i];
        }
        // 最后一个点与起点重合
        int num = k - 1;
        // Example: the unit square's corners plus its centre give 4 vertices,
        // (0,0),(1,0),(1,1),(0,1); the centre is popped in both chains.
        System.arraycopy(hull, 0, vertex, 0, num);
        return num;
    }

    /**
     * (a->b) x (a->c)，大于 0 时 c 在 a->b 的左侧
     */
    private static double cross(PointCpb a, PointCpb b, PointCpb c) {
        return (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x);
    }
}
