/*
 * Implements EdgeDao by sending each call to one BaseDbComponent that it looks up in the CanBus
 * registry under DB_BASE. Writes pass the fixed range values 0 and 1, and update also fixes the
 * REPLACE strategy. queryAll and queryCount build their own callbacks, call query, and read the
 * result as soon as query returns.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.EdgeDao;
import com.tj.cn.baseframework.po.EdgeModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.List;

public class EdgeDaoImpl implements EdgeDao {
    public static final String TABLE = "EdgeModel";
    /**
     * Static, so every instance shares one handle. The first constructor fills it, and if the
     * lookup yields null, the next instance built tries again.
     */
    private static BaseDbComponent db;

    public EdgeDaoImpl() {
        if (db==null){
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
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
        // Uses the same fixed 0 and 1 range as insert.
        db.delete(selection, 0, 1, callback);
    }

    @Override
    public boolean query(SqlParam sqlParam, QueryCallback callback) {
        return db.query(sqlParam,callback);
    }

    @Override
    public int queryCount(SqlParam sqlParam) {
        // Both handlers are left empty, so no rows become objects; only count() on this callback
        // supplies the result.
        QueryCallback queryCallback = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {

            }

            @Override
            protected void queryEmptyReal(String errorMessage) {

            }
        };
        query(sqlParam,queryCallback);

        // Read right after query returns, so the value is whatever the callback has recorded by
        // that point.
        return queryCallback.count();
    }


    @Override
    public void update(SqlParam sqlParam, UpdateCallback callback) {
        // The strategy is always REPLACE; unlike insert, callers cannot pass their own Strategy
        // here.
        db.update(sqlParam, Strategy.REPLACE,0,1,callback);
    }

    @Override
    public List<EdgeModel> queryAll(SqlParam createSqlParam) {
        List<EdgeModel> models = new ArrayList<>();
        // Each call to queryReal builds one EdgeModel from the cursor and appends it.
        // queryEmptyReal drops its message and leaves the list unchanged, so the method returns an
        // empty list, never null.
        QueryCallback cb = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                EdgeModel model = new EdgeModel();
                model.fromDdCursor(cursor);
                models.add(model);
            }

            @Override
            protected void queryEmptyReal(String errorMessage) {

            }
        };
        // The boolean from query is ignored; the list is returned as filled by the time query
        // returns.
        query(createSqlParam,cb);
        return models;
    }
}
