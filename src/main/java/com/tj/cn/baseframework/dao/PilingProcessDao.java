/*
 * Contract for writing and reading piling process samples. Rows go in singly or as an insertAll
 * batch. query returns only a count, while queryAll returns the rows.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

import java.util.List;

/**
 * Data access for PilingProcessModel rows (piling process samples).
 */
public interface PilingProcessDao {

    void insert(SqlParam selection, Strategy strategy, InsertCallback callback);

    void insertAll(SqlParam selection, int start, int end, Strategy strategy, InsertAllCallback callback);

    /**
     * Number of rows matching selection. Only the count is taken, so a selection that names a
     * few columns (as the insertAll statements do) works too.
     */
    int query(SqlParam selection);

    /**
     * Gathers every matching row into a new list.
     */
    List<PilingProcessModel> queryAll(SqlParam sqlParam);
}
