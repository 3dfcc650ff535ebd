/*
 * Builds a closed buffer polygon around a polyline, with its own radius for each side.
 * GetBufferEdgeCoords traces one side of the line, which the code calls left. It then traces the
 * same side of a reversed copy, which is the other side of the original line. It joins the two
 * traces and repeats the first point. Each trace offsets the end points at right angles to the
 * first and last segments. It adds an arc of points where the line turns toward the side being
 * traced away from, and a single point where it turns the other way. A single-point line gets
 * PointBuffer's regular polygon.
 */
package com.tj.cn.baseframework.bus.tile.base.tools;

import com.tj.cn.baseframework.bus.tile.base.module.Point2D;

import java.util.ArrayList;
import java.util.Collections;

public class PolylineBuffer {
    public static ArrayList<Point2D> GetBufferEdgeCoords(ArrayList<Point2D> coords, double leftRadius,
                                                         double rightRadius) {
        //获得左侧缓冲区边界类
        ArrayList<Point2D> leftBufferCoords = GetLeftBufferEdgeCoords(coords, leftRadius);
        //线要素顺序颠倒 (on a copy, so the caller's line keeps its order)
        coords = new ArrayList<>(coords);
        // Reversing makes the second trace run back along the opposite side, so its first point
        // follows the first trace's last point and the two lists join into one ring.
        Collections.reverse(coords);
        //获得右侧缓冲区边界点集
        ArrayList<Point2D> rightBufferCoords = GetLeftBufferEdgeCoords(coords, rightRadius);
        //合并左右侧缓冲区边界点
        leftBufferCoords.addAll(rightBufferCoords);
        //闭合多边形
        leftBufferCoords.add(leftBufferCoords.get(0));
        // An empty input gives two empty lists, so the earlier get(0) throws
        // IndexOutOfBoundsException before this return.
        return leftBufferCoords;
    }


    /**
     * 获得线要素左侧缓冲区边界类
     *
     * @param coords 线要素坐标点
     * @param radius 缓冲区半径
     * @return 缓冲区边界类
     */
    private static ArrayList<Point2D> GetLeftBufferEdgeCoords(ArrayList<Point2D> coords, double radius) {
        double alpha, beta, delta, x, y, startRadian, endRadian;
        Point2D curpt;
        ArrayList<Point2D> strCoords = new ArrayList<>();
        if (coords.size() == 1) {
            //如果只有1个点
            strCoords = PointBuffer.GetBufferEdgeCoords(coords.get(0), radius);
        } else if (coords.size() >= 2) {
            //曲线起点左侧缓冲区点
            alpha = MathTool.GetQuadrantAngle(coords.get(0), coords.get(1));
            // The start point is offset by radius along (sin alpha, -cos alpha), at right angles
            // to the first segment.
            x = coords.get(0).getX() + Math.sin(alpha) * radius;
            y = coords.get(0).getY() - Math.cos(alpha) * radius;
            strCoords.add(new Point2D(x, y));
            //遍历转折点
            for (int i = 1; i < coords.size() - 1; i++) {
                curpt = coords.get(i);
                alpha = MathTool.GetQuadrantAngle(curpt, coords.get(i + 1));//转折点到下一点的向量方位角
                //转折点向量前后夹角
                delta = MathTool.GetIncludedAngel(coords.get(i - 1), curpt, coords.get(i + 1));
                //向量叉积右手判断法则
                double turn = GetVectorProduct(coords.get(i - 1), curpt, coords.get(i + 1));
                // A positive cross product puts the traced side on the outside of the corner, so
                // an arc of points fills the gap. The arc ends at alpha + 3π/2, the offset
                // direction of the outgoing segment, and starts delta earlier. A zero product
                // means the segments are collinear, and no point is added.
                if (turn > 0) {             //左转
                    startRadian = Math.PI * 3 / 2 + alpha - delta;
                    endRadian = alpha + Math.PI * 3 / 2;
                    strCoords.addAll(GetBufferCoordsByRadian(curpt, startRadian, endRadian, radius));
                } else if (turn < 0) {      //右转
                    //转折点缓冲区角平分线
                    beta = alpha - (Math.PI - delta) / 2;
                    x = curpt.getX() + Math.cos(beta) * radius;
                    y = curpt.getY() + Math.sin(beta) * radius;
                    strCoords.add(new Point2D(x, y));
                }//向量方向不变
            }
            //曲线左侧缓冲区终点
            alpha = MathTool.GetQuadrantAngle(coords.get(coords.size() - 2), coords.get(coords.size() - 1));
            // The end point is offset from the last segment the same way as the start point.
            x = coords.get(coords.size() - 1).getX() + Math.sin(alpha) * radius;
            y = coords.get(coords.size() - 1).getY() - Math.cos(alpha) * radius;
            strCoords.add(new Point2D(x, y));
        }
        return strCoords;
    }

    /**
     * 获得部分缓冲区边界坐标点集
     *
     * @param center     圆心
     * @param startRadian 起始角弧度
     * @param endRadian   终止角弧度
     * @param radius     半径
     * @return 点集
     */
    private static ArrayList<Point2D> GetBufferCoordsByRadian(Point2D center, double startRadian, double endRadian,
                                                              double radius) {
        double x, y, gamma = Math.PI / 6;    //角度步长
        ArrayList<Point2D> strCoords = new ArrayList<>();
        // Steps are 30°, so an arc whose span is not a multiple of 30° stops short of endRadian. A
        // 45° span gives points at 0° and 30° only. The 1e-15 slack keeps the end angle when the
        // summed steps overshoot it only by rounding.
        for (double phi = startRadian; phi <= endRadian + 1e-15; phi += gamma) {
            x = center.getX() + Math.cos(phi) * radius;
            y = center.getY() + Math.sin(phi) * radius;
            strCoords.add(new Point2D(x, y));
        }
        return strCoords;
    }

    private static double GetVectorProduct(Point2D preCoord, Point2D midCoord, Point2D nextCoord) {
        double product;
        double x1, y1, x2, y2;
        x1 = midCoord.getX() - preCoord.getX();
        y1 = midCoord.getY() - preCoord.getY();
        x2 = nextCoord.getX() - midCoord.getX();
        y2 = nextCoord.getY() - midCoord.getY();
        // Gives the z part of the cross product of segment pre→mid and segment mid→next. For
        // (0,0), (1,0), (1,1): x1=1, y1=0, x2=0, y2=1, so the product is 1, counted as a left
        // turn.
        product = x1 * y2 - x2 * y1;
        return product;
    }
}
