/*
 * Thin PilingZoneDao implementation: both calls go unchanged to the DB_BASE component, which is
 * fetched once and shared by all instances. No model is built here, so the caller's callbacks
 * supply the values and consume the rows.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * PilingZoneDao backed by the "DB_BASE" database component.
 */
public class PilingZoneDaoImpl implements PilingZoneDao {
    /**
     * Shared by every instance and looked up by the first one.
     */
    private static BaseDbComponent db;

    public PilingZoneDaoImpl() {
        // The lookup runs only while the static field is null. A component of another type makes
        // the cast throw ClassCastException.
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public void insert(SqlParam selection, Strategy strategy, InsertCallback callback) {
        // Writes a single record; 0 to 1 is the start and end pair that insertAll elsewhere takes
        // as 0 to size.
        db.insert(selection, 0, 1, strategy, callback);
    }

    @Override
    public void query(SqlParam sqlParam, QueryCallback callback) {
        db.query(sqlParam, callback);
    }
}
