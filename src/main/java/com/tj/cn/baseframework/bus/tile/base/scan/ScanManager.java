/*
 * Rasterises a polygon given as grid vertices into the cells it covers. scanRaster collects
 * whatever scan reports through a callback. scan first buckets the edges by their lower row, then
 * walks the scan lines, keeping the active edges and their current x.
 */
package com.tj.cn.baseframework.bus.tile.base.scan;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 扫描线多边形填充：把多边形(顶点为栅格坐标)栅格化为其覆盖的格子。
 * 边表(ET)按边的低端 y 入活动边表，每条扫描线 y 上活动边为 ymin <= y < ymax 的边，
 * 交点按 x 排序后两两配对，填充 xl <= x < xr 的格子。
 * 上下、左右均为半开区间，相邻多边形的公共边只被填充一次，水平边不参与。
 */
public class ScanManager {

    /**
     * 栅格化多边形
     *
     * @param points 多边形顶点(按顺序，首尾自动闭合)，凸、凹均可
     * @return 多边形覆盖的格子
     */
    public static List<Point> scanRaster(Point[] points) {
        // Cells arrive row by row from ymin upwards, and left to right within each span.
        final List<Point> cells = new ArrayList<>();
        scan(points, new ScanCallback() {
            @Override
            public void process(int x, int y) {
                cells.add(new Point(x, y));
            }
        });
        return cells;
    }

    private static void scan(Point[] points, ScanCallback callback) {
        int n = points.length;
        // Fewer than three vertices enclose no area, so the result is empty.
        if (n < 3) {
            return;
        }
        int ymin = Integer.MAX_VALUE;
        int ymax = Integer.MIN_VALUE;
        for (Point p : points) {
            ymin = Math.min(ymin, p.y);
            ymax = Math.max(ymax, p.y);
        }
        // 新边表：按边的低端 y 分桶
        List<List<ET>> net = new ArrayList<>();
        // One bucket per row from ymin to ymax inclusive, indexed by y - ymin.
        for (int y = ymin; y <= ymax; y++) {
            net.add(new ArrayList<ET>());
        }
        for (int i = 0; i < n; i++) {
            Point a = points[i];
            Point b = points[(i + 1) % n];
            if (a.y == b.y) {
                continue;
            }
            Point low = a.y < b.y ? a : b;
            Point high = a.y < b.y ? b : a;
            ET e = new ET();
            e.ymax = high.y;
            // Inverse slope: the edge's x moves by dx for each row it climbs.
            e.dx = (double) (high.x - low.x) / (high.y - low.y);
            e.xi = low.x;
            net.get(low.y - ymin).add(e);
        }
        List<ET> aet = new ArrayList<>();
        // Example: for the triangle (0,0),(4,0),(0,4) the horizontal edge is skipped and edges
        // start at x 0 and x 4 in row 0. Rows 0 to 3 then get 4, 3, 2 and 1 cells, and row 4 is
        // never scanned.
        for (int y = ymin; y < ymax; y++) {
            // 去掉已到顶的边，加入从本行开始的边
            Iterator<ET> it = aet.iterator();
            while (it.hasNext()) {
                // An edge ending at this row is dropped before the edges starting here are added,
                // so a vertex shared by two edges is counted once.
                if (it.next().ymax <= y) {
                    it.remove();
                }
            }
            aet.addAll(net.get(y - ymin));
            Collections.sort(aet);
            // Intersections are paired even-odd; with an odd count the last one stays unpaired.
            for (int i = 0; i + 1 < aet.size(); i += 2) {
                // 1e-9 抵消增量累加的误差，使落在整数上的交点取到本身
                int xl = (int) Math.ceil(aet.get(i).xi - 1e-9);
                int xr = (int) Math.ceil(aet.get(i + 1).xi - 1e-9);
                for (int x = xl; x < xr; x++) {
                    callback.process(x, y);
                }
            }
            for (ET e : aet) {
                e.xi += e.dx;
            }
        }
    }
}
