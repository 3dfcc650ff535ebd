/*
 * Maps the open state of the second antenna to its stored integer; callers compare a record's flag
 * with OPEN.getState(), which is 1.
 */
package com.tj.cn.commonutils.vo;

/**
 * 双天线状态 flag of a board record (BoardEntity.isOpenGps2): only OPEN (1) makes BoardServer project
 * the second antenna.
 */
public enum DirectionGpsStateEnum {
    OPEN(1);

    private final int state;

    DirectionGpsStateEnum(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
