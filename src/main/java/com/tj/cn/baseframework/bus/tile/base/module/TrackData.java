/*
 * Plain mutable record of one track sample: a point, latitude, longitude, speed, time, direction
 * and several float measurements, with no behaviour.
 */
package com.tj.cn.baseframework.bus.tile.base.module;

public class TrackData {
	public com.tj.cn.commonutils.track.base.module.Point2D Pt = new com.tj.cn.commonutils.track.base.module.Point2D();
	public double Latitude;
	public double Longitude;
	public float Hight;
	public float Speed;
	public long Time;
	public double angle;
	public int Direction;
	public int SatelliteNumb;
	public int GpsQualitylnd;
	public float Acc;
	public float Fre;
	public float Amp;
	public float VCV;
	public float Temperature;
}
