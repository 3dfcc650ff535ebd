/*
 * Holds one piling zone and maps it between JSON, through Gson's field names, and a SQLite row,
 * through getContentValues and fromDdCursor. The row is written by column name but read by
 * position, so fromDdCursor's indices must follow the table's column order. Adding a field means
 * updating both methods. Unlike PilePointModel, this class is not Parcelable, so it cannot be
 * passed in a Parcel as it stands.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 桩区（桩长计划）：桩区的里程、桩长、桩型、间距与桩径。主键为 SiteIntervalId。
 * 字段上的 JSON 名称用于下载桩区（downSiteSiteInterval）。
 */
public class PilingZoneModel extends DatabaseModel {

    /**
     * 桩区Id（主键）
     */
    @SerializedName("siteIntervalId")
    private String SiteIntervalId;
    /**
     * 工点Id
     */
    @SerializedName("siteId")
    private String SiteId;
    /**
     * 起始里程
     */
    @SerializedName("startMile")
    private String StartMile;
    /**
     * 结束里程
     */
    @SerializedName("endMile")
    private String EndMile;
    /**
     * 桩长
     */
    @SerializedName("length")
    private double Length;
    /**
     * 桩型，见 PilingZonePileTypeEnum
     */
    @SerializedName("pileType")
    private int PileType;
    /**
     * 最小桩长
     */
    @SerializedName("minLength")
    private double MinLength;
    /**
     * 最大桩长
     */
    @SerializedName("maxLength")
    private double MaxLength;
    /**
     * 纵向间距
     */
    @SerializedName("vSpacing")
    private double VSpacing;
    /**
     * 横向间距
     */
    @SerializedName("hSpacing")
    private double HSpacing;
    /**
     * 成桩方式，见 PilingZoneMakeTypeEnum
     */
    @SerializedName("makeType")
    private int MakeType;
    /**
     * 桩径（毫米）
     */
    @SerializedName("pileDiameter")
    private int PileDiameter;
    /**
     * 设计桩数
     */
    @SerializedName("designNum")
    private int DesignNum;
    /**
     * 桩区性质，见 PilingZoneTypeEnum
     */
    @SerializedName("type")
    private int Type;
    /**
     * 桩区名称
     */
    @SerializedName("pilingZoneName")
    private String PilingZoneName;

    /**
     * The key value is put into ContentValues unchanged, even when null.
     */
    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        this.SiteIntervalId = siteIntervalId;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        this.SiteId = siteId;
    }

    /**
     * Mileage bounds are kept as Strings, so comparing two of them compares text, not numbers:
     * "10" sorts before "9".
     */
    public String getStartMile() {
        return StartMile;
    }

    public void setStartMile(String startMile) {
        this.StartMile = startMile;
    }

    public String getEndMile() {
        return EndMile;
    }

    public void setEndMile(String endMile) {
        this.EndMile = endMile;
    }

    public double getLength() {
        return Length;
    }

    public void setLength(double length) {
        this.Length = length;
    }

    public int getPileType() {
        return PileType;
    }

    public void setPileType(int pileType) {
        this.PileType = pileType;
    }

    /**
     * MinLength, MaxLength and Length are stored independently. Nothing here checks that Length
     * lies between the other two.
     */
    public double getMinLength() {
        return MinLength;
    }

    public void setMinLength(double minLength) {
        this.MinLength = minLength;
    }

    public double getMaxLength() {
        return MaxLength;
    }

    public void setMaxLength(double maxLength) {
        this.MaxLength = maxLength;
    }

    /**
     * Spacings are plain doubles, stored and returned with no unit conversion.
     */
    public double getVSpacing() {
        return VSpacing;
    }

    public void setVSpacing(double vSpacing) {
        this.VSpacing = vSpacing;
    }

    public double getHSpacing() {
        return HSpacing;
    }

    public void setHSpacing(double hSpacing) {
        this.HSpacing = hSpacing;
    }

    public int getMakeType() {
        return MakeType;
    }

    public void setMakeType(int makeType) {
        this.MakeType = makeType;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        this.PileDiameter = pileDiameter;
    }

    /**
     * Stored as given and never computed from the zone's piles by this class.
     */
    public int getDesignNum() {
        return DesignNum;
    }

    public void setDesignNum(int designNum) {
        this.DesignNum = designNum;
    }

    /**
     * Type is an int code kept as given, with no range check here.
     */
    public int getType() {
        return Type;
    }

    public void setType(int type) {
        this.Type = type;
    }

    public String getPilingZoneName() {
        return PilingZoneName;
    }

    public void setPilingZoneName(String pilingZoneName) {
        this.PilingZoneName = pilingZoneName;
    }

    /**
     * Every column is put under its own name, the SiteIntervalId key included.
     */
    @Override
    public ContentValues getContentValues() {
        // The keys are string literals, so renaming a Java field changes neither the column names
        // nor, because of @SerializedName, the JSON names.
        ContentValues cv = new ContentValues();
        cv.put("SiteIntervalId", SiteIntervalId);
        cv.put("SiteId", SiteId);
        cv.put("StartMile", StartMile);
        cv.put("EndMile", EndMile);
        cv.put("Length", Length);
        cv.put("PileType", PileType);
        cv.put("MinLength", MinLength);
        cv.put("MaxLength", MaxLength);
        cv.put("VSpacing", VSpacing);
        cv.put("HSpacing", HSpacing);
        cv.put("MakeType", MakeType);
        cv.put("PileDiameter", PileDiameter);
        cv.put("DesignNum", DesignNum);
        cv.put("Type", Type);
        cv.put("PilingZoneName", PilingZoneName);
        return cv;
    }

    /**
     * Reads by position: the query must return the columns in CREATE order, as below.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        // Positions 0 to 14 mirror the put order above: 4 is Length, 11 is PileDiameter and 14 is
        // PilingZoneName.
        SiteIntervalId = cur.getString(0);
        SiteId = cur.getString(1);
        StartMile = cur.getString(2);
        EndMile = cur.getString(3);
        Length = cur.getDouble(4);
        PileType = cur.getInt(5);
        MinLength = cur.getDouble(6);
        MaxLength = cur.getDouble(7);
        // VSpacing comes before HSpacing, at positions 8 and 9. Swapping these reads would
        // silently exchange the two spacings.
        VSpacing = cur.getDouble(8);
        HSpacing = cur.getDouble(9);
        MakeType = cur.getInt(10);
        PileDiameter = cur.getInt(11);
        DesignNum = cur.getInt(12);
        Type = cur.getInt(13);
        PilingZoneName = cur.getString(14);
    }
}
