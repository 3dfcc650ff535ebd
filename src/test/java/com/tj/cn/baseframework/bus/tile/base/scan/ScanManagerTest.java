/*
 * Checks that ScanManager.scanRaster turns a polygon with integer corners into the grid cells it
 * covers. Concave shapes must be filled only inside, and an edge shared by two polygons must go to
 * one side only. The helper cells packs a flat x,y list into corner points and scans them. It
 * fails if any cell comes back twice, so the tests can compare sets safely.
 */
package com.tj.cn.baseframework.bus.tile.base.scan;

import android.graphics.Point;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScanManagerTest {

    private static Set<Point> cells(int... xy) {
        // Each pair of numbers is one corner, so 16 numbers give 8 corners; integer division drops
        // a trailing odd number.
        Point[] polygon = new Point[xy.length / 2];
        for (int i = 0; i < polygon.length; i++) {
            polygon[i] = new Point(xy[2 * i], xy[2 * i + 1]);
        }
        List<Point> list = ScanManager.scanRaster(polygon);
        Set<Point> set = new HashSet<>(list);
        assertEquals("no cell twice", list.size(), set.size());
        return set;
    }

    /**
     * A U shape (concave): the bottom bar is filled, the notch between the arms stays empty.
     */
    @Test
    public void concavePolygonFillsOnlyItsInside() {
        // The expected set traces the half-open rule. The bottom row y = 0 holds x 0 to 3, since x
        // = 4 is a right edge and stays out. The arms are x = 0 and x = 3 for y 1 to 2. The notch
        // cells x 1 to 2 and the top row y = 3 are left out.
        Set<Point> u = cells(0, 0, 4, 0, 4, 3, 3, 3, 3, 1, 1, 1, 1, 3, 0, 3);
        Set<Point> expected = new HashSet<>();
        for (int x = 0; x < 4; x++) {
            expected.add(new Point(x, 0));
        }
        for (int y = 1; y < 3; y++) {
            expected.add(new Point(0, y));
            expected.add(new Point(3, y));
        }
        assertEquals(expected, u);
    }

    /**
     * Edges are half-open (left and bottom in, right and top out): the two triangles of a square
     * split along its diagonal share no cell and together give the square's 16 cells, as two
     * neighbouring track strips must not count a shared cell twice.
     */
    @Test
    public void sharedEdgeBelongsToOnePolygonOnly() {
        Set<Point> lower = cells(0, 0, 4, 0, 4, 4);
        Set<Point> upper = cells(0, 0, 4, 4, 0, 4);
        Set<Point> both = new HashSet<>(lower);
        both.retainAll(upper);
        assertTrue(both.isEmpty());
        lower.addAll(upper);
        // The union must be exactly the 4 by 4 square, 16 cells, with the diagonal cells in one
        // triangle only.
        assertEquals(16, lower.size());
        // Three collinear corners enclose no area, so no cell may be returned.
        assertTrue(cells(0, 0, 4, 0, 8, 0).isEmpty());
    }
}
