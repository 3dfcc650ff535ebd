/*
 * Checks TrackDataSource, which loads the piles of one zone (SiteIntervalId) from the local table.
 * Three piles are stored in zones Z1 and Z2. Loading Z1 must give only its two piles and a centre
 * between them. Switching to Z2 with asynLoadData must replace them with Z2's single pile once the
 * load finishes.
 */
package com.tj.cn.baseframework.bus.strategy;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackDataSourceTest {

    /**
     * No rid is set, so zone selection rests on SiteIntervalId alone.
     */
    private static PilePointModel pile(String uuid, String zone, double north, double east) {
        PilePointModel p = new PilePointModel();
        p.setUUID(uuid);
        p.setSiteIntervalId(zone);
        p.setDesignX(north);
        p.setDesignY(east);
        return p;
    }

    @Test
    public void loadsTheChosenZonesPiles() throws Exception {
        CanBus.Instance().getDb().open();
        new PilePointDaoImpl().insertAll(new SqlParam.Builder("PilePointModel").build(), Strategy.IGNORE, Arrays.asList(
                pile("a1", "Z1", 100, 200), pile("a2", "Z1", 110, 240), pile("b1", "Z2", 500, 600)));

        TrackDataSource ds = new TrackDataSource("Z1");
        ds.loadAllData(false, 0, 0);
        assertEquals(2, ds.getPilesInZone().size());
        Point2D c = ds.getCenter();
        // The centre is the midpoint of the two Z1 piles: east (200 + 240) / 2 = 220 and north
        // (100 + 110) / 2 = 105. b1 in Z2 plays no part.
        assertEquals(220, c.getX(), 1e-9); // east
        assertEquals(105, c.getY(), 1e-9); // north

        // as ProjectInfoFragment does when a zone is saved
        ds.asynLoadData("Z2");
        List<PilePointModel> piles = null;
        // Checks up to 100 times 20 ms apart, about 2 seconds, until getPilesInZone is non-null.
        // The assertions then require Z2's one pile, not Z1's two.
        for (int i = 0; i < 100 && piles == null; i++, Thread.sleep(20)) {
            piles = ds.getPilesInZone();
        }
        assertEquals("b1", piles.get(0).getUUID());
        assertEquals(1, piles.size());
    }
}
