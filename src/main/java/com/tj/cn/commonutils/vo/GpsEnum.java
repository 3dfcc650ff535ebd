/*
 * Two lookup enums that turn a stored integer solution code into an entry or its Chinese display
 * text. Both lookups scan values() in order and return the first match, so each call costs at most
 * 9 or 14 comparisons and never returns null. Callers either keep the entry or compare raw codes
 * through getIndex().
 */
package com.tj.cn.commonutils.vo;

/**
 * 定位状态. Gps1PositionType: the fix quality of the main antenna as NMEA GGA gives it (field 6);
 * Gps2PositionType: the solution type of the second antenna's heading (position type code of the
 * board's HEADING log). Integer (fixed) solutions carry the highest codes, so callers test
 * "quality >= RTK_FIXED / L1_INT". An unknown code reads as the invalid entry.
 */
public final class GpsEnum {

    /**
     * Private constructor: the class only groups the two enums and is never instantiated.
     */
    private GpsEnum() {
    }

    public enum Gps1PositionType {
        INVALID(0, "无效解"),
        SINGLE(1, "单点解"),
        DGPS(2, "差分解"),
        PPS(3, "PPS"),
        RTK_FIXED(4, "固定解"),
        RTK_FLOAT(5, "浮点解"),
        DEAD_RECKONING(6, "惯导解"),
        MANUAL(7, "手动输入"),
        SIMULATION(8, "模拟");

        private final int index;
        private final String name;

        Gps1PositionType(int index, String name) {
            this.index = index;
            this.name = name;
        }

        /**
         * Codes are unique, so at most one entry matches. For example, fromInt(4) gives RTK_FIXED,
         * while fromInt(9) or fromInt(-1) falls through to INVALID.
         */
        public static Gps1PositionType fromInt(int index) {
            for (Gps1PositionType m : values()) {
                if (m.index == index) {
                    return m;
                }
            }
            return INVALID;
        }

        /**
         * Delegates to fromInt. So getName(5) gives "浮点解", and any code outside 0..8 gives "无效解".
         */
        public static String getName(int index) {
            return fromInt(index).name;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }
    }

    public enum Gps2PositionType {
        NONE(0, "无效解"),
        FIXEDPOS(1, "固定坐标"),
        FIXEDHEIGHT(2, "固定高程"),
        DOPPLER_VELOCITY(8, "多普勒测速"),
        SINGLE(16, "单点解"),
        PSRDIFF(17, "伪距差分"),
        SBAS(18, "SBAS"),
        PROPAGATED(19, "推算解"),
        L1_FLOAT(32, "L1浮点解"),
        IONOFREE_FLOAT(33, "无电离层浮点解"),
        NARROW_FLOAT(34, "窄巷浮点解"),
        L1_INT(48, "L1固定解"),
        WIDE_INT(49, "宽巷固定解"),
        NARROW_INT(50, "窄巷固定解");

        private final int index;
        private final String name;

        Gps2PositionType(int index, String name) {
            this.index = index;
            this.name = name;
        }

        /**
         * Scans like Gps1PositionType.fromInt but returns the text directly, as this enum has no
         * fromInt. The codes are sparse (0, 1, 2, 8, 16..19, 32..34, 48..50), so a gap such as 3
         * or 20 gives NONE's text.
         */
        public static String getName(int index) {
            for (Gps2PositionType m : values()) {
                if (m.index == index) {
                    return m.name;
                }
            }
            return NONE.name;
        }

        /**
         * Raw code for ordering tests. The integer solutions 48..50 are the largest, so index >=
         * L1_INT.getIndex() selects exactly those three.
         */
        public int getIndex() {
            return index;
        }
    }
}
