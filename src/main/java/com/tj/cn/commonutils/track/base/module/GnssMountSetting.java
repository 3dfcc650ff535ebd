/*
 * Mutable holder for GNSS mounting settings: two on/off flags, two integer codes, three float
 * X/Y/H parameters, an offset and a course type, each with a plain getter and setter. No setter
 * validates or converts, and nothing ties the fields together, so any combination can be stored.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * 准点
 */

public class GnssMountSetting {
    private boolean openGuide=false;
    /**
     * Left unset, both ints start at 0 and openAngle at false, the same as the explicit defaults
     * beside them.
     */
    private int guideTrans,guideMethod;

    private boolean openAngle;
    private float gnssParamX=0,gnssParamY=0,gnssParamH=0;

    private float offset=0;

    /**
     * The course type codes are not interpreted here; 0 is only the starting value.
     */
    private int courseType=0;

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public boolean isOpenGuide() {
        return openGuide;
    }

    public void setOpenGuide(boolean openGuide) {
        this.openGuide = openGuide;
    }

    public int getGuideTrans() {
        return guideTrans;
    }

    public void setGuideTrans(int guideTrans) {
        this.guideTrans = guideTrans;
    }

    public int getGuideMethod() {
        return guideMethod;
    }

    public void setGuideMethod(int guideMethod) {
        this.guideMethod = guideMethod;
    }

    public boolean isOpenAngle() {
        return openAngle;
    }

    public void setOpenAngle(boolean openAngle) {
        this.openAngle = openAngle;
    }

    public float getGnssParamX() {
        return gnssParamX;
    }

    public void setGnssParamX(float gnssParamX) {
        this.gnssParamX = gnssParamX;
    }

    public float getGnssParamY() {
        return gnssParamY;
    }

    public void setGnssParamY(float gnssParamY) {
        this.gnssParamY = gnssParamY;
    }

    public float getGnssParamH() {
        return gnssParamH;
    }

    public void setGnssParamH(float gnssParamH) {
        this.gnssParamH = gnssParamH;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }
}
