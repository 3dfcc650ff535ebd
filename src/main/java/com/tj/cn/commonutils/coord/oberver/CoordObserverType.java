package com.tj.cn.commonutils.coord.oberver;

/**
 * 坐标来源: which GNSS antenna of the board a converted coordinate belongs to.
 */
public enum CoordObserverType {
    /** 第一天线 (position antenna) */
    GPS1,
    /** 第二天线 (heading antenna) */
    GPS2
}
