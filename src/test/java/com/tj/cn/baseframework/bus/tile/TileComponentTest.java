/*
 * Checks that track points of another machine, delivered through a SysServer registered on the
 * bus, are painted into the tiles of the matching task. A TMS on a tile database for task "12" is
 * bound to the bus's TileNode together with a new Map. The track block then goes through
 * notifySysTrackBlock, and the test waits on the latch passed with it before reading the tile
 * colour. In finally, registration, binding and the database are undone in reverse order.
 */
package com.tj.cn.baseframework.bus.tile;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.TileDbComponent;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysServer;
import com.tj.cn.baseframework.bus.tile.base.map.Map;
import com.tj.cn.baseframework.bus.tile.dev.RidUtil;
import com.tj.cn.baseframework.bus.tile.dev.TMS;
import com.tj.cn.baseframework.bus.tile.dev.TMSTest;
import com.tj.cn.baseframework.po.SysTrackModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TileComponentTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Each point has its left edge at X 201, its right edge at X 199 and its centre at 200.
     * Successive points therefore span a strip 2 wide along the east value. SiteIntervalId "12"
     * matches the task of DB_TILE_12.
     */
    private static SysTrackModel track(int order, double east) {
        SysTrackModel t = new SysTrackModel();
        t.SiteIntervalId = "12";
        t.VehicleID = "car";
        t.OrderNum = order;
        t.VibrateValue = 1.5;
        t.CoordY = east;
        t.CoordX = 200;
        t.CoordLY = east;
        t.CoordLX = 201;
        t.CoordRY = east;
        t.CoordRX = 199;
        return t;
    }

    /**
     * Two successive track points of another machine on the shown task, sent as a block over the
     * relay, join into a strip 2 wide that is painted into the task's tiles.
     */
    @Test
    public void successiveTrackPointsArePaintedAsAStrip() throws Exception {
        TileDbComponent db = new TileDbComponent("DB_TILE_12", dir.getRoot().getPath(), "12");
        db.openDatabase();
        TMS tms = TMSTest.tms(db);
        RegistryCallBack ignore = new RegistryCallBack() {
            @Override
            public void onSuccess(String msg) {
            }

            @Override
            public void onError(String errorMsg) {
            }
        };
        TileNode node = CanBus.Instance().getTile();
        node.bindDataSource(new Map(), tms, ignore);
        SysServer relay = new SysServer("SSM_SYS");
        CanBus.Instance().getSsm().register(relay);
        try {
            CountDownLatch latch = new CountDownLatch(1);
            // The points lie at east 100 and 104, and the tile checked at (102, 200) is halfway
            // between them on the centre line.
            relay.notifySysTrackBlock("car", Arrays.asList(track(1, 100), track(2, 104)), latch);
            assertTrue(latch.await(5, TimeUnit.SECONDS));
            int[] colors = tms.getTile(RidUtil.double2Long(102, 200)).getColors();
            assertEquals(TMSTest.GREEN, colors[TMSTest.CELL]);
        } finally {
            CanBus.Instance().getSsm().unRegister("SSM_SYS");
            // Unbinding uses the same callback object that binding was given.
            node.unBindDataSource(ignore);
            db.closeDatabase();
        }
    }
}
