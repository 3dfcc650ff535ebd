/*
 * Single-entry enum: only SINS has a name, so code tests a stored method against SINS.getState()
 * (0) and treats every other value alike.
 */
package com.tj.cn.commonutils.vo;

/**
 * 定位方式 of the blade model calibration; the state is the position in the method spinner and
 * the stored gnssModelMethod. SINS (0) takes the tilt from the inclinometer; any other method
 * uses the heading of the two antennas only.
 */
public enum TransMethodEnum {
    SINS(0); // 倾角

    private final int state;

    TransMethodEnum(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
