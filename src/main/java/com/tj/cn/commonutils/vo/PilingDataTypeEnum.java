/*
 * Single-entry enum naming the integer stored for work samples; filters compare a sample's type
 * with SERVICE.getType(), which is 0.
 */
package com.tj.cn.commonutils.vo;

/**
 * 打桩过程数据类型, the DataType column of PilingProcessModel. SERVICE (0, what a new sample
 * holds) is work data, the only kind uploaded.
 */
public enum PilingDataTypeEnum {
    SERVICE(0);

    private final int type;

    PilingDataTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
