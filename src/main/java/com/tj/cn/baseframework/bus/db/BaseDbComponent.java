/*
 * Defines the schema of the DB_BASE database as SQL strings, and createBaseTable runs them in a
 * fixed order through the inherited execSQL. Each CREATE TABLE uses IF NOT EXISTS, so calling it
 * again keeps existing tables and their rows. After the tables exist, a default PilingZoneModel
 * row is added only when a count query finds it missing. The Material table is then emptied and
 * refilled with five fixed entries through a batched insertAll. DbNode builds one instance of this
 * class for the DB_BASE database.
 */
package com.tj.cn.baseframework.bus.db;

import android.database.sqlite.SQLiteStatement;

import com.tj.cn.baseframework.po.MaterialModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Its only override is createBaseTable; the SQL helpers it calls (execSQL, queryCount, insertAll)
 * are inherited from DbComponent.
 */
public class BaseDbComponent extends DbComponent{

    /**
     * Table and column names are bracketed, so SQLite reads them as identifiers.
     */
    private final static String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS  [UserModel] ([UserId] TEXT PRIMARY KEY NOT NULL,[UserName] TEXT,[UserPhone] TEXT);";

    private final static String CREATE_SYS_TABLE = "CREATE TABLE IF NOT EXISTS [SysModel] ([RandomCode] TEXT PRIMARY KEY NOT NULL,[UserName] TEXT,[SiteId] TEXT,[SectName] TEXT,[AreaId] TEXT,[SiteIntervalId] TEXT,[TerminalId] TEXT,[MachineId] TEXT,[LoginTime] INTEGER,[State] INTEGER);";

    /**
     * SiteIntervalId is the primary key here and in PilingZoneModel, and a plain column in the
     * EdgeModel, ResultModel and PilePointModel tables.
     */
    private final static String CREATE_TASK_TABLE = "CREATE TABLE IF NOT EXISTS [TaskModel]([SiteIntervalId] TEXT PRIMARY KEY NOT NULL,[Type] INTEGER,[Name] TEXT,[BeginTime] INTEGER,[EndTime] INTEGER,[State] INTEGER,[Elevation] REAL);";

    private final static String CREATE_EDGE_TABLE = "CREATE TABLE IF NOT EXISTS [EdgeModel] ([UUID] TEXT PRIMARY KEY NOT NULL,[Name] TEXT,[DesignX] REAL,[DesignY] REAL,[DesignH] REAL,[SiteIntervalId] TEXT);";

    //地图图例数据结构
    private final static String CREATE_LEGEND_TABLE = "CREATE TABLE IF NOT EXISTS [Legend] ([LegendId] INTEGER PRIMARY KEY NOT NULL,[LegendName] TEXT,[LegendStart] TEXT,[LegendEnd] TEXT,[LegendColor] INTEGER,[LegendType] INTEGER);";

    /**
     * MaterialID is an INTEGER PRIMARY KEY, which SQLite uses as the rowid; the seed rows below
     * set it explicitly to 1 to 5 instead of letting SQLite assign it.
     */
    private final static String CREATE_MATERIAL_TABLE = "CREATE TABLE IF NOT EXISTS [Material] ([MaterialID] INTEGER PRIMARY KEY,[MaterialName] TEXT,[MaterialState] INTEGER);";

    /**
     * 速报表创建SQL语句
     */
    private final static String CREATE_RESULT_TABLE = "CREATE TABLE IF NOT EXISTS [ResultModel] ([PileNo] TEXT,[SinksTime] INTEGER,[SinkeTime] INTEGER,[LiftsTime] INTEGER,[LifteTime] INTEGER,[SinkaTime] INTEGER,[LiftaTime] INTEGER,[TimesTamp] INTEGER,[Avliftspd] REAL,[HoldingI] REAL,[PileDepth] REAL,[PerfusionV] REAL,[Remarks] TEXT,[Actualloc] TEXT,[Verticality] REAL,[Material] TEXT,[Status] TEXT,[PileDiameter] INTEGER,[HolePeople] TEXT,[HolePhone] TEXT,[PilePeople] TEXT,[PilePhone] TEXT,[DesignH] REAL,[TopHeight] REAL,[DesignL] REAL,[DpLength] REAL,[CpLength] REAL,[CooileTop] REAL,[dkname] TEXT,[MileValue] REAL,[UUID] TEXT,[IsUpload] INTEGER,[SiteIntervalId] TEXT,[Conclusion] TEXT,[SinkAvgCurrent] REAL,[PileDepthCount] INTEGER,[CurrentCount] INTEGER,[GeoCondition] TEXT,[Vendors] TEXT,[DllVer] TEXT,[DrillDiameter] INTEGER,[TerminalId] TEXT,[MachineId] TEXT,[Type] INTEGER,[HoleDeviationX] INTEGER,[HoleDeviationY] INTEGER,[OldUUID] TEXT,[Row] INTEGER,[Sequence] INTEGER,[Designloc] TEXT,PRIMARY KEY(UUID,TerminalId,MachineId))";

