/*
 * Wraps one SQLite file. A subclass supplies createBaseTable, a caller runs openDatabase once, and
 * every later operation reads db through database(), which throws IllegalStateException while
 * nothing is open. Inserts, updates, callback deletes and SqlParam queries pass the open database
 * and a bracket-quoted copy of the SqlParam to a caller-supplied callback, which does the work and
 * returns the count or result. The typed query overloads run the query here instead and turn each
 * cursor row into a DatabaseModel through models. openDatabase and closeDatabase are synchronized
 * against each other; the data calls take no lock.
 */
package com.tj.cn.baseframework.bus.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 总线上的一个 SQLite 数据库：文件为 path/name，openDatabase 时打开或新建（目录不存在则创建）
 * 并调用 createBaseTable 建表。各操作按 SqlParam 执行，表名统一加方括号，
 * 所以纯数字的任务号也可作表名；未打开时操作抛出 IllegalStateException。
 */
public abstract class DbComponent {
    private static final String TAG = "DbComponent";

    private final String key;
    private final String path;
    private final String name;
    /**
     * Volatile so that isOpen and database() on other threads see the handle set or cleared by the
     * synchronized open and close without taking the lock; null means closed.
     */
    private volatile SQLiteDatabase db;

    /**
     * @param key  标识DB
     * @param path db文件所在目录
     * @param name db文件名
     */
    public DbComponent(String key, String path, String name) {
        this.key = key;
        this.path = path;
        this.name = name;
    }

    /**
     * 打开数据库后建立本库的固定表；须可在已有的库文件上重复执行
     */
    public abstract void createBaseTable();

    /**
     * 按 SqlParam 的表名和列建表（列不带类型）
     */
    public void createTable(SqlParam sqlParam) {
        // IF NOT EXISTS makes a repeat call on an existing table do nothing; table 1001 with
        // columns a and b gives CREATE TABLE IF NOT EXISTS [1001] (a,b);
        execSQL("CREATE TABLE IF NOT EXISTS " + quote(sqlParam.table()) + " (" + TextUtils.join(",", sqlParam.columns()) + ");");
    }

