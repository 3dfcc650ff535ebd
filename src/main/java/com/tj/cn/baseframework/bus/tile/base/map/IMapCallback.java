/*
 * Listener with one method that receives an int count, passListAllSize.
 */
package com.tj.cn.baseframework.bus.tile.base.map;

public interface IMapCallback {
    void notifyPasscount(int passListAllSize);
}