    /**
     * 桩机创建SQL语句
     */
    private final static String CREATE_MACHINE_TABLE = "CREATE TABLE IF NOT EXISTS [PipeMachine] ([MachineId] TEXT PRIMARY KEY NOT NULL,[MachineCode] TEXT,[MachineType] INTEGER,[MachineManufacturer] TEXT,[MachineDate] TEXT,[MachineModel] TEXT,[PipeDiameter] REAL,[ContactPerson] TEXT,[ContactPhone] TEXT,[CalibrationDate] TEXT,[CheckReport] TEXT,[CheckCycle] INTEGER,[PumpModel] TEXT,[PumpVendor] TEXT,[PumpNumber] TEXT,[DrillPower] INTEGER,[HoldingConi] REAL,[CavliftSpd] REAL,[TrsyRept] TEXT,[Type] INTEGER,[NextCalibrationDate] TEXT);";

    /**
     * 终端信息表创建SQL语句
     */
    private final static String CREATE_TERMINAL_TABLE = "CREATE TABLE IF NOT EXISTS [DeviceInfoModel] ([TerminalId] TEXT PRIMARY KEY NOT NULL,[Vendor] INTEGER,[TerminalCode] TEXT);";

    /**
     * Rows are unique per pair of AreaId and SiteId, so the same SiteId may appear under different
     * areas.
     */
    private final static String CREATE_SITE_TABLE = "CREATE TABLE IF NOT EXISTS  [SiteModel] ([DbName] TEXT,[ZoneCode] TEXT,[AreaName] TEXT,[SiteCode] TEXT,[SiteStartMile] TEXT,[SiteEndMile] TEXT,[SiteCenterMile] TEXT,[AreaId] TEXT,[SiteId] TEXT,PRIMARY KEY(AreaId,SiteId));";

    /**
     * 桩位表
     */
    private final static String CREATE_PILE_TABLE = "CREATE TABLE IF NOT EXISTS [PilePointModel] ([UUID] TEXT PRIMARY KEY NOT NULL,[PileName] TEXT,[DesignX] REAL,[DesignY] REAL,[DesignH] REAL,[DesignLength] REAL,[IsFinish] INTEGER,[InfactX] REAL,[InfactY] REAL,[InfactH] REAL,[PileDiameter] INTEGER,[Material] TEXT,[Row] INTEGER,[Sequence] INTEGER,[SiteIntervalId] TEXT,[MileValue] REAL,[DpLength] REAL,[CpLength] REAL,[IsFirst] INTEGER,[OldUUID] TEXT,[CooileTop] REAL,[TopHeight] REAL,[SiteId] TEXT,[AreaId] TEXT,[PilingZoneName] TEXT,[Rid] INTEGER);";
    /**
     * 桩长（桩长计划）表
     */
    private final static String CREATE_PILINGZONE_TABLE = "CREATE TABLE IF NOT EXISTS [PilingZoneModel]([SiteIntervalId] TEXT PRIMARY KEY NOT NULL,[SiteId] TEXT,[StartMile] TEXT,[EndMile] TEXT,[Length] REAL,[PileType] INTEGER,[MinLength] REAL,[MaxLength] REAL,[VSpacing] REAL,[HSpacing] REAL,[MakeType] INTEGER,[PileDiameter] INTEGER,[DesignNum] INTEGER,[Type] INTEGER,[PilingZoneName] TEXT);";
    /**
     * 施工过程表
     */
    private final static String CREATE_PILING_TABLE = "CREATE TABLE IF NOT EXISTS [PilingProcessModel] ([Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[PileName] TEXT,[CurrentX] REAL,[CurrentY] REAL,[CurrentH] REAL,[DrillingDepth] REAL,[IsUp] INTEGER,[DrillingSpeed] REAL,[Electric] REAL,[Timetemp] INTEGER,[DegreeX] REAL,[DegreeY] REAL,[Verticality] REAL,[PerfusionV] REAL,[UUID] TEXT,[OffsetX] REAL,[OffsetY] REAL,[OrderNumber] INTEGER,[OffsetZ] REAL,[DataType] INTEGER);";

