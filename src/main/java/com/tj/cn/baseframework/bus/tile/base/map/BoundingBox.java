/*
 * Axis-aligned rectangle held as a min corner (left, bottom) and a max corner (right, top). The
 * coordinate and list constructors call CheckMinMax so that min is at or below max on each axis.
 * The list and array constructors take the union of each element's own bounding box, and leave
 * both corners null when the input is null or empty. Join, Grow, decrease, Intersection and clone
 * build new boxes, while Offset and changes made through getMin/getMax alter this box in place. A
 * centroid is cached and checked against the current midpoint on each GetCentroid call.
 */
package com.tj.cn.baseframework.bus.tile.base.map;

import com.tj.cn.baseframework.bus.tile.base.module.Point2D;

import java.util.List;

public class BoundingBox {

    /**
     * Left/bottom corner; the constructors keep it at or below _max on both axes, but the setters
     * and Offset do not re-check.
     */
    private Point2D _min;
    private Point2D _max;
    /**
     * Last centre returned by GetCentroid; null until first use or after setMin/setMax.
     */
    private Point2D _centroid;

    /**
     * Arguments out of order are swapped: (5, 0, 1, 3) ends as min (1,0) and max (5,3).
     */
    public BoundingBox(double left, double bottom, double right, double top) {
        _min = new Point2D(left, bottom);
        _max = new Point2D(right, top);
        CheckMinMax();
    }

    public BoundingBox(Point2D min, Point2D max) {
        this(min.getX(), min.getY(), max.getX(), max.getY());
    }

    /**
     * A null or empty list leaves both corners null, so any later call that reads a corner throws
     * NullPointerException.
     */
    public BoundingBox(List<Point2D> ob) {
        if ((ob == null) || ob.size() == 0) {
            _min = null;
            _max = null;
        } else {
            // Seeds from the first element's box, then widens min downward and max upward per axis
            // with each later element's box.
            _min = ob.get(0).GetBoundingBox().getMin().clone();
            _max = ob.get(0).GetBoundingBox().getMax().clone();
            CheckMinMax();
            for (int ipg = 1; ipg < ob.size(); ipg++) {
                BoundingBox partBox = ob.get(ipg).GetBoundingBox();
                _min.setX(Math.min(partBox.getMin().getX(), this.getMin().getX()));
                _min.setY(Math.min(partBox.getMin().getY(), this.getMin().getY()));

                _max.setX(Math.max(partBox.getMax().getX(), this.getMax().getX()));
                _max.setY(Math.max(partBox.getMax().getY(), this.getMax().getY()));

            }

        }
    }

    /**
     * Same union as the list constructor, over an array.
     */
    public BoundingBox(Point2D[] ob) {
        if ((ob == null) || ob.length == 0) {
            _min = null;
            _max = null;
        } else {
            _min = ob[0].GetBoundingBox().getMin().clone();
            _max = ob[0].GetBoundingBox().getMax().clone();
            CheckMinMax();
            for (int ipg = 1; ipg < ob.length; ipg++) {
                BoundingBox partBox = ob[ipg].GetBoundingBox();
                _min.setX(Math.min(partBox.getMin().getX(), this.getMin().getX()));
                _min.setY(Math.min(partBox.getMin().getY(), this.getMin().getY()));

                _max.setX(Math.max(partBox.getMax().getX(), this.getMax().getX()));
                _max.setY(Math.max(partBox.getMax().getY(), this.getMax().getY()));

            }

        }
    }

    //Min
    public final Point2D getMin() {
        // Returns the live point, not a copy. Changing it changes this box.
        return _min;
    }

    /**
     * Stores the given point as is and never swaps, so the caller must keep it at or below max.
     */
    public final void setMin(Point2D value) {
        // Only setMin and setMax clear the cached centroid. After Offset, CheckMinMax or changes
        // through getMin/getMax, GetCentroid finds it no longer the midpoint and replaces it.
        _min = value;
        _centroid = null;

    }

    //Max
    public final Point2D getMax() {
        return _max;
    }

    /**
     * Stores the point as is, without a min/max check, and drops the cached centroid.
     */
    public final void setMax(Point2D value) {
        _max = value;
        _centroid = null;

    }

    //ReadOnly
    public final double getLeft() {
        return _min.getX();
    }

    public final double getRight() {
        return _max.getX();
    }

    public final double getTop() {
        return _max.getY();
    }

    public final double getBottom() {
        return _min.getY();
    }

