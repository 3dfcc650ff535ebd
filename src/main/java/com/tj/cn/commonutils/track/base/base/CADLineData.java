/*
 * Public fields with no behaviour; points stays null until the loader assigns a list.
 */
package com.tj.cn.commonutils.track.base.base;

import android.graphics.PointF;

import java.util.List;

/**
 * CAD底图的一条折线: colour and world points (x east, y north) in drawing order, loaded by
 * AutoDataSource.loadCadData and drawn by the track Map.
 */
public class CADLineData {

    public int color;

    public List<PointF> points;
}