    /**
     * 默认桩长区域（点库）
     */
    private final static String CREATE_DEFAULT_PILINGZONE = "INSERT INTO [PilingZoneModel](SiteIntervalId,Type,PilingZoneName,PileType) VALUES ('Default',0,'点库',0)";

    /**
     * construction method
     * @param key  标识DB
     * @param path db文件路径
     * @param name db名称
     */
    public BaseDbComponent(String key, String path, String name) {
        // DbNode passes DB_BASE as both the key and the name, with AppEnvironment.getDbPath() as
        // the path.
        super(key, path, name);
    }

    /**
     * Creates every table above and the default PilingZoneModel row when it is absent, then
     * resets Material to the fixed seed list below.
     */
    @Override
    public void createBaseTable() {
        // None of the schemas declare foreign keys, so the creation order is not forced by
        // references between tables.
        execSQL(CREATE_USER_TABLE); //创建用户表

        execSQL(CREATE_SYS_TABLE); //系统状态表

        execSQL(CREATE_TASK_TABLE); //创建任务表

        execSQL(CREATE_EDGE_TABLE); //创建边桩表

        execSQL(CREATE_MATERIAL_TABLE); //创建材料表

        execSQL(CREATE_LEGEND_TABLE); //创建图例表

        execSQL(CREATE_RESULT_TABLE);
        execSQL(CREATE_MACHINE_TABLE);
        execSQL(CREATE_TERMINAL_TABLE);
        execSQL(CREATE_SITE_TABLE);
        execSQL(CREATE_PILE_TABLE);
        execSQL(CREATE_PILINGZONE_TABLE);
        execSQL(CREATE_PILING_TABLE);
        // This check must run after PilingZoneModel has been created. It is needed because
        // SiteIntervalId is that table's primary key, so running the plain INSERT a second time
        // would fail with a constraint error.
        if (queryCount(new SqlParam.Builder("PilingZoneModel").selection("SiteIntervalId = ?", new String[]{"Default"}).build()) == 0) {
            // Only SiteIntervalId, Type, PilingZoneName and PileType are given; every other column
            // of this row is left NULL.
            execSQL(CREATE_DEFAULT_PILINGZONE);
        }

        // Because the table is emptied first, rows outside the seed list below do not survive a
        // call to this method.
        String sql = "DELETE FROM Material";//清空材料表
        execSQL(sql);

        // Seed list: five materials with IDs 1 to 5, each with MaterialState 1.
        List<MaterialModel> materialList = new ArrayList<>();

        MaterialModel fdzab = new MaterialModel();
        fdzab.setMaterialID(1);
        fdzab.setMaterialName("非冻胀AB组");
        fdzab.setMaterialState(1);
        materialList.add(fdzab);

        MaterialModel jpsz = new MaterialModel();
        jpsz.setMaterialID(2);
        jpsz.setMaterialName("级配碎石");
        jpsz.setMaterialState(1);
        materialList.add(jpsz);

        MaterialModel ab = new MaterialModel();
        ab.setMaterialID(3);
        ab.setMaterialName("AB组");
        ab.setMaterialState(1);
        materialList.add(ab);

        MaterialModel abc1c2 = new MaterialModel();
        abc1c2.setMaterialID(4);
        abc1c2.setMaterialName("ABC1C2");
        abc1c2.setMaterialState(1);
        materialList.add(abc1c2);

        MaterialModel cs = new MaterialModel();
        cs.setMaterialID(5);
        cs.setMaterialName("粗砂");
        cs.setMaterialState(1);
        materialList.add(cs);

        // The order of this columns array sets the bind indexes used in the callback: MaterialID
        // is 1, MaterialName is 2 and MaterialState is 3.
        SqlParam sqlParam = new SqlParam.Builder("Material")
                .columns(new String[]{"MaterialID", "MaterialName", "MaterialState"})
                .build();
        // insertAll gets start 0, the list size (5) and Strategy.REPLACE. For each position, the
        // callback fills the statement from the list entry at that position and returns it.
        insertAll(sqlParam, 0, materialList.size(), Strategy.REPLACE, new InsertAllCallback() {
            @Override
            public SQLiteStatement insertAllReal(SQLiteStatement sqLiteStatement, int position) {
                MaterialModel materialModel = materialList.get(position);
                sqLiteStatement.bindLong(1,materialModel.getMaterialID());
                sqLiteStatement.bindString(2,materialModel.getMaterialName());
                // isMaterialState is bound with bindLong, so it gives the number stored in the
                // INTEGER column (1 for every seed).
                sqLiteStatement.bindLong(3,materialModel.isMaterialState());
                return sqLiteStatement;
            }
        });

        // The callback reads this list by position, so it is cleared only after insertAll has
        // returned.
        materialList.clear();
    }
}
