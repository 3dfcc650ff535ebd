/*
 * Maps one pile result to and from a row of its local SQLite table. getContentValues writes every
 * field under a column named like the field, for use in an insert or update. fromDdCursor fills
 * the fields back from a cursor row by column position, from index 0 to 49. Writes go by name but
 * reads go by index, so the field list, the put list, the read list and the table's column order
 * must all stay aligned when a column is added or moved. Between those calls the object is a plain
 * bean whose setters store values unchanged. Changing UUID, TerminalId or MachineId makes a later
 * write address a different row.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 成桩结果（速报）：一根桩在本终端、本桩机上的施工结果。主键为
 * (UUID, TerminalId, MachineId)。Actualloc 和 Designloc 为 "XλYλH" 文本；时间为毫秒。
 */
public class ResultModel extends DatabaseModel {

    /**
     * 桩号
     */
    private String PileNo;
    /**
     * 下钻开始时间
     */
    private long SinksTime;
    /**
     * 下钻结束时间
     */
    private long SinkeTime;
    /**
     * 提钻开始时间
     */
    private long LiftsTime;
    /**
     * 提钻结束时间
     */
    private long LifteTime;
    /**
     * 下钻持续时长
     */
    private long SinkaTime;
    /**
     * 提钻持续时长
     */
    private long LiftaTime;
    /**
     * 施工总时长
     */
    private long TimesTamp;
    /**
     * 平均提钻速度
     */
    private double Avliftspd;
    /**
     * 持力层电流
     */
    private double HoldingI;
    /**
     * 桩深
     */
    private double PileDepth;
    /**
     * 灌注量
     */
    private double PerfusionV;
    /**
     * 备注
     */
    private String Remarks;
    /**
     * 实际位置 XλYλH
     */
    private String Actualloc;
    /**
     * 垂直度
     */
    private double Verticality;
    /**
     * 材料
     */
    private String Material;
    /**
     * 状态
     */
    private String Status;
    /**
     * 桩径（毫米）
     */
    private int PileDiameter;
    /**
     * 成孔负责人
     */
    private String HolePeople;
    /**
     * 成孔负责人电话
     */
    private String HolePhone;
    /**
     * 成桩负责人
     */
    private String PilePeople;
    /**
     * 成桩负责人电话
     */
    private String PilePhone;
    /**
     * 设计高程
     */
    private double DesignH;
    /**
     * 顶高（上传 topheigth）
     */
    private double TopHeight;
    /**
     * 设计桩长
     */
    private double DesignL;
    /**
     * 桩长（上传 dplegth）
     */
    private double DpLength;
    /**
     * 桩长（上传 cplegth）
     */
    private double CpLength;
    /**
     * 桩顶（上传 cooiletop）
     */
    private double CooileTop;
    private String dkname;
    /**
     * 里程
     */
    private double MileValue;
    /**
     * 桩唯一标识
     */
    private String UUID;
    /**
     * 是否已上传，1 为服务器已接收
     */
    private int IsUpload;
    /**
     * 桩区Id
     */
    private String SiteIntervalId;
    /**
     * 结论
     */
    private String Conclusion;
    /**
     * 下钻平均电流
     */
    private double SinkAvgCurrent;
    /**
     * 下钻采样数
     */
    private int PileDepthCount;
    /**
     * 电流采样数
     */
    private int CurrentCount;
    /**
     * 地质情况
     */
    private String GeoCondition;
    /**
     * 厂家
     */
    private String Vendors;
    /**
     * 版本
     */
    private String DllVer;
    /**
     * 钻头直径
     */
    private int DrillDiameter;
    /**
     * 终端Id
     */
    private String TerminalId;
    /**
     * 桩机Id
     */
    private String MachineId;
    /**
     * 结果性质，见 PilingZoneTypeEnum
     */
    private int Type;
    /**
     * 桩孔偏移X（毫米）
     */
    private int HoleDeviationX;
    /**
     * 桩孔偏移Y（毫米）
     */
    private int HoleDeviationY;
    /**
     * 原桩UUID
     */
    private String OldUUID;
    /**
     * 排号
     */
    private int Row;
    /**
     * 横向序号
     */
    private int Sequence;
    /**
     * 设计位置 XλYλH
     */
    private String Designloc;

    public String getPileNo() {
        return PileNo;
    }

    public void setPileNo(String pileNo) {
        this.PileNo = pileNo;
    }

    public long getSinksTime() {
        return SinksTime;
    }

    public void setSinksTime(long sinksTime) {
        this.SinksTime = sinksTime;
    }

