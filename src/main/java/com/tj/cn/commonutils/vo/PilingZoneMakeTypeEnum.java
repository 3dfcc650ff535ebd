/*
 * Turns a stored make-type integer into its entry, whose getValue() is the text shown for the
 * zone.
 */
package com.tj.cn.commonutils.vo;

/**
 * 成桩工艺, the MakeType column of PilingZoneModel, shown by its text: WET (0, 湿法, cement
 * slurry) or DRY (1, 干法, cement powder). An unknown type reads as WET, the unset default.
 */
public enum PilingZoneMakeTypeEnum {
    WET(0, "湿法"),
    DRY(1, "干法");

    private final int index;
    private final String value;

    PilingZoneMakeTypeEnum(int index, String value) {
        this.index = index;
        this.value = value;
    }

    /**
     * Linear scan over the two entries: fromInt(1) gives DRY, while 0, a negative or any other
     * code gives WET. The result is therefore never null and getValue() can always be called on
     * it.
     */
    public static PilingZoneMakeTypeEnum fromInt(int index) {
        for (PilingZoneMakeTypeEnum m : values()) {
            if (m.index == index) {
                return m;
            }
        }
        return WET;
    }

    public String getValue() {
        return value;
    }
}
