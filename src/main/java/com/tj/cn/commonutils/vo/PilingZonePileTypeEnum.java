/*
 * Converts a stored pile-type integer to its entry and display text; getIndex() gives the integer
 * back for storage.
 */
package com.tj.cn.commonutils.vo;

/**
 * 桩型, the PileType column of PilingZoneModel, shown by its text. An unknown type reads as
 * CEMENTMIXING (0, also the default zone's type).
 */
public enum PilingZonePileTypeEnum {
    CEMENTMIXING(0, "水泥搅拌桩");

    private final int index;
    private final String value;

    PilingZonePileTypeEnum(int index, String value) {
        this.index = index;
        this.value = value;
    }

    /**
     * With one entry the scan matches only 0, yet every other code also yields CEMENTMIXING. So
     * fromInt(3).getValue() is still "水泥搅拌桩", and a zone never lacks a pile-type text.
     */
    public static PilingZonePileTypeEnum fromInt(int index) {
        for (PilingZonePileTypeEnum m : values()) {
            if (m.index == index) {
                return m;
            }
        }
        return CEMENTMIXING;
    }

    public int getIndex() {
        return index;
    }

    public String getValue() {
        return value;
    }
}
