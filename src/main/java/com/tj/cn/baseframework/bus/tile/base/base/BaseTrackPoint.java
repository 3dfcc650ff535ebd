/*
 * Mutable record of one track sample: plane and extra coordinate pairs, angle, direction,
 * elevation, time, solution type, layer, longitude/latitude and three measured values. The copy
 * constructor duplicates it field by field.
 */
package com.tj.cn.baseframework.bus.tile.base.base;

public class BaseTrackPoint {

    public double X;

    public double Y;


    public double LX;


    public double LY;

    public double RX;

    public double RY;

    public double Angle;

    public int Direction;

    public float Elevation;

    public long Time;

    public int SolType;

    /**
     * 图层
     */
    public int LayerID;

    /**
     * 经度
     */
    public double Logitude;

    /**
     * 纬度
     */
    public double Latitude;

    /**
     * 碾压遍数
     */
    public float AttributeValue;

    /**
     * 压实值
     */
    public float VcvValue;

    /**
     * 温度值
     */
    public float TemperatureValue;

    public BaseTrackPoint() {
    }


    /**
     * Copies all 17 fields; all are primitives, so the copy can change without touching the
     * source. A new field must be added here, or copies will carry its default instead.
     */
    public BaseTrackPoint(BaseTrackPoint trackPoint) {
        this.X = trackPoint.X;
        this.Y = trackPoint.Y;
        this.LX = trackPoint.LX;
        this.LY = trackPoint.LY;
        this.RX = trackPoint.RX;
        this.RY = trackPoint.RY;
        this.Angle = trackPoint.Angle;
        this.Direction = trackPoint.Direction;
        this.Elevation = trackPoint.Elevation;
        this.Time = trackPoint.Time;
        this.SolType = trackPoint.SolType;
        this.LayerID = trackPoint.LayerID;
        this.Logitude = trackPoint.Logitude;
        this.Latitude = trackPoint.Latitude;
        this.AttributeValue = trackPoint.AttributeValue;
        this.VcvValue = trackPoint.VcvValue;
        this.TemperatureValue = trackPoint.TemperatureValue;
    }
}
