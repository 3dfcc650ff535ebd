/*
 * Inserts rows one at a time. insert asks insertReal for each position's ContentValues and writes
 * them with the Strategy's conflict policy, keeping a running total across calls. There is no
 * transaction here, so rows written before a failure stay written.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;

/**
 * 逐行插入回调：对每个位置调用 insertReal 取得一行的列值并写入 SqlParam 的表。
 */
public abstract class InsertCallback {
    private static final String TAG = "InsertCallback";

    /**
     * Grows with every insert call on this instance and is never reset.
     */
    private int count;

    /**
     * 第 position 行的列值；返回 null 时跳过该位置
     */
    public abstract ContentValues insertReal(int position);

    /**
     * 本回调累计写入成功的行数
     */
    public int count() {
        return count;
    }

    /**
     * 对位置 start（含）到 end（不含）逐个插入。写入失败的行（如 Strategy.NULL 下主键冲突、
     * Strategy.IGNORE 跳过的行）记录日志后继续，不计入行数。
     *
     * @return 本次写入成功的行数
     */
    public int insert(SQLiteDatabase db, SqlParam param, int start, int end, Strategy strategy) {
        int rows = 0;
        for (int position = start; position < end; position++) {
            ContentValues values = insertReal(position);
            if (values == null) {
                continue;
            }
            try {
                // insertWithOnConflict returns -1 when no row is written, so such rows are not
                // counted.
                if (db.insertWithOnConflict(param.table(), null, values, strategy.conflict()) != -1) {
                    rows++;
                }
            } catch (SQLException e) {
                Log.e(TAG, "insert into " + param.table() + " failed: " + e.getMessage());
            }
        }
        // Added only after the loop, so a runtime exception from insertReal leaves count unchanged
        // for that call.
        count += rows;
        return rows;
    }
}
