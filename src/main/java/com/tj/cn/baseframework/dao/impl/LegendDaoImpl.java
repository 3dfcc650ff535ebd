/*
 * Implements LegendDao over the shared DB_BASE component taken from CanBus. Each method passes
 * straight through except the list query, which unpacks the SqlParam with the Legend table name so
 * the component maps rows to LegendModel itself. queryAll instead collects rows through a cursor
 * callback. Writes use the fixed 0 and 1 range, and update always applies REPLACE.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.LegendDao;
import com.tj.cn.baseframework.po.LegendModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.List;

public class LegendDaoImpl implements LegendDao {
    /**
     * Passed only by the list-returning query; no other method here hands a table name to the db
     * component.
     */
    public static final String TABLE = "Legend";
    /**
     * One handle shared by every instance, set by the first constructor whose lookup returns
     * non-null.
     */
    private static BaseDbComponent db;

    public LegendDaoImpl() {
        if (db==null){
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public List<LegendModel> query(SqlParam selection) {
        // Spreads the SqlParam into selection, values, groupBy, having and orderBy and names
        // LegendModel.class, so typed rows come back without a callback.
        return db.query(TABLE, selection.selection(), selection.value(), selection.groupBy(), selection.having(), selection.orderBy(), LegendModel.class);
    }

    @Override
    public void insert(SqlParam selection, Strategy strategy, InsertCallback callback) {
        // Fixed 0 and 1 go in the same positions that insertAll fills from start and end.
        db.insert(selection, 0, 1, strategy,  callback);
    }

    @Override
    public void insertAll(SqlParam selection, int start, int end, Strategy strategy, InsertAllCallback callback) {
        db.insertAll(selection, start, end, strategy, callback);
    }

    @Override
    public void delete(SqlParam selection, DeleteCallback callback) {
        // Same fixed 0 and 1 range as insert.
        db.delete(selection, 0, 1, callback);
    }

    @Override
    public void query(SqlParam sqlParam, QueryCallback callback) {
        // The boolean that db.query returns is dropped, because this interface declares the method
        // void.
        db.query(sqlParam,callback);
    }

    @Override
    public List<LegendModel> queryAll(SqlParam createSqlParam) {
        List<LegendModel> models = new ArrayList<>();
        // Builds one LegendModel per cursor row. An empty result leaves the list empty, and the
        // method never returns null.
        QueryCallback cb = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                LegendModel model = new LegendModel();
                model.fromDdCursor(cursor);
                models.add(model);
            }

            @Override
            protected void queryEmptyReal(String errorMessage) {

            }
        };
        query(createSqlParam,cb);
        return models;
    }

    @Override
    public int queryCount(SqlParam selection) {
        // Asks the db component for the count directly, unlike the callback-based count in the
        // edge DAO.
        return db.queryCount(selection);
    }

    @Override
    public void rawQuery(String sql, String[] args, QueryCallback callback) {
        // Passes sql and args unchanged to the db component.
        db.rawQuery(sql, args, callback);
    }

    @Override
    public void update(SqlParam sqlParam, UpdateCallback callback) {
        // Always REPLACE with the 0 and 1 range; the caller supplies only the SqlParam and
        // callback.
        db.update(sqlParam, Strategy.REPLACE,0,1,callback);
    }
}
