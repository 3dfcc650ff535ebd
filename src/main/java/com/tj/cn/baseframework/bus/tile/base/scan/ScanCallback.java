package com.tj.cn.baseframework.bus.tile.base.scan;

public interface ScanCallback {
    /**
     * Receives one point, given by minX and startY.
     */
    void process(int minX, int startY);//绘制点的回调
}