    public final Point2D getTopLeft()
    {
        // Returns a new point, so changing it leaves the box as it is.
        return new Point2D(getLeft(), getTop());
    }

    public final Point2D getTopRight()
    {
        return new Point2D(getRight(), getTop());
    }

    public final Point2D getBottomLeft()
    {
        return new Point2D(getLeft(), getBottom());
    }

    public final Point2D getBottomRight()
    {
        return new Point2D(getRight(), getBottom());
    }

    //ReadOnly
    public final double getWidth() {
        // Math.abs keeps the width non-negative even if the setters left min and max swapped.
        return Math.abs(_max.getX() - _min.getX());
    }

    public final double getHeight() {
        return Math.abs(_max.getY() - _min.getY());
    }

    //ReadOnly
    public final int getLongestAxis() {
        // Returns the getItem index whose size is largest. Only a strictly larger size replaces
        // the current pick, so a tie such as (4,4) or a zero-size box returns 0.
        Point2D ptmax = getMax();
        Point2D ptmin = getMin();
        Point2D boxdim = new Point2D(ptmax.getX() - ptmin.getX(), ptmax.getY() - ptmin.getY());
        int la = 0;
        double lav = 0;
        for (int ii = 0; ii < 2; ii++) {
            if (boxdim.getItem(ii) > lav) {
                la = ii;
                lav = boxdim.getItem(ii);
            }
        }
        return la;
    }

    /**
     * Extent is valid
     */
    public final boolean getIsValid() {
        // Invalid if any corner coordinate is NaN; infinities still count as valid.
        return !(Double.isNaN(_min.getX()) || Double.isNaN(_max.getX()) || Double.isNaN(_min.getY()) || Double.isNaN(_max.getY()));
    }

    /**
     * Indicates whether the current object is equal to another object of the same type.
     */
    public final boolean equals(BoundingBox other)
    {
        // Exact double comparison with no tolerance: 1.0 and 1.0000001 differ.
        return (other != null && getLeft() == other.getLeft() && getRight() == other.getRight() && getTop() == other.getTop() && getBottom() == other.getBottom());

    }

    /**
     * Offet the extent by given x and y distances
     */
    public final void Offset(Point2D vector) {
        // Shifts both corners in place; the cached centroid is then replaced by GetCentroid on its
        // next call.
        _min.setX(_min.getX() + vector.getX());
        _min.setY(_min.getY() + vector.getY());
        _max.setX(_max.getX() + vector.getX());
        _max.setY(_max.getY() + vector.getY());

    }

    /**
     * Swap min/max values as needed to maintain mathematically correctness
     */
    public final boolean CheckMinMax() {
        // Returns true if either axis was swapped: min (3,1) and max (1,4) swap X only, giving min
        // (1,1), max (3,4) and true.
        boolean wasSwapped = false;

        // verify X pair
        if (_min.getX() > _max.getX()) {
            double tmp = _min.getX();
            _min.setX(_max.getX());
            _max.setX(tmp);

            wasSwapped = true;
        }

        // verify Y pair
        if (_min.getY() > _max.getY()) {
            double tmp = _min.getY();
            _min.setY(_max.getY());
            _max.setY(tmp);

            wasSwapped = true;
        }

        return wasSwapped;

    }

    /**
     * Determine if a given extent intersects current extent
     */
    public final boolean Intersects(BoundingBox box) {
        // Strict comparisons make boxes that only share an edge count as intersecting.
        return !(box.getMin().getX() > this.getMax().getX() || box.getMax().getX() < this.getMin().getX() || box.getMin().getY() > this.getMax().getY() || box.getMax().getY() < this.getMin().getY());
    }

    /**
     * Determine if the given point intersects current extent
     */
    public final boolean Intersects(Point2D g) {
        // Boundary points count, since Touches uses inclusive bounds.
        return Touches(g);
    }

    /**
     * Returns whether two given extents intersect
     */
    public final boolean Touches(BoundingBox r) {
        // Same test as Intersects(BoundingBox), run over getItem indices 0 and 1.
        for (int cIndex = 0; cIndex < 2; cIndex++) {
            if ((this.getMin().getItem(cIndex) > r.getMax().getItem(cIndex)) || (this.getMax().getItem(cIndex) < r.getMin().getItem(cIndex)))
                return false;
        }
        return true;
    }

