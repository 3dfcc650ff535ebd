/*
 * Draws a vehicle bitmap on a Canvas, sized from the left and right blade GNSS X offsets and
 * rotated about its centre. The constructor decodes the drawable and works out the half-width disX
 * and half-height disY in world units. drawRollingCar divides these and the position by pixelSize
 * to get pixels. It maps the whole bitmap into a rectangle centred on the position, then rotates
 * the matrix by the given degrees about that centre before drawing.
 */
package com.tj.cn.baseframework.bus.tile.base.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.DrawableRes;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.config.BladeModelSet;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.BaseContext;

public class Roller implements IDrawCar {

    private static final String TAG = "Roller";
    private Bitmap mBitmap;
    private Matrix mMatrix;
    private Paint paint;
    /**
     * Half of the drawn width in world units, set once in the constructor.
     */
    private float disX;
    /**
     * Half of the drawn height in world units, chosen to keep the bitmap's aspect ratio.
     */
    private float disY;

    public Roller(@DrawableRes int resId) {
        mBitmap = BitmapFactory.decodeResource(BaseContext.getAppContext().getResources(), resId);
        mMatrix = new Matrix();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        BladeModelSet left = ConfigUtil.getInstance().getBladeLeftMoudleSet();
        BladeModelSet right = ConfigUtil.getInstance().getBladeRightMoudleSet();
        float leftX = Math.abs(left.getGnssModelX());
        float rightX = Math.abs(right.getGnssModelX());
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        // Height over width of the bitmap; a 100×200 bitmap gives 2.0.
        float vw = h * 1.0f/w;
        // The absolute left and right offsets are averaged to give the half-width: 1.5 and 1.5
        // give disX 1.5, so the drawn width is 3 world units.
        disX = (leftX+rightX)/2;
        // Equals disX*vw, so the rectangle keeps the bitmap's proportions; with disX 1.5 and vw 2
        // the half-height is 3.
        disY = disX*2*vw/2;
    }


    @Override
    public void drawRollingCar(Canvas canvas, double wX, double wY, float degress, float pixelSize) {

        try {
            if (mBitmap != null) {

                // Target rect centred on the car position, in pixels
                float dstRight = (float) (wX/pixelSize + disX/pixelSize);
                // World values divided by pixelSize become pixels: wY 100, disY 3 and pixelSize
                // 0.5 give a bottom of 206.
                float dstBottom = (float) (wY/pixelSize + disY/pixelSize);

                float dstLeft = (float) (wX/pixelSize - disX/pixelSize);
                float dstTop = (float) (wY/pixelSize - disY/pixelSize);


                // FILL stretches each axis on its own; the bitmap is not distorted only because
                // disY was derived from its aspect ratio.
                mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), new RectF(dstLeft, dstTop, dstRight, dstBottom), Matrix.ScaleToFit.FILL);

                // Rotation is added after the rect mapping and turns about the car centre, so the
                // icon spins in place instead of orbiting the canvas origin.
                mMatrix.postRotate(degress, (float) wX/pixelSize, (float) wY/pixelSize);

                canvas.drawBitmap(mBitmap, mMatrix, paint);
            } else {
                Log.e(TAG, "小车图片资源不存在");
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }
}
