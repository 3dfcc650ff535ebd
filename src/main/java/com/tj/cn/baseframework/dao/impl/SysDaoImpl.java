/*
 * Passes login-state access straight to the DB_BASE component, which is fetched once and shared by
 * all instances. Callers use queryCount to test whether matching rows exist and query to read them
 * through their own callback.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.SysDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * SysDao backed by the "DB_BASE" database component (table SysModel).
 */
public class SysDaoImpl implements SysDao {
    /**
     * Shared by every instance and looked up by the first one.
     */
    private static BaseDbComponent db;

    public SysDaoImpl() {
        // Only the first construction queries CanBus, and later ones reuse that component. The
        // cast fails with ClassCastException if the component is of another type.
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public void insert(SqlParam selection, Strategy strategy, InsertCallback callback) {
        // Writes a single record: the range 0 to 1 covers one position.
        db.insert(selection, 0, 1, strategy, callback);
    }

    @Override
    public void query(SqlParam sqlParam, QueryCallback callback) {
        db.query(sqlParam, callback);
    }

    /**
     * Returns 0 when nothing matches, which is how a caller can tell there is no stored state
     * without reading a row.
     */
    @Override
    public int queryCount(SqlParam sqlParam) {
        return db.queryCount(sqlParam);
    }
}
