/*
 * Declares the smaller task record contract: single insert, delete, a callback query returning a
 * boolean and a row count, with no bulk insert, update or list query.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

public interface TaskDao {

    void insert(SqlParam selection, Strategy strategy, InsertCallback callback);

    void delete(SqlParam selection, DeleteCallback callback);

    boolean query(SqlParam sqlParam, QueryCallback callback);

    int queryCount(SqlParam sqlParam);

}
