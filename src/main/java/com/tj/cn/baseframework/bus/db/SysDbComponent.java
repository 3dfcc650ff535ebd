/*
 * Declares the two tables of the DB_SYS database, SysRate and SysTrack. createBaseTable creates
 * both with IF NOT EXISTS, so repeated calls keep their rows.
 */
package com.tj.cn.baseframework.bus.db;

public class SysDbComponent extends DbComponent{

    private final static String CREATE_SYSRATE_TABLE = "CREATE TABLE IF NOT EXISTS [SysRate] ([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[UUID] TEXT,[OwnerCar] TEXT,[OtherCar] TEXT,[OrderNum] INTEGER);";

    /**
     * ID is AUTOINCREMENT, so SQLite assigns each track row an ID larger than any used before,
     * even after rows are deleted.
     */
    private final static String CREATE_SYSTRACK_TABLE = "CREATE TABLE IF NOT EXISTS [SysTrack] ([ID] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[CoordX] REAL,[CoordY] REAL,[CoordH] REAL,[Latitude] REAL,[Longitude] REAL,[Elevation] REAL,[Time] INTEGER,[VehicleID] TEXT,[Speed] REAL,[LayerID] INTEGER,[IsForward] INTEGER,[IsDynamic] INTEGER,[VibrateValue] REAL,[Frequency] REAL,[Amplitude] REAL,[Accelerometer] REAL,[Satellites] INTEGER,[Qualitylnd] INTEGER,[Material] INTEGER,[OrderNum] INTEGER,[Angle] REAL,[CoordLX] REAL,[CoordLY] REAL,[CoordRX] REAL,[CoordRY] REAL,[CoordH1] REAL,[CoordLX2] REAL,[CoordLY2] REAL,[CoordRX2] REAL,[CoordRY2] REAL,[CoordH2] REAL,[DepthLeft] REAL,[DepthRight] REAL,[SiteIntervalId] TEXT,[IsHistory] INTEGER);";

    public SysDbComponent(String key, String path, String name) {
        super(key, path, name);
    }

    @Override
    public void createBaseTable() {
        execSQL(CREATE_SYSRATE_TABLE);//速率库信息

        execSQL(CREATE_SYSTRACK_TABLE); //系統線
    }
}
