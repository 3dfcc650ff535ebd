/*
 * Declares the site table's write and read: insert stores one record under a caller-chosen
 * Strategy, and query passes matching rows one by one to a callback rather than returning them.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * Data access for SiteModel rows (sites, keyed by AreaId and SiteId).
 */
public interface SiteDao {

    void insert(SqlParam selection, Strategy strategy, InsertCallback callback);

    /**
     * Rows go to callback.
     */
    void query(SqlParam sqlParam, QueryCallback callback);
}
