/*
 * Stores and reads pile points through the shared DB_BASE component. insertAll turns a list of
 * models into one bulk insert by binding each model's columns into a prepared statement, and
 * queryAll rebuilds models from cursor rows. Both depend on the column order that PilePointModel
 * uses in getContentValues and fromDdCursor, which COLUMNS repeats. update and queryCount pass
 * straight through.
 */
package com.tj.cn.baseframework.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * PilePointDao backed by the "DB_BASE" database component.
 */
public class PilePointDaoImpl implements PilePointDao {
    /**
     * Every column of PilePointModel in CREATE order; insertAll binds each pile's values in this
     * order, whatever columns the caller's selection names.
     */
    private static final String[] COLUMNS = {"UUID", "PileName", "DesignX", "DesignY", "DesignH", "DesignLength",
            "IsFinish", "InfactX", "InfactY", "InfactH", "PileDiameter", "Material", "Row", "Sequence", "SiteIntervalId",
            "MileValue", "DpLength", "CpLength", "IsFirst", "OldUUID", "CooileTop", "TopHeight", "SiteId", "AreaId",
            "PilingZoneName", "Rid"};
    /**
     * Shared by every instance and looked up by the first one.
     */
    private static BaseDbComponent db;

    public PilePointDaoImpl() {
        // The CanBus lookup runs only while the static field is still null, so every later
        // instance reuses the first result.
        if (db == null) {
            // The component registered under DB_BASE must be a BaseDbComponent, or this cast
            // throws ClassCastException.
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    /**
     * A null list (a zone downloaded without piles) writes nothing.
     */
    @Override
    public void insertAll(SqlParam selection, Strategy strategy, final List<PilePointModel> piles) {
        // Only the table is taken from selection. Rebuilding the param with COLUMNS keeps the
        // statement's placeholders in step with the binding loop below.
        SqlParam param = new SqlParam.Builder(selection.table()).columns(COLUMNS).build();
        // Each position handed to insertAllReal is used directly as a list index, so positions
        // must run from 0 to size minus 1. With 3 piles the callback binds positions 0, 1 and 2.
        db.insertAll(param, 0, piles == null ? 0 : piles.size(), strategy, new InsertAllCallback() {
            @Override
            public SQLiteStatement insertAllReal(SQLiteStatement sqLiteStatement, int position) {
                // getContentValues puts every column under its own name, so each COLUMNS entry
                // finds a value. A null String field comes back as null, which bindObjectToProgram
                // binds as SQL NULL.
                ContentValues values = piles.get(position).getContentValues();
                for (int i = 0; i < COLUMNS.length; i++) {
                    // SQLite parameters are numbered from 1, hence i + 1. UUID at i = 0 goes to
                    // parameter 1, and Rid at i = 25 goes to parameter 26.
                    DatabaseUtils.bindObjectToProgram(sqLiteStatement, i + 1, values.get(COLUMNS[i]));
                }
                // The same statement object is returned after binding; nothing here executes or
                // clears it.
                return sqLiteStatement;
            }
        });
    }

    @Override
    public void update(SqlParam sqlParam, UpdateCallback callback) {
        // The strategy is always REPLACE, as in the other DAOs.
        db.update(sqlParam, Strategy.REPLACE, 0, 1, callback);
    }

    @Override
    public int queryCount(SqlParam sqlParam) {
        return db.queryCount(sqlParam);
    }

    /**
     * A fresh list is built per call. When nothing matches, queryEmptyReal does nothing and the
     * list comes back empty, never null.
     */
    @Override
    public List<PilePointModel> queryAll(SqlParam sqlParam) {
        final List<PilePointModel> models = new ArrayList<>();
        // The list is returned as soon as db.query returns, so it holds only the rows delivered to
        // queryReal before then.
        db.query(sqlParam, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                // A new model is made for each row because the list keeps every one. fromDdCursor
                // reads positions 0 to 25, so sqlParam must select all 26 columns in COLUMNS
                // order.
                PilePointModel model = new PilePointModel();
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
