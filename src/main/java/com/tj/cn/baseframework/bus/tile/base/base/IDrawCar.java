/*
 * Contract for drawing a vehicle on a Canvas at a world position, rotation and pixel size.
 */
package com.tj.cn.baseframework.bus.tile.base.base;

import android.graphics.Canvas;

/**
 * IDrawCar 绘制车辆
 */
public interface IDrawCar {
    void drawRollingCar(Canvas canvas, double wX, double wY, float degress,float pixelSize);
}
