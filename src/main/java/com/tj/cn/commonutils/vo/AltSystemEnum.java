/*
 * Turns the stored height-system number into a constant through int2Mode, which scans the
 * constants for a matching mode.
 */
package com.tj.cn.commonutils.vo;

/**
 * 高程系统 of the GNSS board output. ALTITUDE: the height is used as the board gives it (海拔高),
 * no height anomaly is added; ELLIPSOID: the height anomaly is added to reach 大地高. Stored by
 * ConfigUtil as its number; an unknown number reads as ALTITUDE, the unset default.
 */
public enum AltSystemEnum {
    ALTITUDE(0), // 海拔高
    ELLIPSOID(1); // 大地高

    private final int mode;

    AltSystemEnum(int mode) {
        this.mode = mode;
    }

    /**
     * Matches on the mode field rather than ordinal(), so reordering the constants does not change
     * how saved numbers read.
     */
    public static AltSystemEnum int2Mode(int mode) {
        for (AltSystemEnum m : values()) {
            if (m.mode == mode) {
                return m;
            }
        }
        return ALTITUDE;
    }
}
