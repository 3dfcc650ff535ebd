/*
 * Implements TaskDao over the shared DB_BASE component from CanBus, covering insert, delete, a
 * callback query and a row count. The count uses its own empty callback and reads count() from it
 * after the query call.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.TaskDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

public class TaskDaoImpl implements TaskDao {
    public static final String TABLE = "TaskModel";
    /**
     * Static handle shared by every instance and filled by the first constructor that gets a
     * non-null lookup.
     */
    private static BaseDbComponent db;

    public TaskDaoImpl() {
        if (db==null){
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public void insert(SqlParam selection, Strategy strategy, InsertCallback callback) {
        // Passes the same fixed 0 and 1 range that the other DAOs use for single-row writes.
        db.insert(selection, 0, 1, strategy,  callback);
    }

    @Override
    public void delete(SqlParam selection, DeleteCallback callback) {
        db.delete(selection, 0, 1, callback);
    }

    @Override
    public boolean query(SqlParam sqlParam, QueryCallback callback) {
        return db.query(sqlParam,callback);
    }

    @Override
    public int queryCount(SqlParam sqlParam) {
        // Neither handler does anything, so no rows are read; only the callback's count() matters.
        QueryCallback queryCallback = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {

            }

            @Override
            protected void queryEmptyReal(String errorMessage) {

            }
        };
        // Calls db.query directly rather than this class's query, and its boolean result is not
        // used.
        db.query(sqlParam,queryCallback);

        // Read right after db.query returns, so it holds whatever the callback has recorded by
        // then.
        return queryCallback.count();
    }


}