    public long getSinkeTime() {
        return SinkeTime;
    }

    public void setSinkeTime(long sinkeTime) {
        this.SinkeTime = sinkeTime;
    }

    public long getLiftsTime() {
        return LiftsTime;
    }

    public void setLiftsTime(long liftsTime) {
        this.LiftsTime = liftsTime;
    }

    public long getLifteTime() {
        return LifteTime;
    }

    public void setLifteTime(long lifteTime) {
        this.LifteTime = lifteTime;
    }

    public long getSinkaTime() {
        return SinkaTime;
    }

    /**
     * Durations are stored as given and are never checked against the start and end timestamps set
     * beside them.
     */
    public void setSinkaTime(long sinkaTime) {
        this.SinkaTime = sinkaTime;
    }

    public long getLiftaTime() {
        return LiftaTime;
    }

    public void setLiftaTime(long liftaTime) {
        this.LiftaTime = liftaTime;
    }

    public long getTimesTamp() {
        return TimesTamp;
    }

    public void setTimesTamp(long timesTamp) {
        this.TimesTamp = timesTamp;
    }

    public double getAvliftspd() {
        return Avliftspd;
    }

    public void setAvliftspd(double avliftspd) {
        this.Avliftspd = avliftspd;
    }

    public double getHoldingI() {
        return HoldingI;
    }

    public void setHoldingI(double holdingI) {
        this.HoldingI = holdingI;
    }

    public double getPileDepth() {
        return PileDepth;
    }

    /**
     * ReportModel has no PileDepth field; its depth field is PileDrillDepth. Any copy between the
     * two classes has to pair these fields explicitly, because a name-based copy would leave this
     * one at 0.
     */
    public void setPileDepth(double pileDepth) {
        this.PileDepth = pileDepth;
    }

    public double getPerfusionV() {
        return PerfusionV;
    }

    public void setPerfusionV(double perfusionV) {
        this.PerfusionV = perfusionV;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        this.Remarks = remarks;
    }

    public String getActualloc() {
        return Actualloc;
    }

    /**
     * Kept as a single string that this class never splits into its X, Y and H parts, so building
     * and parsing the format is left to callers; Designloc works the same way.
     */
    public void setActualloc(String actualloc) {
        this.Actualloc = actualloc;
    }

    public double getVerticality() {
        return Verticality;
    }

    public void setVerticality(double verticality) {
        this.Verticality = verticality;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        this.Material = material;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        this.PileDiameter = pileDiameter;
    }

    public String getHolePeople() {
        return HolePeople;
    }

    public void setHolePeople(String holePeople) {
        this.HolePeople = holePeople;
    }

    public String getHolePhone() {
        return HolePhone;
    }

    public void setHolePhone(String holePhone) {
        this.HolePhone = holePhone;
    }

    public String getPilePeople() {
        return PilePeople;
    }

    public void setPilePeople(String pilePeople) {
        this.PilePeople = pilePeople;
    }

    public String getPilePhone() {
        return PilePhone;
    }

    public void setPilePhone(String pilePhone) {
        this.PilePhone = pilePhone;
    }

    public double getDesignH() {
        return DesignH;
    }

    public void setDesignH(double designH) {
        this.DesignH = designH;
    }

    public double getTopHeight() {
        return TopHeight;
    }

    public void setTopHeight(double topHeight) {
        this.TopHeight = topHeight;
    }

    public double getDesignL() {
        return DesignL;
    }

    public void setDesignL(double designL) {
        this.DesignL = designL;
    }

    public double getDpLength() {
        return DpLength;
    }

    public void setDpLength(double dpLength) {
        this.DpLength = dpLength;
    }

    public double getCpLength() {
        return CpLength;
    }

    /**
     * DpLength and CpLength are separate columns, at indices 25 and 26, that share the same
     * description. Neither is computed from DesignL or from the other here.
     */
    public void setCpLength(double cpLength) {
        this.CpLength = cpLength;
    }

    public double getCooileTop() {
        return CooileTop;
    }

    public void setCooileTop(double cooileTop) {
        this.CooileTop = cooileTop;
    }

    public String getDkname() {
        return dkname;
    }

    /**
     * The field and its column keep the lowercase spelling dkname. getContentValues uses that
     * exact key, and fromDdCursor reads it from index 28.
     */
    public void setDkname(String dkname) {
        this.dkname = dkname;
    }

    public double getMileValue() {
        return MileValue;
    }

    public void setMileValue(double mileValue) {
        this.MileValue = mileValue;
    }

    public String getUUID() {
        return UUID;
    }

