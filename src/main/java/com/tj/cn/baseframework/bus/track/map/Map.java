/*
 * Keeps a rectangular view onto a planar world coordinate space and renders piling points, a
 * machine car and CAD lines into Android bitmaps. The view is held as a center, a zoom equal to
 * the visible world width, a pixel size of zoom divided by the bitmap width, and a derived
 * top-left corner and envelope. setSize, setZoom, setLocation and setCenter recompute leftTop and
 * the envelope, so those must be current before any render. RenderMapV and draw repaint the
 * dynamic layer from the data source's working zones and fill showPiles with the piles they draw.
 * RenderMapS repaints the static CAD layer and clears the changed flag that the color, size and
 * location setters raise, while WorldToImage and ImageToWorld convert between world and pixel
 * points, optionally through an extra Matrix and its cached inverse.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.Log;

import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.bus.track.base.PileDriver;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.base.CADLineData;
import com.tj.cn.baseframework.bus.tile.base.base.IDrawCar;
import com.tj.cn.baseframework.bus.tile.base.map.Size;
import com.tj.cn.commonutils.track.base.module.BoundingBox;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.ScreenConvertUtils;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.tj.cn.commonutils.vo.PileOpenStateEnum;

import java.util.ArrayList;
import java.util.List;

public class Map {

    private static final String TAG = "Map";

    /**
     * Starting zoom. zoom is initialised from this before the constructor body runs, so setSize in
     * the constructor first derives leftTop for a 20-unit-wide view, and setZoom then widens the
     * view to maximumZoom.
     */
    private int R_LEN = 20;

    private Point2D center;
    /**
     * World coordinate of the bitmap's top-left pixel. World Y grows upward, so pixel rows are
     * counted downward from leftTop.Y.
     */
    private Point2D leftTop;

    /**
     * World position of the machine car, which is also the start of the guide line to the selected
     * pile.
     */
    private Point2D curPoint = new Point2D();

    /**
     * Raised by setBackColor, setSize, setLocation and setCenter, and cleared only by drawStatic
     * when a data source is set; getMapChanged reports it.
     */
    private boolean bMapChanged = true;

    /**
     * Shared by every pile drawn, so a style, color or stroke width that a branch does not set
     * keeps whatever the previous pile left in it.
     */
    private Paint curPaint = new Paint();
    private Paint guidePaint = new Paint();
    private Paint textPaint = new Paint();

    private IDrawCar mMachineCar = new PileDriver();
    /**
     * Heading passed unchanged to the car's drawRollingCar.
     */
    private float mDegress = 0;

    private IDataSource dataSource;

    /**
     * Only stores the reference; nothing is redrawn until the next RenderMapV or draw, which then
     * draws the guide line to this pile.
     */
    public void setSelectedPile(PilePointModel mSelectedPile) {
        this.mSelectedPile = mSelectedPile;
    }

    /**
     * Told selected(null) on every render that finds working zones but no selected pile.
     */
    private MapViewCallBack callBack;

    public void setCallBack(MapViewCallBack callBack) {
        this.callBack = callBack;
    }

    private PilePointModel mSelectedPile = null;

    // 当前在视野内的桩点
    private List<PilePointModel> showPiles = new ArrayList<PilePointModel>();

    /**
     * Radius of the pile being drawn, kept in a field and overwritten for each pile.
     */
    private float radius = 0;
    /**
     * backgroundColor fills the dynamic layer, tipColor outlines first piles and colors labels,
     * finishColor fills finished and UNFIRST piles, and unFinishColor is used only for the guide
     * line.
     */
    private int backgroundColor = Color.WHITE;
    private int tipColor = Color.BLACK;
    private int finishColor = Color.GREEN;
    private int unFinishColor = Color.RED;

    public boolean getMapChanged() {
        return bMapChanged;
    }

    /**
     * Defaults to a 613 by 853 pixel view.
     */
    public Map() {
        this(new Size(613, 853));
    }

    /**
     * center and both matrices must exist before setSize and setZoom, because those read center
     * and rebuild leftTop. setZoom(maximumZoom) then gives zoom 100 and, for 613 px, a pixelSize
     * of about 0.163 world units per pixel.
     */
    public Map(Size s) {
        center = new Point2D(0.0, 0.0);

        mapTransform = new Matrix();

        mapTransformInverted = new Matrix();

        pixelAspectRatio = 1.0;

        setSize(s);
        setZoom(maximumZoom, false);

        // Stroke paint for the guide line from the car to the selected pile.
        guidePaint.setStyle(Style.STROKE);
        guidePaint.setDither(true);
        guidePaint.setStrokeWidth(2);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);
        guidePaint.setAntiAlias(true);

        // Labels are centered horizontally on the pile's pixel, and their size is set per pile
        // from its radius.
        textPaint.setTextAlign(Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setPathEffect(null);
        textPaint.setStrokeWidth(1);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setAntiAlias(true);
    }

    public void setMachineCar(IDrawCar machinecar) {
        mMachineCar = machinecar;
    }

    public IDrawCar getMachineCar() {
        return mMachineCar;
    }

    public void setDataSource(IDataSource ds) {
        dataSource = ds;
    }

    /**
     * Does nothing, not even moving the car, when no data source is set. position.Y goes to the
     * north index and position.X to the east index, so here X is east and Y is north.
     */
    public void nearRegon(Point2D position) {
        if (dataSource != null) {
            int northRid = CutToRid.north2High(position.Y);
            int eastRid = CutToRid.east2Low(position.X);
            dataSource.loadAllData(false, northRid, eastRid);
            setCurPoint(position.clone());
        }
    }

    /**
     * Fills and returns the caller's array instead of allocating a new one. X counts rightward
     * from leftTop and Y downward from it, both divided by pixelSize. With center (0,0), zoom 100
     * and a 613x853 view, leftTop is (-50, 69.58) and the center lands on pixel (306.5, 426.5).
     */
    final float[] getPixelPoint(float[] farry, double x, double y) {
        farry[0] = (float) ((x - leftTop.getX()) / pixelSize);
        farry[1] = (float) ((leftTop.getY() - y) / pixelSize);
        return farry;

    }

    /**
     * Tests against the envelope, whose height includes pixelAspectRatio.
     */
    public boolean contains(Point2D p) {
        return envelope.Contains(p);
    }

    /**
     * Repaints the whole bitmap. Any exception is logged and swallowed, so a failure partway
     * through leaves a partly drawn bitmap.
     */
    public final void RenderMapV(Bitmap bitmap) {
        try {
            // showPiles ends up holding only the piles whose pixel position is non-negative.
            showPiles.clear();
            Canvas g = new Canvas(bitmap);
            g.drawColor(backgroundColor); // 清除背景
            if (dataSource != null) {
                // 遍历dataSource中的桩数据
                Point2D tmpleft = leftTop;
                // Car pixel position, used only to decide whether the car lies inside the bitmap.
                PointF car = Transform.WorldtoMap(curPoint, this);

                List<RegonData> wpzdata = dataSource.getWorkPilingZone();

                // When there are no working zones, nothing beyond the background is drawn and the
                // callback is not told.
                if (wpzdata == null || wpzdata.size() == 0) {
                } else {
                    Point2D p = new Point2D();
                    PilePointModel pile;
                    for (RegonData rd : wpzdata) {
                        List<PilePointModel> lpzdata = rd.lregon;
                        if (lpzdata == null) {
                            continue;
                        }
                        // 地图显示范围之内的桩
                        for (int i = 0; i < lpzdata.size(); i++) {
                            pile = rd.lregon.get(i);
                            // Design Y is used as world X and design X as world Y. p is a single
                            // reused point for the envelope test.
                            p.setX(pile.getDesignY());
                            p.setY(pile.getDesignX());
                            if (!envelope.Contains(p)) {
                                continue;
                            }
                            PointF pf = Transform.WorldtoMap(pile.getDesignY(),
                                    pile.getDesignX(), Map.this);
                            // 此处根据桩的状态设置颜色
                            if (pile.getIsFinish() == PileFinishStateEnum.FINISH.getMode())
                            // 施工完成
                            {
                                curPaint.setStyle(Style.FILL);
                                curPaint.setColor(finishColor);
                            } else {
                                // Unfinished piles are outlined: tipColor for ISFIRST and blue
                                // otherwise. The exception is UNFIRST piles, which are filled with
                                // finishColor like finished ones.
                                curPaint.setStyle(Style.STROKE);
                                // 本次施工的第一条桩
                                if (pile.getIsFirst() == PileOpenStateEnum.ISFIRST.getMode()) {
                                    curPaint.setColor(tipColor);
                                } else {
                                    if (pile.getIsFirst() == PileOpenStateEnum.UNFIRST.getMode()) {
                                        curPaint.setStyle(Style.FILL);
                                        curPaint.setColor(finishColor);
                                    }
                                    // 其他
                                    else {
                                        curPaint.setColor(Color.BLUE);
                                    }
                                }//close else
                            }//close else
                            curPaint.setStrokeWidth(2);
                            // The diameter is divided by 2000 to give a radius in world units, so
                            // 800 gives 0.4. A zero diameter falls back to 0.5.
                            radius = pile.getPileDiameter() / (2f * 1000);
                            if (radius == 0) {
                                radius = 0.5f;
                            }
                            // Piles with a negative pixel coordinate are neither drawn nor added
                            // to showPiles.
                            if (pf.x >= 0 && pf.y >= 0) {
                                // A circle is drawn only when the radius is at least one pixel
                                // size. Radius 0.4 at pixelSize 0.163 gives a 2.45 px circle,
                                // while at pixelSize 0.5 the pile is drawn as a single point.
                                if (pixelSize <= radius) {
                                    g.drawCircle(// 桩位置
                                            pf.x, pf.y, radius / pixelSize,
                                            curPaint);
                                } else {
                                    g.drawPoint(pf.x, pf.y, curPaint);
                                }

                                // Names are drawn only when zoomed in below one world unit per
                                // pixel, with the text sized from the pile's pixel radius.
                                if (pixelSize < 1) {
                                    int textsize = ScreenConvertUtils.px2sp(radius / (pixelSize));
                                    textPaint.setTextSize(textsize);
                                    textPaint.setColor(tipColor);
                                    g.drawText(pile.getPileName(),// 桩名
                                            pf.x, pf.y, textPaint);
                                }
                                showPiles.add(pile);
                            }
                        }//close for
                    }//close for

                    // The car is drawn only when strictly inside the bitmap. Its offsets are
                    // passed in world units from leftTop, with Y measured downward and pixelSize
                    // passed alongside.
                    if (car.x > 0 && car.x < bitmap.getWidth() && car.y > 0
                            && car.y < bitmap.getHeight()) {
                        mMachineCar.drawRollingCar(g, curPoint.getX()
                                - tmpleft.getX(), tmpleft.getY()
                                - curPoint.getY(), mDegress, pixelSize);
                    }
                    // The guide line runs from the car's pixel position to the selected pile's,
                    // using the same design-coordinate swap as the piles.
                    if (mSelectedPile != null) {
                        PointF t1 = Transform.WorldtoMap(curPoint.getX(),
                                curPoint.getY(), Map.this);
                        PointF t2 = Transform.WorldtoMap(
                                mSelectedPile.getDesignY(),
                                mSelectedPile.getDesignX(), Map.this);
                        guidePaint.setColor(unFinishColor);
                        g.drawLine(t1.x, t1.y, t2.x, t2.y, guidePaint);
                    } else {
                        // With nothing selected, the callback is told selected(null) on every such
                        // render.
                        if (callBack != null) {
                            callBack.selected(null);
                        }
                    }
                }//close else
            }//close if
        } catch (Exception ex) {
            // Only the exception message is logged.
            LogToFile.e(TAG, "RenderMapV:" + ex.getMessage());
        }
    }

    /**
     * Walks the data the same way as RenderMapV, with these differences: null regions are skipped,
     * exceptions propagate to the caller, the selected pile is highlighted, and every visible pile
     * is drawn as a circle with its name regardless of pixelSize.
     */
    public void draw(Bitmap bitmap) {
        showPiles.clear();
        Canvas g = new Canvas(bitmap);
        g.drawColor(backgroundColor); // 清除背景
        if (dataSource != null) {
            Point2D tmpleft = leftTop;
            PointF car = Transform.WorldtoMap(curPoint, this);

            List<RegonData> wpzdata = dataSource.getWorkPilingZone();

            if (wpzdata == null || wpzdata.size() == 0) {
            } else {
                Point2D p = new Point2D();
                PilePointModel pile;
                for (RegonData rd : wpzdata) {
                    if (rd == null) {
                        continue;
                    }
                    List<PilePointModel> lpzdata = rd.lregon;
                    if (lpzdata == null) {
                        continue;
                    }
                    // 地图显示范围之内的桩
                    for (int i = 0; i < lpzdata.size(); i++) {
                        pile = rd.lregon.get(i);
                        p.setX(pile.getDesignY());
                        p.setY(pile.getDesignX());
                        if (!envelope.Contains(p)) {
                            continue;
                        }
                        PointF pf = Transform.WorldtoMap(pile.getDesignY(),
                                pile.getDesignX(), Map.this);

                        radius = pile.getPileDiameter() / (2f * 1000);

                        if (radius == 0) {
                            radius = 0.5f;
                        }

                        // Negative pixel positions are skipped before any drawing, so such piles
                        // get no label and stay out of showPiles.
                        if (!(pf.x >= 0 && pf.y >= 0)) {
                            continue;
                        }
                        // 选中的桩画圆和十字标记
                        if (mSelectedPile != null
                                && pile.getUUID().equals(mSelectedPile.getUUID())) {
                            // The selected pile, matched by UUID, gets a green 3 px circle plus a
                            // cross whose arms reach twice its pixel radius each way. Radius 0.4
                            // at pixelSize 0.163 gives a 2.45 px circle and a 9.8 px wide cross.
                            curPaint.setStrokeWidth(3);
                            curPaint.setColor(Color.GREEN);
                            g.drawCircle(pf.x, pf.y, radius / pixelSize,
                                    curPaint);
                            g.drawLine(pf.x - radius / pixelSize * 2, pf.y, pf.x
                                    + radius / pixelSize * 2, pf.y, curPaint);
                            g.drawLine(pf.x, pf.y - radius / pixelSize * 2,
                                    pf.x, pf.y + radius / pixelSize * 2,
                                    curPaint);
                        } else {
                            // 此处根据桩的状态设置颜色
                            int isFinished = pile.getIsFinish();
                            // Finished and UNFIRST piles are filled with finishColor, and ISFIRST
                            // piles are outlined in tipColor. The blue case sets no style, so it
                            // inherits the style left by the previous pile.
                            if (isFinished == PileFinishStateEnum.FINISH.getMode()) {
                                curPaint.setStyle(Style.FILL);
                                curPaint.setColor(finishColor);
                            } else {
                                // 本次施工的第一条桩
                                if (pile.getIsFirst() == PileOpenStateEnum.ISFIRST.getMode()) {
                                    curPaint.setStyle(Style.STROKE);
                                    curPaint.setColor(tipColor);
                                } else if (pile.getIsFirst() == PileOpenStateEnum.UNFIRST
                                        .getMode()) {
                                    curPaint.setStyle(Style.FILL);
                                    curPaint.setColor(finishColor);
                                }
                                // 其他
                                else {
                                    curPaint.setColor(Color.BLUE);
                                }

                            }
                            g.drawCircle(pf.x, pf.y, radius / (pixelSize),
                                    curPaint);
                        }
                        // Labels are always drawn here, with the text size taken from the pixel
                        // radius through px2sp.
                        int textsize = ScreenConvertUtils.px2sp(radius / (pixelSize));
                        textPaint.setTextSize(textsize);
                        textPaint.setColor(tipColor);
                        String name = pile.getPileName();
                        g.drawText(name, pf.x, pf.y, textPaint);
                        showPiles.add(pile);
                    }
                }//close for
                // The car and the guide line follow the same rules as in RenderMapV.
                if (car.x > 0 && car.x < bitmap.getWidth() && car.y > 0
                        && car.y < bitmap.getHeight()) {
                    mMachineCar.drawRollingCar(g, curPoint.getX()
                            - tmpleft.getX(), tmpleft.getY()
                            - curPoint.getY(), mDegress, pixelSize);
                }

                if (mSelectedPile != null) {
                    PointF t1 = Transform.WorldtoMap(curPoint.getX(),
                            curPoint.getY(), Map.this);
                    PointF t2 = Transform.WorldtoMap(
                            mSelectedPile.getDesignY(),
                            mSelectedPile.getDesignX(), Map.this);
                    guidePaint.setColor(unFinishColor);
                    g.drawLine(t1.x, t1.y, t2.x, t2.y, guidePaint);
                } else {
                    if (callBack != null) {
                        callBack.selected(null);
                    }
                }
            }//close else
        }//close if

    }//close method

    /**
     * A null bitmap is ignored.
     */
    public final void RenderMapS(Bitmap bitmap) {
        if (bitmap != null)
        {
            drawStatic(bitmap);
        }

    }

    /**
     * Clears the bitmap to fully transparent rather than to backgroundColor, then draws each CAD
     * line as connected segments between consecutive points.
     */
    private void drawStatic(Bitmap bitmap) {
        Canvas g = new Canvas(bitmap);
        g.drawColor(0, PorterDuff.Mode.CLEAR); // 清除背景

        if (dataSource != null) {
            // One paint, 3 px wide, is used for all CAD lines and recolored for each line.
            Paint p = new Paint();
            p.setStrokeWidth(3);
            ArrayList<CADLineData> lscad = dataSource.getCadData();
            for (int i = 0; i < lscad.size(); i++) {
                CADLineData linedata = lscad.get(i);
                p.setColor(linedata.color);

                // Each line must have at least one point, since the first is read unconditionally;
                // a one-point line draws nothing. CAD points are used as world X and Y directly,
                // without the swap applied to piles.
                float x = linedata.points.get(0).x;
                float y = linedata.points.get(0).y;
                PointF last = Transform.WorldtoMap(x, y, this);
                for (int j = 1; j < linedata.points.size(); j++) {
                    x = linedata.points.get(j).x;
                    y = linedata.points.get(j).y;

                    PointF cur = Transform.WorldtoMap(x, y, this);
                    g.drawLine(last.x, last.y, cur.x, cur.y, p);
                    last = cur;
                }
            }
            // The flag is cleared only when CAD data was drawn from a data source.
            bMapChanged = false;
        }
    }

    /**
     * Builds a fresh default Map and copies only the view settings, so the data source, car,
     * callback, selection, current point and drawn piles start at their defaults. The center
     * Point2D object is shared with this map, while the transform matrix is copied. The final
     * setZoom clamps to the copied limits, so a zoom of 143.7 set by ZoomToBox becomes 100 in the
     * clone when maximumZoom is 100.
     */
    @Override
    public final Map clone() {
        Map m = new Map();
        m.setBackColor(backgroundColor, tipColor, finishColor, unFinishColor);
        m.setLocation(getCenter());
        m.setMapTransform(new Matrix(getMapTransform()));
        m.setMaximumZoom(getMaximumZoom());
        m.setMinimumZoom(getMinimumZoom());
        m.setPixelAspectRatio(getPixelAspectRatio());
        // setSize runs after setLocation, and setZoom runs last to rebuild pixelSize and leftTop
        // from the final size and zoom.
        m.setSize(getSize());
        m.setZoom(getZoom(), false);
        return m;
    }
    public final void ZoomToBox(BoundingBox bbox) {
        // A null box leaves the view unchanged.
        if (bbox != null) {
            // Zoom is set directly from the box width, without min/max clamping. If the box is
            // taller than the view at that width, zoom is scaled up to fit its height: width 50
            // and height 200 on a 613x853 map gives about 143.7.
            zoom = bbox.getWidth();

            if (getMapHeight() < bbox.getHeight()) {
                zoom = zoom * (bbox.getHeight() / getMapHeight());
            }
            // pixelSize follows the new zoom, as in setZoom; setLocation then rebuilds leftTop.
            pixelSize = (float) (zoom / size.getWidth());
            setLocation(bbox.GetCentenid());
        }
    }

    /**
     * Converts with Transform.WorldtoMap. Only when asked, and only when the matrix is not
     * identity, the pixel point is then mapped through mapTransform. The whole step holds the
     * matrix object's monitor.
     */
    public final PointF WorldToImage(Point2D deviceCoordinate,
                                     boolean careAboutMapTransform) {
        PointF tmpImagePoint = Transform.WorldtoMap(deviceCoordinate, this);
        synchronized (getMapTransform()) {
            if (careAboutMapTransform && !getMapTransform().isIdentity()) {
                PointF[] imagePoints = new PointF[1];
                imagePoints[0] = tmpImagePoint;
                // mapPoints takes interleaved x, y floats, so one point needs a two-element array.
                float[] pts = new float[imagePoints.length * 2];

                for (int i = 0; i < imagePoints.length; i++) {
                    pts[i * 2] = imagePoints[i].x;
                    pts[i * 2 + 1] = imagePoints[i].y;
                }

                getMapTransform().mapPoints(pts);
                imagePoints[0] = new PointF(pts[0], pts[1]);
                tmpImagePoint = imagePoints[0];
            }
            return tmpImagePoint;
        }
    }

    public final PointF WorldToImage(Point2D deviceCoordinate) {
        return WorldToImage(deviceCoordinate, false);
    }

    /**
     * Ignores mapTransform.
     */
    public final Point2D ImageToWorld(PointF imageCoordinate) {
        return ImageToWorld(imageCoordinate, false);
    }

    /**
     * Reverses WorldToImage. When asked, it first undoes mapTransform with the cached inverse,
     * then converts pixels to world with Transform.MapToWorld; unlike WorldToImage, it takes no
     * lock.
     */
    public final Point2D ImageToWorld(PointF imageCoordinate,
                                      final boolean careAboutMapTransform) {
        PointF tmpPoint = imageCoordinate;

        if (careAboutMapTransform && !getMapTransform().isIdentity()) {
            PointF[] imagePoints = new PointF[1];
            imagePoints[0] = tmpPoint;
            float[] pts = new float[imagePoints.length * 2];

            for (int i = 0; i < imagePoints.length; i++) {
                pts[i * 2] = imagePoints[i].x;
                pts[i * 2 + 1] = imagePoints[i].y;
            }

            mapTransformInverted.mapPoints(pts);
            imagePoints[0] = new PointF(pts[0], pts[1]);
            tmpPoint = imagePoints[0];
        }
        return Transform.MapToWorld(tmpPoint, this);
    }

    /**
     * Visible world rectangle, rebuilt from center, zoom and getMapHeight by every setSize and
     * setLocation.
     */
    private BoundingBox envelope;

    /**
     * Extends half the zoom each way in X and half the map height each way in Y. Center (0,0),
     * zoom 100 and a 613x853 view give X from -50 to 50 and Y from about -69.58 to 69.58.
     */
    private void TellMapEnvelopeChange() {
        double h = getMapHeight();
        Point2D ll = new Point2D(center.getX() - 0.5 * zoom, center.getY() - 0.5
                * h);
        Point2D ur = new Point2D(center.getX() + 0.5 * zoom, center.getY() + 0.5
                * h);
        envelope = new BoundingBox(ll, ur);
    }

    public final BoundingBox getEnvelope() {
        return envelope;
    }

    /**
     * These six boxes use half the map height for their X extents and half the zoom for their Y
     * extents. Here X runs from the center to the center plus half the map height, and Y spans the
     * center plus or minus half the zoom. A NaN map height gives an all-zero box.
     */
    public final BoundingBox getEnvelopeTop() {
        BoundingBox box;
        if (Double.isNaN(getMapHeight())) {
            box = new BoundingBox(0.0, 0.0, 0.0, 0.0);
        } else {
            Point2D ll = new Point2D(getCenter().getX(),
                    getCenter().getY() - 0.5 * getZoom());
            Point2D ur = new Point2D(getCenter().getX() + getMapHeight() * 0.5,
                    getCenter().getY() + 0.5 * getZoom());
            box = new BoundingBox(ll, ur);
        }
        return box;
    }

    /**
     * X runs from the center minus half the map height to the center, and Y spans the center plus
     * or minus half the zoom.
     */
    public final BoundingBox getEnvelopeLow() {
        BoundingBox box;
        if (Double.isNaN(getMapHeight())) {
            box = new BoundingBox(0.0, 0.0, 0.0, 0.0);
        } else {
            Point2D ll = new Point2D(getCenter().getX() - 0.5 * getMapHeight(),
                    getCenter().getY() - 0.5 * getZoom());
            Point2D ur = new Point2D(getCenter().getX(),
                    getCenter().getY() + 0.5 * getZoom());
            box = new BoundingBox(ll, ur);
        }
        return box;
    }

    /**
     * X runs from the center to the center plus half the map height, and Y from the center minus
     * half the zoom to the center.
     */
    public final BoundingBox getEnvelopeTopLeft() {
        BoundingBox box;
        if (Double.isNaN(getMapHeight())) {
            box = new BoundingBox(0.0, 0.0, 0.0, 0.0);
        } else {
            Point2D ll = new Point2D(getCenter().getX(),
                    getCenter().getY() - 0.5 * getZoom());
            Point2D ur = new Point2D(getCenter().getX() + 0.5 * getMapHeight(),
                    getCenter().getY());
            box = new BoundingBox(ll, ur);
        }
        return box;
    }

    /**
     * X runs from the center to the center plus half the map height, and Y from the center to the
     * center plus half the zoom.
     */
    public final BoundingBox getEnvelopeTopRigth() {
        BoundingBox box;
        if (Double.isNaN(getMapHeight())) {
            box = new BoundingBox(0.0, 0.0, 0.0, 0.0);
        } else {
            Point2D ll = new Point2D(getCenter().getX(),
                    getCenter().getY());
            Point2D ur = new Point2D(getCenter().getX() + 0.5 * getMapHeight(),
                    getCenter().getY() + 0.5 * getZoom());
            box = new BoundingBox(ll, ur);
        }
        return box;
    }

    /**
     * X runs from the center minus half the map height to the center, and Y from the center to the
     * center plus half the zoom.
     */
    public final BoundingBox getEnvelopeLowRigth() {
        BoundingBox box;
        if (Double.isNaN(getMapHeight())) {
            box = new BoundingBox(0.0, 0.0, 0.0, 0.0);
        } else {
            Point2D ll = new Point2D(getCenter().getX() - 0.5 * getMapHeight(),
                    getCenter().getY());
            Point2D ur = new Point2D(getCenter().getX(),
                    getCenter().getY() + 0.5 * getZoom());
            box = new BoundingBox(ll, ur);
        }
        return box;
    }

    /**
     * X runs from the center minus half the map height to the center, and Y from the center minus
     * half the zoom to the center. Together with the three boxes above, these four tile the two
     * halves that getEnvelopeTop and getEnvelopeLow cover.
     */
    public final BoundingBox getEnvelopeLowLeft() {
        BoundingBox box;
        if (Double.isNaN(getMapHeight())) {
            box = new BoundingBox(0.0, 0.0, 0.0, 0.0);
        } else {
            Point2D ll = new Point2D(getCenter().getX() - 0.5 * getMapHeight(),
                    getCenter().getY() - 0.5 * getZoom());
            Point2D ur = new Point2D(getCenter().getX(),
                    getCenter().getY());
            box = new BoundingBox(ll, ur);
        }
        return box;
    }

    /**
     * Zoom limits in world units of visible width. They are applied only by setZoom, and only when
     * out-of-range values are not allowed.
     */
    private double maximumZoom = 100;
    private double minimumZoom = 20;

    private double pixelAspectRatio = 1;
    /**
     * World units per pixel. The initial value is replaced by the constructor's setZoom.
     */
    private float pixelSize = 0.05f;
    private Size size = new Size(100, 100);
    /**
     * Visible world width. It starts at R_LEN, which is declared above and so is already set.
     */
    private double zoom = R_LEN;

    private Matrix mapTransform;

    public final Matrix getMapTransform() {
        return mapTransform;
    }

    /**
     * Caches the inverse for ImageToWorld, and an identity matrix just resets the cache. The
     * matrix is kept by reference, so later edits to it do not reach the cached inverse.
     * Matrix.invert leaves tmp as identity when the value cannot be inverted.
     */
    public final void setMapTransform(Matrix value) {
        mapTransform = value;

        if (!mapTransform.isIdentity()) {
            mapTransformInverted = new Matrix(value);
            Matrix tmp = new Matrix();
            mapTransformInverted.invert(tmp);
            mapTransformInverted = tmp;
        } else {
            mapTransformInverted.reset();
        }
    }

    private Matrix mapTransformInverted;

    /**
     * The new colors take effect on the next render; this only raises the changed flag.
     */
    public final void setBackColor(int backcolor, int tipcolor, int finishcolor,
                                   int unfinishcolor) {
        backgroundColor = backcolor;
        tipColor = tipcolor;
        finishColor = finishcolor;
        unFinishColor = unfinishcolor;
        TellMapViewOnChange();
    }

    private void TellMapViewOnChange() {

        bMapChanged = true;

    }

    /**
     * Returns the live object, not a copy.
     */
    public final Point2D getCenter() {
        return center;
    }

    public final Point2D getLeftTop() {
        return leftTop;
    }

    /**
     * Performs the same computation as setLocation. leftTop takes its height from size alone,
     * without pixelAspectRatio, while the envelope uses getMapHeight, so the two agree only while
     * the ratio is 1.
     */
    public void setCenter(Point2D value) {
        center = value;
        double h = zoom * size.getHeight() / size.getWidth();
        double xval = center.getX() - 0.5 * zoom;
        double yval = center.getY() + 0.5 * h;
        leftTop = new Point2D(xval, yval);
        TellMapViewOnChange();
        TellMapEnvelopeChange();
    }

    public void setLocation(Point2D value) {
        center = value;
        // With zoom 100 on a 613x853 view, h is about 139.15, so a center of (1000, 2000) gives
        // leftTop (950, 2069.58).
        double h = zoom * size.getHeight() / size.getWidth();
        double xval = center.getX() - 0.5 * zoom;
        double yval = center.getY() + 0.5 * h;
        leftTop = new Point2D(xval, yval);
        // A pan raises the changed flag, so the static layer reports that it needs redrawing.
        TellMapViewOnChange();
        TellMapEnvelopeChange();
    }

    /**
     * Moves only the car; the view center stays put unless setLocation is also called.
     */
    public void setCurPoint(Point2D value) {
        curPoint = value;
    }

    public Point2D getCurPoint() {
        return curPoint;
    }

    /**
     * Centers the view and the car on the selected pile, or on the data source's center when none
     * is selected, after which curPoint and center refer to the same Point2D object. Without a
     * data source, nothing changes.
     */
    public void changePileShowMode() {
        if (dataSource != null) {
            Point2D p = new Point2D();
            if (mSelectedPile == null) {
                p = dataSource.getCenter();

            } else {
                p.setX(mSelectedPile.getDesignY());
                p.setY(mSelectedPile.getDesignX());
            }
            setCurPoint(p);
            setLocation(p);

        }
    }

    public final double getZoom() {
        return zoom;
    }

    /**
     * The NaN test is on the current zoom, so once zoom is NaN no call changes it. Otherwise t is
     * clamped to [minimumZoom, maximumZoom] unless allowOutOfRange is set; with limits 20 and 100,
     * 150 becomes 100 and 10 becomes 20.
     */
    public final void setZoom(double t, boolean allowOutOfRange) {
        if (!Double.isNaN(this.zoom)) {
            if (allowOutOfRange) {
                this.zoom = t;
            } else {
                if (t < minimumZoom) {
                    this.zoom = minimumZoom;
                } else if (t > maximumZoom) {
                    this.zoom = maximumZoom;
                } else {
                    this.zoom = t;
                }
            }
            // pixelSize follows the bitmap width, for example 100 / 613 ≈ 0.163. setLocation then
            // rebuilds leftTop and the envelope around the unchanged center.
            pixelSize = (float) (this.zoom / size.getWidth());
            setLocation(this.center);
        }
    }

    public final float getPixelSize() {
        return pixelSize;
    }

    /**
     * Returns the same value as getPixelSize, as a double.
     */
    public final double getPixelWidth() {
        return pixelSize;
    }

    /**
     * Pixel height in world units, scaled by pixelAspectRatio.
     */
    public final double getPixelHeight() {
        return pixelSize * pixelAspectRatio;
    }

    public final double getPixelAspectRatio() {
        return pixelAspectRatio;
    }

    public final void setPixelAspectRatio(double value) {
        if (pixelAspectRatio <= 0) {
            throw new IllegalArgumentException("Invalid Pixel Aspect Ratio");
        }

        pixelAspectRatio = value;
    }

    /**
     * Visible world height: zoom 100 on a 613x853 view with ratio 1 gives about 139.15.
     */
    public final double getMapHeight() {
        double h = getZoom() * getSize().getHeight() / getSize().getWidth()
                * getPixelAspectRatio();
        return h;
    }

    public final Size getSize() {
        return size;
    }

    /**
     * Rebuilds leftTop and the envelope for the new size but keeps pixelSize, which only setZoom
     * and ZoomToBox recompute. It reads center, so center must be set first. Every call is logged
     * at error level.
     */
    public final void setSize(Size value) {
        Log.e(TAG, "Width:" + value.getWidth() + " Height:" + value.getHeight());
        size = value;
        double h = zoom * size.getHeight() / size.getWidth();
        double xval = center.getX() - 0.5 * zoom;
        double yval = center.getY() + 0.5 * h;
        leftTop = new Point2D(xval, yval);
        TellMapEnvelopeChange();
        TellMapViewOnChange();
    }

    /**
     * Follows a bitmap resize: setZoom recomputes pixelSize and may clamp the zoom into range. For
     * example, zoom 100 going from 613 to 1226 px halves pixelSize to about 0.082.
     */
    public void reSize(Size value) {
        setSize(value);
        setZoom(zoom, false);
    }

    public double getMinimumZoom() {
        return minimumZoom;
    }

    /**
     * Zero is allowed. The value is not compared with maximumZoom, and setZoom checks the minimum
     * before the maximum.
     */
    public void setMinimumZoom(double value) {
        if (value < 0.0) {
            throw new IllegalArgumentException(
                    "Minimum zoom must be 0 or more");
        }

        minimumZoom = value;
    }

    public double getMaximumZoom() {
        return maximumZoom;
    }

    /**
     * Must be positive. The current zoom is not clamped again until the next setZoom.
     */
    public final void setMaximumZoom(double value) {
        if (value <= 0.0) {
            throw new IllegalArgumentException(
                    "Maximum zoom must larger than 0");
        }

        maximumZoom = value;

    }

    /**
     * Stored for the drawRollingCar call in the next render.
     */
    public void setDegress(float f) {
        mDegress = f;
    }

}
