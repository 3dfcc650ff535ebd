/*
 * A SurfaceView that shows a Map and lets touch gestures pan and recentre it. Once the surface
 * exists, a background thread redraws in a loop. Each pass waits on RefreshSignal for up to 33 ms
 * or until Refresh() wakes it, asks the Map to render into two full-size bitmaps, and draws them
 * onto the surface canvas. Single-finger drags are tracked through OnMouseDown, OnMouseMove and
 * OnMouseUp, and the centre shifts when the finger lifts. A two-finger pinch recentres the map.
 * The shared isDraw flag starts the loop in surfaceCreated and stops it in surfaceDestroyed, which
 * waits for the thread to end.
 */
package com.tj.cn.baseframework.bus.tile.base.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tj.cn.baseframework.R;
import com.tj.cn.baseframework.bus.tile.base.module.Point2D;

public class MapView extends SurfaceView
        implements SurfaceHolder.Callback {
    private static String TAG = "MapView";

    private SurfaceHolder _holder;
    private boolean _dragging;
    private PointF _dragStartPoint;
    private PointF _dragEndPoint;

    /**
     * Lock and wake-up signal for the draw thread; Refresh() notifies it so a frame is drawn at
     * once instead of after the 33 ms timeout.
     */
    private Object RefreshSignal = new Object();
    private Thread drawThread;
    /**
     * Volatile because the UI thread writes it and the draw loop reads it; the loop exits at its
     * next check once it turns false.
     */
    private volatile boolean isDraw = false;

    private Bitmap _imageVariable;
    private Bitmap _imageCar;
    private Bitmap _imageBackGround;

    private Map _map;

    // ----------------------------------------------------------//
    // Implement surfaceCreated、surfaceChanged、surfaceDestroyed callback
    // function
    // ----------------------------------------------------------//
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isDraw = true;
        // Clears the new surface to backgroundColor once, then sizes the off-screen bitmaps to the
        // surface frame, recycling any left from an earlier surface.
        Canvas canvas = holder.lockCanvas();
        Rect rc = holder.getSurfaceFrame();
        if (canvas != null) {
            canvas.drawColor(backgroundColor);
            holder.unlockCanvasAndPost(canvas);
            if (_imageVariable != null)
                _imageVariable.recycle();
            _imageVariable = Bitmap.createBitmap(rc.width(), rc.height(), Bitmap.Config.ARGB_8888);

            if (_imageCar != null)
                _imageCar.recycle();
            _imageCar = Bitmap.createBitmap(rc.width(), rc.height(), Bitmap.Config.ARGB_8888);

            if (_imageBackGround != null)
                _imageBackGround.recycle();
            _imageBackGround = Bitmap.createBitmap(rc.width(), rc.height(), Bitmap.Config.ARGB_8888);
        }

        // Each pass holds RefreshSignal, so a Refresh() call made during rendering waits until the
        // frame is posted; the canvas is unlocked in finally so a render exception does not leave
        // the surface locked.
        drawThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Canvas c = null;
                while (isDraw) {
                    synchronized (RefreshSignal) {
                        try {
                            RefreshSignal.wait(33);
                            c = _holder.lockCanvas();
                            if (c != null) {
                                // _imageCar is drawn after _imageVariable, so it sits on top of
                                // it.
                                _map.RenderMapV(_imageVariable);
                                _map.RenderMapC(_imageCar);
                                c.drawBitmap(_imageVariable, 0, 0, null);
                                c.drawBitmap(_imageCar, 0, 0, null);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "drawThread Exception:" + e.getMessage());
                        }
                        finally {
                            if (c != null) {
                                _holder.unlockCanvasAndPost(c);
                            }
                        }
                    }
                }
            }
        });
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isDraw = false;
        try {
            // Blocks until the loop sees isDraw is false, which can take up to one 33 ms wait, so
            // the thread stops drawing before the surface goes away.
            drawThread.join();
        } catch (InterruptedException e) {
            Log.e(TAG, "surfaceDestroyed Exception:" + e.getMessage());
        }
    }


    // ----------------------------------------------------------//
    private int backgroundColor = Color.argb(255, 255, 255, 255);

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the MapView_BackGround attribute before init() so the new Map gets that colour,
        // with white as the fallback.
        initTypeAttr(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeAttr(context, attrs);
        init();
    }


    private void initTypeAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MapView);
        backgroundColor = typedArray.getColor(R.styleable.MapView_BackGround, Color.WHITE);
        typedArray.recycle();
    }

    void init() {
        _holder = getHolder();
        _holder.addCallback(this);
        _map = new Map();
        _map.setBackColor(backgroundColor);
    }

    public void Refresh() {
        synchronized (RefreshSignal) {
            RefreshSignal.notify();
        }
    }

    public final Map getMap() {
        return _map;
    }

    public final void setMap(Map value) {
        _map = value;
    }


    /**
     * Finger spacing at the last zoom step; -1 means no pinch is in progress, and a single-finger
     * ACTION_UP sets it back to -1.
     */
    private float _oldDist = -1;

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
        // getAction() is not masked, so with two fingers only a plain ACTION_MOVE matches; pointer
        // down and up events fall through to super.
        int nCount = event.getPointerCount();
        int action = event.getAction();
        if (nCount == 1) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    OnMouseDown(event);
                    return ret;
                case MotionEvent.ACTION_MOVE:
                    OnMouseMove(event);
                    return ret;
                case MotionEvent.ACTION_UP:
                    OnMouseUp(event);
                    _oldDist = -1;
                    return ret;
                default:
                    break;
            }
        } else if (nCount == 2) {
            // The first two-finger event records the baseline spacing. A move acts only when the
            // spacing changes by more than 50 px, and the baseline then moves with it. From a
            // baseline of 200, a spacing of 260 calls OnMouseWheel(event, true) and makes 260 the
            // new baseline, while 230 does nothing.
            if (_oldDist < 0) {
                _oldDist = spacing(event);
                Log.v("Mmove2", "_oldDist:" + _oldDist);
            }
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    float newDist = spacing(event);
                    if (newDist > _oldDist + 50) {
                        OnMouseWheel(event, true);
                        _oldDist = newDist;
                    } else if (newDist < _oldDist - 50) {
                        OnMouseWheel(event, false);
                        _oldDist = newDist;
                    }
                    Log.v("Mmove2", "newDist:" + newDist);
                    return ret;
                default:
                    break;
            }
        }
        ret = super.onTouchEvent(event);

        return ret;
    }

    /**
     * Halves the Map's zoom value, so 4.0 becomes 2.0; zoomOut doubles it by dividing by 0.5. Both
     * redraw at once through Refresh().
     */
    public void zoomIn(boolean isFocus) {
        _map.setZoom(_map.getZoom() / 2.0, isFocus);
        Refresh();
    }

    public void rotary() {
        _map.setRotary();
        Refresh();
    }

    public void zoomOut(boolean isFocus) {
        _map.setZoom(_map.getZoom() / 0.5, isFocus);
        Refresh();
    }

    /**
     * Recentres on the Map's current point and redraws.
     */
    public void location() {
        _map.setCenter2(_map.getCurPoint());
        Refresh();
    }

    protected void OnMouseWheel(MotionEvent e, boolean bzoom) {
        // For example, with a width of 1000, a touch at x 700 gives 500 + (500 - 700) = 300.
        // getWidth() / 2 is integer division, so an odd width rounds down.
        if (_map != null) {
            // Mirror the touch point around the view centre and recentre the map there
            float NewCenterX = getWidth() / 2 + (getWidth() / 2 - e.getX());
            float NewCenterY = getHeight() / 2 + (getHeight() / 2 - e.getY());
            _map.setCenter2((_map.ImageToWorld(new PointF(NewCenterX, NewCenterY), true)));
        }
    }

    protected void OnMouseDown(MotionEvent event) {
        if (_map != null) {
            _dragStartPoint = new PointF(event.getX(), event.getY());
            _dragEndPoint = new PointF(event.getX(), event.getY());
        }
    }

    protected void OnMouseMove(MotionEvent e) {
        if (_map != null) {
            PointF pt = new PointF(e.getX(), e.getY());

            // A drag starts only once the finger is more than 10 px from the down point, so small
            // jitter during a tap does not pan the map; the map itself does not move until the
            // finger lifts.
            if (Math.sqrt(Math.pow(pt.x - _dragStartPoint.x, 2.0) + Math.pow(pt.y - _dragStartPoint.y, 2.0)) > 10 && !_dragging)
                _dragging = true;
        }
    }

    protected void OnMouseUp(MotionEvent e) {
        if (_map != null && _dragging == true) {
            // Both points go through the same world conversion, and the centre moves by minus
            // their difference, so the world point under the finger at touch-down ends up under
            // the finger at lift-off. A tap without a drag leaves the centre unchanged.
            Point2D sp = _map.ImageToWorld(_dragStartPoint);
            Point2D ep = _map.ImageToWorld(new PointF(e.getX(), e.getY()));
            double x = ep.getX() - sp.getX();
            double y = ep.getY() - sp.getY();
            Point2D cp = _map.getCenter();
            _map.setCenter2(new Point2D(cp.getX() - x, cp.getY() - y));
            _dragging = false;
        }
    }

}
