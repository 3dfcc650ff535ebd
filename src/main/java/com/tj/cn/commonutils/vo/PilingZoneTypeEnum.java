/*
 * Names the two origin codes of a zone or result; the public final type field is read directly, as
 * there is no getter.
 */
package com.tj.cn.commonutils.vo;

/**
 * 桩区/结果性质, the Type column: manully (0, the default '点库' zone and results made without
 * upload) or network (1, downloaded from or uploaded to the server).
 */
public enum PilingZoneTypeEnum {
    manully(0),
    network(1);

    public final int type;

    PilingZoneTypeEnum(int type) {
        this.type = type;
    }
}
