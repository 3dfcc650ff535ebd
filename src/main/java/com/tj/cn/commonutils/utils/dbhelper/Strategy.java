/*
 * Lets callers name a conflict policy once. It hands the matching SQLiteDatabase constant to
 * insertWithOnConflict, to updateWithOnConflict, or to the INSERT prefix table in
 * InsertAllCallback.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import android.database.sqlite.SQLiteDatabase;

/**
 * 写入冲突策略，对应 SQLiteDatabase.CONFLICT_*。
 */
public enum Strategy {
    /**
     * 无冲突处理：主键或约束冲突时该行写入失败，原行保留
     */
    NULL(SQLiteDatabase.CONFLICT_NONE),
    /**
     * 冲突时删除原行再写入
     */
    REPLACE(SQLiteDatabase.CONFLICT_REPLACE),
    /**
     * 冲突时跳过该行，原行保留
     */
    IGNORE(SQLiteDatabase.CONFLICT_IGNORE);

    private final int conflict;

    Strategy(int conflict) {
        this.conflict = conflict;
    }

    /**
     * SQLiteDatabase.CONFLICT_* 值，用于 insertWithOnConflict / updateWithOnConflict
     */
    public int conflict() {
        // NULL maps to CONFLICT_NONE, which InsertAllCallback turns into a plain INSERT.
        return conflict;
    }
}
