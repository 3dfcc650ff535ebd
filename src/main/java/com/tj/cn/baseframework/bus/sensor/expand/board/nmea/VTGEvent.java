/*
 * A plain holder with public mutable fields; a fresh event prints VTGEvent{course=0.0, speed=0.0}.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * 一条 VTG 语句：对地真航向（度，静止时板卡可能不给，此时为 0）和对地速度（km/h）。
 */
public class VTGEvent {
    public double course;
    public double speed;

    @Override
    public String toString() {
        return "VTGEvent{course=" + course + ", speed=" + speed + '}';
    }
}
