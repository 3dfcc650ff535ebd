package com.tj.cn.baseframework.bus.tile.base.scan;

public interface ScanCallback {
    /**
     * Receives one point, given by x and y.
     */
    void process(int x, int y);//绘制点的回调
}
