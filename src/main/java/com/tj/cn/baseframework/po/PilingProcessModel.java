/*
 * Carries one sampled drilling record: pile name, current X/Y/H, depth, up/down state, speed,
 * electric reading, time value, tilt, verticality, perfusion rate, offsets, order number and data
 * type. It moves between Android components as a Parcelable and to and from a database row as a
 * DatabaseModel. These are two separate field orders. The parcel order is shared only by
 * writeToParcel and the Parcel constructor. The column order is shared by getContentValues and
 * fromDdCursor, with Id added in front. A new field has to be added to both pairs, each at
 * matching positions.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

@Table(name = "PilingProcessModel")
public class PilingProcessModel extends DatabaseModel implements Parcelable{
    /**
     * Android's Parcel looks up this static field by name to rebuild objects. createFromParcel
     * hands the parcel straight to the protected constructor, so the read order lives in one
     * place.
     */
    public final static Parcelable.Creator<PilingProcessModel> CREATOR = new Creator<PilingProcessModel>() {
        @Override
        public PilingProcessModel createFromParcel(Parcel source) {
            return new PilingProcessModel(source);
        }

        @Override
        public PilingProcessModel[] newArray(int size) {
            // Only allocates an array of the given size with every slot null; the Parcel machinery
            // fills it when an array of this type is read.
            return new PilingProcessModel[size];
        }
    };
    /**
     * 主键ID
     */
    private int Id;
    /**
     * 桩号
     */
    private String PileName;
    /**
     * 现场当前状态X
     */
    private double CurrentX;
    /**
     * 现场当前状态Y
     */
    private double CurrentY;
    /**
     * 现场当前状态H
     */
    private float CurrentH;
    /**
     * 入土深度
     */
    private float DrillingDepth;
    /**
     * 提钻 沉钻状态
     */
    private int IsUp;
    /**
     * 钻杆转速
     */
    private float DrillingSpeed;
    /**
     * 电压
     */
    private float Electric;
    /**
     * 时间戳
     */
    private long Timetemp;
    /**
     * X倾角
     */
    private float DegreeX;
    /**
     * Y倾角
     */
    private float DegreeY;
    /**
     * 垂直度
     */
    private float Verticality;
    /**
     * 灌注速度
     */
    private float PerfusionV;
    /**
     * 工程名称
     */
    private String UUID;
    /**
     * 偏移X
     */
    private double OffsetX;
    /**
     * 偏移Y
     */
    private double OffsetY;
    /**
     * 序号
     */
    private int OrderNumber;
    /**
     * 偏移OffsetZ
     */
    private float OffsetZ;
    /**
     * 数据类型
     */
    private int DataType;

    /**
     * Leaves numbers at 0 and strings null, so an empty instance can be made and then filled
     * through setters or fromDdCursor.
     */
    public PilingProcessModel() {
    }

    /**
     * Each read must match the type and position of the write in writeToParcel. One mismatch, such
     * as reading an int where a float was written, shifts every later field to the wrong bytes.
     */
    protected PilingProcessModel(Parcel in) {
        this.Id = in.readInt();
        this.PileName = in.readString();
        this.CurrentX = in.readDouble();
        this.CurrentY = in.readDouble();
        this.CurrentH = in.readFloat();
        this.DrillingDepth = in.readFloat();
        this.IsUp = in.readInt();
        // UUID is the 8th value in the parcel but column 14 in the cursor, which shows the two
        // orders are not interchangeable.
        this.UUID = in.readString();
        this.OffsetX = in.readDouble();
        this.OffsetY = in.readDouble();
        this.OrderNumber = in.readInt();
        this.OffsetZ = in.readFloat();
        this.DataType = in.readInt();
        // From Electric on, the parcel lists the measurements after DataType. In the cursor those
        // same fields come at indexes 8 to 13, before UUID.
        this.Electric = in.readFloat();
        this.Timetemp = in.readLong();
        this.DegreeX = in.readFloat();
        this.DegreeY = in.readFloat();
        this.Verticality = in.readFloat();
        this.DrillingSpeed = in.readFloat();
        this.PerfusionV = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Id);
        dest.writeString(this.PileName);
        dest.writeDouble(this.CurrentX);
        dest.writeDouble(this.CurrentY);
        dest.writeFloat(this.CurrentH);
        dest.writeFloat(this.DrillingDepth);
        dest.writeInt(this.IsUp);
        dest.writeString(this.UUID);
        dest.writeDouble(this.OffsetX);
        dest.writeDouble(this.OffsetY);
        dest.writeInt(this.OrderNumber);
        dest.writeFloat(this.OffsetZ);
        dest.writeInt(this.DataType);
        dest.writeFloat(this.Electric);
        dest.writeLong(this.Timetemp);
        dest.writeFloat(this.DegreeX);
        dest.writeFloat(this.DegreeY);
        dest.writeFloat(this.Verticality);
        dest.writeFloat(this.DrillingSpeed);
        dest.writeFloat(this.PerfusionV);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only primitives and strings, with no file
        // descriptors.
        return 0;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getPileName() {
        return PileName;
    }

    public void setPileName(String pileName) {
        PileName = pileName;
    }

    public double getCurrentX() {
        return CurrentX;
    }

    public void setCurrentX(double currentX) {
        CurrentX = currentX;
    }

    public double getCurrentY() {
        return CurrentY;
    }

    public void setCurrentY(double currentY) {
        CurrentY = currentY;
    }

    public float getCurrentH() {
        return CurrentH;
    }

    public void setCurrentH(float currentH) {
        CurrentH = currentH;
    }

    public float getDrillingDepth() {
        return DrillingDepth;
    }

    public void setDrillingDepth(float drillingDepth) {
        DrillingDepth = drillingDepth;
    }

    public int getIsUp() {
        return IsUp;
    }

    public void setIsUp(int isUp) {
        IsUp = isUp;
    }

    public float getDrillingSpeed() {
        return DrillingSpeed;
    }

    public void setDrillingSpeed(float drillingSpeed) {
        DrillingSpeed = drillingSpeed;
    }

    public float getElectric() {
        return Electric;
    }

    public void setElectric(float electric) {
        Electric = electric;
    }

    public long getTimetemp() {
        return Timetemp;
    }

    public void setTimetemp(long timetemp) {
        Timetemp = timetemp;
    }

    public float getDegreeX() {
        return DegreeX;
    }

    public void setDegreeX(float degreeX) {
        DegreeX = degreeX;
    }

    public float getDegreeY() {
        return DegreeY;
    }

    public void setDegreeY(float degreeY) {
        DegreeY = degreeY;
    }

    public float getVerticality() {
        return Verticality;
    }

    public void setVerticality(float verticality) {
        Verticality = verticality;
    }

    public float getPerfusionV() {
        return PerfusionV;
    }

    public void setPerfusionV(float perfusionV) {
        PerfusionV = perfusionV;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public double getOffsetX() {
        return OffsetX;
    }

    public void setOffsetX(double offsetX) {
        OffsetX = offsetX;
    }

    public double getOffsetY() {
        return OffsetY;
    }

    public void setOffsetY(double offsetY) {
        OffsetY = offsetY;
    }

    public int getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        OrderNumber = orderNumber;
    }

    public float getOffsetZ() {
        return OffsetZ;
    }

    public void setOffsetZ(float offsetZ) {
        OffsetZ = offsetZ;
    }

    public int getDataType() {
        return DataType;
    }

    public void setDataType(int dataType) {
        DataType = dataType;
    }

    @Override
    public ContentValues getContentValues() {
        // Id is left out, so a write never sets the key column; only fromDdCursor fills Id, from
        // column 0. The remaining 19 fields are put in the same order fromDdCursor reads them at
        // indexes 1 to 19.
        ContentValues cvs = new ContentValues();
        cvs.put("PileName", this.PileName);
        cvs.put("CurrentX", this.CurrentX);
        cvs.put("CurrentY", this.CurrentY);
        cvs.put("CurrentH", this.CurrentH);
        cvs.put("DrillingDepth", this.DrillingDepth);
        cvs.put("IsUp", this.IsUp);
        cvs.put("DrillingSpeed", this.DrillingSpeed);
        cvs.put("Electric", this.Electric);
        // Timetemp goes in as a long, so the full 64-bit value is stored.
        cvs.put("Timetemp", this.Timetemp);
        cvs.put("DegreeX", this.DegreeX);
        cvs.put("DegreeY", this.DegreeY);
        cvs.put("Verticality", this.Verticality);
        cvs.put("PerfusionV", this.PerfusionV);
        cvs.put("UUID", this.UUID);
        cvs.put("OffsetX", this.OffsetX);
        cvs.put("OffsetY", this.OffsetY);
        cvs.put("OrderNumber", this.OrderNumber);
        cvs.put("OffsetZ", this.OffsetZ);
        cvs.put("DataType", this.DataType);
        return cvs;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Assumes the row starts with the id and then the 19 columns in getContentValues order.
        // Selecting a subset, or a table whose columns are ordered differently, would assign
        // values to the wrong fields without any error.
        this.Id = cur.getInt(0);
        this.PileName = cur.getString(1);
        this.CurrentX = cur.getDouble(2);
        this.CurrentY = cur.getDouble(3);
        this.CurrentH = cur.getFloat(4);
        this.DrillingDepth = cur.getFloat(5);
        this.IsUp = cur.getInt(6);
        this.DrillingSpeed = cur.getFloat(7);
        this.Electric = cur.getFloat(8);
        // Index 9 is read with getLong to match the long field; getInt would cut any value beyond
        // the 32-bit range.
        this.Timetemp = cur.getLong(9);
        this.DegreeX = cur.getFloat(10);
        this.DegreeY = cur.getFloat(11);
        this.Verticality = cur.getFloat(12);
        this.PerfusionV = cur.getFloat(13);
        // UUID is column 14 here, between PerfusionV and OffsetX. That differs from its place in
        // the parcel.
        this.UUID = cur.getString(14);
        this.OffsetX = cur.getDouble(15);
        this.OffsetY = cur.getDouble(16);
        this.OrderNumber = cur.getInt(17);
        this.OffsetZ = cur.getFloat(18);
        this.DataType = cur.getInt(19);
    }
}
