package com.tj.cn.baseframework.bus.tile.base.tools;

import com.tj.cn.baseframework.bus.tile.base.module.Point2D;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class PolylineBufferTest {

    /**
     * A line heading east then turning right (south): its right-hand side starts at (0,-1), gets
     * one point on the corner's bisector inside the turn, and ends west of the last point.
     */
    @Test
    public void rightTurnGetsOneBisectorPointInside() {
        ArrayList<Point2D> line = new ArrayList<>(Arrays.asList(new Point2D(0, 0), new Point2D(10, 0), new Point2D(10, -10)));
        ArrayList<Point2D> outline = PolylineBuffer.GetBufferEdgeCoords(line, 1, 1);
        double h = Math.sqrt(0.5);
        double[][] expected = {{0, -1}, {10 - h, -h}, {9, -10}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], outline.get(i).getX(), 1e-9);
            assertEquals(expected[i][1], outline.get(i).getY(), 1e-9);
        }
    }
}
