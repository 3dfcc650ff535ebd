/*
 * Carries one parsed board fix: the time, the positions of two antennas, the second antenna's on
 * flag, height anomaly, heading, per-antenna quality, satellite count and speed. Implements
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import android.os.Parcel;
import android.os.Parcelable;

public class BoardEntity implements Parcelable {
    public  long timestamp; // 时间戳
    public  double latGps1 ;  // glat
    public  double lngGps1;// glng
    public  double altGps1;// 高程
    public  double latGps2;
    public  double lngGps2;
    public  double altGps2;
    /**
     * BoardServer treats antenna 2 as usable only when this equals DirectionGpsStateEnum.OPEN's
     * state and latGps2/lngGps2 are both non-zero.
     */
    public  int isOpenGps2;// 双天线标识

    /**
     * BoardServer uses this only when the device's altitude system is not ALTITUDE.
     */
    public  double heightAnomaly;// 高程异常
    /**
     * BoardServer rotates this by the antenna orientation before using it for projection and as
     * the fallback track heading.
     */
    public  double  angle;// 航向角
    public  int GpsQuality1; // 第一的星状态
    public  int GpsQuality2; // 第二的星状态


    public  int numSatellites; // 卫星数
    public  double speed; // 速度

    /**
     * Must read in the same order as writeToParcel. Adding, removing or reordering a field means
     * changing both, or every later value is read from the wrong position.
     */
    protected BoardEntity(Parcel in) {
        timestamp = in.readLong();
        latGps1 = in.readDouble();
        lngGps1 = in.readDouble();
        altGps1 = in.readDouble();
        latGps2 = in.readDouble();
        lngGps2 = in.readDouble();
        altGps2 = in.readDouble();
        isOpenGps2 = in.readInt();
        heightAnomaly = in.readDouble();
        angle = in.readDouble();
        GpsQuality1 = in.readInt();
        GpsQuality2 = in.readInt();
        numSatellites = in.readInt();
        speed = in.readDouble();
    }

    /**
     * Fields start at Java defaults, so an unset antenna 2 position reads as 0.0, which
     * BoardServer treats as no fix.
     */
    public BoardEntity() {
    }

    /**
     * Android uses this to rebuild single entities and arrays from a Parcel.
     */
    public static final Creator<BoardEntity> CREATOR = new Creator<BoardEntity>() {
        @Override
        public BoardEntity createFromParcel(Parcel in) {
            return new BoardEntity(in);
        }

        @Override
        public BoardEntity[] newArray(int size) {
            return new BoardEntity[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeDouble(latGps1);
        dest.writeDouble(lngGps1);
        dest.writeDouble(altGps1);
        dest.writeDouble(latGps2);
        dest.writeDouble(lngGps2);
        dest.writeDouble(altGps2);
        dest.writeInt(isOpenGps2);
        dest.writeDouble(heightAnomaly);
        dest.writeDouble(angle);
        dest.writeInt(GpsQuality1);
        dest.writeInt(GpsQuality2);
        dest.writeInt(numSatellites);
        dest.writeDouble(speed);
    }

    @Override
    public String toString() {
        return "BoardEntity{" +
                "timestamp=" + timestamp +
                ", latGps1=" + latGps1 +
                ", lngGps1=" + lngGps1 +
                ", altGps1=" + altGps1 +
                ", latGps2=" + latGps2 +
                ", lngGps2=" + lngGps2 +
                ", altGps2=" + altGps2 +
                ", isOpenGps2=" + isOpenGps2 +
                ", heightAnomaly=" + heightAnomaly +
                ", angle=" + angle +
                ", GpsQuality1=" + GpsQuality1 +
                ", GpsQuality2=" + GpsQuality2 +
                ", numSatellites=" + numSatellites +
                ", speed=" + speed +
                '}';
    }
}
