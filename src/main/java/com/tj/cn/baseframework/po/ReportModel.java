/*
 * Holds one pile's computed construction figures as a plain in-memory bean, with a getter and a
 * setter for each field and no storage logic of its own. Unlike the other models in this package,
 * it does not extend DatabaseModel, so it has no getContentValues or fromDdCursor and cannot be
 * written to or read from a table directly. Callers fill it through the setters and read it back
 * through the getters. Every setter stores its argument unchanged, with no validation, rounding or
 * link between fields. An unset number reads as 0 and an unset text field reads as null, so a
 * measured zero looks the same as a value that was never set.
 */
package com.tj.cn.baseframework.po;

/**
 * 一根桩的施工报告：由施工过程数据算出的时间、深度、电流和偏移，上传成果时
 * 写入 ResultModel。不对应数据表。时间为毫秒。
 */
public class ReportModel {

    /**
     * 排号
     */
    private int Row;
    /**
     * 横向序号
     */
    private int Sequence;
    /**
     * 桩顶
     */
    private double CooileTop;
    /**
     * 顶高
     */
    private double TopHeight;
    /**
     * 钻头直径
     */
    private int DrillDiameter;
    /**
     * 下钻开始时间
     */
    private long SinksTime;
    /**
     * 下钻结束时间
     */
    private long SinkeTime;
    /**
     * 下钻持续时长
     */
    private long SinkaTime;
    /**
     * 提钻开始时间
     */
    private long LiftsTime;
    /**
     * 提钻结束时间
     */
    private long LifteTime;
    /**
     * 提钻持续时长
     */
    private long LiftaTime;
    /**
     * 施工总时长
     */
    private long TimesTamp;
    /**
     * 最大下钻深度
     */
    private double PileDrillDepth;
    /**
     * 下钻采样数
     */
    private int PileDepthCount;
    /**
     * 电流采样数
     */
    private int CurrentCount;
    /**
     * 下钻平均电流
     */
    private double AvgElectirc;
    /**
     * 持力层电流
     */
    private double HoldingI;
    /**
     * 垂直度
     */
    private double Verticality;
    /**
     * 平均提钻速度
     */
    private double Avliftspd;
    /**
     * 灌注量
     */
    private double PerfusionV;
    /**
     * 桩孔偏移X（毫米）
     */
    private int HoleDeviationX;
    /**
     * 桩孔偏移Y（毫米）
     */
    private int HoleDeviationY;
    /**
     * 备注
     */
    private String Remarks;
    /**
     * 状态
     */
    private String Status;
    /**
     * 结论
     */
    private String Conclusion;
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
     * 地质情况
     */
    private String GeoCondition;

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

    public double getCooileTop() {
        return CooileTop;
    }

    public void setCooileTop(double cooileTop) {
        this.CooileTop = cooileTop;
    }

    public double getTopHeight() {
        return TopHeight;
    }

    public void setTopHeight(double topHeight) {
        this.TopHeight = topHeight;
    }

    public int getDrillDiameter() {
        return DrillDiameter;
    }

    public void setDrillDiameter(int drillDiameter) {
        this.DrillDiameter = drillDiameter;
    }

    public long getSinksTime() {
        return SinksTime;
    }

    /**
     * Stored as given. SinksTime, SinkeTime and SinkaTime are independent fields, and nothing here
     * checks that the end comes after the start or that the duration matches their gap.
     */
    public void setSinksTime(long sinksTime) {
        this.SinksTime = sinksTime;
    }

    public long getSinkeTime() {
        return SinkeTime;
    }

    public void setSinkeTime(long sinkeTime) {
        this.SinkeTime = sinkeTime;
    }

    public long getSinkaTime() {
        return SinkaTime;
    }

    public void setSinkaTime(long sinkaTime) {
        this.SinkaTime = sinkaTime;
    }

    public long getLiftsTime() {
        return LiftsTime;
    }

    /**
     * The lift times follow the same rule as the sink times: LiftsTime, LifteTime and LiftaTime
     * are each set separately and never cross-checked against one another.
     */
    public void setLiftsTime(long liftsTime) {
        this.LiftsTime = liftsTime;
    }

    public long getLifteTime() {
        return LifteTime;
    }

    public void setLifteTime(long lifteTime) {
        this.LifteTime = lifteTime;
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

    /**
     * Set directly by the caller and not summed here: with SinkaTime 90000 and LiftaTime 60000,
     * TimesTamp stays 0 until someone sets it, and it does not become 150000 on its own.
     */
    public void setTimesTamp(long timesTamp) {
        this.TimesTamp = timesTamp;
    }

    public double getPileDrillDepth() {
        return PileDrillDepth;
    }

    public void setPileDrillDepth(double pileDrillDepth) {
        this.PileDrillDepth = pileDrillDepth;
    }

    public int getPileDepthCount() {
        return PileDepthCount;
    }

    /**
     * The sample counts are plain ints kept apart from the averages. Nothing here ties AvgElectirc
     * to CurrentCount, or the depth to PileDepthCount.
     */
    public void setPileDepthCount(int pileDepthCount) {
        this.PileDepthCount = pileDepthCount;
    }

    public int getCurrentCount() {
        return CurrentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.CurrentCount = currentCount;
    }

    public double getAvgElectirc() {
        return AvgElectirc;
    }

    /**
     * ResultModel gives the same description to a field named SinkAvgCurrent. Because the names
     * differ, any copy between the two classes has to pair these fields by hand rather than by
     * name.
     */
    public void setAvgElectirc(double avgElectirc) {
        this.AvgElectirc = avgElectirc;
    }

    public double getHoldingI() {
        return HoldingI;
    }

    public void setHoldingI(double holdingI) {
        this.HoldingI = holdingI;
    }

    public double getVerticality() {
        return Verticality;
    }

    public void setVerticality(double verticality) {
        this.Verticality = verticality;
    }

    public double getAvliftspd() {
        return Avliftspd;
    }

    public void setAvliftspd(double avliftspd) {
        this.Avliftspd = avliftspd;
    }

    public double getPerfusionV() {
        return PerfusionV;
    }

    public void setPerfusionV(double perfusionV) {
        this.PerfusionV = perfusionV;
    }

    public int getHoleDeviationX() {
        return HoleDeviationX;
    }

    /**
     * Takes whole millimetres, so any fractional part has to be rounded or dropped by the caller
     * before this call; the same holds for HoleDeviationY.
     */
    public void setHoleDeviationX(int holeDeviationX) {
        this.HoleDeviationX = holeDeviationX;
    }

    public int getHoleDeviationY() {
        return HoleDeviationY;
    }

    public void setHoleDeviationY(int holeDeviationY) {
        this.HoleDeviationY = holeDeviationY;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        this.Remarks = remarks;
    }

    public String getStatus() {
        return Status;
    }

    /**
     * Free text with no allowed set of values enforced here; Conclusion and Remarks are handled
     * the same way.
     */
    public void setStatus(String status) {
        this.Status = status;
    }

    public String getConclusion() {
        return Conclusion;
    }

    public void setConclusion(String conclusion) {
        this.Conclusion = conclusion;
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

    /**
     * Phone numbers are kept as text, so leading zeros, spaces and separators survive exactly as
     * they were given.
     */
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

    public String getGeoCondition() {
        return GeoCondition;
    }

    /**
     * Free text stored as given; null is accepted and is what a freshly created report holds.
     */
    public void setGeoCondition(String geoCondition) {
        this.GeoCondition = geoCondition;
    }
}