    /**
     * 打开或新建库文件并建表；已打开时不做任何事
     */
    public synchronized void openDatabase() {
        if (isOpen()) {
            return;
        }
        File dir = new File(path);
        // A failed mkdirs is only logged; if the directory really is missing, openOrCreateDatabase
        // below throws, and db is not assigned.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.e(TAG, key + ": cannot create " + path);
        }
        db = SQLiteDatabase.openOrCreateDatabase(new File(dir, name), null);
        // Runs after db is assigned because createBaseTable goes through execSQL and database().
        // If it throws, db stays open, so a later openDatabase returns at the isOpen check without
        // running it again.
        createBaseTable();
    }

    public synchronized void closeDatabase() {
        // Nulling db after close makes later data calls fail in database() instead of using a
        // closed handle; a second close does nothing.
        if (db != null) {
            db.close();
            db = null;
        }
    }

    public boolean isOpen() {
        // Reads the volatile field once so that the null check and isOpen() test the same instance
        // even if closeDatabase runs meanwhile.
        SQLiteDatabase current = db;
        return current != null && current.isOpen();
    }

    public boolean isClose() {
        return !isOpen();
    }

    /**
     * 执行一条不返回结果的 SQL
     *
     * @throws SQLException 语句出错
     */
    public void execSQL(String sql) {
        database().execSQL(sql);
    }

    /**
     * @return 写入成功的行数
     */
    public int insert(SqlParam sqlParam, int start, int end, Strategy strategy, InsertCallback callback) {
        // The callback gets the live database and a quoted copy of sqlParam; start, end and
        // strategy are passed through untouched, so their meaning is up to the callback.
        return callback.insert(database(), quoted(sqlParam), start, end, strategy);
    }

    /**
     * @return 写入成功的行数
     */
    public int insertAll(SqlParam sqlParam, int start, int end, Strategy strategy, InsertAllCallback callback) {
        return callback.insertAll(database(), quoted(sqlParam), start, end, strategy);
    }

    /**
     * @return 被更新的行数
     */
    public int update(SqlParam sqlParam, Strategy strategy, int start, int end, UpdateCallback callback) {
        return callback.update(database(), quoted(sqlParam), strategy, start, end);
    }

    /**
     * callback 为 null 时按 SqlParam 自带的条件和参数删除一次
     *
     * @return 删除的行数
     */
    public int delete(SqlParam sqlParam, int start, int end, DeleteCallback callback) {
        // With no callback, start and end are ignored and one SQLiteDatabase.delete runs with the
        // SqlParam's selection; a null selection there deletes every row.
        SqlParam param = quoted(sqlParam);
        if (callback == null) {
            return database().delete(param.table(), param.selection(), param.value());
        }
        return callback.delete(database(), param, start, end);
    }

    /**
     * @return 有结果时为 true
     */
    public boolean query(SqlParam sqlParam, QueryCallback callback) {
        return callback.query(database(), quoted(sqlParam));
    }

    /**
     * @return 有结果时为 true
     */
    public boolean rawQuery(String sql, String[] args, QueryCallback callback) {
        // The SQL reaches the callback exactly as written, with no bracket-quoting, so numeric
        // table names inside it must already be bracketed.
        return callback.rawQuery(database(), sql, args);
    }

    /**
     * 满足 SqlParam 条件的行数
     */
    public int queryCount(SqlParam sqlParam) {
        // Only the table is quoted, and selection and args go straight through; queryNumEntries
        // returns a long, which is narrowed here to int.
        return (int) DatabaseUtils.queryNumEntries(database(), quote(sqlParam.table()), sqlParam.selection(), sqlParam.value());
    }

    /**
     * 按表、条件、分组、having 和排序查询，每行读成一个 cls 对象；出错时记录日志并返回空表
     */
    public <T extends DatabaseModel> List<T> query(String table, String selection, String[] args, String groupBy, String having, String orderBy, Class<T> cls) {
        try {
            // A null column list selects every column, so fromDdCursor sees the whole row. Only
            // SQLException is caught: a closed database still throws IllegalStateException, and a
            // model class that cannot be built throws IllegalArgumentException from models.
            return models(database().query(quote(table), null, selection, args, groupBy, having, orderBy), cls);
        } catch (SQLException e) {
            Log.e(TAG, key + " query " + table + " failed: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * 执行给定的 SQL（args 依次对应其中的 ?），每行读成一个 cls 对象；出错时记录日志并返回空表
     */
    public <T extends DatabaseModel> List<T> query(String sql, String[] args, Class<T> cls) {
        try {
            return models(database().rawQuery(sql, args), cls);
        } catch (SQLException e) {
            Log.e(TAG, key + " query failed: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Builds one model per row with the class's no-argument constructor and fromDdCursor; the
     * finally block closes the cursor on success and on failure.
     */
    private <T extends DatabaseModel> List<T> models(Cursor cursor, Class<T> cls) {
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T model = cls.getDeclaredConstructor().newInstance();
                model.fromDdCursor(cursor);
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + cls.getName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private SQLiteDatabase database() {
        // Snapshot of the volatile field, so a concurrent close cannot make the checked value null
        // before it is returned.
        SQLiteDatabase current = db;
        if (current == null) {
            throw new IllegalStateException("database " + key + " is not open");
        }
        return current;
    }

    private static String quote(String table) {
        // A name that already starts with a bracket is left alone, so quoting twice is harmless:
        // 1001 becomes [1001], and [1001] stays as it is.
        return table.startsWith("[") ? table : "[" + table + "]";
    }

    private static SqlParam quoted(SqlParam p) {
        // Copies every SqlParam setting except the table into a new object, so callbacks get the
        // quoted name and the caller's SqlParam is not modified here.
        return new SqlParam.Builder(quote(p.table())).columns(p.columns()).selection(p.selection(), p.value())
                .groupBy(p.groupBy()).having(p.having()).orderBy(p.orderBy()).limit(p.limit()).build();
    }
}
