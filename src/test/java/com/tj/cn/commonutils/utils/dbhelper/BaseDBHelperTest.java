/*
 * Checks how BaseDBHelper maps between model objects and table rows by reflection.
 * translateContentValues turns a model's instance fields into ContentValues keyed by column name.
 * cursorfromModel builds a model from the row the cursor is on. open gives each test a fresh
 * in-memory table holding one TaskModel written through translateContentValues, so reading it back
 * tests both directions.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseDBHelperTest {
    // BaseDbComponent.CREATE_TASK_TABLE
    private static final String CREATE_TASK_TABLE = "CREATE TABLE IF NOT EXISTS [TaskModel]([SiteIntervalId] TEXT PRIMARY KEY NOT NULL,[Type] INTEGER,[Name] TEXT,[BeginTime] INTEGER,[EndTime] INTEGER,[State] INTEGER,[Elevation] REAL);";

    /**
     * One shared helper; each call is given its database or cursor.
     */
    private final BaseDBHelper helper = BaseDBHelper.getIntance();
    private SQLiteDatabase db;

    @Before
    public void open() {
        // A null path gives an in-memory database that close discards, so no test sees another's
        // rows.
        db = SQLiteDatabase.create(null);
        db.execSQL(CREATE_TASK_TABLE);
        TaskModel task = new TaskModel();
        task.setSiteIntervalId("42");
        task.setType(2);
        task.setName("一标段");
        task.setBeginTime(1600000000123L);
        task.setEndTime(1700000000456L);
        task.setState(1);
        task.setElevation(0.35f);
        // Throws instead of returning -1, so a bad mapping fails in setUp rather than later.
        db.insertOrThrow("TaskModel", null, helper.translateContentValues(task));
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void taskModelRoundTripsThroughARow() {
        Cursor c = db.query("TaskModel", null, null, null, null, null, null);
        // cursorfromModel reads the current row, so the cursor must be moved onto it first.
        c.moveToFirst();
        TaskModel back = helper.cursorfromModel(c, TaskModel.class);
        c.close();
        assertEquals("42", back.getSiteIntervalId());
        assertEquals(2, back.getType());
        assertEquals("一标段", back.getName());
        assertEquals(1600000000123L, back.getBeginTime());
        assertEquals(1700000000456L, back.getEndTime());
        assertEquals(1, back.getState());
        // The float is widened to a REAL on write; reading it as a float narrows it back to
        // exactly 0.35f.
        assertEquals(0.35f, back.getElevation(), 0f);
    }

    @Test
    public void columnsAreMatchedByNameAndMissingOnesKeepDefaults() {
        // Only three columns, in an order unlike the table's.
        Cursor c = db.query("TaskModel", new String[]{"Elevation", "Name", "Type"}, null, null, null, null, null);
        c.moveToFirst();
        TaskModel back = helper.cursorfromModel(c, TaskModel.class);
        c.close();
        assertEquals(0.35f, back.getElevation(), 0f);
        assertEquals("一标段", back.getName());
        assertEquals(2, back.getType());
        // Fields with no column keep the values a new TaskModel has, null and 0.
        assertNull(back.getSiteIntervalId());
        assertEquals(0L, back.getBeginTime());
    }

    @Test
    public void staticFieldsAreNotColumns() {
        // A new PilingProcessModel yields 20 entries, and the static CREATOR field is not one of
        // them.
        ContentValues values = helper.translateContentValues(new PilingProcessModel());
        assertFalse(values.containsKey("CREATOR"));
        assertEquals(20, values.size());
        assertEquals("PilingProcessModel", PilingProcessModel.class.getAnnotation(Table.class).name());
    }

    @Test(expected = IllegalArgumentException.class)
    public void classWithoutNoArgConstructorIsRejected() {
        MatrixCursor c = new MatrixCursor(new String[]{"value"});
        c.addRow(new Object[]{1});
        c.moveToFirst();
        // Integer has no no-argument constructor, so no model can be created; that must surface as
        // IllegalArgumentException.
        helper.cursorfromModel(c, Integer.class);
    }
}
