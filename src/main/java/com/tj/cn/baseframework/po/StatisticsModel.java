/*
 * Records one stretch of work: start and end time values, a running record count and a count of
 * successful uploads. It writes all four fields to a row and reads them back by position. No id
 * field is defined, so any key column is left to the database.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 施工信息统计
 */

public class StatisticsModel extends DatabaseModel {
    private long StartTime;// 开始时间
    private long EndTime;// 结束时间
    private int HistoryCount;// 今日累计条数
    private int UploadCount;// 今日成功上传条数

    public long getStartTime() {
        return StartTime;
    }

    public void setStartTime(long startTime) {
        StartTime = startTime;
    }

    public long getEndTime() {
        return EndTime;
    }

    public void setEndTime(long endTime) {
        EndTime = endTime;
    }

    public int getUploadCount() {
        return UploadCount;
    }

    public void setUploadCount(int uploadCount) {
        UploadCount = uploadCount;
    }

    public int getHistoryCount() {
        return HistoryCount;
    }

    public void setHistoryCount(int historyCount) {
        HistoryCount = historyCount;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // The time values go in as longs, matching getLong on the way back, so they keep full
        // 64-bit precision.
        cv.put("StartTime",StartTime);
        cv.put("EndTime",EndTime);
        cv.put("HistoryCount",HistoryCount);
        cv.put("UploadCount",UploadCount);
        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Reads StartTime, EndTime, HistoryCount and UploadCount from indexes 0 to 3. A query that
        // returns a key column first would shift every field by one, for example putting the key
        // into StartTime.
        StartTime = cur.getLong(0);
        EndTime = cur.getLong(1);
        HistoryCount = cur.getInt(2);
        UploadCount = cur.getInt(3);
    }
}
