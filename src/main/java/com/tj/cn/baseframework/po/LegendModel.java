/*
 * Maps a legend entry (name, start and end strings, colour int, type int) to and from a database
 * row. The id is read from rows but never written, so the database side owns that column.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

public class LegendModel extends DatabaseModel {
    private static final String TAG = "LegendModel";

    private int LegendId;
    private String LegendName;
    private String LegendStart;
    private String LegendEnd;
    private int LegendColor;
    private int LegendType;


    public int getLegendId() {
        return LegendId;
    }

    public void setLegendId(int legendId) {
        LegendId = legendId;
    }

    public String getLegendName() {
        return LegendName;
    }

    public void setLegendName(String legendName) {
        LegendName = legendName;
    }

    public String getLegendStart() {
        return LegendStart;
    }

    public void setLegendStart(String legendStart) {
        LegendStart = legendStart;
    }

    public String getLegendEnd() {
        return LegendEnd;
    }

    public void setLegendEnd(String legendEnd) {
        LegendEnd = legendEnd;
    }

    public int getLegendColor() {
        return LegendColor;
    }

    public void setLegendColor(int legendColor) {
        LegendColor = legendColor;
    }

    public int getLegendType() {
        return LegendType;
    }

    public void setLegendType(int legendType) {
        LegendType = legendType;
    }

    @Override
    public ContentValues getContentValues() {
        // LegendId is left out, so writing these values never sets or changes the id column. The
        // id only reaches the object when fromDdCursor reads column 0.
        ContentValues cv = new ContentValues();
        cv.put("LegendName",LegendName);
        cv.put("LegendStart",LegendStart);
        cv.put("LegendEnd",LegendEnd);
        cv.put("LegendColor",LegendColor);
        cv.put("LegendType",LegendType);
        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Columns 0 to 5 must be id, name, start, end, color and type.
        setLegendId(cur.getInt(0));
        // The name comes from index 1 because index 0 is taken by the id, which getContentValues
        // does not supply.
        setLegendName(cur.getString(1));
        setLegendStart(cur.getString(2));
        setLegendEnd(cur.getString(3));
        setLegendColor(cur.getInt(4));
        setLegendType(cur.getInt(5));
    }
}
