/*
 * Tests Algorithm.getPointsConvexClosure, which writes the convex hull of the given corners into
 * an output array and returns how many vertices it kept.
 */
package com.tj.cn.baseframework.bus.tile.base.tools;

import com.tj.cn.commonutils.track.base.module.PointCpb;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AlgorithmTest {

    /**
     * The corners of a strip segment come back as a quadrilateral in hull order even when given
     * crossed; a corner inside the other three's triangle leaves only 3 vertices (TileComponent
     * then draws nothing).
     */
    @Test
    public void hullOrdersCornersAndDropsInnerOne() {
        PointCpb[] crossed = {new PointCpb(0, 0), new PointCpb(4, 2), new PointCpb(4, 0), new PointCpb(0, 2)};
        PointCpb[] hull = new PointCpb[4];
        assertEquals(4, Algorithm.getPointsConvexClosure(crossed, 0, 4, hull));
        double area = 0;
        for (int i = 0; i < 4; i++) {
            PointCpb a = hull[i];
            PointCpb b = hull[(i + 1) % 4];
            // The shoelace sum is twice the signed area. A 4 by 2 rectangle gives 16 only when its
            // vertices run round counter-clockwise; crossed corners would cancel towards 0.
            area += a.x * b.y - b.x * a.y;
        }
        assertEquals(16, area, 1e-9);

        PointCpb[] inner = {new PointCpb(0, 0), new PointCpb(4, 0), new PointCpb(1, 1), new PointCpb(0, 4)};
        // (1,1) lies inside the triangle (0,0), (4,0), (0,4) because 1 + 1 < 4, so only three
        // vertices remain.
        assertEquals(3, Algorithm.getPointsConvexClosure(inner, 0, 4, hull));
    }
}
