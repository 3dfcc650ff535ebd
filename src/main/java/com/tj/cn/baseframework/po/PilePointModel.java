/*
 * Holds one pile point and moves it between three forms. It maps to JSON through Gson's field
 * names, to a Parcel for passing between Android components, and to a SQLite row through
 * getContentValues and fromDdCursor. The Parcel and cursor paths are positional: the Parcel
 * constructor must read in writeToParcel's order, and fromDdCursor must match the table's column
 * order, which PilePointDaoImpl's COLUMNS also lists. Adding or moving a field means changing
 * writeToParcel, the Parcel constructor, getContentValues, fromDdCursor and COLUMNS together.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 桩位：设计位置、实际位置、桩长及施工状态。主键为 UUID；Rid 是所在区域格网的编号，用于按区域
 * 加载桩位。字段上的 JSON 名称用于下载桩位（downCFGSiteByAreaId）。
 */
public class PilePointModel extends DatabaseModel implements Parcelable, Cloneable {

    /**
     * Android rebuilds instances from a Parcel through this field; it must stay public static and
     * named CREATOR.
     */
    public static final Creator<PilePointModel> CREATOR = new Creator<PilePointModel>() {
        // Delegates to the protected Parcel constructor, which reads the fields back in the order
        // they were written.
        @Override
        public PilePointModel createFromParcel(Parcel in) {
            return new PilePointModel(in);
        }

        // Returns an array of the requested size whose slots are all null.
        @Override
        public PilePointModel[] newArray(int size) {
            return new PilePointModel[size];
        }
    };

    /**
     * 桩唯一标识（主键）
     */
    @SerializedName("uuid")
    private String UUID;
    /**
     * 桩号
     */
    @SerializedName("pileName")
    private String PileName;
    /**
     * 设计桩位X（北）
     */
    @SerializedName("designX")
    private double DesignX;
    /**
     * 设计桩位Y（东）
     */
    @SerializedName("designY")
    private double DesignY;
    /**
     * 设计地面高程
     */
    @SerializedName("designH")
    private float DesignH;
    /**
     * 设计长度
     */
    @SerializedName("designLength")
    private double DesignLength;
    /**
     * 是否完成，见 PileFinishStateEnum
     */
    @SerializedName("isFinish")
    private int IsFinish;
    /**
     * 实际桩位X
     */
    @SerializedName("infactX")
    private double InfactX;
    /**
     * 实际桩位Y
     */
    @SerializedName("infactY")
    private double InfactY;
    /**
     * 实际桩位高程
     */
    @SerializedName("infactH")
    private double InfactH;
    /**
     * 桩径（毫米）
     */
    @SerializedName("pileDiameter")
    private int PileDiameter;
    /**
     * 材料
     */
    @SerializedName("material")
    private String Material;
    /**
     * 排号
     */
    @SerializedName("row")
    private int Row;
    /**
     * 横向序号
     */
    @SerializedName("sequence")
    private int Sequence;
    /**
     * 桩区Id
     */
    @SerializedName("siteIntervalId")
    private String SiteIntervalId;
    /**
     * 里程
     */
    @SerializedName("mileValue")
    private double MileValue;
    /**
     * 桩长（成果中的 DesignL、上传的 dplegth）
     */
    @SerializedName("dpLength")
    private double DpLength;
    /**
     * 桩长（上传的 cplegth）
     */
    @SerializedName("cpLength")
    private double CpLength;
    /**
     * 是否首桩，见 PileOpenStateEnum
     */
    @SerializedName("isFirst")
    private int IsFirst;
    /**
     * 原桩UUID
     */
    @SerializedName("oldUuid")
    private String OldUUID;
    /**
     * 桩顶（上传的 cooiletop）
     */
    @SerializedName("cooileTop")
    private double CooileTop;
    /**
     * 顶高（上传的 topheigth）
     */
    @SerializedName("topHeight")
    private double TopHeight;
    /**
     * 工点Id
     */
    @SerializedName("siteId")
    private String SiteId;
    /**
     * 区域Id
     */
    @SerializedName("areaId")
    private String AreaId;
    /**
     * 桩区名称
     */
    @SerializedName("pilingZoneName")
    private String PilingZoneName;
    /**
     * 区域格网编号（x 在高 32 位，y 在低 32 位）
     */
    @SerializedName("rid")
    private long Rid;

