/*
 * Tests RidAreaCacheQueue, which holds RegonData by rid. Puts past its capacity drop the region
 * used least recently, and search returns the region's design point nearest a position. The
 * helpers build regions and piles with only the fields these checks read.
 */
package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.po.PilePointModel;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class RidAreaCacheQueueTest {

    private static RegonData region(String rid, PilePointModel... piles) {
        RegonData rd = new RegonData();
        rd.rid = rid;
        rd.setLregon(Arrays.asList(piles));
        return rd;
    }

    private static PilePointModel pile(double north, double east) {
        PilePointModel p = new PilePointModel();
        // Design X holds the north value and design Y the east value, matching the order search
        // takes them in.
        p.setDesignX(north);
        p.setDesignY(east);
        return p;
    }

    @Test
    public void dropsTheLeastRecentlyUsedRegionPastCapacity() {
        RidAreaCacheQueue cache = new RidAreaCacheQueue();
        // Regions "0" to "24" fill the cache. The test relies on a capacity of 25, so the next put
        // evicts one region.
        for (int i = 0; i < 25; i++) {
            cache.put(region(String.valueOf(i)));
        }
        cache.getCache("0"); // the grid build reads "0" again, so "1" is now the oldest
        cache.put(region("25"));
        assertNotNull(cache.getCache("0"));
        assertNull(cache.getCache("1"));
        assertNotNull(cache.getCache("25"));
    }

    @Test
    public void searchFindsTheNearestDesignPointInTheRegion() {
        RidAreaCacheQueue cache = new RidAreaCacheQueue();
        PilePointModel a = pile(3456789.0, 512345.0);
        PilePointModel b = pile(3456790.0, 512349.0);
        cache.put(region("7", a, b));
        // (north, east): 2 m east of a but 1 m south and 2 m west of b
        assertSame(a, cache.search("7", 3456789.0, 512347.0));
        // Moving 1 m east leaves a 3 m away and b sqrt(1 + 1), about 1.41 m away, so b wins.
        assertSame(b, cache.search("7", 3456789.0, 512348.0));
        // No region "8" was put, so the search finds nothing.
        assertNull(cache.search("8", 3456789.0, 512347.0));
    }
}
