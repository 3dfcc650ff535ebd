package com.tj.cn.commonutils.utils.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 数据库模型基类：每个模型自己把字段写成一行的 ContentValues（键为列名），
 * 并从游标当前行读回字段。
 */
public abstract class DatabaseModel {

    /**
     * 本对象作为一行写入时的列值
     */
    public abstract ContentValues getContentValues();

    /**
     * 从游标当前所在的行读取字段（不移动游标）
     */
    public abstract void fromDdCursor(Cursor cur);
}
