/*
 * Runs a query and feeds each result row to the subclass. query builds the query from SqlParam and
 * rawQuery takes the SQL as given; both hand the open cursor to deliver, which walks it, closes it
 * and reports an empty result. A failed query and an empty result both end in queryEmptyReal. Each
 * completed query therefore produces either one or more queryReal calls or a single queryEmptyReal
 * call.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

/**
 * 查询回调：结果的每一行调用一次 queryReal（游标已定位到该行）；没有结果或查询出错时
 * 调用一次 queryEmptyReal，参数为查询条件或错误信息。
 */
public abstract class QueryCallback {

    /**
     * Sums the rows of every delivery on this instance and is never reset.
     */
    private int count;

    /**
     * 处理游标当前行；不要移动或关闭游标
     */
    protected abstract void queryReal(Cursor cursor);

    /**
     * 没有结果（参数为 "no rows: " 加查询条件）或查询出错（参数为错误信息）
     */
    protected abstract void queryEmptyReal(String info);

    /**
     * 本回调累计收到的行数
     */
    public int count() {
        return count;
    }

    /**
     * 按 SqlParam 的表、列、条件、分组、having、排序和 limit 查询
     *
     * @return 有结果时为 true
     */
    public boolean query(SQLiteDatabase db, SqlParam param) {
        Cursor cursor = null;
        try {
            cursor = db.query(param.table(), param.columns(), param.selection(), param.value(),
                    param.groupBy(), param.having(), param.orderBy(), param.limit());
            // Asking for the count makes SQLite step through the result now. Errors while running
            // the query are therefore caught here rather than escaping from deliver; the cursor
            // stays before the first row.
            cursor.getCount();
        } catch (SQLException e) {
            // The cursor is non-null here only when getCount threw, so the opened cursor is closed
            // before the error is reported.
            if (cursor != null) {
                cursor.close();
            }
            queryEmptyReal(e.getMessage());
            return false;
        }
        // Used only in the empty-result message, with the ? marks left unfilled, e.g. "pile WHERE
        // Rid=?".
        String info = param.selection() == null ? param.table() : param.table() + " WHERE " + param.selection();
        return deliver(cursor, info);
    }

    /**
     * 执行给定的 SQL，args 依次对应其中的 ?
     *
     * @return 有结果时为 true
     */
    public boolean rawQuery(SQLiteDatabase db, String sql, String[] args) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            cursor.getCount();
        } catch (SQLException e) {
            if (cursor != null) {
                cursor.close();
            }
            queryEmptyReal(e.getMessage());
            return false;
        }
        return deliver(cursor, sql);
    }

    private boolean deliver(Cursor cursor, String info) {
        int rows = 0;
        try {
            while (cursor.moveToNext()) {
                // An exception from queryReal leaves the loop. The finally block still closes the
                // cursor and adds the rows handled so far, and queryEmptyReal is not called.
                queryReal(cursor);
                rows++;
            }
        } finally {
            cursor.close();
            count += rows;
        }
        if (rows == 0) {
            queryEmptyReal("no rows: " + info);
        }
        return rows > 0;
    }
}
