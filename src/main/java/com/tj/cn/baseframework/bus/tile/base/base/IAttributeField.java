/*
 * Contract for objects that write their attribute data into a ContentValues map.
 */
package com.tj.cn.baseframework.bus.tile.base.base;

import android.content.ContentValues;

/**
 * 实体图层接口
 */

public interface IAttributeField {
    void putContentValues(ContentValues datas);
}