    /**
     * One of the three key columns, read from index 30. Changing it on a loaded object does not
     * rename the stored row; the next write targets the row with the new key.
     */
    public void setUUID(String uuid) {
        this.UUID = uuid;
    }

    public int getIsUpload() {
        return IsUpload;
    }

    /**
     * A new object holds 0, which differs from the received value 1. Any other int is stored
     * without complaint.
     */
    public void setIsUpload(int isUpload) {
        this.IsUpload = isUpload;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        this.SiteIntervalId = siteIntervalId;
    }

    public String getConclusion() {
        return Conclusion;
    }

    public void setConclusion(String conclusion) {
        this.Conclusion = conclusion;
    }

    public double getSinkAvgCurrent() {
        return SinkAvgCurrent;
    }

    /**
     * Written under the column name SinkAvgCurrent and read back from index 34.
     */
    public void setSinkAvgCurrent(double sinkAvgCurrent) {
        this.SinkAvgCurrent = sinkAvgCurrent;
    }

    public int getPileDepthCount() {
        return PileDepthCount;
    }

    public void setPileDepthCount(int pileDepthCount) {
        this.PileDepthCount = pileDepthCount;
    }

    public int getCurrentCount() {
        return CurrentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.CurrentCount = currentCount;
    }

    public String getGeoCondition() {
        return GeoCondition;
    }

    public void setGeoCondition(String geoCondition) {
        this.GeoCondition = geoCondition;
    }

    public String getVendors() {
        return Vendors;
    }

    public void setVendors(String vendors) {
        this.Vendors = vendors;
    }

    public String getDllVer() {
        return DllVer;
    }

    public void setDllVer(String dllVer) {
        this.DllVer = dllVer;
    }

    public int getDrillDiameter() {
        return DrillDiameter;
    }

