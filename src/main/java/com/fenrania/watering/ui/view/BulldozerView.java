/*
 * Draws a level gauge: a wide bar grows from the view's vertical center, upward for a positive
 * value and downward for a negative one, and its color depends on where the value sits against min
 * and max. A marker sits at the center line on one or both sides. onMeasure takes half the
 * measured size as centerX and centerY, derives pixelSize from zoom, and refreshes the bar height
 * through setData. setTarget feeds setZoom, which also ends in setData. onDraw paints background,
 * bar and marker in that order and reposts itself every 300 ms, so changed values appear on the
 * next tick.
 */
package com.fenrania.watering.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.fenrania.watering.R;

/**
 * 推土机效果
 */

public class BulldozerView extends View {

    private static final String TAG = "BulldozerView";

    /**
     * One Paint is shared by every draw step, so state a step leaves set, such as the shader,
     * reaches the next step unless it is cleared.
     */
    private Paint paint;

    /**
     * Half the measured width and height, set in onMeasure; both stay 0 until the first measure
     * pass.
     */
    private float centerX = 0f, centerY = 0f;
    /**
     * 推土机视图像素单元大小 由控件的高度和震动缩放大小决定
     */
    private float pixelSize = 1f;
    /**
     * 震动缩放大小
     */
    private float zoom = 10f;

    /**
     * 最小目标值
     */
    private float min = -5f;
    /**
     * 最大目标值
     */
    private float max = 5f;
    /**
     * 目标改变的数量
     */
    private float value;
    /**
     * 目标转换后的高度
     */
    private float pixels;
    /**
     * 箭头显示方向 0表示两侧，1表示左侧，其他值表示右侧。
     */
    private int direction = 0;

    private PathEffect effects;

    /**
     * 背景颜色
     */
    private int backgroundColor = Color.WHITE;
    /**
     * 点阵虚线颜色
     */
    private int dashColor = Color.BLACK;
    /**
     * 默认 箭头颜色
     */
    private int arrowColor = Color.BLACK;
    /**
     * 小于最小值颜色
     */
    private int minColor = Color.BLUE;
    /**
     * 目标值颜色
     */
    private int targetColor = Color.GREEN;
    /**
     * 大于最大值颜色
     */
    private int maxColor = Color.RED;


    private void initTypeAttr(Context context, @Nullable AttributeSet attrs) {
        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.BulldozerView);

        // Each color falls back to the same value as its field initializer when the attribute is
        // not set in XML.
        backgroundColor = typed.getColor(R.styleable.BulldozerView_bv_backgroundColor, Color.WHITE);
        dashColor = typed.getColor(R.styleable.BulldozerView_bv_dashColor, Color.BLACK);
        arrowColor = typed.getColor(R.styleable.BulldozerView_bv_arrowColor, Color.BLACK);

        minColor = typed.getColor(R.styleable.BulldozerView_bv_minColor, Color.BLUE);
        targetColor = typed.getColor(R.styleable.BulldozerView_bv_targetColor, Color.GREEN);
        maxColor = typed.getColor(R.styleable.BulldozerView_bv_maxColor, Color.RED);

