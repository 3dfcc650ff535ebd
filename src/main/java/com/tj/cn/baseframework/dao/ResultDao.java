/*
 * Declares reads and writes for pile results in two forms. In the streaming form each matching row
 * reaches a QueryCallback. In the collected form queryAll returns the rows as models in a list.
 * ResultDaoImpl routes every call to one shared database component.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;

/**
 * Data access for ResultModel rows (pile results, keyed by UUID, TerminalId and MachineId).
 */
public interface ResultDao {

    /**
     * The strategy is forwarded unchanged. Only update ignores the caller and fixes its own.
     */
    void insert(SqlParam selection, Strategy strategy, InsertCallback callback);

    /**
     * Rows go to callback.
     */
    void query(SqlParam sqlParam, QueryCallback callback);

    /**
     * No Strategy parameter is taken, so the caller cannot choose one here.
     */
    void update(SqlParam sqlParam, UpdateCallback callback);

    /**
     * Number of rows matching sqlParam.
     */
    int queryCount(SqlParam sqlParam);

    /**
     * Gathers every matching row into a new list.
     */
    List<ResultModel> queryAll(SqlParam sqlParam);
}
