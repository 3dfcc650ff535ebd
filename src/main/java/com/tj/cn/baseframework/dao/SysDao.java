/*
 * Declares access to the login-state table: a one-record insert, a callback-driven query and a
 * count. The count answers whether any matching row exists without reading a row.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * Data access for the SysModel table, which holds the login state rows.
 */
public interface SysDao {

    void insert(SqlParam selection, Strategy strategy, InsertCallback callback);

    /**
     * Rows go to callback.
     */
    void query(SqlParam sqlParam, QueryCallback callback);

    /**
     * Number of rows matching sqlParam.
     */
    int queryCount(SqlParam sqlParam);
}
