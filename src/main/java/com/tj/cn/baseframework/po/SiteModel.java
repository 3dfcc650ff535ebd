/*
 * Carries one work-site row between the app and its SQLite table. getContentValues writes each
 * field under a column of the same name, and fromDdCursor reads the nine columns back by index,
 * from 0 to 8. Every field is text, including the three mileage values, so no numeric conversion
 * happens in either direction and a mileage comes back exactly as it was stored.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 标段工点（标段、区域与工点），一行一个工点；主键为 (AreaId, SiteId)。
 */
public class SiteModel extends DatabaseModel {

    /**
     * 标段名称
     */
    private String DbName;
    /**
     * 区域编码
     */
    private String ZoneCode;
    /**
     * 区域名称
     */
    private String AreaName;
    /**
     * 工点编码
     */
    private String SiteCode;
    /**
     * 工点起始里程
     */
    private String SiteStartMile;
    /**
     * 工点结束里程
     */
    private String SiteEndMile;
    /**
     * 工点中心里程
     */
    private String SiteCenterMile;
    /**
     * 区域Id
     */
    private String AreaId;
    /**
     * 工点Id
     */
    private String SiteId;

    public String getDbName() {
        return DbName;
    }

    public void setDbName(String dbName) {
        this.DbName = dbName;
    }

    public String getZoneCode() {
        return ZoneCode;
    }

    public void setZoneCode(String zoneCode) {
        this.ZoneCode = zoneCode;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        this.AreaName = areaName;
    }

    public String getSiteCode() {
        return SiteCode;
    }

    public void setSiteCode(String siteCode) {
        this.SiteCode = siteCode;
    }

    public String getSiteStartMile() {
        return SiteStartMile;
    }

    public void setSiteStartMile(String siteStartMile) {
        // Mileages are strings, so comparing or sorting them needs parsing first. As text, "10"
        // sorts before "9".
        this.SiteStartMile = siteStartMile;
    }

    public String getSiteEndMile() {
        return SiteEndMile;
    }

    public void setSiteEndMile(String siteEndMile) {
        this.SiteEndMile = siteEndMile;
    }

    public String getSiteCenterMile() {
        return SiteCenterMile;
    }

    public void setSiteCenterMile(String siteCenterMile) {
        this.SiteCenterMile = siteCenterMile;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        // AreaId and SiteId together identify the row. Both should be set before getContentValues
        // is used for a write; if not, the key holds NULL.
        this.AreaId = areaId;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        this.SiteId = siteId;
    }

    /**
     * Every column is put under its own name; a null value is written as SQL NULL.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("DbName", DbName);
        cv.put("ZoneCode", ZoneCode);
        cv.put("AreaName", AreaName);
        cv.put("SiteCode", SiteCode);
        cv.put("SiteStartMile", SiteStartMile);
        cv.put("SiteEndMile", SiteEndMile);
        cv.put("SiteCenterMile", SiteCenterMile);
        cv.put("AreaId", AreaId);
        // AreaId and SiteId are the last two columns and are read back from indices 7 and 8.
        cv.put("SiteId", SiteId);
        return cv;
    }

    /**
     * Reads by position: the query must return the table's columns in CREATE order, as below.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        // Every column is read with getString, with index 0 as DbName. A query that returns only
        // some of the columns, or returns them in a different order, silently mislabels the
        // fields.
        DbName = cur.getString(0);
        ZoneCode = cur.getString(1);
        AreaName = cur.getString(2);
        SiteCode = cur.getString(3);
        SiteStartMile = cur.getString(4);
        SiteEndMile = cur.getString(5);
        SiteCenterMile = cur.getString(6);
        AreaId = cur.getString(7);
        SiteId = cur.getString(8);
    }
}
