/*
 * Holds one design point: a name, design X, Y and ground height H, plus the UUID and
 * SiteIntervalId values that tie it to other records. It converts itself both ways through the
 * DatabaseModel contract. getContentValues puts all six fields under their column names, and
 * fromDdCursor reads them back by position. Any query passed to fromDdCursor must therefore return
 * the columns in exactly the order the fields are declared.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 边桩模型
 */

public class EdgeModel extends DatabaseModel {
    private String UUID;//工程文件name
    private String Name;// 桩名
    private double DesignX;// 设计桩位X
    private double DesignY;// 设计桩位Y
    private double DesignH;// 设计地面高程
    private String SiteIntervalId;

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public double getDesignX() {
        return DesignX;
    }

    public void setDesignX(double designX) {
        DesignX = designX;
    }

    public double getDesignY() {
        return DesignY;
    }

    public void setDesignY(double designY) {
        DesignY = designY;
    }

    public double getDesignH() {
        return DesignH;
    }

    public void setDesignH(double designH) {
        DesignH = designH;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    @Override
    public ContentValues getContentValues() {
        // UUID is written along with the other fields, so an insert stores the value the caller
        // set, and a null field is stored as a null column.
        ContentValues values = new ContentValues();
        values.put("UUID",getUUID());
        values.put("Name",getName());
        values.put("DesignX",getDesignX());
        values.put("DesignY",getDesignY());
        values.put("DesignH",getDesignH());
        values.put("SiteIntervalId",getSiteIntervalId());
        return values;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Values are taken by index, not by column name. A cursor whose columns come in another
        // order, or that adds an id column in front, would fill each field from the wrong column.
        setUUID(cur.getString(0));
        setName(cur.getString(1));
        setDesignX(cur.getDouble(2));
        setDesignY(cur.getDouble(3));
        setDesignH(cur.getDouble(4));
        setSiteIntervalId(cur.getString(5));
    }
}
