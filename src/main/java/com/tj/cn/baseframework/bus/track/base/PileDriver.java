/*
 * Draws the machine for the map through IDrawCar. The map calls drawRollingCar with position,
 * heading and scale, and every shape is drawn in a canvas frame rotated around the pile position.
 */
package com.tj.cn.baseframework.bus.track.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.tj.cn.baseframework.bus.tile.base.base.IDrawCar;

/**
 * 桩机：轨迹地图上的本机标记。机身为以桩位为中心、按航向旋转的矩形，中心画桩位圆点，
 * 机头方向画一条航向线。机身按实际尺寸缩放，缩得太小时保持最小像素尺寸以便看得见。
 */
public class PileDriver implements IDrawCar {

    /** Half the body width and length in world units (metres). */
    private static final float HALF_WIDTH = 1.5f;
    private static final float HALF_LENGTH = 2f;
    /** Smallest half width drawn, in pixels. */
    private static final float MIN_HALF_PX = 8f;

    private final Paint bodyPaint = new Paint();
    private final Paint markPaint = new Paint();

    public PileDriver() {
        bodyPaint.setStyle(Paint.Style.STROKE);
        bodyPaint.setStrokeWidth(3);
        bodyPaint.setAntiAlias(true);
        bodyPaint.setColor(Color.DKGRAY);
        markPaint.setStyle(Paint.Style.FILL);
        markPaint.setStrokeWidth(3);
        markPaint.setAntiAlias(true);
        markPaint.setColor(Color.RED);
    }

    /**
     * wX and wY are world offsets from the map's left-top corner (east, and north downwards);
     * dividing by pixelSize gives canvas pixels. degress turns the body clockwise from north.
     */
    @Override
    public void drawRollingCar(Canvas canvas, double wX, double wY, float degress, float pixelSize) {
        float cx = (float) (wX / pixelSize);
        float cy = (float) (wY / pixelSize);
        // pixelSize is world units per pixel. At 0.1 the half width is 15 px and the half length
        // 20 px. At 1 the half width would be only 1.5 px, so the 8 px minimum applies.
        float hw = Math.max(HALF_WIDTH / pixelSize, MIN_HALF_PX);
        // Derived from hw so the 4:3 body shape holds even at the pixel minimum, where 8 px gives
        // about 10.7 px.
        float hl = hw * HALF_LENGTH / HALF_WIDTH;
        // save and restore keep the rotation confined to this marker.
        canvas.save();
        canvas.rotate(degress, cx, cy);
        canvas.drawRect(cx - hw, cy - hl, cx + hw, cy + hl, bodyPaint);
        // Before the rotation, negative y is up, so this line runs to the body's front edge.
        canvas.drawLine(cx, cy, cx, cy - hl, markPaint);
        canvas.drawCircle(cx, cy, hw / 3, markPaint);
        canvas.restore();
    }
}