    /**
     * PilePointDaoImpl.queryAll uses this before fromDdCursor fills the fields. Every field starts
     * at null or zero.
     */
    public PilePointModel() {
    }

    /**
     * Reads in the order writeToParcel writes, which is the column order.
     */
    protected PilePointModel(Parcel in) {
        // A null String written by writeString comes back as null from readString, so a null UUID
        // survives the round trip.
        UUID = in.readString();
        PileName = in.readString();
        DesignX = in.readDouble();
        DesignY = in.readDouble();
        // DesignH is the only float, so it is read with readFloat to match writeFloat. Reading it
        // with readDouble would shift every later field and corrupt the rest of the pile.
        DesignH = in.readFloat();
        DesignLength = in.readDouble();
        IsFinish = in.readInt();
        InfactX = in.readDouble();
        InfactY = in.readDouble();
        InfactH = in.readDouble();
        // PileDiameter, Row, Sequence and IsFinish are ints. Each must keep the same read method
        // as its write, or the parcel offsets drift.
        PileDiameter = in.readInt();
        Material = in.readString();
        Row = in.readInt();
        Sequence = in.readInt();
        SiteIntervalId = in.readString();
        MileValue = in.readDouble();
        DpLength = in.readDouble();
        CpLength = in.readDouble();
        IsFirst = in.readInt();
        OldUUID = in.readString();
        CooileTop = in.readDouble();
        TopHeight = in.readDouble();
        SiteId = in.readString();
        AreaId = in.readString();
        PilingZoneName = in.readString();
        // Rid, a long, comes last in both directions. Any new field must be added at the same
        // place in both methods.
        Rid = in.readLong();
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used. The order of writes here is the contract the Parcel constructor reads
     * against.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UUID);
        dest.writeString(PileName);
        dest.writeDouble(DesignX);
        dest.writeDouble(DesignY);
        // Must stay writeFloat while the field is a float and the constructor uses readFloat.
        dest.writeFloat(DesignH);
        dest.writeDouble(DesignLength);
        dest.writeInt(IsFinish);
        dest.writeDouble(InfactX);
        dest.writeDouble(InfactY);
        dest.writeDouble(InfactH);
        dest.writeInt(PileDiameter);
        dest.writeString(Material);
        dest.writeInt(Row);
        dest.writeInt(Sequence);
        dest.writeString(SiteIntervalId);
        dest.writeDouble(MileValue);
        dest.writeDouble(DpLength);
        dest.writeDouble(CpLength);
        dest.writeInt(IsFirst);
        dest.writeString(OldUUID);
        dest.writeDouble(CooileTop);
        dest.writeDouble(TopHeight);
        dest.writeString(SiteId);
        dest.writeString(AreaId);
        dest.writeString(PilingZoneName);
        dest.writeLong(Rid);
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String uuid) {
        this.UUID = uuid;
    }

    public String getPileName() {
        return PileName;
    }

    public void setPileName(String pileName) {
        this.PileName = pileName;
    }

    public double getDesignX() {
        return DesignX;
    }

    public void setDesignX(double designX) {
        this.DesignX = designX;
    }

    public double getDesignY() {
        return DesignY;
    }

    public void setDesignY(double designY) {
        this.DesignY = designY;
    }

    /**
     * The value has float precision, about seven significant digits. For example, 1234.56789 set
     * here reads back as about 1234.5679.
     */
    public float getDesignH() {
        return DesignH;
    }

    public void setDesignH(float designH) {
        this.DesignH = designH;
    }

    public double getDesignLength() {
        return DesignLength;
    }

    public void setDesignLength(double designLength) {
        this.DesignLength = designLength;
    }

    /**
     * The code is stored as given, with no range check.
     */
    public int getIsFinish() {
        return IsFinish;
    }

    public void setIsFinish(int isFinish) {
        this.IsFinish = isFinish;
    }

    public double getInfactX() {
        return InfactX;
    }

    public void setInfactX(double infactX) {
        this.InfactX = infactX;
    }

    public double getInfactY() {
        return InfactY;
    }

    public void setInfactY(double infactY) {
        this.InfactY = infactY;
    }

    public double getInfactH() {
        return InfactH;
    }

    public void setInfactH(double infactH) {
        this.InfactH = infactH;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        this.PileDiameter = pileDiameter;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        this.Material = material;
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

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        this.SiteIntervalId = siteIntervalId;
    }

    public double getMileValue() {
        return MileValue;
    }

    public void setMileValue(double mileValue) {
        this.MileValue = mileValue;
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

    public void setCpLength(double cpLength) {
        this.CpLength = cpLength;
    }

    public int getIsFirst() {
        return IsFirst;
    }

    public void setIsFirst(int isFirst) {
        this.IsFirst = isFirst;
    }

    public String getOldUUID() {
        return OldUUID;
    }

    public void setOldUUID(String oldUUID) {
        this.OldUUID = oldUUID;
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

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        this.SiteId = siteId;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        this.AreaId = areaId;
    }

    public String getPilingZoneName() {
        return PilingZoneName;
    }

    public void setPilingZoneName(String pilingZoneName) {
        this.PilingZoneName = pilingZoneName;
    }

    /**
     * Rid is returned as one long; this class neither packs nor unpacks it.
     */
    public long getRid() {
        return Rid;
    }

    public void setRid(long rid) {
        this.Rid = rid;
    }

    /**
     * Shallow copy: every field is a primitive or an immutable String, so the copy shares no
     * mutable state with this pile.
     */
    @Override
    public PilePointModel clone() {
        // Cloneable is declared on this class, so the catch is treated as unreachable. It is
        // rethrown as an AssertionError rather than declared in the signature.
        try {
            return (PilePointModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Every column is put under its own name, the UUID key included, so a REPLACE rewrites the whole row.
     */
    @Override
    public ContentValues getContentValues() {
        // Values are boxed by type: DesignH goes in as a Float, Rid as a Long and the ints as
        // Integers. A null String is put as null, which an insert stores as SQL NULL.
        ContentValues cv = new ContentValues();
        cv.put("UUID", UUID);
        cv.put("PileName", PileName);
        cv.put("DesignX", DesignX);
        cv.put("DesignY", DesignY);
        cv.put("DesignH", DesignH);
        cv.put("DesignLength", DesignLength);
        cv.put("IsFinish", IsFinish);
        cv.put("InfactX", InfactX);
        cv.put("InfactY", InfactY);
        cv.put("InfactH", InfactH);
        cv.put("PileDiameter", PileDiameter);
        cv.put("Material", Material);
        cv.put("Row", Row);
        cv.put("Sequence", Sequence);
        cv.put("SiteIntervalId", SiteIntervalId);
        cv.put("MileValue", MileValue);
        cv.put("DpLength", DpLength);
        cv.put("CpLength", CpLength);
        cv.put("IsFirst", IsFirst);
        cv.put("OldUUID", OldUUID);
        cv.put("CooileTop", CooileTop);
        cv.put("TopHeight", TopHeight);
        cv.put("SiteId", SiteId);
        cv.put("AreaId", AreaId);
        cv.put("PilingZoneName", PilingZoneName);
        // Rid goes in as a long, matching getLong at position 25 in fromDdCursor.
        cv.put("Rid", Rid);
        return cv;
    }

    /**
     * Reads by position: the query must return the columns in CREATE order, as below.
     */
    @Override
    public void fromDdCursor(Cursor cur) {
        // Position 0 is UUID. Each index equals that column's place in PilePointDaoImpl.COLUMNS:
        // for example, 4 is DesignH and 25 is Rid.
        UUID = cur.getString(0);
        PileName = cur.getString(1);
        DesignX = cur.getDouble(2);
        DesignY = cur.getDouble(3);
        // Read as a float to match the field, so any wider stored value is narrowed.
        DesignH = cur.getFloat(4);
        DesignLength = cur.getDouble(5);
        IsFinish = cur.getInt(6);
        InfactX = cur.getDouble(7);
        InfactY = cur.getDouble(8);
        InfactH = cur.getDouble(9);
        PileDiameter = cur.getInt(10);
        Material = cur.getString(11);
        Row = cur.getInt(12);
        Sequence = cur.getInt(13);
        SiteIntervalId = cur.getString(14);
        MileValue = cur.getDouble(15);
        DpLength = cur.getDouble(16);
        CpLength = cur.getDouble(17);
        IsFirst = cur.getInt(18);
        OldUUID = cur.getString(19);
        CooileTop = cur.getDouble(20);
        TopHeight = cur.getDouble(21);
        SiteId = cur.getString(22);
        AreaId = cur.getString(23);
        PilingZoneName = cur.getString(24);
        // getLong keeps all 64 bits. Reading Rid with getInt would lose the high half.
        Rid = cur.getLong(25);
    }
}
