/*
 * Names the two drill-rod direction codes stored with each sample; getState() yields 0 for DOWN
 * and 1 for UP.
 */
package com.tj.cn.commonutils.vo;

/**
 * 钻杆运动方向, the IsUp column of PilingProcessModel: DOWN while the depth grows (下沉), UP
 * otherwise (提升).
 */
public enum PileWorkStateEnum {
    DOWN(0),
    UP(1);

    private final int state;

    PileWorkStateEnum(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
