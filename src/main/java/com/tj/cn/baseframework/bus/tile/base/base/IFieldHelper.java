/*
 * Contract that turns one value into an ARGB colour int.
 */
package com.tj.cn.baseframework.bus.tile.base.base;

/**
 * 实体图层接口
 */

public interface IFieldHelper {
    int getColor(Object value);
}
