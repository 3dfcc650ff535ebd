/*
 * Bulk-inserts rows through one compiled statement. insertAll builds the INSERT text from
 * SqlParam's table and columns plus the Strategy prefix, and compiles it once. For each position
 * it clears the bindings and passes the statement to insertAllReal for binding. All executions
 * share one transaction, committed only when the loop finishes; row-level SQL errors are logged
 * and skipped, while anything else thrown aborts the batch.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;

/**
 * 批量插入回调：按 SqlParam 的列编译一条 INSERT 语句，每个位置由 insertAllReal 绑定参数
 * （序号从 1 开始，对应列的顺序）后执行，整批在一个事务中。
 */
public abstract class InsertAllCallback {
    private static final String TAG = "InsertAllCallback";

    /**
     * SQLiteDatabase.CONFLICT_* 值对应的 INSERT 修饰
     */
    private static final String[] CONFLICT_CLAUSE = {"", " OR ROLLBACK", " OR ABORT", " OR FAIL", " OR IGNORE", " OR REPLACE"};

    /**
     * 为第 position 行绑定参数，返回要执行的语句（通常就是传入的 statement）；返回 null 时跳过该位置
     */
    public abstract SQLiteStatement insertAllReal(SQLiteStatement sqLiteStatement, int position);

    /**
     * 对位置 start（含）到 end（不含）逐个绑定并执行。单行写入失败记录日志后继续，不计入行数；
     * insertAllReal 抛出异常时整批回滚。
     *
     * @return 本次写入成功的行数
     * @throws IllegalArgumentException SqlParam 未给出列
     */
    public int insertAll(SQLiteDatabase db, SqlParam param, int start, int end, Strategy strategy) {
        String[] columns = param.columns();
        if (columns == null || columns.length == 0) {
            throw new IllegalArgumentException("insertAll into " + param.table() + " needs columns");
        }
        // Example: table pile, columns {Rid, E, N} and Strategy.REPLACE give INSERT OR REPLACE
        // INTO pile (Rid,E,N) VALUES (?,?,?). The column count sets the number of ? marks.
        StringBuilder sql = new StringBuilder("INSERT")
                .append(CONFLICT_CLAUSE[strategy.conflict()])
                .append(" INTO ").append(param.table()).append(" (")
                .append(TextUtils.join(",", columns)).append(") VALUES (?");
        for (int i = 1; i < columns.length; i++) {
            sql.append(",?");
        }
        sql.append(")");

        int rows = 0;
        // Compiled before the transaction starts, so a bad table or column name throws here with
        // no transaction left open.
        SQLiteStatement statement = db.compileStatement(sql.toString());
        db.beginTransaction();
        try {
            for (int position = start; position < end; position++) {
                // Without clearing, a column the callback leaves unbound would reuse the previous
                // row's value; after clearing, it is bound as NULL.
                statement.clearBindings();
                SQLiteStatement bound = insertAllReal(statement, position);
                if (bound == null) {
                    continue;
                }
                try {
                    // executeInsert returns the new rowid or -1, and only rows with a rowid are
                    // counted. With Strategy.IGNORE, a row skipped on conflict returns -1.
                    if (bound.executeInsert() != -1) {
                        rows++;
                    }
                } catch (SQLException e) {
                    Log.e(TAG, "insert into " + param.table() + " failed: " + e.getMessage());
                }
            }
            // Reached only if every position was handled. An exception from insertAllReal skips
            // this line, and endTransaction then rolls back every row of the batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // The statement is closed after the transaction ends, on success and failure alike.
            statement.close();
        }
        return rows;
    }
}
