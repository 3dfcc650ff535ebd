/*
 * Holds one edge-table entry for scan-line filling: the edge's top y (ymax), its current crossing
 * with the scan line (xi) and its x step per scan line (dx). less and greater order edges by xi,
 * but treat crossings closer than 1 apart as tied and then order by slope. compareTo orders by xi
 * alone, with no tolerance.
 */
package com.tj.cn.baseframework.bus.tile.base.scan;

import android.support.annotation.NonNull;

public class ET implements Comparable<ET> {

    //最大ymax
    public int ymax;
    //x边与扫描线的交点
    public double xi;
    //x边的斜率表示x边每遍历1个点其x的偏移量的累加
    public double dx;

    //x大小判断
    public static boolean less(final ET e1, final ET e2) {
        // Example: xi 10.2 and 10.8 count as tied, so the edge with the smaller dx sorts first.
        if (Math.abs(e1.xi - e2.xi) < 1) {
            return e1.dx < e2.dx;
        } else {
            return e1.xi < e2.xi;
        }
    }

    public static boolean greater(final ET e1, final ET e2) {
        if (Math.abs(e1.xi - e2.xi) < 1) {
            return e1.dx > e2.dx;
        } else {
            return e1.xi > e2.xi;
        }
    }

    public static boolean equal(final ET e1, final ET e2) {
        return Math.abs(e1.xi - e2.xi) < 1 && e1.dx == e2.dx && e1.ymax == e2.ymax;
    }

    public static boolean notEqual(final ET e1, final ET e2) {
        return Math.abs(e1.xi - e2.xi) > 1 || e1.dx != e2.dx || e1.ymax != e2.ymax;
    }

    @Override
    public int compareTo(@NonNull ET o) {
        return xi - o.xi < 0 ? -1 : xi - o.xi > 0 ? 1 : 0;
    }
}
