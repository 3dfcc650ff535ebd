/*
 * Maps one SysRate row to and from SQLite. getContentValues supplies the columns for an insert or
 * update, and fromDdCursor fills the fields from a query row. Both rely on the table's column
 * names and order.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

import java.io.Serializable;

/**
 * 同步率记录：本车与他车之间按序号记录的一次同步，对应 DB_SYS 的 SysRate 表。Serializable so that
 * DeepClone can hand each observer its own copy.
 */
public class SysRate extends DatabaseModel implements Serializable {

    /**
     * 主Id（自增）
     */
    public int ID;

    /**
     * 任务（桩区）标识
     */
    public String UUID;

    /**
     * 本车车号
     */
    public String OwnerCar;

    /**
     * 他车车号
     */
    public String OtherCar;

    /**
     * 排序编号
     */
    public int OrderNum;

    /**
     * ID is not put, so SQLite assigns it on insert.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("UUID", UUID);
        cv.put("OwnerCar", OwnerCar);
        cv.put("OtherCar", OtherCar);
        cv.put("OrderNum", OrderNum);
        return cv;
    }

    /**
     * Reads by position: ID first, then the columns in CREATE order.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        // Position 0 must be the ID column, so a query that leaves it out or reorders columns
        // shifts every field.
        ID = cur.getInt(0);
        UUID = cur.getString(1);
        OwnerCar = cur.getString(2);
        OtherCar = cur.getString(3);
        OrderNum = cur.getInt(4);
    }
}
