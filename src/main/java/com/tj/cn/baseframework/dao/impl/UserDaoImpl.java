/*
 * Passes user writes and counts to the DB_BASE component, which is fetched once and shared by all
 * instances. A caller checks for an existing user by counting and stores one through its own
 * InsertCallback.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.UserDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

/**
 * UserDao backed by the "DB_BASE" database component.
 */
public class UserDaoImpl implements UserDao {
    /**
     * Shared by every instance and looked up by the first one.
     */
    private static BaseDbComponent db;

    public UserDaoImpl() {
        // The lookup happens only while the static field is null. A component of another type
        // makes the cast throw ClassCastException.
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public void insert(SqlParam selection, Strategy strategy, InsertCallback callback) {
        // Writes a single record: the range 0 to 1 covers one position.
        db.insert(selection, 0, 1, strategy, callback);
    }

    /**
     * A result above 0 means at least one matching user row exists.
     */
    @Override
    public int queryCount(SqlParam sqlParam) {
        return db.queryCount(sqlParam);
    }
}
