/*
 * Applies a series of updates to the same set of rows. Every position's ContentValues from
 * updateReal is written with SqlParam's selection and arguments and the Strategy's conflict
 * policy. Unlike insert, update takes strategy before the range.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;

/**
 * 逐行更新回调：对每个位置调用 updateReal 取得列值，更新 SqlParam 条件选中的行。
 */
public abstract class UpdateCallback {
    private static final String TAG = "UpdateCallback";

    /**
     * 第 position 次更新写入的列值；返回 null 时跳过该位置
     */
    public abstract ContentValues updateReal(int position);

    /**
     * 对位置 start（含）到 end（不含）逐个执行 UPDATE（条件为 selection 与其参数）。
     * 失败的更新记录日志后继续。
     *
     * @return 本次被更新的行数
     */
    public int update(SQLiteDatabase db, SqlParam param, Strategy strategy, int start, int end) {
        int rows = 0;
        for (int position = start; position < end; position++) {
            ContentValues values = updateReal(position);
            if (values == null) {
                continue;
            }
            try {
                // The WHERE is the same for every position, so later positions overwrite columns
                // written by earlier ones, and rows touched twice are counted twice. For example,
                // three positions each matching 2 rows return 6.
                rows += db.updateWithOnConflict(param.table(), values, param.selection(), param.value(), strategy.conflict());
            } catch (SQLException e) {
                Log.e(TAG, "update " + param.table() + " failed: " + e.getMessage());
            }
        }
        return rows;
    }
}