    public void setDrillDiameter(int drillDiameter) {
        this.DrillDiameter = drillDiameter;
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

    /**
     * TerminalId, read from index 41, and MachineId, read from index 42, complete the key together
     * with UUID. All three need to be set before a write, or the row is keyed partly by NULL.
     */
    public void setMachineId(String machineId) {
        this.MachineId = machineId;
    }

    public int getType() {
        return Type;
    }

    /**
     * Stored as a raw int; nothing here checks that it is one of PilingZoneTypeEnum's values.
     */
    public void setType(int type) {
        this.Type = type;
    }

    public int getHoleDeviationX() {
        return HoleDeviationX;
    }

    public void setHoleDeviationX(int holeDeviationX) {
        this.HoleDeviationX = holeDeviationX;
    }

    public int getHoleDeviationY() {
        return HoleDeviationY;
    }

    public void setHoleDeviationY(int holeDeviationY) {
        this.HoleDeviationY = holeDeviationY;
    }

    public String getOldUUID() {
        return OldUUID;
    }

    /**
     * Left null when never set, in which case getContentValues writes SQL NULL for this column.
     */
    public void setOldUUID(String oldUUID) {
        this.OldUUID = oldUUID;
    }

    public int getRow() {
        return Row;
    }

    public void setRow(int row) {
        this.Row = row;
    }

    public int getSequence() {
        return Sequence;
    }

    public void setSequence(int sequence) {
        this.Sequence = sequence;
    }

    public String getDesignloc() {
        return Designloc;
    }

    /**
     * Last column, at index 49. A new column appended after it keeps every earlier index in
     * fromDdCursor valid, whereas inserting one in the middle shifts all the later ones.
     */
    public void setDesignloc(String designloc) {
        this.Designloc = designloc;
    }

    /**
     * Every column is put under its own name, the three key columns included, so an update with REPLACE rewrites the whole row.
     */
    @Override
    public ContentValues getContentValues() {
        // Columns are put in the same order fromDdCursor reads them. ContentValues itself is keyed
        // by name, so this order only makes the two lists easy to compare.
        ContentValues cv = new ContentValues();
        cv.put("PileNo", PileNo);
        cv.put("SinksTime", SinksTime);
        cv.put("SinkeTime", SinkeTime);
        cv.put("LiftsTime", LiftsTime);
        cv.put("LifteTime", LifteTime);
        cv.put("SinkaTime", SinkaTime);
        cv.put("LiftaTime", LiftaTime);
        cv.put("TimesTamp", TimesTamp);
        cv.put("Avliftspd", Avliftspd);
        cv.put("HoldingI", HoldingI);
        cv.put("PileDepth", PileDepth);
        cv.put("PerfusionV", PerfusionV);
        cv.put("Remarks", Remarks);
        cv.put("Actualloc", Actualloc);
        cv.put("Verticality", Verticality);
        cv.put("Material", Material);
        cv.put("Status", Status);
        // Numeric fields are always put as values, so a row written from a fresh object holds 0
        // rather than NULL for any number that was never set.
        cv.put("PileDiameter", PileDiameter);
        cv.put("HolePeople", HolePeople);
        cv.put("HolePhone", HolePhone);
        cv.put("PilePeople", PilePeople);
        cv.put("PilePhone", PilePhone);
        cv.put("DesignH", DesignH);
        cv.put("TopHeight", TopHeight);
        cv.put("DesignL", DesignL);
        cv.put("DpLength", DpLength);
        cv.put("CpLength", CpLength);
        cv.put("CooileTop", CooileTop);
        cv.put("dkname", dkname);
        cv.put("MileValue", MileValue);
        cv.put("UUID", UUID);
        // IsUpload is always included, so saving a freshly built object over an already uploaded
        // row resets the flag to 0 unless the caller carried the flag over.
        cv.put("IsUpload", IsUpload);
        cv.put("SiteIntervalId", SiteIntervalId);
        cv.put("Conclusion", Conclusion);
        cv.put("SinkAvgCurrent", SinkAvgCurrent);
        cv.put("PileDepthCount", PileDepthCount);
        cv.put("CurrentCount", CurrentCount);
        cv.put("GeoCondition", GeoCondition);
        cv.put("Vendors", Vendors);
        cv.put("DllVer", DllVer);
        cv.put("DrillDiameter", DrillDiameter);
        cv.put("TerminalId", TerminalId);
        cv.put("MachineId", MachineId);
        cv.put("Type", Type);
        cv.put("HoleDeviationX", HoleDeviationX);
        cv.put("HoleDeviationY", HoleDeviationY);
        cv.put("OldUUID", OldUUID);
        cv.put("Row", Row);
        cv.put("Sequence", Sequence);
        cv.put("Designloc", Designloc);
        return cv;
    }

    /**
     * Reads by position: the query must return the columns in CREATE order, as below.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        // Index 0 must be PileNo, so the cursor has to come from a query that selects every column
        // in table order, such as SELECT * on this table. A projection that leaves out or reorders
        // columns shifts every later field.
        PileNo = cur.getString(0);
        SinksTime = cur.getLong(1);
        SinkeTime = cur.getLong(2);
        LiftsTime = cur.getLong(3);
        LifteTime = cur.getLong(4);
        SinkaTime = cur.getLong(5);
        LiftaTime = cur.getLong(6);
        TimesTamp = cur.getLong(7);
        Avliftspd = cur.getDouble(8);
        HoldingI = cur.getDouble(9);
        PileDepth = cur.getDouble(10);
        PerfusionV = cur.getDouble(11);
        Remarks = cur.getString(12);
        Actualloc = cur.getString(13);
        Verticality = cur.getDouble(14);
        Material = cur.getString(15);
        Status = cur.getString(16);
        PileDiameter = cur.getInt(17);
        HolePeople = cur.getString(18);
        HolePhone = cur.getString(19);
        PilePeople = cur.getString(20);
        PilePhone = cur.getString(21);
        DesignH = cur.getDouble(22);
        TopHeight = cur.getDouble(23);
        DesignL = cur.getDouble(24);
        DpLength = cur.getDouble(25);
        CpLength = cur.getDouble(26);
        CooileTop = cur.getDouble(27);
        dkname = cur.getString(28);
        MileValue = cur.getDouble(29);
        // The key columns sit at indices 30, 41 and 42. Reading them from a shifted index would
        // load another column's text into the key without an error.
        UUID = cur.getString(30);
        IsUpload = cur.getInt(31);
        SiteIntervalId = cur.getString(32);
        Conclusion = cur.getString(33);
        SinkAvgCurrent = cur.getDouble(34);
        PileDepthCount = cur.getInt(35);
        CurrentCount = cur.getInt(36);
        GeoCondition = cur.getString(37);
        Vendors = cur.getString(38);
        DllVer = cur.getString(39);
        DrillDiameter = cur.getInt(40);
        TerminalId = cur.getString(41);
        MachineId = cur.getString(42);
        Type = cur.getInt(43);
        HoleDeviationX = cur.getInt(44);
        HoleDeviationY = cur.getInt(45);
        OldUUID = cur.getString(46);
        Row = cur.getInt(47);
        Sequence = cur.getInt(48);
        // Reads index 49, so the cursor row must have at least 50 columns; with fewer, this read
        // fails for the missing index.
        Designloc = cur.getString(49);
    }
}
