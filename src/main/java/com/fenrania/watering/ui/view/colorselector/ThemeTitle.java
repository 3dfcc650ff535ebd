/*
 * Holds one legend entry: an int colour in syscolor and the start and end bounds as floats, all
 * set by the constructor and changed through setters. TempColorView and ThematicItem use only
 * syscolor and the bounds. The separate Color field is written and read only through its own
 * setter and getter.
 */
package com.fenrania.watering.ui.view.colorselector;

import android.graphics.Color;

/**
 * 当前列表列 信息
 */
public class ThemeTitle {

    //颜色
    private Color color;
    //默认颜色
    private  int syscolor;

    //起始
    private float startValue;
    //终值
    private float endValue;

    //初始列表
    public ThemeTitle(int syscolor,float start,float end) {
        // No check is made that start is not above end; Add and Save in TempColorView keep the
        // ordering.
        this.syscolor=syscolor;
        startValue=start;
        endValue=end;

    }

    /**
     * 颜色
     * @param color
     */
    public void setColor(Color color) {
        this.color = color;
    }


    public void setSyscolor(int syscolor) {
        this.syscolor = syscolor;
    }

    /**
     * 起始
     * @param startValue
     */
    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    /**
     * 终值
     * @param endValue
     */
    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    /**
     * 颜色
     * @return
     */
    public Color getColor()
    {
        return  color;
    }

    /**
     * 默认颜色
     * @return
     */
    public int getSyscolor()
    {
        return  syscolor;
    }


    /**
     * 起始
     * @return
     */
    public float getStartValue()
    {
        return  startValue;
    }


    /**
     * 终值
     * @return
     */
    public float getEndValue()
    {
        return  endValue;
    }

}
