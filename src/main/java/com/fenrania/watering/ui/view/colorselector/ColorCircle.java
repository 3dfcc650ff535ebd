/*
 * Draws an HSV colour wheel at full brightness and maps touches to colours. onSizeChanged sets the
 * radius and builds two shaders, a hue sweep and a white-to-transparent radial overlay, which
 * onDraw layers before drawing the marker. onTouchEvent and colorAt use the same radius, so
 * touches only count once the view has been laid out. Listeners get onColorChanged on every down
 * and move and onColorPicked once on up, each time with the last colour computed.
 */
package com.fenrania.watering.ui.view.colorselector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆形拾色器：圆周方向是色相，离圆心越远饱和度越高（圆心为白）。
 * 手指按下和移动时取所在点的颜色并通知 onColorChanged，抬起时通知 onColorPicked；
 * 当前颜色画成一个带黑边的小圆点，落在它的色相和饱和度对应的位置上。
 * {@link #setColor} 只改显示，不通知监听者。
 */
public class ColorCircle extends View {

    /**
     * The last entry repeats red so the sweep closes without a seam at 3 o'clock. The colours run
     * clockwise, so colorAt's 360-θ mapping matches what is drawn.
     */
    private static final int[] HUES = {Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN,
            Color.GREEN, Color.YELLOW, Color.RED};

    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnColorChangedListener> listeners = new ArrayList<>();
    /**
     * Starts as white, which shows the marker at the centre until a touch or setColor changes it.
     */
    private int color = Color.WHITE;
    private float radius;

    public ColorCircle(Context context) {
        this(context, null);
    }

    public ColorCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerStroke.setStyle(Paint.Style.STROKE);
        markerStroke.setColor(Color.BLACK);
        markerStroke.setStrokeWidth(3);
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        listeners.add(listener);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The wheel fits the shorter side, so a 400x300 view gets radius 150, centred at
        // (200,150).
        radius = Math.min(w, h) / 2f;
        float cx = w / 2f;
        float cy = h / 2f;
        wheelPaint.setShader(new SweepGradient(cx, cy, HUES, null));
        // RadialGradient needs a positive radius, so the overlay shader is made only once the view
        // has a size.
        if (radius > 0) {
            saturationPaint.setShader(new RadialGradient(cx, cy, radius, Color.WHITE, 0x00FFFFFF,
                    Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, wheelPaint);
        canvas.drawCircle(cx, cy, radius, saturationPaint);

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Inverts colorAt: hue 300 (magenta) gives 60° clockwise, and a saturation of 0.5 puts the
        // marker halfway out.
        double angle = Math.toRadians((360 - hsv[0]) % 360);
        float r = hsv[1] * radius;
        float mx = cx + (float) (Math.cos(angle) * r);
        float my = cy + (float) (Math.sin(angle) * r);
        // The marker is a tenth of the radius but never under 4 px, so a radius of 150 gives 15.
        float markerRadius = Math.max(radius / 10, 4);
        markerFill.setColor(color);
        canvas.drawCircle(mx, my, markerRadius, markerFill);
        canvas.drawCircle(mx, my, markerRadius, markerStroke);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The radius stays 0 until the view has a size. Not consuming the touch then also keeps
        // colorAt from dividing by zero.
        if (radius <= 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                color = colorAt(event.getX(), event.getY());
                invalidate();
                for (OnColorChangedListener listener : listeners) {
                    listener.onColorChanged(this, color);
                }
                return true;
            case MotionEvent.ACTION_UP:
                for (OnColorChangedListener listener : listeners) {
                    listener.onColorPicked(this, color);
                }
                // performClick keeps click handling and accessibility actions working for this
                // custom touch view.
                performClick();
                return true;
            default:
                // Other actions, such as cancel, are still consumed so the gesture stays with this
                // view.
                return true;
        }
    }

    /**
     * 圆内一点的颜色：屏幕坐标下顺时针角度 θ 对应色相 360-θ，距离/半径为饱和度，亮度为 1。
     */
    private int colorAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        double theta = Math.toDegrees(Math.atan2(dy, dx));
        // atan2 gives θ in -180..180, and the extra +360 and % keep the hue in 0..360. A touch
        // straight above the centre has θ = -90, which gives hue 90.
        float hue = (float) ((360 - theta) % 360 + 360) % 360;
        // Touches outside the circle are clamped to saturation 1, so dragging past the edge keeps
        // the fully saturated hue.
        float saturation = (float) Math.min(1, Math.hypot(dx, dy) / radius);
        return Color.HSVToColor(new float[]{hue, saturation, 1f});
    }
}
