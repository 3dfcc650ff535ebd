/*
 * Declares the callback that receives one span x1..x2 with its minY and rid.
 */
package com.tj.cn.baseframework.bus.tile.base.scan;

public interface FillCallback {
    void process(int x1, int x2, int minY, long rid);//绘制点的回调
}
