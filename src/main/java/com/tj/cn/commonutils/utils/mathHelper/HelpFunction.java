package com.tj.cn.commonutils.utils.mathHelper;

import android.graphics.RectF;

import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.track.base.module.PointCpb;

public class HelpFunction {

    /**
     * 计算后面两个点的夹角
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @return
     */
    public static double VectorAngle(double x1, double y1, double x2, double y2)
    {
        // y is the cross product and x the dot product, so atan2 gives the signed turn from
        // (x1,y1) to (x2,y2) in degrees, within [-180, 180]. Positive means counterclockwise when
        // y points up. Example: (1,0) to (0,1) gives 90.
        double y = x1 * y2 - x2 * y1;
        double x = x1 * x2 + y1 * y2;

        double calcAngle = Math.atan2(y, x);

        return Math.toDegrees (calcAngle);
    }

    /**
     * 判断p2从向量p1的方向是顺时针还是逆时针
     * @param p1
     * @param p2
     * @return
     */
    public static double VectorRotateAngle(PointCpb p1, PointCpb p2){
        double x2 = p2.x;
        double y2 = p2.y;
        double x1 = p1.x;
        double y1 = p1.y;

        double jijiaozhi=x1*x2+y1*y2;
        double mo1=Math.sqrt(Math.pow(x1, 2)+Math.pow(y1, 2));
        double mo2=Math.sqrt(Math.pow(x2, 2)+Math.pow(y2, 2));
        double fenmu=mo1*mo2;
        // Clamped to [-1, 1], since rounding can put parallel vectors just beyond it.
        double cos=Math.max(-1, Math.min(1, jijiaozhi/fenmu));
        // acos only yields 0 to 180, so it cannot tell the direction of the turn. If either vector
        // has zero length, the division gives NaN.
        double acosz=Math.acos(cos);

        double angle= Math.toDegrees(acosz);

        //如果叉积大于0,角度就是逆时针,小于0则是顺时针
        double cha = x1*y2-x2*y1;
        // A negative cross product means a clockwise turn, which is mapped onto the
        // counterclockwise scale. Example: (1,0) to (0,-1) gives acos 90 and cross -1, so the
        // result is 270.
        if (cha < 0) {
            angle = 360 - angle;
        }
        return angle;
    }

    /**
     * Returns a point sptdis beyond ept along the spt-to-ept direction. A negative sptdis moves
     * back toward spt. Example: (0,0), (3,4), 5 gives (6,8). Returns null when the points
     * coincide.
     */
    public static Point2D extensionLinePoint(Point2D spt, Point2D ept, float sptdis )
    {
        double len = distance(spt, ept);
        if (len == 0)
        {
            return null;
        }
        Point2D point = new Point2D();
        point.X = sptdis * (ept.X - spt.X)
                / len + ept.X;
        point.Y = sptdis * (ept.Y - spt.Y)
                / len + ept.Y;
        return point;
    }

    public static String todkmile(double mile)
    {

        // The cast binds before the division, so this is the truncated whole thousands. Example:
        // 1234.5 gives d=1 and k=234.5, which formats as "1+234.50" and is trimmed to "1+234.5".
        // 1000 ends as "1+0".
        int d = (int)mile / 1000;
        double k =  (mile - (d * 1000) );

        return String.format("%d+%.2f",d,k).replaceAll("0+?$", "").replaceAll("[.]$", "");
    }
    /**
     * 计算线段内某点
     * @param pt1 开始点
     * @param pt2 结束点
     * @param len 距离结束点的距离
     */
    public static Point2D getInLinePt(Point2D pt1, Point2D pt2, float len)
    {
        // Moves back from pt2 by len toward pt1, so a positive len up to the segment's length lands
        // inside it and a negative len beyond pt2. Returns null when the points coincide.
        double length = Math.sqrt(((pt2.X - pt1.X) * ( pt2.X - pt1.X) + (pt2.Y - pt1.Y) * ( pt2.Y - pt1.Y)));
        if (length == 0)
        {
            return null;
        }
        Point2D point = new Point2D();
        point.X = pt2.X - len * (pt2.X - pt1.X)
                / length;
        point.Y = pt2.Y - len * (pt2.Y - pt1.Y)
                / length;
        return point;
    }

