/*
 * Keeps one SysModel session record in static fields and exposes it through null-guarded getters
 * and setters. Loading the class runs init(null), which queries the SysModel table for the row
 * with State = 1; init with a non-empty random code instead loads the row with that RandomCode.
 * The query callbacks fill sys, and getMode reports 1 only after a State = 1 row was found. Setter
 * calls change only the in-memory model; saveConfig or checkOut write it back through
 * syncSysTable, which inserts it with the REPLACE strategy.
 */
package com.tj.cn.baseframework.api;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.tj.cn.baseframework.dao.SysDao;
import com.tj.cn.baseframework.dao.impl.SysDaoImpl;
import com.tj.cn.baseframework.po.SysModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.dbhelper.BaseDBHelper;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

public class SysOperator {
    private static final String TAG = "SysOperator";
    /**
     * Current session model; while it is null every setter does nothing and every getter returns
     * null, or 0 for the login time.
     */
    private static SysModel sys;
    /**
     * Set to 0 before the State = 1 lookup and to 1 when that lookup returns a row; the RandomCode
     * branch of init leaves it unchanged.
     */
    private static int mode;

    public static boolean isAutoDownload = true;

    static {
        // Runs once when the class is first used, so the first call to any member first triggers
        // the State = 1 lookup.
        init(null);
    }

    public static void  init(String randomcode){

        if(!CharUtils.isEmpty(randomcode)){
            // A fresh model is assigned before the query, so when no row matches the code sys
            // stays an empty model rather than null and setters still store values.
            sys = new SysModel();
            SysDao sysDao = new SysDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("SysModel")
                    .selection("RandomCode = ?",new String[] {randomcode})
                    .build();
            sysDao.query(sqlParam, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    sys = BaseDBHelper.getIntance().cursorfromModel(cursor,SysModel.class);
                }

                @Override
                protected void queryEmptyReal(String str) {

                }

            });
        }else{
            SysDao sysDao = new SysDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("SysModel")
                    .selection("State = ?",new String[] {"1"})
                    .build();
            // Both are reset before the query so that, if no State = 1 row exists, the operator
            // ends with no model and mode 0.
            sys = null;
            mode = 0;
            sysDao.query(sqlParam, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    Log.d(TAG,"已有用户登录");
                    sys = BaseDBHelper.getIntance().cursorfromModel(cursor,SysModel.class);
                    mode = 1;
                }

                @Override
                protected void queryEmptyReal(String str) {

                }

            });
        }

    }

    public static int getMode(){
        return  mode;
    }

    public static void setUserName(String userName) {
        if (sys != null) {
            sys.setUserName(userName);
        }
    }

    public static String getUserName() {
        return sys != null ? sys.getUserName()
                : null;
    }

    public static String getSiteId() {
        return sys != null ? sys.getSiteId()
                : null;
    }

    public static void setSiteId(String siteId) {
        if (sys != null) {
            sys.setSiteId(siteId);
        }
    }

    public static String getSectName() {
        return sys != null ? sys.getSectName()
                : null;
    }

    public static void setSectName(String sectName) {
        if (sys != null) {
            sys.setSectName(sectName);
        }
    }

    public static String getAreaId() {
        return sys != null ? sys.getAreaId()
                : null;
    }

    public static void setAreaId(String areaId) {
        // Unlike the other setters, this one ignores empty values and values equal to the current
        // area id.
        if (sys != null && !CharUtils.isEmpty(areaId) && !areaId.equals(sys.getAreaId())) {
            sys.setAreaId(areaId);
        }
    }

    public static String getSiteIntervalId() {
        return sys != null ? sys.getSiteIntervalId()
                : null;
    }

    public static void setSiteIntervalId(String siteIntervalId) {
        if (sys != null) {
            sys.setSiteIntervalId(siteIntervalId);
        }
    }

    public static String getTerminalId() {
        return sys != null ? sys.getTerminalId()
                : null;
    }

    public static void setTerminalId(String terminalId) {
        if (sys != null) {
            sys.setTerminalId(terminalId);
        }
    }

    public static String getMachineId() {
        return sys != null ? sys.getMachineId()
                : null;
    }

    public static void setMachineId(String machineId) {
        if (sys != null) {
            sys.setMachineId(machineId);
        }
    }

    public static void setRandomCode(String randomCode) {
        if (sys != null) {
            sys.setRandomCode(randomCode);
        }
    }

    public static String getRandomCode() {
        return sys != null ? sys.getRandomCode()
                : null;
    }

    public static void setLoginTime(long loginTime) {
        if (sys != null) {
            sys.setLoginTime(loginTime);
        }
    }

    public static long getLoginTime() {
        return sys != null ? sys.getLoginTime()
                : 0;
    }

    public static void setState(int state) {
        if (sys != null) {
            sys.setState(state);
        }
    }

    /**
     * Returns false without touching the table when no model is loaded; otherwise returns the
     * result of syncSysTable.
     */
    public static boolean saveConfig() {
        boolean state = false;
        if (sys != null) {
            state = syncSysTable();
        }
        return state;
    }

    /**
     * State 0 must be saved before init(null). Otherwise the reload would find this row still at
     * State 1 and keep mode at 1. Does nothing when no model is loaded.
     */
    public static void checkOut(){
        if (sys == null) return;
        sys.setState(0);
        syncSysTable();
        init(null);
    }

    /**
     * Writes sys into the SysModel table with the REPLACE strategy and reports success when the
     * insert callback counted at least one row.
     */
    private static boolean syncSysTable() {
        SysDao sysDao = new SysDaoImpl();
        SqlParam sqlParam = new SqlParam.Builder("SysModel")
                .build();
        InsertCallback callback = new InsertCallback() {

            // Builds the row from the current sys each time it is called, whatever the position.
            @Override
            public ContentValues insertReal(int position) {

                return BaseDBHelper.getIntance().translateContentValues(sys);
            }
        };
        sysDao.insert(sqlParam, Strategy.REPLACE, callback);
        // Logs the table's row count after the insert; the count does not affect the return value.
        Log.i(TAG, sysDao.queryCount(sqlParam)+"");
        return callback.count() > 0;
    }
}
