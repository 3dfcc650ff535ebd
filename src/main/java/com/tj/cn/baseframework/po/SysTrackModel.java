/*
 * Holds one sampled track point for a vehicle, covering its position, speed, vibration readings
 * and wheel corner coordinates, and moves it between four forms. Gson maps the fields to JSON keys
 * through the SerializedName annotations, Parcel carries the full field set between Android
 * components, and the database table is filled through getContentValues and read back through
 * fromDdCursor. toBinary builds a separate packed byte layout with its own field order and subset.
 * Each form depends on a fixed field order, so adding or moving a field means updating every
 * method that lists the fields.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;
import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 采集点位对象
 */
public class SysTrackModel extends DatabaseModel
        implements
        Parcelable {
    /**
     * Log tag used only by the catch block in toBinary.
     */
    private final static String TAG = "SysTrackModel";

    /**
     * 主Id
     */
    public int ID;

    /**
     * 东坐标X
     */
    @SerializedName("coordX")
    public double CoordX;


    /**
     * 北坐标Y
     */
    @SerializedName("coordY")
    public double CoordY;


    /**
     * Height that goes to the Parcel, the database and clone, but not to toBinary.
     */
    @SerializedName("coordH")
    public float CoordH;

    /**
     * 纬度
     */
    @SerializedName("latitude")
    public double Latitude;

    /**
     * 经度
     */
    @SerializedName("longitude")
    public double Longitude;

    /**
     * 海拔(毫米)
     */
    @SerializedName("elevation")
    public float Elevation;

    /**
     * 时间戳
     */
    @SerializedName("timestamp")
    public long Time;

    /**
     * 车号（设备序列号）
     */
    @SerializedName("vehicleID")
    public String VehicleID;

    /**
     * 速度
     */
    @SerializedName("speed")
    public float Speed;

    /**
     * 图层ID（关联图层字典表）
     */
    @SerializedName("layerID")
    public int LayerID;

    /**
     * 方向,1-正向，2-反向，3-横向
     */
    @SerializedName("isForward")
    public int IsForward;

    /**
     * 是否是动碾 0否 1是
     */
    @SerializedName("isVibrate")
    public int IsDynamic;

    /**
     * These vibration readings are written in a different order by toBinary than by the Parcel and
     * database methods, so no one method's order can be copied to another.
     */
    @SerializedName("vibrateValue")
    public double VibrateValue;

    @SerializedName("frequency")
    public double Frequency;

    @SerializedName("amplitude")
    public double Amplitude;

    @SerializedName("acceleration")
    public double Accelerometer;

    /**
     * 卫星数
     */
    @SerializedName("satellites")
    public int Satellites;

    /**
     * 信号质量
     */
    @SerializedName("qualitylnd")
    public int Qualitylnd;

    /**
     * 卸料编码
     */
    @SerializedName("materialname")
    public int Material;

    /**
     * 排序编号
     */
    @SerializedName("orderNum")
    public int OrderNum;

    /**
     * 朝向（度）
     */
    @SerializedName("angle")
    public float Angle;

    /**
     * 左后轮东坐标
     */

    @SerializedName("coordLX")
    public double CoordLX;

    /**
     * 左后轮北坐标
     */
    @SerializedName("coordLY")
    public double CoordLY;

    /**
     * 右后轮东坐标
     */
    @SerializedName("coordRX")
    public double CoordRX;

    /**
     * 右后轮北坐标
     */
    @SerializedName("coordRY")
    public double CoordRY;

    /**
     * 左后轮高程
     */
    @SerializedName("coordH1")
    public float CoordH1;

    /**
     * 左前轮东坐标
     */
    @SerializedName("coordLX2")
    public double CoordLX2;

    /**
     * 左前轮北坐标
     */
    @SerializedName("coordLY2")
    public double CoordLY2;

    /**
     * 右前轮东坐标
     */
    @SerializedName("coordRX2")
    public double CoordRX2;

    /**
     * 右前轮北坐标
     */
    @SerializedName("coordRY2")
    public double CoordRY2;

    /**
     * 前轮标高
     */
    @SerializedName("coordH2")
    public float CoordH2;

    /**
     * The two depths are stored separately in the Parcel and the database, but toBinary sends only
     * their mean.
     */
    @SerializedName("depthLeft")
    public float DepthLeft;

    @SerializedName("depthRight")
    public float DepthRight;


    /**
     * 路段Id
     */
    @SerializedName("siteIntervalId")
    public String SiteIntervalId;


    /**
     * 是否是历史轨迹，0:当前，1:历史
     */
    @SerializedName("ishistory")
    public int IsHistory;


    /**
     * Android uses this to rebuild instances from a Parcel; newArray returns an array of nulls for
     * the caller to fill.
     */
    public static final Creator<SysTrackModel> CREATOR = new Creator<SysTrackModel>() {
        @Override
        public SysTrackModel createFromParcel(Parcel in) {
            return new SysTrackModel(in);
        }

        @Override
        public SysTrackModel[] newArray(int size) {
            return new SysTrackModel[size];
        }
    };

    /**
     * Used by clone and by callers that fill the public fields directly or through fromDdCursor.
     */
    public SysTrackModel() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, with ID first and IsHistory
     * last; any mismatch in order or type shifts every later value.
     */
    protected SysTrackModel(Parcel in) {
        ID = in.readInt();
        CoordX = in.readDouble();
        CoordY = in.readDouble();
        CoordH = in.readFloat();
        Latitude = in.readDouble();
        Longitude = in.readDouble();
        Elevation = in.readFloat();
        Time = in.readLong();
        VehicleID = in.readString();
        Speed = in.readFloat();
        LayerID = in.readInt();
        IsForward = in.readInt();
        IsDynamic = in.readInt();
        VibrateValue = in.readDouble();
        Frequency = in.readDouble();
        Amplitude = in.readDouble();
        Accelerometer = in.readDouble();
        Satellites = in.readInt();
        Qualitylnd = in.readInt();
        Material = in.readInt();
        OrderNum = in.readInt();
        Angle = in.readFloat();
        CoordLX = in.readDouble();
        CoordLY = in.readDouble();
        CoordRX = in.readDouble();
        CoordRY = in.readDouble();
        CoordH1 = in.readFloat();
        CoordLX2 = in.readDouble();
        CoordLY2 = in.readDouble();
        CoordRX2 = in.readDouble();
        CoordRY2 = in.readDouble();
        CoordH2 = in.readFloat();
        DepthLeft = in.readFloat();
        DepthRight = in.readFloat();
        SiteIntervalId = in.readString();
        IsHistory = in.readInt();
    }

    /**
     * 获取对象序列化成的二进制
     */
    public byte[] toBinary() {
        // Bytes are appended in call order, so this sequence defines the packed layout that the
        // receiver must decode. ID, CoordH and SiteIntervalId are not included.
        ExChange ex = new ExChange(false);
        try {

            ex.AddDoubleAsBytes(CoordX);    //东坐标
            ex.AddDoubleAsBytes(CoordY);//北坐标
            ex.AddDoubleAsBytes(Latitude);//纬度
            ex.AddDoubleAsBytes(Longitude); //经度
            ex.AddFloatAsBytes(Elevation);//海拔(毫米)
            ex.AddLongAsBytes(Time);//时间戳
            ex.AddStringAsBytes(VehicleID);//车号
            ex.AddFloatAsBytes(Speed);//速度
            ex.AddIntAsBytes(LayerID);//图层ID
            ex.AddIntAsBytes(IsForward);//方向,1-正向，2-反向，3-横向
            ex.AddIntAsBytes(IsDynamic);//是否是动碾 0否 1是
            ex.AddDoubleAsBytes(VibrateValue);//震动值
            ex.AddDoubleAsBytes(Frequency);//频率
            ex.AddDoubleAsBytes(Accelerometer);//加速度
            // Accelerometer comes before Amplitude here, while the Parcel and the cursor order
            // list Amplitude first.
            ex.AddDoubleAsBytes(Amplitude);//振幅

            ex.AddIntAsBytes(Satellites);//卫星数
            ex.AddIntAsBytes(Qualitylnd);//信号质量
            ex.AddIntAsBytes(Material);//材料ID
            ex.AddIntAsBytes(OrderNum);//排列序号

            ex.AddFloatAsBytes(Angle);//朝向角度

            ex.AddDoubleAsBytes(CoordLX); //偏移点-兔X
            ex.AddDoubleAsBytes(CoordLY); //偏移点-兔Y
            ex.AddDoubleAsBytes(CoordRX);  //偏移点-鼠 X
            ex.AddDoubleAsBytes(CoordRY); //偏移点-鼠 Y


            //是否是历史轨迹，0:当前，1:历史
            ex.AddIntAsBytes(IsHistory);
            ex.AddFloatAsBytes(CoordH1);

            ex.AddDoubleAsBytes(CoordLX2);//左前轮东坐标
            ex.AddDoubleAsBytes(CoordLY2);//左前轮北坐标
            ex.AddDoubleAsBytes(CoordRX2);//右前轮东坐标
            ex.AddDoubleAsBytes(CoordRY2);//右前轮北坐标
            ex.AddFloatAsBytes(CoordH2);//前轮标高

            // Only the mean depth is appended; for example, DepthLeft 0.2 and DepthRight 0.3 give
            // 0.25.
            ex.AddFloatAsBytes((DepthLeft + DepthRight) / 2f);//路面厚度

        } catch (Exception e) {
            // A failure mid-sequence is only logged, so the bytes returned below may stop at the
            // field that failed.
            Log.e(TAG, "" + e.getMessage());
        }
        // Returns whatever was appended, even after an exception.
        return ex.GetAllBytes();

    }


    /**
     * ID is not put, so an insert from these values leaves that column to the database. Keys match
     * the field names, and their order matches cursor indexes 1 through 35 in fromDdCursor.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("CoordX", CoordX);
        cv.put("CoordY", CoordY);
        cv.put("CoordH", CoordH);
        cv.put("Latitude", Latitude);
        cv.put("Longitude", Longitude);
        cv.put("Elevation", Elevation);
        cv.put("Time", Time);
        cv.put("VehicleID", VehicleID);
        cv.put("Speed", Speed);
        cv.put("LayerID", LayerID);
        cv.put("IsForward", IsForward);
        cv.put("IsDynamic", IsDynamic);
        cv.put("VibrateValue", VibrateValue);
        cv.put("Frequency", Frequency);
        cv.put("Amplitude", Amplitude);
        cv.put("Accelerometer", Accelerometer);
        cv.put("Satellites", Satellites);
        cv.put("Qualitylnd", Qualitylnd);
        cv.put("Material", Material);
        cv.put("OrderNum", OrderNum);

        cv.put("Angle", Angle);

        cv.put("CoordLX", CoordLX);
        cv.put("CoordLY", CoordLY);
        cv.put("CoordRX", CoordRX);
        cv.put("CoordRY", CoordRY);
        cv.put("CoordH1", CoordH1);
        cv.put("CoordLX2", CoordLX2);
        cv.put("CoordLY2", CoordLY2);
        cv.put("CoordRX2", CoordRX2);
        cv.put("CoordRY2", CoordRY2);
        cv.put("CoordH2", CoordH2);
        cv.put("DepthLeft", DepthLeft);
        cv.put("DepthRight", DepthRight);
        cv.put("SiteIntervalId", SiteIntervalId);
        cv.put("IsHistory", IsHistory);
        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Reads by position, not by name, so the query must return ID at column 0 followed by the
        // remaining columns in the order used by getContentValues; a different projection or table
        // layout would silently mix up the fields.
        ID = cur.getInt(0);
        CoordX = cur.getDouble(1);
        CoordY = cur.getDouble(2);
        CoordH = cur.getFloat(3);
        Latitude = cur.getDouble(4);
        Longitude = cur.getDouble(5);
        Elevation = cur.getFloat(6);
        Time = cur.getLong(7);
        VehicleID = cur.getString(8);
        Speed = cur.getFloat(9);
        LayerID = cur.getInt(10);
        IsForward = cur.getInt(11);
        IsDynamic = cur.getInt(12);
        VibrateValue = cur.getDouble(13);
        Frequency = cur.getDouble(14);
        Amplitude = cur.getDouble(15);
        Accelerometer = cur.getDouble(16);
        Satellites = cur.getInt(17);
        Qualitylnd = cur.getInt(18);
        Material = cur.getInt(19);
        OrderNum = cur.getInt(20);
        Angle = cur.getFloat(21);

        CoordLX = cur.getDouble(22);
        CoordLY = cur.getDouble(23);
        CoordRX = cur.getDouble(24);
        CoordRY = cur.getDouble(25);

        CoordH1 = cur.getFloat(26);
        CoordLX2 = cur.getDouble(27);
        CoordLY2 = cur.getDouble(28);
        CoordRX2 = cur.getDouble(29);
        CoordRY2 = cur.getDouble(30);
        CoordH2 = cur.getFloat(31);
        DepthLeft = cur.getFloat(32);
        DepthRight = cur.getFloat(33);
        // Columns 8 and 34 are read as strings; every other column is read as a number of the
        // field's type.
        SiteIntervalId = cur.getString(34);
        IsHistory = cur.getInt(35);
    }

    /**
     * Returns 0 because nothing written to the Parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor exactly, because Parcel values
        // are read back by position.
        dest.writeInt(ID);
        dest.writeDouble(CoordX);
        dest.writeDouble(CoordY);
        dest.writeFloat(CoordH);
        dest.writeDouble(Latitude);
        dest.writeDouble(Longitude);
        dest.writeFloat(Elevation);
        dest.writeLong(Time);
        // Parcel.writeString accepts null, and readString returns it as null again, so an unset
        // VehicleID or SiteIntervalId survives the trip.
        dest.writeString(VehicleID);
        dest.writeFloat(Speed);
        dest.writeInt(LayerID);
        dest.writeInt(IsForward);
        dest.writeInt(IsDynamic);
        dest.writeDouble(VibrateValue);
        dest.writeDouble(Frequency);
        dest.writeDouble(Amplitude);
        dest.writeDouble(Accelerometer);
        dest.writeInt(Satellites);
        dest.writeInt(Qualitylnd);
        dest.writeInt(Material);
        dest.writeInt(OrderNum);
        dest.writeFloat(Angle);
        dest.writeDouble(CoordLX);
        dest.writeDouble(CoordLY);
        dest.writeDouble(CoordRX);
        dest.writeDouble(CoordRY);
        dest.writeFloat(CoordH1);

        dest.writeDouble(CoordLX2);
        dest.writeDouble(CoordLY2);
        dest.writeDouble(CoordRX2);
        dest.writeDouble(CoordRY2);
        dest.writeFloat(CoordH2);
        dest.writeFloat(DepthLeft);
        dest.writeFloat(DepthRight);
        dest.writeString(SiteIntervalId);
        dest.writeInt(IsHistory);
    }

    @Override
    public SysTrackModel clone() {
        // Builds a new instance field by field instead of calling super.clone. The two String
        // fields share references with the original, which is harmless because strings are
        // immutable.
        SysTrackModel model = new SysTrackModel();
        model.ID = ID;
        model.CoordX = CoordX;
        model.CoordY = CoordY;
        model.CoordH = CoordH;
        model.Latitude = Latitude;
        model.Longitude = Longitude;
        model.Elevation = Elevation;
        model.Time = Time;
        model.VehicleID = VehicleID;
        model.Speed = Speed;
        model.LayerID = LayerID;
        model.IsForward = IsForward;
        model.IsDynamic = IsDynamic;
        model.VibrateValue = VibrateValue;
        model.Frequency = Frequency;
        model.Amplitude = Amplitude;
        model.Accelerometer = Accelerometer;
        model.Satellites = Satellites;
        model.Qualitylnd = Qualitylnd;
        model.Material = Material;
        model.OrderNum = OrderNum;
        model.Angle = Angle;

        model.CoordLX = CoordLX;
        model.CoordLY = CoordLY;
        model.CoordRX = CoordRX;
        model.CoordRY = CoordRY;

        model.CoordH1 = CoordH1;
        model.CoordLX2 = CoordLX2;
        model.CoordLY2 = CoordLY2;
        model.CoordRX2 = CoordRX2;
        model.CoordRY2 = CoordRY2;
        model.CoordH2 = CoordH2;
        model.DepthLeft = DepthLeft;
        model.DepthRight = DepthRight;
        model.SiteIntervalId = SiteIntervalId;
        model.IsHistory = IsHistory;

        return model;
    }

}