    /**
     * 通过角度判断点是否是需要的方向
     * @param angle 当前方向与正北方向的逆时针角度
     * @param anea 需要判断的方向与正北方向的逆时针角度
     * @return 0:非区域内 1: 区域内
     */
    public static int getDirction(double angle, double anea)
    {
        // The accepted range is the open half-plane within 90 degrees of angle. Both inputs are
        // expected in [0, 360). Example: angle 180 accepts (90, 270), and angle 300 wraps to
        // accept (210, 360) or [0, 30).
        float fstangle = (float) ((angle + 90) % 360);
        float endangle = (float) ((angle - 90 + 360) % 360);
        boolean isinarea = false;
        if (fstangle > endangle)
        {
            if (anea < fstangle && anea > endangle)
            {
                isinarea = true;
            } else
            {
                isinarea = false;
            }
        } else
        {
            if ((anea < 360 && anea > endangle) || (anea >= 0 && anea < fstangle) )
            {
                isinarea = true;
            }
            else
            {
                isinarea = false;
            }
        }
        return isinarea ? 1 : 0;
    }

    /**
     * 返回两点之间的距离
     * @param spt
     * @param ept
     * @return
     */
    public static double distance(Point2D spt, Point2D ept)
    {
        return Math.sqrt((ept.X - spt.X) * (ept.X - spt.X)
                + (ept.Y - spt.Y) * (ept.Y - spt.Y));
    }

    /**
     * 返回三角形的面积
     * @param a
     * @param b
     * @param c
     * @return
     */
    private static double triangleArea(Point2D a, Point2D b, Point2D c) {
        // 根据平面上3点求3角形面积公式，
        // s=(1/2)|x1 x2 x3|
        // |y1 y2 y3|
        // |1 1 1|
        double area = Math.abs((a.X * b.Y + b.X * c.Y + c.X * a.Y - b.X * a.Y - c.X * b.Y - a.X * c.Y) / 2);
        return area;
    }

    /**
     * g根据4个点,判断是否在四边形内
     * @param a
     * @param b
     * @param c
     * @param d
     * @param p
     * @return
     */
    public static boolean pInQuadrangle(Point2D a, Point2D b, Point2D c, Point2D d, Point2D p) {
        // 四边形面积
        double dTriangle = triangleArea(a, b, p) + triangleArea(b, c, p) + triangleArea(c, d, p) + triangleArea(d, a, p);
        double dQuadrangle = triangleArea(a, b, c) + triangleArea(c, d, a);

        // Inside or on the edge, the four triangles exactly tile the quadrilateral; outside, their
        // sum is larger. This holds only for a convex quadrilateral with vertices given in order.
        // The tolerance is absolute.
        return dTriangle - dQuadrangle < 1e-6;
    }

    public static RectF boundingRect(Point2D[] points)
    {
        Point2D pt = points[0];
       // top keeps the largest y and bottom the smallest, the reverse of screen coordinates. An
       // empty array throws.
       RectF ret = new RectF((float)pt.X, (float)pt.Y, (float)pt.X, (float)pt.Y);
       for (int i = 1; i < points.length; i++)
       {
           float x = (float)points[i].X;
           float y = (float)points[i].Y;
           if (ret.left > x)
               ret.left = x;
           if (ret.right < x)
               ret.right = x;
           if (ret.top < y)
               ret.top = y;
           if (ret.bottom > y)
               ret.bottom = y;
       }
       return ret;
    }

    /**
     * 求点线角
     * @param sptDD
     * @param endptDD
     */
    public static double PathAngle_Process(Point2D sptDD, Point2D endptDD)
    {

        double dv_yaxle = endptDD.Y - sptDD.Y;
        double dv_xaxle = endptDD.X - sptDD.X;
        // Returns degrees counterclockwise from +X. Coincident points give 0/0, and the result is
        // NaN.
        if (dv_xaxle == 0)
        {
            if (dv_yaxle > 0)
            {
                return 90;
            }
            else if (dv_yaxle < 0)
            {
                return 270;
            }
        }
        double l_Qarctan = Math.atan(Math.abs(dv_yaxle / dv_xaxle));
        double l_Qarctan_dd = 180 * l_Qarctan / Math.PI;
        double l_Qyaw = 0;
        if (dv_yaxle > 0 && dv_xaxle > 0) {
            l_Qyaw = l_Qarctan_dd; //第 1 象限
        }
        else if (dv_yaxle >= 0 && dv_xaxle < 0) {
            l_Qyaw = 180 - l_Qarctan_dd; //第 2 象限
        }
        else if (dv_yaxle < 0 && dv_xaxle < 0) {
            l_Qyaw = 180 + l_Qarctan_dd; //第 3 象限
        }
        else {
            l_Qyaw = 360 - l_Qarctan_dd; //第 4 象限
        }
        return l_Qyaw;
    }
}
