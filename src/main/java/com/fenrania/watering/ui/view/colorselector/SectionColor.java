/*
 * Serializable data holder for one entry: a color, a Start–End range, a message and a display
 * type.
 */
package com.fenrania.watering.ui.view.colorselector;

import java.io.Serializable;

public class SectionColor implements Serializable {
    public int color;
    public String msg;
    public float Start;
    public float End;
    public int type;//0：带数据带单位的   1：不带数据不带单位的

}
