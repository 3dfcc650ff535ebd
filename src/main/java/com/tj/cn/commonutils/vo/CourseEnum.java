/*
 * Converts between the stored heading-source type and its constant: fromInt reads the number back,
 * and getType gives the number to store.
 */
package com.tj.cn.commonutils.vo;

/**
 * 航向角来源: type 0 takes the heading the GNSS board computes, type 1 the gyroscope's z angle
 * (MouldComponent). Stored by ConfigUtil; an unknown type reads as BOARD, the unset default.
 */
public enum CourseEnum {
    BOARD(0), // 板卡
    GYRO(1); // 陀螺仪

    private final int type;

    CourseEnum(int type) {
        this.type = type;
    }

    /**
     * A linear scan over the constants; any type other than 0 or 1 returns BOARD.
     */
    public static CourseEnum fromInt(int type) {
        for (CourseEnum m : values()) {
            if (m.type == type) {
                return m;
            }
        }
        return BOARD;
    }

    public int getType() {
        return type;
    }
}
