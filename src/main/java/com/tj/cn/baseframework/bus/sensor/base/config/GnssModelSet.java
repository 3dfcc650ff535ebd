/*
 * Mutable holder of GNSS model settings: two integer choices and five float measures, each filled
 * by its own setter.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * GNSS 机具模型设置：方法、转换方式、X/Y/H 偏移和机身长度 L1、L2，由 ConfigUtil 从配置中填入。
 */
public class GnssModelSet {
    /**
     * Any field whose setter is never called stays at Java's default of zero.
     */
    private int gnssModelMethod;
    private int gnssModelTrans;
    private float gnssModelX;
    private float gnssModelY;
    private float gnssModelH;
    private float gnssModelL1;
    private float gnssModelL2;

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

    public void setGnssModelL1(float gnssModelL1) {
        this.gnssModelL1 = gnssModelL1;
    }

    public void setGnssModelL2(float gnssModelL2) {
        this.gnssModelL2 = gnssModelL2;
    }
}
