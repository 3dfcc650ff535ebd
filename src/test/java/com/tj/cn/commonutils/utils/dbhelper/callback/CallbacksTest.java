/*
 * Exercises the database callbacks InsertCallback, InsertAllCallback, UpdateCallback,
 * DeleteCallback and QueryCallback against a fresh in-memory Material table for each test. Each
 * callback is subclassed with a Real method that either supplies one position's values or consumes
 * one row. The public method runs the positions from a start index up to an end index, applies the
 * Strategy on key conflicts and reports how many rows it affected. Queries hand each row to
 * queryReal, or hand queryEmptyReal a message when no row comes back or the query fails.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.tj.cn.baseframework.po.MaterialModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallbacksTest {
    /**
     * Column order used by the queries and by insertAll, whose statement parameters 1 to 3 are
     * bound in this order.
     */
    private static final SqlParam MATERIAL = new SqlParam.Builder("Material")
            .columns(new String[]{"MaterialID", "MaterialName", "MaterialState"}).build();
    private SQLiteDatabase db;

    @Before
    public void open() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE IF NOT EXISTS [Material] ([MaterialID] INTEGER PRIMARY KEY,[MaterialName] TEXT,[MaterialState] INTEGER);");
    }

    @After
    public void close() {
        db.close();
    }

    private static MaterialModel material(int id, String name) {
        MaterialModel m = new MaterialModel();
        m.setMaterialID(id);
        m.setMaterialName(name);
        m.setMaterialState(1);
        return m;
    }

    /**
     * Runs positions 0 to 1, that is one row, and returns count(), the number of rows inserted.
     */
    private int insert(final MaterialModel m, Strategy strategy) {
        InsertCallback cb = new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                // Every position gets the same values; only position 0 is asked for.
                return m.getContentValues();
            }
        };
        cb.insert(db, MATERIAL, 0, 1, strategy);
        return cb.count();
    }

    /**
     * Collects MaterialName from each returned row in result order; a query with no rows leaves
     * the list empty.
     */
    private List<String> names(SqlParam param) {
        final List<String> names = new ArrayList<>();
        new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                names.add(cursor.getString(cursor.getColumnIndex("MaterialName")));
            }

            @Override
            protected void queryEmptyReal(String info) {
            }
        }.query(db, param);
        return names;
    }

    @Test
    public void conflictStrategies() {
        assertEquals(1, insert(material(1, "A"), Strategy.NULL));
        // A second row with key 1 under NULL or IGNORE is not inserted, so the count is 0 and the
        // name stays A.
        assertEquals(0, insert(material(1, "B"), Strategy.NULL));
        assertEquals(0, insert(material(1, "B"), Strategy.IGNORE));
        assertEquals("[A]", names(MATERIAL).toString());
        // REPLACE overwrites the row with the same key and counts it.
        assertEquals(1, insert(material(1, "B"), Strategy.REPLACE));
        assertEquals("[B]", names(MATERIAL).toString());
    }

    @Test
    public void insertAllBindsColumnsInOneTransaction() {
        // BaseDbComponent's seed list: ID 4 is given twice, the later row replaces the earlier
        final List<MaterialModel> seed = new ArrayList<>();
        seed.add(material(3, "AB组"));
        seed.add(material(4, "ABC1C2"));
        seed.add(material(4, "粗砂"));
        InsertAllCallback cb = new InsertAllCallback() {
            @Override
            public SQLiteStatement insertAllReal(SQLiteStatement s, int position) {
                MaterialModel m = seed.get(position);
                s.bindLong(1, m.getMaterialID());
                s.bindString(2, m.getMaterialName());
                s.bindLong(3, m.isMaterialState());
                return s;
            }
        };
        // All three positions count, but key 4 appears twice, so REPLACE leaves two rows and the
        // later ID 4 row wins.
        assertEquals(3, cb.insertAll(db, MATERIAL, 0, seed.size(), Strategy.REPLACE));
        assertEquals("[AB组, 粗砂]", names(MATERIAL).toString());

        // Inserting at the front shifts the list; an end one past its size makes insertAllReal
        // throw at the last position.
        seed.add(0, material(5, "级配碎石"));
        try {
            // ID 5 at position 0 was already executed, yet the table is unchanged afterwards, so
            // the whole run is rolled back with its transaction.
            cb.insertAll(db, MATERIAL, 0, seed.size() + 1, Strategy.REPLACE);
            fail();
        } catch (IndexOutOfBoundsException expected) {
            assertEquals("[AB组, 粗砂]", names(MATERIAL).toString());
        }
        try {
            // insertAll needs the column list; a SqlParam built without one is rejected.
            cb.insertAll(db, new SqlParam.Builder("Material").build(), 0, 1, Strategy.REPLACE);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void updateAndDeleteUseTheSelection() {
        db.execSQL("INSERT INTO Material VALUES (1,'A',1),(2,'B',1),(3,'C',1)");
        // One position, 0 to 1, whose values apply to every row the selection matches: IDs 2 and
        // 3, so 2.
        int updated = new UpdateCallback() {
            @Override
            public ContentValues updateReal(int position) {
                ContentValues cv = new ContentValues();
                cv.put("MaterialState", 0);
                return cv;
            }
        }.update(db, new SqlParam.Builder("Material").selection("MaterialID > ?", new String[]{"1"}).build(), Strategy.REPLACE, 0, 1);
        assertEquals(2, updated);
        final String[] ids = {"1", "3"};
        // The selection has no arguments of its own. deleteReal supplies each position's, so
        // positions 0 to 2 delete ID 1 and then ID 3, and the counts add up to 2.
        int deleted = new DeleteCallback() {
            @Override
            public String[] deleteReal(int position) {
                return new String[]{ids[position]};
            }
        }.delete(db, new SqlParam.Builder("Material").selection("MaterialID = ?", null).build(), 0, ids.length);
        assertEquals(2, deleted);
        // Only ID 2 is left, with state 0 from the update.
        assertEquals("[B]", names(new SqlParam.Builder("Material").selection("MaterialState = ?", new String[]{"0"}).build()).toString());
    }

    @Test
    public void queryDeliversRowsOrReportsWhyNot() {
        db.execSQL("INSERT INTO Material VALUES (1,'A',1),(2,'B',1),(3,'C',1)");
        // DESC gives 3, 2, 1; limit "1,1" skips one row and takes one, leaving B.
        assertEquals("[B]", names(new SqlParam.Builder("Material").orderBy("MaterialID DESC").limit("1,1").build()).toString());

        final List<String> infos = new ArrayList<>();
        QueryCallback cb = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
            }

            @Override
            protected void queryEmptyReal(String info) {
                infos.add(info);
            }
        };
        // rawQuery returns true when rows came back; MaterialID < 3 gives two rows.
        assertTrue(cb.rawQuery(db, "SELECT * FROM Material WHERE MaterialID < ?", new String[]{"3"}));
        assertEquals(2, cb.count());
        // No matching rows gives false, and queryEmptyReal receives a message built from the table
        // and the selection.
        assertFalse(cb.query(db, new SqlParam.Builder("Material").selection("MaterialID = ?", new String[]{"9"}).build()));
        // A missing table is reported through queryEmptyReal with SQLite's error text rather than
        // thrown.
        assertFalse(cb.query(db, new SqlParam.Builder("Missing").build()));
        // The two empty queries leave count() at the 2 rows from rawQuery.
        assertEquals(2, cb.count());
        assertEquals("no rows: Material WHERE MaterialID = ?", infos.get(0));
        assertTrue(infos.get(1), infos.get(1).contains("no such table"));
    }
}