    /**
     * Returns whether one extent contains another extent (full containment)
     */
    public final boolean Contains(BoundingBox r)
    {
        // Inclusive on both ends, so equal boxes contain each other.
        for (int cIndex = 0; cIndex < 2; cIndex++) {
            if (this.getMin().getItem(cIndex) > r.getMin().getItem(cIndex) || this.getMax().getItem(cIndex) < r.getMax().getItem(cIndex))
                return false;
        }
        return true;
    }

    /**
     * Returns whether a point touches extent
     */
    public final boolean Touches(Point2D p) {
        for (int cIndex = 0; cIndex < 2; cIndex++) {
            if ((this.getMin().getItem(cIndex) > p.getItem(cIndex)) || (this.getMax().getItem(cIndex) < p.getItem(cIndex)))
                return false;
        }
        return true;
    }

    /**
     * Total area
     */
    public final double GetArea() {
        return getWidth() * getHeight();
    }

    /**
     * Gets the intersecting area between two extents
     */
    public final double GetIntersectingArea(BoundingBox r) {
        // Disjoint boxes give 0, and edge contact gives 0 through a zero factor. For [0,4]×[0,4]
        // and [2,6]×[1,3] the overlaps are 2 and 2, so the area is 4.
        for (int cIndex = 0; cIndex < 2; cIndex++) {
            if ((this.getMin().getItem(cIndex) > r.getMax().getItem(cIndex)) || (this.getMax().getItem(cIndex) < r.getMin().getItem(cIndex)))
                return 0D;
        }
        double ret = 1D;
        for (int cIndex = 0; cIndex < 2; cIndex++) {
            double f1 = Math.max(this.getMin().getItem(cIndex), r.getMin().getItem(cIndex));
            double f2 = Math.min(this.getMax().getItem(cIndex), r.getMax().getItem(cIndex));
            ret *= (f2 - f1);
        }
        return ret;
    }

    /**
     * Creates a new rectangle that encloses this rectangle and the passed in one
     */
    public final BoundingBox Join(BoundingBox box) {

        // A null argument returns a copy of this box, never this box itself.
        if (box == null)
            return this.clone();

        return new BoundingBox(
                Math.min(this.getMin().getX(), box.getMin().getX()),
                Math.min(this.getMin().getY(), box.getMin().getY()),
                Math.max(this.getMax().getX(), box.getMax().getX()),
                Math.max(this.getMax().getY(), box.getMax().getY())
        );

    }

    /**
     * Gets the rectangle enclosing two given rectangles
     */
    public static BoundingBox Join(BoundingBox box1, BoundingBox box2)
    {
        // Both null gives null; one null gives a copy of the other.
        if (box1 == null && box2 == null)
            return null;

        if (box1 == null)
            return box2.clone();

        return box1.Join(box2);
    }

    /**
     * Joins all envelopes
     */
    public static BoundingBox Join(BoundingBox[] boxes)
    {
        // A single-element array returns that element itself rather than a copy, and an empty
        // array throws at boxes[0]. Later null elements are skipped because Join returns a copy
        // for null.
        if (boxes == null) {
            return null;
        } else if (boxes.length == 1) {
            return boxes[0];
        }

        BoundingBox box = boxes[0].clone();

        for (int i = 1; i < boxes.length; i++) {
            box = box.Join(boxes[i]);
        }

        return box;

    }

    /**
     * Moves every edge inward by value. When value exceeds half a side the edges cross and
     * CheckMinMax swaps them: 0..4 shrunk by 3 gives 3..1, stored as 1..3.
     */
    public final BoundingBox decrease(double value) {
        BoundingBox box = this.clone();
        box.getMin().setX(box.getMin().getX() + value);
        box.getMin().setY(box.getMin().getY() + value);
        box.getMax().setX(box.getMax().getX() - value);
        box.getMax().setY(box.getMax().getY() - value);
        box.CheckMinMax();
        return box;
    }

    /**
     * Works on a clone; a negative amount shrinks the box, as decrease does.
     */
    public final BoundingBox Grow(double amount) {
        BoundingBox box = this.clone();
        box.getMin().setX(box.getMin().getX() - amount);
        box.getMin().setY(box.getMin().getY() - amount);
        box.getMax().setX(box.getMax().getX() + amount);
        box.getMax().setY(box.getMax().getY() + amount);
        box.CheckMinMax();
        return box;
    }

    /**
     * Same as Grow(double) with separate X and Y margins.
     */
    public final BoundingBox Grow(double amountInX, double amountInY) {
        BoundingBox box = this.clone();
        box.getMin().setX(box.getMin().getX() - amountInX);
        box.getMin().setY(box.getMin().getY() - amountInY);
        box.getMax().setX(box.getMax().getX() + amountInX);
        box.getMax().setY(box.getMax().getY() + amountInY);
        box.CheckMinMax();
        return box;
    }

