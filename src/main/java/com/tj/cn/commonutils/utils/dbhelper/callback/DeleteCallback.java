/*
 * Runs one DELETE per position in a range. Each DELETE reuses SqlParam's table and WHERE template
 * and asks the subclass for that position's arguments.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.database.sqlite.SQLiteDatabase;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

/**
 * 逐次删除回调：SqlParam 的 selection 作为模板，每个位置由 deleteReal 给出这次删除的 ? 参数。
 * 不需要逐次参数时传 null 回调，直接按 SqlParam 自带的参数删除。
 */
public abstract class DeleteCallback {

    /**
     * 第 position 次删除时 selection 中 ? 的参数
     */
    public abstract String[] deleteReal(int position);

    /**
     * 对位置 start（含）到 end（不含）逐个执行 DELETE
     *
     * @return 本次删除的行数
     */
    public int delete(SQLiteDatabase db, SqlParam param, int start, int end) {
        int rows = 0;
        for (int position = start; position < end; position++) {
            // SqlParam.value() is not used here. Each call adds the rows it removed, so an empty
            // range gives 0. An exception from a later delete leaves the earlier deletes done.
            rows += db.delete(param.table(), param.selection(), deleteReal(position));
        }
        return rows;
    }
}
