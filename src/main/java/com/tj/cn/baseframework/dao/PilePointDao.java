/*
 * Contract for storing and reading pile points. TrackDataSource, for one, calls queryAll with a
 * "SiteIntervalId = ?" selection to load a whole piling zone.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;

/**
 * Data access for PilePointModel rows (pile points, keyed by UUID).
 */
public interface PilePointDao {

    /**
     * Writes every pile of piles into the table of selection in one batch, with strategy deciding
     * what happens to a pile whose UUID is already stored.
     */
    void insertAll(SqlParam selection, Strategy strategy, List<PilePointModel> piles);

    void update(SqlParam sqlParam, UpdateCallback callback);

    /**
     * Number of rows matching sqlParam.
     */
    int queryCount(SqlParam sqlParam);

    /**
     * Every matching row as a new PilePointModel; an empty result gives an empty list.
     */
    List<PilePointModel> queryAll(SqlParam sqlParam);
}
