/*
 * Runs TMS tile sources under Robolectric on a tile database kept in a temporary folder. The tests
 * paint quadrilaterals into flow-layer tiles and check the cell colours. They also cover the
 * background write-back thread that saves changed tiles, eviction from a full cache, stop, and
 * per-task tile files. Saving and loading run on other threads, so the tests poll with deadlines
 * instead of asserting at once. The offsets used here imply tiles 10 world units wide at 20 cells
 * per unit. Stored pixels are read at cell * 5, and colours at cell.
 */
package com.tj.cn.baseframework.bus.tile.dev;

import android.app.Application;

import com.tj.cn.baseframework.bus.db.TileDbComponent;
import com.tj.cn.baseframework.bus.tile.base.base.FlowmeterFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.module.Point2D;
import com.tj.cn.baseframework.bus.tile.base.module.Quadrilateral;
import com.tj.cn.commonutils.AppEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TMSTest {
    /**
     * Flow layer colour of a cell whose value reached the target
     */
    public static final int GREEN = 0xFF00FF00;
    /**
     * Cell of world point (102, 200.0x) in tile col 10, row 20: 40 cells right of x = 100, in the
     * tile's bottom row
     */
    public static final int CELL = 199 * RidUtil.width() + 40;

    /**
     * Gives each test a fresh directory for its tile database, so no test sees rows saved by
     * another.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * A tile source on table "12" with the flow layer shown, green from a value of 1
     */
    public static TMS tms(TileDbComponent db) {
        FlowmeterFieldHelper helper = new FlowmeterFieldHelper();
        // A target of 1 is below the strip's value of 1.5, so painted cells reach it and show as
        // GREEN.
        helper.setmTargetValue(1f);
        TMS tms = new TMS(db, "12");
        int type = LayerTypeEnum.FLOWMETER.getIndex();
        tms.addLyaer(type, new FlowmeterLayer("12", LayerTypeEnum.FLOWMETER, helper));
        // Making the flow layer current is what lets getColors return this layer's colours in the
        // assertions.
        tms.setCurrentLayer(type);
        return tms;
    }

    /**
     * A 2-wide strip from x 100 to 104 around y 200, value 1.5
     */
    public static Quadrilateral strip() {
        Quadrilateral q = new Quadrilateral();
        q.pt1 = new Point2D(100, 199);
        q.pt2 = new Point2D(104, 199);
        q.pt3 = new Point2D(104, 201);
        q.pt4 = new Point2D(100, 201);
        q.value = 1.5f;
        return q;
    }

    /**
     * The painted cells are written back to the tile table and a new source (the task opened
     * again) loads them around its centre.
     */
    @Test
    public void paintedStripIsStoredAndReadBackByANewSource() throws Exception {
        TileDbComponent db = new TileDbComponent("DB_TILE_12", dir.getRoot().getPath(), "12");
        db.openDatabase();
        // The tile key for world point (102, 200) serves both as the Gid in the table and for the
        // cache lookups.
        long gid = RidUtil.double2Long(102, 200);
        // Every addRegon call here passes the region's lower-left corner as the position.
        tms(db).addRegon(100, 199, strip());

        // the write-back loop saves changed tiles every 5 s
        String[] key = {String.valueOf(gid), String.valueOf(LayerTypeEnum.FLOWMETER.getIndex())};
        long until = System.currentTimeMillis() + 8000;
        // The loop waits until the stored bytes of the painted cell turn non-zero. The 8 s
        // deadline covers one 5 s save cycle with margin.
        while (db.query("Select * From [12] Where Gid = ? And Type = ?", key, Tile.class).get(0).getPixels()[CELL * 5] == 0
                && System.currentTimeMillis() < until) {
            Thread.sleep(200);
        }
        // A second source starts with an empty cache, so the tile can only come from the table.
        // asynLoadData fills it on another thread, so getTile is polled until it appears.
        TMS reader = tms(db);
        reader.asynLoadData(gid);
        until = System.currentTimeMillis() + 3000;
        while (reader.getTile(gid) == null && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        Tile tile = reader.getTile(gid);
        assertNotNull(tile);
        assertEquals(GREEN, tile.getColors()[CELL]);
        // CELL + 60 is 3 units east of x = 102, at x = 105, outside the strip that ends at x =
        // 104.
        assertEquals("x = 105 is beside the strip", 0, tile.getColors()[CELL + 60]);
        db.closeDatabase();
    }

    /**
     * A strip west of x = 0 (x -4 to 0) is painted into the tile west of 0, not mirrored into the
     * one east of it.
     */
    @Test
    public void stripWestOfZeroIsPaintedInItsOwnTile() {
        TileDbComponent db = new TileDbComponent("DB_TILE_12", dir.getRoot().getPath(), "12");
        db.openDatabase();
        TMS tms = tms(db);
        Quadrilateral q = strip();
        // All four corners move so the strip spans x -4 to 0, on the west side of 0.
        q.pt1.setX(-4);
        q.pt2.setX(0);
        q.pt3.setX(0);
        q.pt4.setX(-4);
        tms.addRegon(-4, 199, q);
        // x = -2 lies in the tile spanning -10 to 0, 8 units from its west edge. That is 160
        // cells, which equals CELL + 120.
        assertEquals("x = -2", GREEN, tms.getTile(RidUtil.double2Long(-2, 200)).getColors()[CELL + 120]);
        Tile east = tms.getTile(RidUtil.double2Long(2, 200));
        // The east tile may never have been created, which gives null. If it exists, its cell at x
        // = 2 must be unpainted.
        assertTrue("x = 2", east == null || east.getColors()[CELL] == 0);
        db.closeDatabase();
    }

    /**
     * Raising the target (the legend saved) recolours the painted cells, which stay in the cache.
     */
    @Test
    public void newTargetRecoloursThePaintedStrip() {
        TileDbComponent db = new TileDbComponent("DB_TILE_12", dir.getRoot().getPath(), "12");
        db.openDatabase();
        TMS tms = tms(db);
        tms.addRegon(100, 199, strip());
        FlowmeterFieldHelper helper = new FlowmeterFieldHelper();
        helper.setmTargetValue(2f);
        tms.refreshFiled(LayerTypeEnum.FLOWMETER.getIndex(), helper);
        // With the target raised to 2, the 1.5 cell falls short and shows 0xFFFF0000 instead of
        // GREEN. The colour is read from the same source without reloading, so it comes from the
        // cache.
        assertEquals(0xFFFF0000, tms.getTile(RidUtil.double2Long(102, 200)).getColors()[CELL]);
        db.closeDatabase();
    }

    /**
     * A 1 by 1 square, value 1.5, with its lower left corner at (x, y)
     */
    private static Quadrilateral square(double x, double y) {
        // Reuses strip() for its value of 1.5, then replaces the corners.
        Quadrilateral q = strip();
        q.pt1 = new Point2D(x, y);
        q.pt2 = new Point2D(x + 1, y);
        q.pt3 = new Point2D(x + 1, y + 1);
        q.pt4 = new Point2D(x, y + 1);
        return q;
    }

    private static void paint(TMS tms, double x, double y) {
        tms.addRegon(x, y, square(x, y));
    }

    /**
     * The cache is full (100 tiles) when a 101st tile near the others is painted; when the machine
     * then works 1 km away, the tiles it left leave the cache, once what was painted last in them
     * is saved.
     */
    @Test
    public void tilesLeftFarBehindLeaveTheFullCache() throws Exception {
        TileDbComponent db = new TileDbComponent("DB_TILE_12", dir.getRoot().getPath(), "12");
        db.openDatabase();
        TMS tms = tms(db);
        // tiles (0..9, 0..9) but (4, 4), and (10, 4); then (4, 4)
        for (int col = 0; col <= 10; col++) {
            for (int row = 0; row < 10; row++) {
                if ((col < 10 || row == 4) && (col != 4 || row != 4)) paint(tms, col * 10 + 4, row * 10 + 4);
            }
        }
        // Tile (4,4) is the 101st tile, and it lies among the others.
        paint(tms, 44, 44);
        // Repaints tile (0,0) after the cache has filled. The final check requires this later
        // paint to be saved before the tile is evicted.
        paint(tms, 6, 6);
        long first = RidUtil.int2Long(0, 0);
        long until = System.currentTimeMillis() + 15000;
        // Each pass paints a new tile 10 units further east at y 1004, far from the first block.
        // It stops once tile (0,0) leaves the cache or 15 s pass. The sleep gives the write-back
        // thread time to run.
        for (int far = 1000; tms.getTile(first) != null && System.currentTimeMillis() < until; far += 10) {
            paint(tms, far + 4, 1004);
            Thread.sleep(200);
        }
        assertNull(tms.getTile(first));
        String[] key = {String.valueOf(first), String.valueOf(LayerTypeEnum.FLOWMETER.getIndex())};
        // world (6.5, 6.5): 130 cells right of x = 0, 70 down from y = 10
        int cell = 69 * RidUtil.width() + 130;
        // The square spans 6 to 7 in both axes, so this cell lies inside it. A non-zero stored
        // byte proves the paint was saved.
        assertTrue(db.query("Select * From [12] Where Gid = ? And Type = ?", key, Tile.class).get(0).getPixels()[cell * 5] != 0);
        db.closeDatabase();
    }

    /**
     * Running write-back loops of tile sources
     */
    private static long writeBacks() {
        // Counts live threads with a frame of TMS's nested CacheDataThread on their stack. Sources
        // from earlier tests may still be running, so callers compare against a count taken first.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().endsWith("TMS$CacheDataThread"))).count();
    }

    /**
     * Stopping a tile source (停止 of the task) right after painting saves the strip and ends its
     * write-back loop.
     */
    @Test
    public void stopSavesThePaintAndEndsTheWriteBackLoop() throws Exception {
        TileDbComponent db = new TileDbComponent("DB_TILE_12", dir.getRoot().getPath(), "12");
        db.openDatabase();
        long before = writeBacks();
        TMS tms = tms(db);
        long until = System.currentTimeMillis() + 3000;
        // Waits up to 3 s for the new source's own write-back loop to start.
        while (writeBacks() == before && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertEquals(before + 1, writeBacks());
        tms.addRegon(100, 199, strip());
        tms.stop();
        String[] key = {String.valueOf(RidUtil.double2Long(102, 200)), String.valueOf(LayerTypeEnum.FLOWMETER.getIndex())};
        // The table is read straight after stop with no waiting, so stop must save the painted
        // tiles before it returns.
        assertTrue(db.query("Select * From [12] Where Gid = ? And Type = ?", key, Tile.class).get(0).getPixels()[CELL * 5] != 0);
        until = System.currentTimeMillis() + 3000;
        // The loop itself may end a little later, so its exit is polled.
        while (writeBacks() > before && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertEquals(before, writeBacks());
        db.closeDatabase();
    }

    /**
     * Each task's tiles go to the file named after it, whichever task was opened first.
     */
    @Test
    public void eachTaskOpensItsOwnTileFile() {
        // Two sources are opened one after the other with only a task name. The later task "8"
        // must still get its own file in the tile directory.
        new TMS("7");
        new TMS("8");
        assertTrue(new File(AppEnvironment.getTileDir(), "8").exists());
    }
}
