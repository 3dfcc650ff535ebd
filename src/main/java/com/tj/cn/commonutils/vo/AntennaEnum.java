/*
 * Maps the stored antenna-position number to a constant; int2mode scans the constants and falls
 * back to a default when none matches.
 */
package com.tj.cn.commonutils.vo;

/**
 * 天线朝向: where the second antenna sits from the main one, which decides how BoardServer turns
 * the baseline heading into the vehicle heading (BEHIND keeps it, FRONT adds 180°, LEFT takes 90°
 * off, RIGHT adds 90°). Stored by ConfigUtil as its number; an unknown number reads as BEHIND,
 * the unset default, which leaves the heading unchanged.
 */
public enum AntennaEnum {
    BEHIND(0), // 后
    FRONT(1), // 前
    LEFT(2), // 左
    RIGHT(3); // 右

    private final int mode;

    AntennaEnum(int mode) {
        this.mode = mode;
    }

    /**
     * Matches on the mode field rather than ordinal(), so saved numbers keep their meaning if the
     * constants are reordered.
     */
    public static AntennaEnum int2mode(int mode) {
        for (AntennaEnum m : values()) {
            if (m.mode == mode) {
                return m;
            }
        }
        return BEHIND;
    }
}
