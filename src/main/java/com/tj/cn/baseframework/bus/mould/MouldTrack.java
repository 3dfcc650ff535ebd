/*
 * Data holder that adds mould coordinates and tilt readings to a board track point.
 * clone(BoardTrack) fills the inherited part from a board point, and the mould-specific setters
 * add the rest.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;

/**
 * 模具点：板卡轨迹点的全部属性，加上模具（施工点）的坐标 mouldX（北）/mouldY（东）/mouldH，
 * 以及倾角模块给出的 X/Y 倾角（度）和垂直度（%）。
 */
public class MouldTrack extends BoardTrack {
    /**
     * The mould and tilt fields stay zero until they are set; clone does not touch them.
     */
    private double mouldX;
    private double mouldY;
    private double mouldH;
    private float degreeX;
    private float degreeY;
    private float verticality;

    /**
     * 复制板卡轨迹点的所有属性
     */
    public void clone(BoardTrack track) {
        // Copies field by field through setters rather than through Object.clone, so it overwrites
        // this object's board fields and keeps mouldX through verticality. A field added to
        // BoardTrack is not copied until a line for it is added here.
        setX1(track.getX1());
        setY1(track.getY1());
        setH1(track.getH1());
        setX2(track.getX2());
        setY2(track.getY2());
        setH2(track.getH2());
        setAngle(track.getAngle());
        setLat1(track.getLat1());
        setLng1(track.getLng1());
        setAltGps(track.getAltGps());
        setTimestamp(track.getTimestamp());
        setGpsQualitylnd1(track.getGpsQualitylnd1());
        setGpsQualitylnd2(track.getGpsQualitylnd2());
        setSatelliteNumb(track.getSatelliteNumb());
        setSpeed(track.getSpeed());
    }

    public double getMouldX() {
        return mouldX;
    }

    public void setMouldX(double mouldX) {
        this.mouldX = mouldX;
    }

    public double getMouldY() {
        return mouldY;
    }

    public void setMouldY(double mouldY) {
        this.mouldY = mouldY;
    }

    public double getMouldH() {
        return mouldH;
    }

    public void setMouldH(double mouldH) {
        this.mouldH = mouldH;
    }

    public float getDegreeX() {
        return degreeX;
    }

    public void setDegreeX(float degreeX) {
        this.degreeX = degreeX;
    }

    public float getDegreeY() {
        return degreeY;
    }

    public void setDegreeY(float degreeY) {
        this.degreeY = degreeY;
    }

    public float getVerticality() {
        return verticality;
    }

    public void setVerticality(float verticality) {
        this.verticality = verticality;
    }
}
