/*
 * Declares an empty interface with no methods.
 */
package com.tj.cn.baseframework.bus.tile.dev;

public interface IMap {
}
