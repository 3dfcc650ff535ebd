/*
 * Exercises the DbComponent subclasses on real SQLite files under a fresh temporary folder. Each
 * test opens a component through open(), which keeps it for the After method to close. Small
 * helpers wrap raw queries and single-row inserts. BaseDbComponent is checked for its created
 * tables, seeded zone and materials, and each insert strategy, query, count, update and delete.
 * SysDbComponent is checked with the per-day statistics query, and TileDbComponent with a table
 * named by a number.
 */
package com.tj.cn.baseframework.bus.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.baseframework.po.MaterialModel;
import com.tj.cn.baseframework.po.StatisticsModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbComponentTest {
    /**
     * TemporaryFolder gives each test a new empty directory, so every database starts from its
     * seeded state.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private DbComponent db;

    /**
     * close uses the field set by open; a test that never calls open would leave it null here.
     */
    @After
    public void close() {
        db.closeDatabase();
    }

    private DbComponent open(DbComponent component) {
        db = component;
        db.openDatabase();
        return db;
    }

    /**
     * Collects column 0 of every row as a string; an empty result leaves the list empty, because
     * queryEmptyReal does nothing.
     */
    private List<String> column(String sql) {
        final List<String> out = new ArrayList<>();
        db.rawQuery(sql, null, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                out.add(cursor.getString(0));
            }

            @Override
            protected void queryEmptyReal(String info) {
            }
        });
        return out;
    }

    /**
     * The callback returns the same row for any position it is asked for, and the int returned is
     * the count the assertions compare.
     */
    private int insert(String table, Strategy strategy, final ContentValues row) {
        return db.insert(new SqlParam.Builder(table).build(), 0, 1, strategy, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return row;
            }
        });
    }

    /**
     * Every task gets SiteIntervalId "7", so repeated inserts clash, which the strategy checks
     * below rely on.
     */
    private static TaskModel task(String name) {
        TaskModel task = new TaskModel();
        task.setSiteIntervalId("7");
        task.setName(name);
        return task;
    }

    @Test
    public void baseDbCreatesEveryTableZoneAndMaterialsAndReopens() {
        // Closing and reopening an existing file must neither fail nor seed again; the single zone
        // row checked below shows that the seed was not repeated.
        open(new BaseDbComponent("DB_BASE", dir.getRoot() + "/WData/Data", "DB_BASE"));
        db.closeDatabase();
        db.openDatabase();
        assertTrue(column("SELECT name FROM sqlite_master WHERE type = 'table'").containsAll(Arrays.asList(
                "UserModel", "SysModel", "TaskModel", "EdgeModel", "Legend", "Material", "ResultModel", "PipeMachine",
                "DeviceInfoModel", "SiteModel", "PilePointModel", "PilingZoneModel", "PilingProcessModel")));
        assertEquals(Arrays.asList("Default|点库"), column("SELECT SiteIntervalId || '|' || PilingZoneName FROM PilingZoneModel"));
        List<String> materials = new ArrayList<>();
        // Ordering by MaterialID gives the seeded materials in id order 1 to 5.
        for (MaterialModel m : db.query("Material", null, null, null, null, "MaterialID", MaterialModel.class)) {
            materials.add(m.getMaterialID() + m.getMaterialName());
        }
        assertEquals(Arrays.asList("1非冻胀AB组", "2级配碎石", "3AB组", "4ABC1C2", "5粗砂"), materials);
    }

    @Test
    public void baseDbRowGoesThroughEachStrategyQueryCountUpdateAndDelete() {
        open(new BaseDbComponent("DB_BASE", dir.getRoot().getPath(), "DB_BASE"));
        // Trace: the first insert adds a row (1); NULL and IGNORE on the clashing row add nothing
        // (0, 0); REPLACE overwrites it (1), leaving a single row named 二标段.
        assertEquals(1, insert("TaskModel", Strategy.NULL, task("一标段").getContentValues()));
        assertEquals(0, insert("TaskModel", Strategy.NULL, task("x").getContentValues()));
        assertEquals(0, insert("TaskModel", Strategy.IGNORE, task("x").getContentValues()));
        assertEquals(1, insert("TaskModel", Strategy.REPLACE, task("二标段").getContentValues()));
        SqlParam byId = new SqlParam.Builder("TaskModel").selection("SiteIntervalId = ?", new String[]{"7"}).build();
        final List<TaskModel> found = new ArrayList<>();
        assertTrue(db.query(byId, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                TaskModel model = new TaskModel();
                model.fromDdCursor(cursor);
                found.add(model);
            }

            @Override
            protected void queryEmptyReal(String info) {
            }
        }));
        assertEquals("二标段", found.get(0).getName());
        // Only one row matches SiteIntervalId 7 after the REPLACE, so the count is 1.
        assertEquals(1, db.queryCount(byId));

        assertEquals(1, db.update(byId, Strategy.REPLACE, 0, 1, new UpdateCallback() {
            @Override
            public ContentValues updateReal(int position) {
                return task("三标段").getContentValues();
            }
        }));
        // The update replaced the name, and the table still holds exactly one task.
        assertEquals(Arrays.asList("三标段"), column("SELECT Name FROM TaskModel"));
        assertEquals(1, db.delete(byId, 0, 1, new DeleteCallback() {
            @Override
            public String[] deleteReal(int position) {
                return new String[]{"7"};
            }
        }));
        assertEquals(0, db.queryCount(byId));
        // All five seeded materials have MaterialState 1, so all five are deleted; the callback
        // may be null here.
        assertEquals(5, db.delete(new SqlParam.Builder("Material").selection("MaterialState = ?", new String[]{"1"}).build(), 0, 1, null));
    }

    @Test
    public void sysDbTracksAreSummedPerDayAsStatisticsFragmentReadsThem() {
        open(new SysDbComponent("DB_SYS", dir.getRoot().getPath(), "DB_SYS"));
        // Three tracks 1 ms apart, with IsHistory values 0, 1, 0. Time / 1000 is the same second
        // for all three, so they fall on one day whatever the time zone, giving HistoryCount 1 and
        // UploadCount 2.
        for (int i = 0; i <= 2; i++) {
            ContentValues track = new ContentValues();
            track.put("Time", 1700000000000L + i);
            track.put("IsHistory", i % 2);
            insert("SysTrack", Strategy.NULL, track);
        }
        List<StatisticsModel> days = db.query("Select min(Time) as StartTime,max(Time) as EndTime,Sum(Case When SysTrack.IsHistory= 1 Then 1 Else 0 End ) as HistoryCount,Sum(Case When SysTrack.IsHistory= 0 Then 1 Else 0 End ) as UploadCount from SysTrack group by date(Time / 1000, 'unixepoch', 'localtime') order by date(Time / 1000, 'unixepoch', 'localtime');",
                null, StatisticsModel.class);
        assertEquals(1, days.size());
        // EndTime is max(Time), the last track at +2 ms.
        assertEquals(1700000000002L, days.get(0).getEndTime());
        assertEquals(1, days.get(0).getHistoryCount());
        assertEquals(2, days.get(0).getUploadCount());
    }

    @Test
    public void tileDbTableNamedByNumericTaskIdIsCreatedAndUsedAsTmsDoes() {
        // The table for this component is named "12", a numeric name like a task id.
        open(new TileDbComponent("DB_TILE", dir.getRoot() + "/Tile", "12"));
        SqlParam table = new SqlParam.Builder("12").build();
        db.createTable(table);
        // A second createTable on an existing table must not fail.
        db.createTable(table);
        ContentValues tile = new ContentValues();
        tile.put("Gid", 99L);
        tile.put("Type", 1);
        tile.put("Uuid", "12");
        tile.put("Len", 100);
        assertEquals(1, insert("12", Strategy.REPLACE, tile));
        SqlParam cell = new SqlParam.Builder("12").selection("Gid = ? And Type = ?", new String[]{"99", "1"}).build();
        // The row object is changed after the insert and returned by the update callback, so
        // Property is the only new value written.
        tile.put("Property", "changed");
        assertEquals(1, db.update(cell, Strategy.REPLACE, 0, 1, new UpdateCallback() {
            @Override
            public ContentValues updateReal(int index) {
                return tile;
            }
        }));
        final List<String> read = new ArrayList<>();
        db.query(cell, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                // Reading by column name makes the check independent of the table's column order.
                read.add(cursor.getString(cursor.getColumnIndex("Property")));
            }

            @Override
            protected void queryEmptyReal(String info) {
            }
        });
        assertEquals(Arrays.asList("changed"), read);
    }
}
