package com.tj.cn.baseframework.bus.strategy;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.geo.CutToRid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoDataSourceTest {
    public static final double EAST = 512345.6, NORTH = 3456789.0;

    /** A pile stored in the region (rid) that holds its design point. */
    static PilePointModel pile(String uuid, double north, double east) {
        PilePointModel p = new PilePointModel();
        p.setUUID(uuid);
        p.setPileName(uuid);
        p.setDesignX(north);
        p.setDesignY(east);
        p.setSiteIntervalId("R1");
        p.setRid(Long.parseLong(CutToRid.combine2Rid(east, north)));
        return p;
    }

    /** Opens the bus databases and stores pile A in the machine's region and B one region north. */
    public static void storePiles() {
        CanBus.Instance().getDb().open();
        new PilePointDaoImpl().insertAll(new SqlParam.Builder("PilePointModel").build(), Strategy.IGNORE,
                Arrays.asList(pile("A", NORTH + 0.5, EAST - 5.6), pile("B", NORTH + 61, EAST - 5.6)));
    }

    static RegonData region(List<RegonData> grid, String rid) {
        for (RegonData rd : grid) {
            if (rd != null && rd.rid.equals(rid)) {
                return rd;
            }
        }
        return null;
    }

    @Test
    public void loadsTheGridAroundTheMachineFromStoredPilesByRid() {
        storePiles();
        AutoDataSource ds = new AutoDataSource();
        ds.asynLoadData(EAST, NORTH);

        List<RegonData> grid = ds.getWorkPilingZone();
        assertEquals(CutToRid.combine2Rid(EAST, NORTH), grid.get(0).rid);
        assertEquals("A", grid.get(0).getLregon().get(0).getUUID());
        String north = CutToRid.combineInt2Rid(CutToRid.north2High(NORTH) + 1, CutToRid.east2Low(EAST));
        assertEquals("B", region(grid, north).getLregon().get(0).getUUID());
        assertTrue(ds.isContain(EAST, NORTH));
        assertEquals("A", ds.searchNearest(NORTH, EAST).getUUID());

        // the centre region counts as the working one once it comes from the cache
        assertNull(ds.getPilesInZone());
        ds.asynLoadData(EAST, NORTH);
        assertEquals("A", ds.getPilesInZone().get(0).getUUID());
    }
}
