/*
 * Plain mutable holder for a name, a source point, a destination point and three angles. Each
 * value is read and written through its own getter and setter, with no checks and no derived
 * values. A new instance starts with a null name and every number at 0.0. Nothing here keeps the
 * source and destination points consistent with each other.
 */
package com.tj.cn.baseframework.po;

/**
 * 坐标校准点：源点（当前测得的位置）与目标点（设计位置）及三个旋转角。
 * SINS.Param 由源点、目标点和旋转角算出天线偏移。
 */
public class CoordPointModel {

    /**
     * 点名
     */
    private String Name;
    /**
     * 源点X
     */
    private double SrcX;
    /**
     * 源点Y
     */
    private double SrcY;
    /**
     * 源点Z
     */
    private double SrcZ;
    /**
     * 目标点X
     */
    private double DstX;
    /**
     * 目标点Y
     */
    private double DstY;
    /**
     * 目标点Z
     */
    private double DstZ;
    /**
     * X倾角
     */
    private double Rx;
    /**
     * Y倾角
     */
    private double Ry;
    /**
     * 朝向角
     */
    private double Rz;

    /**
     * Name may stay null. The setters accept any double, including NaN and infinities, and nothing
     * here fixes the units of the angles.
     */
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public double getSrcX() {
        return SrcX;
    }

    public void setSrcX(double srcX) {
        this.SrcX = srcX;
    }

    public double getSrcY() {
        return SrcY;
    }

    public void setSrcY(double srcY) {
        this.SrcY = srcY;
    }

    public double getSrcZ() {
        return SrcZ;
    }

    public void setSrcZ(double srcZ) {
        this.SrcZ = srcZ;
    }

    public double getDstX() {
        return DstX;
    }

    public void setDstX(double dstX) {
        this.DstX = dstX;
    }

    public double getDstY() {
        return DstY;
    }

    public void setDstY(double dstY) {
        this.DstY = dstY;
    }

    public double getDstZ() {
        return DstZ;
    }

    public void setDstZ(double dstZ) {
        this.DstZ = dstZ;
    }

    public double getRx() {
        return Rx;
    }

    public void setRx(double rx) {
        this.Rx = rx;
    }

    public double getRy() {
        return Ry;
    }

    public void setRy(double ry) {
        this.Ry = ry;
    }

    public double getRz() {
        return Rz;
    }

    public void setRz(double rz) {
        this.Rz = rz;
    }
}
