/*
 * Declares data access for edge records: single and ranged bulk insert, delete, update, a callback
 * query that returns a boolean, a row count and a list query that yields EdgeModel objects. Each
 * call takes a SqlParam that describes the target rows, and writes report their outcome through
 * callbacks instead of return values.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.EdgeModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;

public interface EdgeDao {

    public void insert(SqlParam selection, Strategy strategy, InsertCallback callback);

    /**
     * start and end are passed through as given to say which part of the selection is inserted.
     */
    public void insertAll(SqlParam selection, int start, int end, Strategy strategy, InsertAllCallback callback);

    public void delete(SqlParam selection, DeleteCallback callback);

    public boolean query(SqlParam sqlParam, QueryCallback callback);

    public int queryCount(SqlParam sqlParam);

    public void update(SqlParam sqlParam, UpdateCallback callback);

    List<EdgeModel> queryAll(SqlParam createSqlParam);

}
