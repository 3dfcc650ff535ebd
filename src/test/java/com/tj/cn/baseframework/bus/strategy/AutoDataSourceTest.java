/*
 * Tests AutoDataSource, which builds a grid of regions (rids from CutToRid) around a machine
 * position and fills each region with its piles. Piles come from the local PilePointModel table or
 * are downloaded through the upload server. Helpers store piles under the rid of their design
 * point and either point the upload server at a port or close it. asynLoadData takes (east, north)
 * but searchNearest takes (north, east), and a pile's design X is north and Y is east. Tests that
 * open an upload server close it again in finally.
 */
package com.tj.cn.baseframework.bus.strategy;

import android.app.Application;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpStandIn;
import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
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
        // The UUID doubles as the pile name, and every pile goes to zone R1 unless changed
        // afterwards.
        PilePointModel p = new PilePointModel();
        p.setUUID(uuid);
        p.setPileName(uuid);
        p.setDesignX(north);
        p.setDesignY(east);
        p.setSiteIntervalId("R1");
        // The rid is computed from (east, north), the reverse of the design fields set above.
        p.setRid(Long.parseLong(CutToRid.combine2Rid(east, north)));
        return p;
    }

    /** Opens the bus databases and stores pile A in the machine's region and B one region north. */
    public static void storePiles() {
        CanBus.Instance().getDb().open();
        // A lies 0.5 north and 5.6 west of the machine and is found in the machine's own region. B
        // lies 61 north and is expected in the next region north.
        new PilePointDaoImpl().insertAll(new SqlParam.Builder("PilePointModel").build(), Strategy.IGNORE,
                Arrays.asList(pile("A", NORTH + 0.5, EAST - 5.6), pile("B", NORTH + 61, EAST - 5.6)));
    }

    static void store(PilePointModel... piles) {
        new PilePointDaoImpl().insertAll(new SqlParam.Builder("PilePointModel").build(), Strategy.IGNORE, Arrays.asList(piles));
    }

    /** Points the upload server at 127.0.0.1:port, or closes it for port 0. */
    public static void uploadServer(int port) throws InterruptedException {
        // Host and port are stored even for port 0, and only the transport decides whether the
        // upload server runs.
        ConfigUtil.getInstance().setUploadSerial("127.0.0.1", port);
        ConfigUtil.getInstance().setUploadTrans(port == 0 ? DeviceTransEnum.CLOSE : DeviceTransEnum.HTTP);
        // The upload server is rebuilt from the new config, and for a real port
        // HttpStandIn.connected is then applied to SSM_UPLOAD.
        CanBus.Instance().getSsm().initUploadServer();
        if (port != 0) {
            HttpStandIn.connected(CanBus.Instance().getSsm().get("SSM_UPLOAD"), "SSM_UPLOAD");
        }
    }

    /**
     * Searches linearly by rid, skipping null entries in the grid, and returns null when no region
     * has that rid.
     */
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
        // The first grid entry is the machine's own region.
        assertEquals(CutToRid.combine2Rid(EAST, NORTH), grid.get(0).rid);
        assertEquals("A", grid.get(0).getLregon().get(0).getUUID());
        // This is the rid one step north, built from the north index plus 1 and the unchanged east
        // index.
        String north = CutToRid.combineInt2Rid(CutToRid.north2High(NORTH) + 1, CutToRid.east2Low(EAST));
        assertEquals("B", region(grid, north).getLregon().get(0).getUUID());
        assertTrue(ds.isContain(EAST, NORTH));
        assertEquals("A", ds.searchNearest(NORTH, EAST).getUUID());

        // the centre region counts as the working one once it comes from the cache
        assertNull(ds.getPilesInZone());
        ds.asynLoadData(EAST, NORTH);
        assertEquals("A", ds.getPilesInZone().get(0).getUUID());
    }

    /** Without an upload server the download cannot start; once the region's piles are stored, the next grid loads them. */
    @Test
    public void regionWhoseDownloadFailedIsLoadedOnceItsPilesAreStored() throws Exception {
        CanBus.Instance().getDb().open();
        // With the upload transport closed, no download can start for the region at east 712345.6.
        uploadServer(0);
        double east = 712345.6;
        AutoDataSource ds = new AutoDataSource();
        ds.asynLoadData(east, NORTH);
        assertNull(ds.searchNearest(NORTH, east));
        // C is stored after the failed load, in the machine's region, so the repeated asynLoadData
        // has to read it from the table.
        store(pile("C", NORTH, east));
        ds.asynLoadData(east, NORTH);
        assertEquals("C", ds.searchNearest(NORTH, east).getUUID());
    }

    /** While the regions of one grid still download, a grid one region east loads its stored regions. */
    @Test
    public void gridBuiltWhileRegionsDownloadLoadsItsOtherRegions() throws Exception {
        CanBus.Instance().getDb().open();
        double east = 812345.6;
        store(pile("D", NORTH, east + 200));
        // The port accepts connections but never replies, so downloads started by the first grid
        // stay pending.
        try (ServerSocket silent = new ServerSocket(0)) { // takes requests, never answers
            uploadServer(silent.getLocalPort());
            AutoDataSource ds = new AutoDataSource();
            ds.asynLoadData(east, NORTH);
            // The second grid, 100 further east, covers D's region at east + 200 and loads it from
            // the table while the first grid's downloads are still open.
            ds.asynLoadData(east + 100, NORTH);
            assertEquals("D", ds.searchNearest(NORTH, east + 200).getUUID());
        } finally {
            uploadServer(0);
        }
    }

    /** A downloaded region whose piles lie in two zones holds the piles of both. */
    @Test
    public void downloadedRegionHoldsThePilesOfEveryZone() throws Exception {
        CanBus.Instance().getDb().open();
        double north = 3556789.0;
        // E and F are 1 apart in north and belong to zones R1 and R2. Nothing is stored locally,
        // so they can only come from the download.
        PilePointModel e = pile("E", north, EAST), f = pile("F", north + 1, EAST);
        f.setSiteIntervalId("R2");
        try (HttpStandIn web = new HttpStandIn("{\"piles\":" + new Gson().toJson(Arrays.asList(e, f)) + "}")) {
            uploadServer(web.port);
            AutoDataSource ds = new AutoDataSource();
            ds.asynLoadData(EAST, north);
            // Waits up to 500 × 10 ms = 5 seconds for the download to make a pile findable.
            for (int i = 0; i < 500 && ds.searchNearest(north, EAST) == null; i++) {
                Thread.sleep(10);
            }
            assertEquals(2, region(ds.getWorkPilingZone(), CutToRid.combine2Rid(EAST, north)).getLregon().size());
        } finally {
            uploadServer(0);
        }
    }
}
