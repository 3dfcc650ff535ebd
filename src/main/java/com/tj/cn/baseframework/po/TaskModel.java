/*
 * Holds one project or task record with its interval id, type, name, begin and end times, state
 * and a surface thickness value, and maps it to and from a database row. getContentValues writes
 * the seven columns by name. fromDdCursor reads them back by position 0 through 6 in the same
 * order, so the query must return exactly that column layout with no leading ID column.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 *  项目对象
 */
public class TaskModel
        extends
        DatabaseModel {

    /**
     * 项目Id
     */
    private String SiteIntervalId;

    /**
     * 类型
     */
    private int Type;
    private String Name;
    private long BeginTime;  //开工时间
    private long EndTime; //结束时间

    /**
     * 任务状态
     */
    private int State;

    /**
     * 路面厚度
     */
    private float Elevation;

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        this.SiteIntervalId = siteIntervalId;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        this.Type = type;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public long getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(long beginTime) {
        this.BeginTime = beginTime;
    }

    public long getEndTime() {
        return EndTime;
    }

    public void setEndTime(long endTime) {
        this.EndTime = endTime;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        this.State = state;
    }

    public float getElevation() {
        return Elevation;
    }

    public void setElevation(float elevation) {
        this.Elevation = elevation;
    }

    /**
     * Keys match the private field names. Name and SiteIntervalId may be null, and ContentValues
     * stores them as null.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("SiteIntervalId", getSiteIntervalId());
        values.put("Type", getType());
        values.put("Name", getName());
        values.put("BeginTime", getBeginTime());
        values.put("EndTime", getEndTime());
        values.put("State", getState());
        values.put("Elevation", getElevation());
        return values;
    }

    /**
     * Goes through the setters, and relies on the cursor's columns following the same order as the
     * keys put in getContentValues.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        setSiteIntervalId(cur.getString(0));
        setType(cur.getInt(1));
        setName(cur.getString(2));
        setBeginTime(cur.getLong(3));
        setEndTime(cur.getLong(4));
        setState(cur.getInt(5));
        setElevation(cur.getFloat(6));
    }
}
