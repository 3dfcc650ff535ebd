/*
 * Exercises the DAO classes on the database that CanBus holds, as the screens use them. Rows go in
 * through InsertCallback or UpdateCallback and come back through query callbacks or typed queries.
 * The tests check what REPLACE and IGNORE do when a key repeats, and also cover the SysOperator
 * login row, deletion by id, and paged ordered results. openDb runs before every test, so each DAO
 * finds the database open.
 */
package com.tj.cn.baseframework.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.po.LegendModel;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.baseframework.po.SiteModel;
import com.tj.cn.baseframework.po.UserModel;
import com.tj.cn.commonutils.utils.dbhelper.BaseDBHelper;
import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

/**
 * The DAOs on the bus's DB_BASE, written and read the way the screens and components do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoImplTest {
    @Before
    public void openDb() {
        CanBus.Instance().getDb().open();
    }

    private static SqlParam where(String table, String selection, String... args) {
        // The selection's placeholders are filled from args in order.
        return new SqlParam.Builder(table).selection(selection, args).build();
    }

    private static InsertCallback row(final ContentValues values) {
        return new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return values;
            }
        };
    }

    /** Rows as the screens take them: each through its model's fromDdCursor. */
    private static <T extends DatabaseModel> List<T> read(BiConsumer<SqlParam, QueryCallback> query, SqlParam param, final Supplier<T> model) {
        // Each row passed to queryReal becomes a fresh model filled by fromDdCursor.
        // queryEmptyReal does nothing, so a query with no rows gives an empty list.
        final List<T> out = new ArrayList<>();
        query.accept(param, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                T m = model.get();
                m.fromDdCursor(cursor);
                out.add(m);
            }

            @Override
            protected void queryEmptyReal(String info) {
            }
        });
        return out;
    }

    /** SplashScreenActivity.loginSuccess, then SysOperator reloading and checking out. */
    @Test
    public void loginKeepsOneUserRowAndALoggedInSysRowUntilCheckOut() {
        UserModel user = new UserModel();
        user.setUserId("u7");
        user.setUserName("张三");
        SqlParam users = new SqlParam.Builder("UserModel").build();
        new UserDaoImpl().insert(users, Strategy.REPLACE, row(BaseDBHelper.getIntance().translateContentValues(user)));
        // The second REPLACE insert of the same user must not add a row, so the count for u7 stays
        // at 1.
        new UserDaoImpl().insert(users, Strategy.REPLACE, row(BaseDBHelper.getIntance().translateContentValues(user)));
        assertEquals(1, new UserDaoImpl().queryCount(where("UserModel", "UserId = ?", "u7")));

        SysOperator.init("u7");
        SysOperator.setRandomCode("u7");
        SysOperator.setUserName("张三");
        SysOperator.setState(1);
        assertTrue(SysOperator.saveConfig());
        // init(null) reloads the saved row, so the mode and name read next come from the database,
        // not from the setters.
        SysOperator.init(null);
        assertEquals(1, SysOperator.getMode());
        assertEquals("张三", SysOperator.getUserName());
        // checkOut resets the mode to 0 and clears the user name.
        SysOperator.checkOut();
        assertEquals(0, SysOperator.getMode());
        assertNull(SysOperator.getUserName());
        SysOperator.checkOut(); // a second logout finds no row loaded and does nothing
        assertEquals(0, SysOperator.getMode());
    }

    /** TempColorView's legend rows, read back through LegendDaoImpl.query, are told apart by their key. */
    @Test
    public void legendRowsAreReadWithTheirIds() {
        LegendDaoImpl dao = new LegendDaoImpl();
        SqlParam legend = where("Legend", "LegendType = ?", "77");
        // Clears any type-77 rows first, so the counts below start from zero.
        dao.delete(legend, null);
        for (int i = 0; i < 2; i++) {
            LegendModel model = new LegendModel();
            // The starts "0" and "1" tell the two rows apart.
            model.setLegendStart(String.valueOf(i));
            model.setLegendType(77);
            dao.insert(legend, Strategy.REPLACE, row(model.getContentValues()));
        }
        List<LegendModel> rows = dao.query(legend);
        // Deleting by the first row's LegendId must remove that row only. The check that "1"
        // remains relies on the query returning the rows in insert order.
        dao.delete(where("Legend", "LegendId = ?", String.valueOf(rows.get(0).getLegendId())), null);
        assertEquals(1, dao.queryCount(legend));
        assertEquals("1", dao.query(legend).get(0).getLegendStart());
    }

    private static PilePointModel pile(String uuid, String name) {
        PilePointModel pile = new PilePointModel();
        pile.setUUID(uuid);
        pile.setPileName(name);
        pile.setDesignX(3512345.678);
        // The rid packs 7 into the high 32 bits and 9 into the low ones: 7 × 4294967296 + 9 =
        // 30064771081.
        pile.setRid((7L << 32) | 9);
        return pile;
    }

    /** AutoDataSource stores a region's download (IGNORE keeps rows already there) and reloads it by Rid. */
    @Test
    public void downloadedPilesAreKeptByUuidReadBackByRidAndUpdated() {
        PilePointDaoImpl dao = new PilePointDaoImpl();
        SqlParam table = new SqlParam.Builder("PilePointModel").build();
        dao.insertAll(table, Strategy.IGNORE, Arrays.asList(pile("p1", "A-1"), pile("p2", "A-2")));
        // With IGNORE, a second p1 called "renamed" leaves the stored A-1 as it is. A null list
        // must be accepted without adding anything.
        dao.insertAll(table, Strategy.IGNORE, Arrays.asList(pile("p1", "renamed")));
        dao.insertAll(table, Strategy.IGNORE, null);
        SqlParam byRid = where("PilePointModel", "Rid = ?", String.valueOf((7L << 32) | 9));
        assertEquals(2, dao.queryCount(byRid));
        List<PilePointModel> piles = dao.queryAll(byRid);
        // Reading the name from the first row and the design X from the second relies on queryAll
        // keeping insert order.
        assertEquals("A-1", piles.get(0).getPileName());
        assertEquals(3512345.678, piles.get(1).getDesignX(), 0);

        final PilePointModel done = pile("p1", "A-1");
        done.setIsFinish(1);
        dao.update(where("PilePointModel", "UUID = ?", "p1"), new UpdateCallback() {
            @Override
            public ContentValues updateReal(int position) {
                // The update writes the full model's values, IsFinish 1 included, into the row
                // that matches UUID p1.
                return done.getContentValues();
            }
        });
        assertEquals(1, dao.queryCount(where("PilePointModel", "IsFinish = ?", "1")));
    }

    /** ProjectInfoFragment's zone and site rows; ResultQueryActivity's pages of a zone's results. */
    @Test
    public void zoneAndSiteAreReplacedAndResultsComePagedNewestFirst() {
        PilingZoneModel zone = new PilingZoneModel();
        zone.setSiteIntervalId("Z9");
        zone.setPilingZoneName("一区");
        new PilingZoneDaoImpl().insert(new SqlParam.Builder("PilingZoneModel").build(), Strategy.REPLACE, row(zone.getContentValues()));
        zone.setPilingZoneName("二区");
        // The second REPLACE with the same SiteIntervalId replaces the zone, so one row remains,
        // named 二区.
        new PilingZoneDaoImpl().insert(new SqlParam.Builder("PilingZoneModel").build(), Strategy.REPLACE, row(zone.getContentValues()));
        List<PilingZoneModel> zones = read(new PilingZoneDaoImpl()::query, where("PilingZoneModel", "SiteIntervalId = ?", "Z9"), PilingZoneModel::new);
        assertEquals(1, zones.size());
        assertEquals("二区", zones.get(0).getPilingZoneName());

        SiteModel site = new SiteModel();
        site.setAreaId("a1");
        site.setSiteId("s9");
        site.setAreaName("北段");
        new SiteDaoImpl().insert(new SqlParam.Builder("SiteModel").build(), Strategy.REPLACE, row(site.getContentValues()));
        assertEquals("北段", read(new SiteDaoImpl()::query, where("SiteModel", "SiteId = ?", "s9"), SiteModel::new).get(0).getAreaName());

        ResultDaoImpl results = new ResultDaoImpl();
        for (int i = 1; i <= 3; i++) {
            ResultModel result = new ResultModel();
            result.setUUID("r" + i);
            result.setPileNo("R" + i);
            result.setSiteIntervalId("Z9");
            result.setSinkeTime(i);
            results.insert(new SqlParam.Builder("ResultModel").build(), Strategy.REPLACE, row(result.getContentValues()));
        }
        assertEquals(3, results.queryCount(where("ResultModel", "SiteIntervalId = ?", "Z9")));
        List<String> page = new ArrayList<>();
        // Sorted by SinkeTime descending, the rows are R3, R2, R1. SQLite's LIMIT "1,2" skips one
        // row and takes two, which leaves R2 and R1.
        for (ResultModel r : results.queryAll(new SqlParam.Builder("ResultModel").selection("SiteIntervalId = ?", new String[]{"Z9"})
                .orderBy("SinkeTime DESC").limit("1,2").build())) {
            page.add(r.getPileNo());
        }
        assertEquals(Arrays.asList("R2", "R1"), page);
    }
}
