/*
 * Carries one piling measurement: position, time text, pile name, tilt, depth, speed, offsets and
 * a sequence number. It implements Parcelable so it can be passed in a Bundle or Intent; the
 * Parcel constructor and writeToParcel must visit the twelve fields in the same order with the
 * same types, since a Parcel keeps no field names.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqPilingDataBean implements Parcelable {

    private double CurrentX;//横坐标
    private double CurrentY;//纵坐标
    private double CurrentH;//高程
    private String timeStemp;//时间戳
    private String uuid;//手机pad 序列id等等
    private String pileName;//桩编号
    private float vertical;//倾斜度 桩打入后的测量值，
    private float depth;//桩深
    private float speed;//速度:下桩的速度
    private double offsetX;//横偏值
    private double offsetY;//纵偏值
    private int orderNumber;//序号

    /**
     * No-argument constructor for building an instance with the setters; unset numbers stay 0 and
     * strings stay null.
     */
    public ReqPilingDataBean() {
    }

    /**
     * Reads back in writeToParcel order; vertical, depth and speed are read as floats because they
     * are written as floats, and reading them as doubles would shift every later value.
     */
    protected ReqPilingDataBean(Parcel in) {
        CurrentX = in.readDouble();
        CurrentY = in.readDouble();
        CurrentH = in.readDouble();
        timeStemp = in.readString();
        uuid = in.readString();
        pileName = in.readString();
        vertical = in.readFloat();
        depth = in.readFloat();
        speed = in.readFloat();
        offsetX = in.readDouble();
        offsetY = in.readDouble();
        orderNumber = in.readInt();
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

    public double getCurrentH() {
        return CurrentH;
    }

    public void setCurrentH(double currentH) {
        CurrentH = currentH;
    }

    public String getTimeStemp() {
        return timeStemp;
    }

    public void setTimeStemp(String timeStemp) {
        this.timeStemp = timeStemp;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPileName() {
        return pileName;
    }

    public void setPileName(String pileName) {
        this.pileName = pileName;
    }

    public float getVertical() {
        return vertical;
    }

    public void setVertical(float vertical) {
        this.vertical = vertical;
    }

    public float getDepth() {
        return depth;
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }


    /**
     * Android finds this factory through the static field name CREATOR when it rebuilds the object
     * from a Parcel.
     */
    public static final Creator<ReqPilingDataBean> CREATOR = new Creator<ReqPilingDataBean>() {
        @Override
        public ReqPilingDataBean createFromParcel(Parcel in) {
            return new ReqPilingDataBean(in);
        }

        @Override
        public ReqPilingDataBean[] newArray(int size) {
            return new ReqPilingDataBean[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means adding a write here and a read at the same position in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(CurrentX);
        dest.writeDouble(CurrentY);
        dest.writeDouble(CurrentH);
        dest.writeString(timeStemp);
        dest.writeString(uuid);
        dest.writeString(pileName);
        dest.writeFloat(vertical);
        dest.writeFloat(depth);
        dest.writeFloat(speed);
        dest.writeDouble(offsetX);
        dest.writeDouble(offsetY);
        dest.writeInt(orderNumber);
    }
}
