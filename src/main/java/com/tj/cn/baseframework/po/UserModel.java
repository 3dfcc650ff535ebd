/*
 * Holds the logged-in user's id, name and phone behind getters and setters, and maps them to and
 * from a SQLite row through getContentValues and fromDdCursor.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 登录用户
 */
public class UserModel extends DatabaseModel {

    /**
     * 用户Id（主键）
     */
    private String UserId;
    /**
     * 用户名
     */
    private String UserName;
    /**
     * 联系电话
     */
    private String UserPhone;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    public void setUserPhone(String userPhone) {
        this.UserPhone = userPhone;
    }

    /**
     * Every column is put under its own name; UserId is the key.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // UserId is written too, unlike an autoincrement key, because this table's key is a string
        // set through setUserId before saving.
        cv.put("UserId", UserId);
        cv.put("UserName", UserName);
        cv.put("UserPhone", UserPhone);
        return cv;
    }

    /**
     * Reads by position: the query must return the table's columns in CREATE order, as below.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        // Index 0 must be UserId; since all three columns are strings, a query with another column
        // order swaps the values without any error.
        UserId = cur.getString(0);
        UserName = cur.getString(1);
        UserPhone = cur.getString(2);
    }
}
