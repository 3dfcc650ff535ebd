/*
 * Carries the result of one pile: identifiers, design size, sink and lift times with their
 * durations, depth, counts, grid row and column, and current and design coordinates. Like
 * ReqPilingDataBean it is Parcelable, but here speed and vertical are doubles rather than floats,
 * so Parcel code copied between the two beans must switch between the float and double methods.
 * The Parcel constructor and writeToParcel list the twenty-six fields in one fixed order that both
 * must keep.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqResultDataBean implements Parcelable {
    private String uuid;//手机pad 序列id
    private String pileName;//桩编号
    private String pileareaId;//  就是AreaId
    private double designLength;//桩设计长度
    private double pileDiameter;//桩设计直径
    /**
     * Times are kept as text; no parsing happens in this class, so the format is whatever the
     * caller stores.
     */
    private String sinksTime;//下桩开始时间
    private String sinkeTime;//下桩结束时间
    /**
     * The durations are longs while the start and end times are strings; nothing in this class
     * derives one from the other, so callers must set them all.
     */
    private long sinkaTime; //下桩持续时长
    private String liftsTime;//拔桩开始时间
    private String lifteTime;//拔桩结束时间
    private long liftaTime;//拔桩持续时长
    private double pileDepth;//下桩深度
    private int processCount;//施工次数
    /**
     * An int, while SysOperator.getMachineId returns a String, so filling it from there needs a
     * conversion.
     */
    private int machineId;//挖掘机id
    private int row;//打桩行
    private int sequence;//打桩列
    private double offsetX;//横偏值
    private double offsetY;//纵偏值
    private double CurrentX;//横坐标
    private double CurrentY;//纵坐标
    private double CurrentH;//高程
    private double DesignX;//设计横坐标
    private double DesignY;//设计纵坐标
    private double DesignH;//设计高程
    private double speed;//实际打桩时间
    private double vertical; //垂直度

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

    public String getPileareaId() {
        return pileareaId;
    }

    public void setPileareaId(String pileareaId) {
        this.pileareaId = pileareaId;
    }

    public double getDesignLength() {
        return designLength;
    }

    public void setDesignLength(double designLength) {
        this.designLength = designLength;
    }

    public double getPileDiameter() {
        return pileDiameter;
    }

    public void setPileDiameter(double pileDiameter) {
        this.pileDiameter = pileDiameter;
    }

    public String getSinksTime() {
        return sinksTime;
    }

    public void setSinksTime(String sinksTime) {
        this.sinksTime = sinksTime;
    }

    public String getSinkeTime() {
        return sinkeTime;
    }

    public void setSinkeTime(String sinkeTime) {
        this.sinkeTime = sinkeTime;
    }

    public long getSinkaTime() {
        return sinkaTime;
    }

    public void setSinkaTime(long sinkaTime) {
        this.sinkaTime = sinkaTime;
    }

    public String getLiftsTime() {
        return liftsTime;
    }

    public void setLiftsTime(String liftsTime) {
        this.liftsTime = liftsTime;
    }

    public String getLifteTime() {
        return lifteTime;
    }

    public void setLifteTime(String lifteTime) {
        this.lifteTime = lifteTime;
    }

    public long getLiftaTime() {
        return liftaTime;
    }

    public void setLiftaTime(long liftaTime) {
        this.liftaTime = liftaTime;
    }

    public double getPileDepth() {
        return pileDepth;
    }

    public void setPileDepth(double pileDepth) {
        this.pileDepth = pileDepth;
    }

    public int getProcessCount() {
        return processCount;
    }

    public void setProcessCount(int processCount) {
        this.processCount = processCount;
    }

    public int getMachineId() {
        return machineId;
    }

    public void setMachineId(int machineId) {
        this.machineId = machineId;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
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

    public double getDesignX() {
        return DesignX;
    }

    public void setDesignX(double designX) {
        DesignX = designX;
    }

    public double getDesignY() {
        return DesignY;
    }

    public void setDesignY(double designY) {
        DesignY = designY;
    }

    public double getDesignH() {
        return DesignH;
    }

    public void setDesignH(double designH) {
        DesignH = designH;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getVertical() {
        return vertical;
    }

    public void setVertical(double vertical) {
        this.vertical = vertical;
    }

    /**
     * No-argument constructor; unset strings stay null, which writeString and readString carry
     * through the Parcel unchanged.
     */
    public ReqResultDataBean() {
    }

    /**
     * Reads each value with the method matching its write in writeToParcel, in the same order.
     */
    protected ReqResultDataBean(Parcel in) {
        uuid = in.readString();
        pileName = in.readString();
        pileareaId = in.readString();
        designLength = in.readDouble();
        pileDiameter = in.readDouble();
        sinksTime = in.readString();
        sinkeTime = in.readString();
        // sinkaTime and liftaTime are read as longs, taking 8 bytes each; reading them as ints
        // would misalign every later field.
        sinkaTime = in.readLong();
        liftsTime = in.readString();
        lifteTime = in.readString();
        liftaTime = in.readLong();
        pileDepth = in.readDouble();
        // Four ints in a row: processCount, machineId, row, sequence. Swapping two of them here
        // but not in writeToParcel raises no error and silently exchanges their values.
        processCount = in.readInt();
        machineId = in.readInt();
        row = in.readInt();
        sequence = in.readInt();
        offsetX = in.readDouble();
        offsetY = in.readDouble();
        // All six coordinates are doubles, read as current X, Y, H and then design X, Y, H; an
        // order mismatch with writeToParcel would go unnoticed.
        CurrentX = in.readDouble();
        CurrentY = in.readDouble();
        CurrentH = in.readDouble();
        DesignX = in.readDouble();
        DesignY = in.readDouble();
        DesignH = in.readDouble();
        speed = in.readDouble();
        vertical = in.readDouble();
    }

    /**
     * Required static factory through which Android rebuilds the bean from a Parcel or allocates
     * arrays of it.
     */
    public static final Creator<ReqResultDataBean> CREATOR = new Creator<ReqResultDataBean>() {
        @Override
        public ReqResultDataBean createFromParcel(Parcel in) {
            return new ReqResultDataBean(in);
        }

        @Override
        public ReqResultDataBean[] newArray(int size) {
            return new ReqResultDataBean[size];
        }
    };

    /**
     * Returns 0 because the bean holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added to the class needs a write here and a matching read at the same position in
     * the Parcel constructor; otherwise that field is lost when the bean crosses a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(pileName);
        dest.writeString(pileareaId);
        dest.writeDouble(designLength);
        dest.writeDouble(pileDiameter);
        dest.writeString(sinksTime);
        dest.writeString(sinkeTime);
        dest.writeLong(sinkaTime);
        dest.writeString(liftsTime);
        dest.writeString(lifteTime);
        dest.writeLong(liftaTime);
        dest.writeDouble(pileDepth);
        dest.writeInt(processCount);
        dest.writeInt(machineId);
        dest.writeInt(row);
        dest.writeInt(sequence);
        dest.writeDouble(offsetX);
        dest.writeDouble(offsetY);
        dest.writeDouble(CurrentX);
        dest.writeDouble(CurrentY);
        dest.writeDouble(CurrentH);
        dest.writeDouble(DesignX);
        dest.writeDouble(DesignY);
        dest.writeDouble(DesignH);
        dest.writeDouble(speed);
        dest.writeDouble(vertical);
    }
}
