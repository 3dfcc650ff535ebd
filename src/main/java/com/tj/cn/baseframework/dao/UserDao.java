/*
 * Declares user writes and counts only. No method reads a user row back, so a caller can learn
 * whether matching users exist but not their values.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

/**
 * Data access for UserModel rows (users, keyed by UserId).
 */
public interface UserDao {

    void insert(SqlParam selection, Strategy strategy, InsertCallback callback);

    /**
     * Number of rows matching sqlParam.
     */
    int queryCount(SqlParam sqlParam);
}