        // Recycles the TypedArray once all six colors are read; it must not be used afterwards.
        typed.recycle();
    }

    public BulldozerView(Context context) {
        // With no AttributeSet there is nothing to read, so initTypeAttr is skipped and the field
        // default colors stay.
        super(context, null);
        initView();
    }

    public BulldozerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initTypeAttr(context, attrs);
        initView();
    }

    public BulldozerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeAttr(context, attrs);
        initView();
    }

    /**
     * 设置箭头显示方向 0表示两侧，1表示左侧，其他值表示右侧。
     *
     * @param direction
     */
    public void setDirection(int direction) {
        // setDirection, setZoom and setData do not invalidate; the 300 ms redraw loop in onDraw
        // picks up the change.
        this.direction = direction;
    }

    /**
     * 设置震动缩放大小
     *
     * @param zoom 震动缩放大小
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
        // pixelSize is value units per pixel: zoom 7.5 over centerY 150 gives 0.05, so a value of
        // 3 becomes a 60 pixel bar.
        pixelSize = zoom / centerY;
        setData(value);
    }

    /**
     * 设置目标值
     *
     * @param min 最小值
     * @param max 最大值
     */
    public void setTarget(float min, float max) {
        this.min = min;
        this.max = max;
        // zoom becomes 1.5 times the larger bound's magnitude, so min -5 and max 5 give 7.5, and
        // min -20 and max 5 give 30. setZoom recomputes pixelSize and the bar.
        setZoom((float) (Math.max(Math.abs(min), Math.abs(max)) * 1.5));
    }

    /**
     * 设置数据 暂时也就是最后一个点
     *
     * @param value 最后一个点
     */
    public void setData(float value) {
        this.value = value;
        // Values beyond ±zoom are clamped to half the view height, so the bar never leaves the
        // view. pixels uses whatever pixelSize holds at the time of the call; setZoom and onMeasure
        // call this again when pixelSize changes.
        if (Math.abs(value) > zoom)
            pixels = centerY;
        else
            pixels = Math.abs(value) / pixelSize;
    }

    private void initView() {
        paint = new Paint();
        //点阵参数初始化,影响点阵图的样式
        effects = new DashPathEffect(new float[]{20f, 5f}, 5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Integer division happens before widening to float: a width of 301 gives centerX 150, not
        // 150.5.
        centerX = mWidth / 2;
        centerY = mHeight / 2;
        pixelSize = zoom / centerY;
        setData(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制背景
        drawBack(canvas);
        //绘制当前进度值
        drawProgress(canvas);
        //绘制方向
        drawArrow(canvas);

        canvas.restore();
        // Every frame asks for another draw 300 ms later, so the view keeps repainting about three
        // times a second while shown. This is how new values from setData reach the screen.
        postInvalidateDelayed(300);
    }

    /**
     * 绘制背景
     *
     * @param canvas Canvas
     */
    private void drawBack(Canvas canvas) {
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        // Fills the full height and reaches 2 pixels past each side edge.
        canvas.drawRect(-2, 0, centerX * 2 + 2, centerY * 2, paint);
        canvas.save();
    }

    /**
     * 绘制网格
     *
     * @param canvas Canvas
     */
    private void drawGrid(Canvas canvas) {
        paint.setColor(dashColor);
        paint.setStrokeWidth(1);
        float dlta = centerY * 2 / 20;
        float start = centerX / 3, end = centerX * 2 - start;
        for (int i = -10; i <= 10; i++) {
            Path path = new Path();
            path.moveTo(start, centerY + i * dlta);
            path.lineTo(end, centerY + i * dlta);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }
        canvas.save();
    }

    /**
     * 绘制当前进度值
     *
     * @param canvas Canvas
     */
    private void drawProgress(Canvas canvas) {

        //目标值颜色
        int colors = targetColor;

        // Both bounds count as on target: with min -5 and max 5, a value of 5 keeps targetColor,
        // 5.1 takes maxColor and -5.1 takes minColor.
        if (value > max)
            colors = maxColor;
        else if (value < min)
            colors = minColor;

        // The bar spans from one eighth to seven eighths of the width. y1 and y2 stay 0 only for
        // the zero case below.
        float x1 = centerX / 4, y1 = 0f, x2 = 2 * centerX - x1, y2 = 0f;

        if (value > 0f) {
            y1 = centerY;
            y2 = centerY - pixels;
            // The gradient starts at Color.GREEN at the center rather than at targetColor and
            // reaches the chosen color at the bar's tip.
            paint.setShader(new LinearGradient(centerX, centerY, centerX, centerY - pixels, Color.GREEN, colors, Shader.TileMode.CLAMP));
        } else if (value < 0f) {
            y1 = centerY;
            y2 = centerY + pixels;

            paint.setShader(new LinearGradient(centerX, centerY, centerX, centerY + pixels, Color.GREEN, colors, Shader.TileMode.CLAMP));
        } else {
            // A value of exactly 0 leaves y1 and y2 at 0, so the rectangle has no height and only
            // the plain color is set.
            paint.setColor(colors);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawRect(x1, y1, x2, y2, paint);

        // Clears the shader so that drawArrow and the next frame's background fill with their
        // solid colors instead of the gradient.
        paint.setShader(null);//关闭背景渐变

        canvas.save();
    }


    private void drawArrow(Canvas canvas) {
        paint.setColor(arrowColor);
        paint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        path.setFillType(Path.FillType.WINDING);//非零环绕规则(包围区域)

        float centerLeftX = centerX;//画三角形时最左的坐标
        float y1 = centerY;

        // diff is the pixel height of half a value unit, cut to an int. With pixelSize 0.05 it is
        // 10, so each side strip spans 10 pixels above and below the center line, and x1 makes the
        // strip 3 pixels wide.
        int diff = (int) (0.5f / pixelSize);//像素值转实际值的分界线
        int x1 = diff / 3;//(方块1/6竖直高度)

        // From this center point, each side becomes a wedge ending in a strip x1 pixels wide at
        // the view edge. For direction 0 the path returns to the center between the right and left
        // wedges, and close brings the left wedge back to the center.
        path.moveTo(centerLeftX, y1);

        //使用path进行绘制
        if (direction == 0) {
            //矩形
            path.lineTo(2 * centerLeftX - x1, y1 + diff);
            path.lineTo(2 * centerLeftX, y1 + diff);
            path.lineTo(2 * centerLeftX, y1 - diff);
            path.lineTo(2 * centerLeftX - x1, y1 - diff);
            //三角形
            path.lineTo(centerLeftX, y1);

            path.lineTo(x1, y1 + diff);
            path.lineTo(0, y1 + diff);
            path.lineTo(0, y1 - diff);
            path.lineTo(x1, y1 - diff);
        } else if (direction == 1) {
            //矩形
            path.lineTo(x1, y1 + diff);
            path.lineTo(0, y1 + diff);
            path.lineTo(0, y1 - diff);
            path.lineTo(x1, y1 - diff);
        } else {
            //矩形
            path.lineTo(2 * centerLeftX - x1, y1 + diff);
            path.lineTo(2 * centerLeftX, y1 + diff);
            path.lineTo(2 * centerLeftX, y1 - diff);
            path.lineTo(2 * centerLeftX - x1, y1 - diff);
        }
        path.close();
        canvas.drawPath(path, paint);

        canvas.save();
    }
}
