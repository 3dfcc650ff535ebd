/*
 * Three possible votes that a channel member can cast.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

/**
 * 通道成员的一票：赞成、反对、弃权（TransChannel.vote 只数赞成票，弃权计入总数）。
 */
public enum MemberState {
    FAVOR,
    OPPOSITION,
    WAIVER
}
