/*
 * Mutable holder of four float wheel dimensions, each set on its own and left at zero if never
 * set.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * 车轮尺寸：轮长、离地高度、左右轮距，由 ConfigUtil 从配置中填入。
 */
public class Wheel {
    private float len;
    private float ground;
    private float left;
    private float right;

    public void setLen(float len) {
        this.len = len;
    }

    public void setGround(float ground) {
        this.ground = ground;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setRight(float right) {
        this.right = right;
    }
}
