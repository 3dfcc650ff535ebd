/*
 * Keeps one login session as a row of its SQLite table, written by column name through
 * getContentValues and read back by position from index 0 to 9 through fromDdCursor. The setters
 * store values unchanged, so the caller handles the login bookkeeping: setting RandomCode,
 * stamping LoginTime and switching State. The selected site, area, pile zone, terminal and machine
 * ids are stored in the same row, so reading the logged-in row also restores those selections.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 系统状态：当前登录用户及其所选标段、工点、桩区、终端和桩机。
 * State 为 1 的行是已登录的用户。
 */
public class SysModel extends DatabaseModel {

    /**
     * 随机码（主键），登录时取用户Id
     */
    private String RandomCode;
    /**
     * 用户名
     */
    private String UserName;
    /**
     * 工点Id
     */
    private String SiteId;
    /**
     * 标段名称（取桩区名）
     */
    private String SectName;
    /**
     * 区域Id
     */
    private String AreaId;
    /**
     * 桩区Id
     */
    private String SiteIntervalId;
    /**
     * 终端Id
     */
    private String TerminalId;
    /**
     * 桩机Id
     */
    private String MachineId;
    /**
     * 登录时间（毫秒）
     */
    private long LoginTime;
    /**
     * 登录状态，1 已登录，0 已退出
     */
    private int State;

    public String getRandomCode() {
        return RandomCode;
    }

    public void setRandomCode(String randomCode) {
        // Key of the row. Since it takes the user Id at login, the same user logging in again
        // produces the same key rather than a new one.
        this.RandomCode = randomCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        this.SiteId = siteId;
    }

    public String getSectName() {
        return SectName;
    }

    public void setSectName(String sectName) {
        this.SectName = sectName;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        this.AreaId = areaId;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        this.SiteIntervalId = siteIntervalId;
    }

    public String getTerminalId() {
        return TerminalId;
    }

    public void setTerminalId(String terminalId) {
        this.TerminalId = terminalId;
    }

    public String getMachineId() {
        return MachineId;
    }

    public void setMachineId(String machineId) {
        this.MachineId = machineId;
    }

    public long getLoginTime() {
        return LoginTime;
    }

    public void setLoginTime(long loginTime) {
        // Milliseconds as a long. fromDdCursor reads index 8 with getLong because such times
        // exceed the int range: 2,147,483,647 ms is under 25 days.
        this.LoginTime = loginTime;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        // Any int is accepted, but only 1 and 0 carry a meaning for State.
        this.State = state;
    }

    /**
     * Every column is put under its own name; RandomCode is the key.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("RandomCode", RandomCode);
        cv.put("UserName", UserName);
        cv.put("SiteId", SiteId);
        cv.put("SectName", SectName);
        cv.put("AreaId", AreaId);
        cv.put("SiteIntervalId", SiteIntervalId);
        cv.put("TerminalId", TerminalId);
        cv.put("MachineId", MachineId);
        cv.put("LoginTime", LoginTime);
        // State is always written, so a freshly built object saved over a logged-in row stores 0
        // unless the caller set State first.
        cv.put("State", State);
        return cv;
    }

    /**
     * Reads by position: the query must return the table's columns in CREATE order, as below.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        RandomCode = cur.getString(0);
        UserName = cur.getString(1);
        SiteId = cur.getString(2);
        SectName = cur.getString(3);
        AreaId = cur.getString(4);
        SiteIntervalId = cur.getString(5);
        TerminalId = cur.getString(6);
        MachineId = cur.getString(7);
        LoginTime = cur.getLong(8);
        // State is the last column, at index 9, and getInt there reads the 1 or 0 flag as stored.
        State = cur.getInt(9);
    }
}
