/*
 * Holds five model settings: two integers, gnssModelMethod and gnssModelTrans, and three floats,
 * X, Y and H. Each has a plain getter and setter with no checks, so unset fields read as 0 or
 * 0.0f.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

public class BladeModelSet {
    private int gnssModelMethod;
    private int gnssModelTrans;
    private float gnssModelX;
    private float gnssModelY;
    private float gnssModelH;

    public int getGnssModelMethod() {
        return gnssModelMethod;
    }

    public void setGnssModelMethod(int gnssModelMethod) {
        this.gnssModelMethod = gnssModelMethod;
    }

    public void setGnssModelTrans(int gnssModelTrans) {
        this.gnssModelTrans = gnssModelTrans;
    }

    public void setGnssModelX(float gnssModelX) {
        this.gnssModelX = gnssModelX;
    }

    public void setGnssModelY(float gnssModelY) {
        this.gnssModelY = gnssModelY;
    }

    public void setGnssModelH(float gnssModelH) {
        this.gnssModelH = gnssModelH;
    }

    public int getGnssModelTrans() {
        return gnssModelTrans;
    }

    public float getGnssModelX() {
        return gnssModelX;
    }

    public float getGnssModelY() {
        return gnssModelY;
    }

    public float getGnssModelH() {
        return gnssModelH;
    }

    /**
     * The text starts with "GnssModelSet" rather than the class name, so log searches for these
     * values need that label.
     */
    @Override
    public String toString() {
        return "GnssModelSet{" +
                "gnssModelMethod=" + gnssModelMethod +
                ", gnssModelTrans=" + gnssModelTrans +
                ", gnssModelX=" + gnssModelX +
                ", gnssModelY=" + gnssModelY +
                ", gnssModelH=" + gnssModelH +
                '}';
    }
}
