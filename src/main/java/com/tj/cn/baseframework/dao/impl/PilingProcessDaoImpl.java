/*
 * Reads and writes piling process records through the shared DB_BASE component. Unlike
 * PilePointDaoImpl, every write keeps the caller's SqlParam and callback, so binding the values is
 * the caller's job. Reads come either as a count or as a list of PilingProcessModel built row by
 * row.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * PilingProcessDao backed by the "DB_BASE" database component.
 */
public class PilingProcessDaoImpl implements PilingProcessDao {
    /**
     * Shared by every instance and looked up by the first one.
     */
    private static BaseDbComponent db;

    public PilingProcessDaoImpl() {
        // The lookup is done once for all instances. A component that is not a BaseDbComponent
        // makes the cast throw ClassCastException.
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public void insert(SqlParam selection, Strategy strategy, InsertCallback callback) {
        // Writes a single record: the fixed 0 to 1 range is the same start and end pair that
        // insertAll takes.
        db.insert(selection, 0, 1, strategy, callback);
    }

    /**
     * start and end are forwarded as given, so the callback receives positions in that range and
     * must index its own data with them.
     */
    @Override
    public void insertAll(SqlParam selection, int start, int end, Strategy strategy, InsertAllCallback callback) {
        db.insertAll(selection, start, end, strategy, callback);
    }

    /**
     * Returns a count, not rows. queryAll is the method that yields models.
     */
    @Override
    public int query(SqlParam selection) {
        // Counting ignores the selection's columns.
        return db.queryCount(selection);
    }

    @Override
    public List<PilingProcessModel> queryAll(SqlParam sqlParam) {
        // Rows are gathered in arrival order. When nothing matches the list is empty rather than
        // null, and it holds only rows delivered before db.query returns.
        final List<PilingProcessModel> models = new ArrayList<>();
        db.query(sqlParam, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                // fromDdCursor decides which positions it reads, so the selection must return
                // columns in the order it expects.
                PilingProcessModel model = new PilingProcessModel();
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