    /**
     * Determines whether the specified extent contains the specified point
     */
    public final boolean Contains(Point2D p)
    {
        // Inclusive on every edge, like Touches(Point2D), but written with getX/getY.
        return !(this.getMax().getX() < p.getX() || this.getMin().getX() > p.getX() || this.getMax().getY() < p.getY() || this.getMin().getY() > p.getY());
    }

    /**
     * Get Distance from a BoundingBox
     */
    public double Distance(BoundingBox box) {
        // Adds up the squared gaps on each axis; an axis where the boxes overlap adds 0.
        // [0,2]×[0,2] against [5,6]×[1,3] gives a gap of 3 on one axis and 0 on the other, so 3.
        double ret = 0f;
        for (int cIndex = 0; cIndex < 2; cIndex++) {
            double x = 0D;
            if (box.getMax().getItem(cIndex) < this.getMin().getItem(cIndex))
                x = Math.abs(box.getMax().getItem(cIndex) - this.getMin().getItem(cIndex));
            else if (this.getMax().getItem(cIndex) < box.getMin().getItem(cIndex))
                x = Math.abs(box.getMin().getItem(cIndex) - this.getMax().getItem(cIndex));
            ret += (x * x);
        }
        return Math.sqrt(ret);
    }

    /**
     * Get distance from a Point
     */
    public double Distance(Point2D p) {
        // Zero when the point is inside or on the box; otherwise the Euclidean distance to the
        // nearest edge or corner.
        double ret = 0f;
        for (int cIndex = 0; cIndex < 2; cIndex++) {
            if (p.getItem(cIndex) < this.getMin().getItem(cIndex))
                ret += Math.pow(this.getMin().getItem(cIndex) - p.getItem(cIndex), 2D);
            else if (p.getItem(cIndex) > this.getMax().getItem(cIndex))
                ret += Math.pow(p.getItem(cIndex) - this.getMax().getItem(cIndex), 2D);
        }
        return Math.sqrt(ret);
    }

    public final Point2D GetCentroid()  {
        Point2D pt = new Point2D((_min.getX() + _max.getX()) * 0.5, (_min.getY() + _max.getY()) * 0.5);
        // The cached centroid is kept only while it is still the midpoint, so a moved box gives its
        // new centre.
        if (_centroid != null && _centroid.equals(pt))
            pt = _centroid;
        else
            _centroid = pt;
        return pt;
    }

    /**
     * Builds new corner points from the coordinates, so the copy shares no points with this box.
     */
    public final BoundingBox clone() {
        return new BoundingBox(_min.getX(), _min.getY(), _max.getX(), _max.getY());
    }

    public String toString() {
        return String.format("%s,%s %s,%s", getMin().getX(), getMin().getY(), getMax().getX(), getMax().getY());
    }

    public boolean equals(Object obj) {
        // Null or any other type returns false before the typed comparison.
        BoundingBox box = obj instanceof BoundingBox ? (BoundingBox) obj : null;
        if (box == null)
            return false;
        return equals(box);
    }

    public int hashCode() {
        // XORs the two corner hashes.
        return getMin().hashCode() ^ getMax().hashCode();

    }

    /**
     * Get an envelope that's the intersection
     */
    public final BoundingBox Intersection(double[] defaultEnvelope) {
        // A null envelope returns this box itself. The array is read as minX, minY, maxX, maxY,
        // and the assert runs only when assertions are enabled.
        BoundingBox box = this;
        if (defaultEnvelope != null) {
            assert (defaultEnvelope.length == 4);
            double minX = getMin().getX() > defaultEnvelope[0] ? getMin().getX() : defaultEnvelope[0];
            double minY = getMin().getY() > defaultEnvelope[1] ? getMin().getY() : defaultEnvelope[1];
            double maxX = getMax().getX() < defaultEnvelope[2] ? getMax().getX() : defaultEnvelope[2];
            double maxY = getMax().getY() < defaultEnvelope[3] ? getMax().getY() : defaultEnvelope[3];
            // Disjoint inputs are not reported as empty: the constructor swaps crossed edges, so
            // 0..2 against 5..6 becomes 2..5.
            box = new BoundingBox(minX, minY, maxX, maxY);
        }
        return box;
    }

}
