/*
 * Converts between the stored or spinner index and the work-mode constant. fromInt reads the index
 * back, and getIndex gives the value to save or select.
 */
package com.tj.cn.commonutils.vo;

/**
 * 设备工作模式: ACTIVE, the app polls the device; PASSIVE, the device sends on its own. The index
 * is what ConfigUtil stores and the position in the device screen's mode spinner (主动, 被动). An
 * unknown index reads as ACTIVE, the unset default.
 */
public enum DeviceActiveEnum {
    ACTIVE(0), // 主动
    PASSIVE(1); // 被动

    private final int index;

    DeviceActiveEnum(int index) {
        this.index = index;
    }

    /**
     * A negative or out-of-range index, such as -1 from a spinner with nothing selected, reads as
     * ACTIVE.
     */
    public static DeviceActiveEnum fromInt(int index) {
        for (DeviceActiveEnum m : values()) {
            if (m.index == index) {
                return m;
            }
        }
        return ACTIVE;
    }

    public int getIndex() {
        return index;
    }
}
