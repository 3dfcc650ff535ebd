/*
 * Maps plane coordinates to grid cells of side R_LEN and packs a cell's column and row into one
 * long id: column in the high 32 bits, row in the low 32. The long2 methods unpack an id into its
 * column, its row or the cell's left and top edges. The 4Scale variants work with cells STEP times
 * larger.
 */
package com.tj.cn.baseframework.bus.tile.dev;

public class RidUtil {
    /**
     * 栅格实例的边长
     */
    public static final int R_LEN = 10;
    public static final int STEP = 20;


    public static int width() {
        return len();
    }

    public static int height() {
        return len();
    }

    public static int len() {
        // 10 × 20 = 200.
        return R_LEN * STEP;
    }

    public static float gridSize() {
        return 0.05F;
    }


    //从栅格实例数组中的索引(col,row)，获取其对应的Long类型序号
    public static long int2Long(int col, int row) {
        long l = (long) col;
        long r = (long) row;
        // The row mask stops a negative row's sign bits from overwriting the column. Column 2 with
        // row -1 gives 0x00000002FFFFFFFF.
        return ((l << 32) & 0xFFFFFFFF00000000L) | (r & 0x00000000FFFFFFFFL);
    }


    public static long double2Long(double x, double y) {
        int col = col(x);
        int row = row(y);
        return int2Long(col, row);
    }

    public static long double2Long4Scale(double x, double y) {
        // Divides by STEP first, so cells are 200 wide. x = 450 gives 22.5, which gives column 2.
        // long2Left4Scale then returns 400.
        int col = col(x / STEP);
        int row = row(y / STEP);
        return int2Long(col, row);
    }


    //由横坐标获取栅格实例的col索引
    public static int col(double x) {
        // Rounded down, so cells are R_LEN wide on both sides of 0. x = 25 gives 2, x = -5 gives -1.
        int col = (int) Math.floor(x / R_LEN);
        return col;
    }

    //由纵坐标获取栅格实例的row索引
    public static int row(double y) {
        int row = (int) Math.floor(y / R_LEN);
        return row;
    }

    //获取栅格实例的左边界横坐标Left
    public static int long2Left(long rid) {
        // The int cast of the high 32 bits restores a negative column from its two's complement
        // bits.
        int col = (int) (rid >>> 32);
        return col * R_LEN;
    }


    public static int long2Left4Scale(long rid) {
        int col = (int) (rid >>> 32);
        return col * R_LEN * STEP;
    }


    //获取栅格实例的上边界纵坐标Top
    public static int long2Top(long rid) {
        int row = (int) (rid & 0x00000000FFFFFFFFL);
        // Returns the row's upper edge: row 2 gives 30, and row -1 gives 0.
        return ((row + 1) * R_LEN);
    }

    public static int long2Top4Scale(long rid) {
        int row = (int) (rid & 0x00000000FFFFFFFFL);
        return ((row + 1) * R_LEN) * STEP;
    }

    public static int long2Col(long rid) {
        int col = (int) (rid >>> 32);
        return col;
    }


    public static int long2Row(long rid) {
        int row = (int) (rid & 0x00000000FFFFFFFFL);
        return row;
    }
}
