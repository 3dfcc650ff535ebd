/*
 * Declares data access for material records, in the same shape as the legend interface. Reads come
 * as a MaterialModel list, as cursor rows handed to a callback, or from raw SQL with arguments.
 * Writes report through callbacks, and the row count is returned as an int.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.MaterialModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;

public interface MaterialDao {

    /**
     * Returns typed rows at once; the void query further down only feeds a callback.
     */
    List<MaterialModel> query(SqlParam selection);

    void insert(SqlParam selection, Strategy strategy, InsertCallback callback);

    void insertAll(SqlParam selection, int start, int end, Strategy strategy, InsertAllCallback callback);

    void delete(SqlParam selection, DeleteCallback callback);

    void query(SqlParam selection, QueryCallback callback);

    void update(SqlParam selection, UpdateCallback callback);

    void rawQuery(String sql, String[] args, QueryCallback callback);

    List<MaterialModel> queryAll(SqlParam createSqlParam);

    int queryCount(SqlParam selection);

}
