/*
 * Declares a tile layer: its id, type, bytes per pixel and colour helper, and how it decodes
 * pixels and updates one.
 */
package com.tj.cn.baseframework.bus.tile.dev;

import com.tj.cn.baseframework.bus.tile.base.base.IFieldHelper;

public interface ILayer {
    String getUuid();

    int getType();

    int getSize();

    IFieldHelper getFieldHelper();

    void setFieldHelper(IFieldHelper fieldHelper);

    int[] analysis(byte[] grids);

    boolean parser(Tile tile, int index, Object obj);
}
