/*
 * Two stateless angle helpers on Point2D, built on Math.atan2 and Math.acos.
 */
package com.tj.cn.baseframework.bus.tile.base.tools;

import com.tj.cn.baseframework.bus.tile.base.module.Point2D;

/**
 * 缓冲区计算用的向量角度工具，角度均为弧度。
 */
public class MathTool {

    /**
     * 象限角：向量 preCoord->nextCoord 自 +X 轴逆时针转到的角度，范围 [0, 2π)
     */
    public static double GetQuadrantAngle(Point2D preCoord, Point2D nextCoord) {
        double angle = Math.atan2(nextCoord.getY() - preCoord.getY(), nextCoord.getX() - preCoord.getX());
        // Example: from (0,0) to (0,-1) atan2 gives -π/2, which is shifted to 3π/2.
        return angle < 0 ? angle + 2 * Math.PI : angle;
    }

    /**
     * 转折点前后两向量 preCoord->midCoord 与 midCoord->nextCoord 的夹角，范围 [0, π]
     */
    public static double GetIncludedAngel(Point2D preCoord, Point2D midCoord, Point2D nextCoord) {
        double x1 = midCoord.getX() - preCoord.getX();
        double y1 = midCoord.getY() - preCoord.getY();
        double x2 = nextCoord.getX() - midCoord.getX();
        double y2 = nextCoord.getY() - midCoord.getY();
        // A zero-length segment makes cos NaN, the clamp passes NaN on, and the angle is NaN.
        // Going straight on gives 0, and a full reversal gives π.
        double cos = (x1 * x2 + y1 * y2) / (Math.hypot(x1, y1) * Math.hypot(x2, y2));
        // 舍入可使共线时略超出 [-1, 1]
        return Math.acos(Math.max(-1, Math.min(1, cos)));
    }
}
