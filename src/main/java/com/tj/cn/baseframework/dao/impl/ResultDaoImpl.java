/*
 * Handles pile results through the shared DB_BASE component. insert, query and queryCount are
 * direct hand-offs, and update fixes the strategy to REPLACE. queryAll reuses this class's own
 * query with a callback that turns each row into a ResultModel, so streaming and collected reads
 * take the same path.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * ResultDao backed by the "DB_BASE" database component.
 */
public class ResultDaoImpl implements ResultDao {
    /**
     * Shared by every instance and looked up by the first one.
     */
    private static BaseDbComponent db;

    public ResultDaoImpl() {
        // The lookup is made once and kept in the static field for every later instance. The cast
        // throws ClassCastException if the component is of another type.
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public void insert(SqlParam selection, Strategy strategy, InsertCallback callback) {
        // Writes a single record: the range 0 to 1 covers one position.
        db.insert(selection, 0, 1, strategy, callback);
    }

    @Override
    public void query(SqlParam sqlParam, QueryCallback callback) {
        db.query(sqlParam, callback);
    }

    @Override
    public void update(SqlParam sqlParam, UpdateCallback callback) {
        // The strategy is always REPLACE, as in the other DAOs.
        db.update(sqlParam, Strategy.REPLACE, 0, 1, callback);
    }

    /**
     * Counting returns a number only; no rows are read into models.
     */
    @Override
    public int queryCount(SqlParam sqlParam) {
        return db.queryCount(sqlParam);
    }

    /**
     * Goes through this class's query, which hands the callback straight to db. The list is
     * returned right after, so it holds only rows delivered before then, and an empty match gives
     * an empty list.
     */
    @Override
    public List<ResultModel> queryAll(SqlParam sqlParam) {
        final List<ResultModel> models = new ArrayList<>();
        query(sqlParam, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                // fromDdCursor reads by position, so sqlParam must return columns in the order
                // ResultModel expects.
                ResultModel model = new ResultModel();
                model.fromDdCursor(cursor);
                models.add(model);
            }

            @Override
            protected void queryEmptyReal(String errorMessage) {

            }
        });
        return models;
    }
}
