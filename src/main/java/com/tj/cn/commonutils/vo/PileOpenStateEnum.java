/*
 * The two stored start-state codes. A new pile's 0 matches neither entry, so any comparison with
 * getMode() must allow for that third case.
 */
package com.tj.cn.commonutils.vo;

/**
 * 桩开工状态, the IsFirst column of PilePointModel: ISFIRST marks the first pile of this work,
 * UNFIRST a pile already started before. Any other value (0 for a new pile) is drawn by Map in
 * its "other" colour.
 */
public enum PileOpenStateEnum {
    ISFIRST(1),
    UNFIRST(2);

    private final int mode;

    PileOpenStateEnum(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
