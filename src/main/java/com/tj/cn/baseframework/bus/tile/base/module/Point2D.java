/*
 * A mutable 2D point of doubles, used both as a world coordinate and as a vector through the Op*
 * helpers. NaN in either ordinate marks an empty point, and IsEmpty, equals and hashCode take that
 * into account. Conversion to image pixels is handed to Transform, and the box tests are handed to
 * BoundingBox.
 */
package com.tj.cn.baseframework.bus.tile.base.module;

import android.graphics.PointF;

import com.tj.cn.baseframework.bus.tile.base.map.BoundingBox;
import com.tj.cn.baseframework.bus.tile.base.map.Map;
import com.tj.cn.baseframework.bus.tile.base.map.Transform;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

public class Point2D {

    public static final double NullOrdinate = Double.NaN;
    public double X;

    public double Y;

    public Point2D(double x, double y) {
        X = x;
        Y = y;
    }

    public Point2D() {
        this(0.0, 0.0);
    }

    /**
     * Uses the first two array elements as X and Y and ignores any others; a null element fails
     * when it is unboxed.
     */
    public Point2D(Double[] point) {
        if (point.length < 2)
            throw (new RuntimeException("Only 2 dimensions are supported for points"));
        X = point[0];
        Y = point[1];
    }

    /**
     * true marks the point empty by setting X to NaN; false resets both ordinates to the origin.
     */
    protected final void setIsEmpty(boolean isempty) {
        if (isempty) {
            X = Double.NaN;
        } else {
            X = 0;
            Y = 0;
        }
    }


    public final double getX() {
        return X;
    }

    public final void setX(double value) {
        X = value;
    }

    public final double getY() {
        return Y;
    }

    public final void setY(double value) {
        Y = value;
    }

    /**
     * Orders by X, then by Y: (1, 5) comes before (2, 0), and (1, 2) comes before (1, 3). A NaN
     * ordinate makes every comparison false, so the result is then 0.
     */
    public int CompareTo(Point2D point) {
        if ((getX() < point.getX()) || ((getX() == point.getX()) && (getY() < point.getY())))
            return -1;
        return ((getX() > point.getX()) || ((getX() == point.getX()) && (getY() > point.getY()))) ? 1 : 0;
    }

    public double[] ToDoubleArray() {
        return new double[]{X, Y};
    }

    /**
     * Converts degrees, minutes and seconds to decimal degrees, with longitude going into X and
     * latitude into Y; 30° 15' 36" becomes 30 + 0.25 + 0.01 = 30.26.
     */
    public static Point2D FromDMS(double AbsoluteValueLongitudeDegrees, double LongitudeMinutes, double LongitudeSeconds, double AbsoluteValueLatitudeDegrees, double LatitudeMinutes, double LatitudeSeconds) {
        return new Point2D((AbsoluteValueLongitudeDegrees + (LongitudeMinutes / 60) + (LongitudeSeconds / 3600)), (AbsoluteValueLatitudeDegrees + (LatitudeMinutes / 60) + (LatitudeSeconds / 3600)));
    }

    public final Point2D AsPoint() {
        return new Point2D(X, Y);
    }

    public PointF TransformToImage(Map map) {
        return Transform.WorldtoMap(this, map);
    }

    public Point2D clone() {
        return new Point2D(this.getX(), this.getY());
    }

    public static Point2D OpAddition(Point2D v1, Point2D v2) {
        return new Point2D(v1.getX() + v2.getX(), v1.getY() + v2.getY());
    }


    public static Point2D OpSubtraction(Point2D v1, Point2D v2) {
        return new Point2D(v1.getX() - v2.getX(), v1.getY() - v2.getY());
    }

    public static Point2D OpMultiply(Point2D m, double d) {
        return new Point2D(m.getX() * d, m.getY() * d);
    }

    public boolean equals(Object obj) {
        Point2D point = obj instanceof Point2D ? (Point2D) obj : null;
        if (point == null)
            return false;
        else
            return ((((point.getX() == X) && (point.getY() == Y)) && (getIsEmptyPoint() == point.getIsEmptyPoint())));
    }

    /**
     * XORs the hashes of X, Y and the empty flag, which are the same three things equals compares.
     */
    public int hashCode() {
        Double dis = new Double(X);
        Double dym = new Double(Y);
        Boolean bisnp = new Boolean(getIsEmptyPoint());
        return dis.hashCode() ^ dym.hashCode() ^ bisnp.hashCode();
    }

    protected final boolean getIsEmptyPoint() {
        return (Double.isNaN(X) || Double.isNaN(Y));
    }

    public boolean IsEmpty() {
        return getIsEmptyPoint();
    }

    public final double Distance(BoundingBox boundingBox) {
        return boundingBox.Distance(this);
    }

    public BoundingBox GetBoundingBox() {
        return new BoundingBox(this.getX(), this.getY(), this.getX(), this.getY());
    }

    public final boolean Touches(BoundingBox boundingBox) {
        return boundingBox.Touches(this);
    }

    /**
     * Index 0 gives X, and any other index gives Y.
     */
    public double getItem(int index) {
        if (index == 0)
            return this.X;
        return this.Y;
    }

    /**
     * For a point, intersection is tested as containment in the box.
     */
    public final boolean Intersects(BoundingBox boundingBox) {
        return boundingBox.Contains(this);
    }

    /**
     * Formats each ordinate with the pattern 0.0000 and wraps the pair as (x,y).
     */
    public String toString() {
        String x = DecimalConvert.numberFormat(X, "0.0000");
        String y = DecimalConvert.numberFormat(Y, "0.0000");
        return "(" + x + "," + y + ")";
    }


}
