/*
 * Wraps the integer stored for a finished pile; compare a row's value with FINISH.getMode() (1)
 * instead of a bare literal.
 */
package com.tj.cn.commonutils.vo;

/**
 * 桩施工完成状态, the IsFinish column of PilePointModel (Map paints 1 as finished, anything else
 * as not finished).
 */
public enum PileFinishStateEnum {
    FINISH(1);

    private final int mode;

    PileFinishStateEnum(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
