/*
 * Checks the geometry helpers. PolylineBuffer offsets a line to its right-hand side, and
 * PointBuffer rings a single point. BoundingBox answers overlap, point and centroid questions and
 * can be moved. HelpFunction finds a point along a segment and the turn angle between two vectors.
 * Coordinates are compared with small tolerances, since the buffer and angle results come from
 * square roots and trigonometry.
 */
package com.tj.cn.baseframework.bus.tile.base.tools;

import com.tj.cn.baseframework.bus.tile.base.map.BoundingBox;
import com.tj.cn.baseframework.bus.tile.base.module.Point2D;
import com.tj.cn.commonutils.track.base.module.PointCpb;
import com.tj.cn.commonutils.utils.mathHelper.HelpFunction;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PolylineBufferTest {

    /**
     * A line heading east then turning right (south): its right-hand side starts at (0,-1), gets
     * one point on the corner's bisector inside the turn, and ends west of the last point.
     */
    @Test
    public void rightTurnGetsOneBisectorPointInside() {
        ArrayList<Point2D> line = new ArrayList<>(Arrays.asList(new Point2D(0, 0), new Point2D(10, 0), new Point2D(10, -10)));
        // Every expected point lies 1 unit from the line. Heading east, the right side of (0,0) is
        // (0,-1). Heading south, the right side of (10,-10) is west of it, at (9,-10).
        ArrayList<Point2D> outline = PolylineBuffer.GetBufferEdgeCoords(line, 1, 1);
        // h is about 0.7071, and h² + h² = 1. So (10 - h, -h) lies 1 unit from the corner (10,0),
        // along the bisector of the east and south directions inside the turn.
        double h = Math.sqrt(0.5);
        double[][] expected = {{0, -1}, {10 - h, -h}, {9, -10}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], outline.get(i).getX(), 1e-9);
            assertEquals(expected[i][1], outline.get(i).getY(), 1e-9);
        }
    }

    /**
     * The buffer leaves the caller's line as it was and rings a point with 12 corners; points are
     * found by value; boxes that overlap or touch, and points on or in a box, are reported so;
     * a moved box gives its new centre; the in-line point lies inside the segment; parallel
     * vectors turn by 0 or 180 degrees.
     */
    @Test
    public void bufferBoxAndPointGeometry() {
        ArrayList<Point2D> line = new ArrayList<>(Arrays.asList(new Point2D(0, 0), new Point2D(10, 0)));
        PolylineBuffer.GetBufferEdgeCoords(line, 1, 1);
        // The end point still has x 10 after buffering, so the call left the input list's points
        // unchanged.
        assertEquals(10, line.get(1).getX(), 0);
        ArrayList<Point2D> ring = PointBuffer.GetBufferEdgeCoords(new Point2D(0, 0), 1);
        assertEquals(12, ring.size());
        // Twelve corners lie 30 degrees apart. A y of -0.5 on a radius-1 ring is the corner 30
        // degrees below the x axis.
        assertEquals(-0.5, ring.get(11).getY(), 1e-9);

        // The set lookup succeeds only if Point2D compares equal, with matching hashes, by its
        // coordinates.
        assertTrue(Collections.singleton(new Point2D(1, 2)).contains(new Point2D(1, 2)));

        BoundingBox box = new BoundingBox(0, 0, 4, 4);
        // The box spans 0 to 4. (2,2,6,6) overlaps it, and (4,0,6,4) only shares the edge x = 4
        // yet counts as touching. (5,0,6,4) leaves a gap of 1 and does not touch.
        assertTrue(box.Touches(new BoundingBox(2, 2, 6, 6)));
        assertTrue(box.Touches(new BoundingBox(4, 0, 6, 4)));
        assertFalse(box.Touches(new BoundingBox(5, 0, 6, 4)));
        assertTrue(box.Intersects(new Point2D(1, 1)));
        // A point on the edge x = 4 touches the box, while x = 5 is outside.
        assertTrue(box.Touches(new Point2D(4, 2)));
        assertFalse(box.Touches(new Point2D(5, 2)));
        assertEquals(2, box.GetCentroid().getX(), 0);
        // Shifting by (10,0) moves both corners, so the centre x goes from 2 to 12.
        box.Offset(new Point2D(10, 0));
        assertEquals(12, box.GetCentroid().getX(), 0);
        // Raising max y to 8 moves the centroid y to (0 + 8) / 2 = 4. The centroid is therefore
        // worked out from the current corners each time it is asked for.
        box.getMax().setY(8);
        assertEquals(4, box.GetCentroid().getY(), 0);

        // The segment (0,0) to (3,4) has length 5. (2.4, 3.2) lies 4/5 of the way along it, 1 unit
        // short of (3,4).
        Point2D in = HelpFunction.getInLinePt(new com.tj.cn.commonutils.track.base.module.Point2D(0, 0),
                new com.tj.cn.commonutils.track.base.module.Point2D(3, 4), 1);
        assertEquals(2.4, in.getX(), 1e-9);
        assertEquals(3.2, in.getY(), 1e-9);
        // (0.11, 0.22) is 1.1 times (0.1, 0.2), the same direction, so the angle is 0. (-2.1,
        // -0.3) is -3 times (0.7, 0.1), the opposite direction, so the angle is 180.
        assertEquals(0, HelpFunction.VectorRotateAngle(new PointCpb(0.1, 0.2), new PointCpb(0.11, 0.22)), 1e-6);
        assertEquals(180, HelpFunction.VectorRotateAngle(new PointCpb(0.7, 0.1), new PointCpb(-2.1, -0.3)), 1e-6);
    }
}
