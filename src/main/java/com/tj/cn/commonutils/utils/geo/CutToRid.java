/*
 * Computes grid block ids from projected east and north coordinates. Each coordinate is divided by
 * RID_LEN and floored, and the two block numbers are packed into one long written as decimal text.
 * combine2Rid is the usual entry point; the other methods expose each step.
 */
package com.tj.cn.commonutils.utils.geo;

/**
 * 把工作区按 RID_LEN 米见方切成区块（rid）。区块行号由北坐标、列号由东坐标向下取整得到：
 * 行号在 64 位编号的高 32 位（north2High），列号在低 32 位（east2Low），与 RidUtil.int2Long 同样打包，
 * 以十进制字符串作为 rid（即 PilePointModel 的 Rid 列与下载桩数据时的区块号）。
 * 例：RID_LEN 为 100 时，东 512345.6、北 3456789.0 得行 34567、列 5123，
 * rid 为 34567 * 2^32 + 5123 = "148464134525955"。
 */
public class CutToRid {

    /**
     * 区块边长（米）。
     */
    public static final int RID_LEN = 100;

    /**
     * 北坐标所在的区块行号（rid 的高 32 位）。
     */
    public static int north2High(double north) {
        // Math.floor keeps a negative coordinate in the block below it: north -50 gives -1, where
        // a plain cast would give 0.
        return (int) Math.floor(north / RID_LEN);
    }

    /**
     * 东坐标所在的区块列号（rid 的低 32 位）。
     */
    public static int east2Low(double east) {
        return (int) Math.floor(east / RID_LEN);
    }

    /**
     * 由行号、列号组成 rid；低位按无符号放入，负列号不影响行号。
     */
    public static String combineInt2Rid(int high, int low) {
        // The mask stops a negative low number from sign-extending into the high half. For
        // example, high 1 and low -1 give 4294967296 | 4294967295 = "8589934591".
        long rid = ((long) high << 32) | (low & 0xFFFFFFFFL);
        return String.valueOf(rid);
    }

    /**
     * 坐标所在区块的 rid。
     */
    public static String combine2Rid(double east, double north) {
        return combineInt2Rid(north2High(north), east2Low(east));
    }
}
