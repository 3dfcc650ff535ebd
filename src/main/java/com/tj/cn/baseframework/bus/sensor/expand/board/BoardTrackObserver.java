/*
 * Adapter-style observer: every callback has an empty body, so a subscriber that overrides only
 * trackNotify ignores the other five without error. BoardTrackSuject passes one object reference
 * to all subscribers, so a change made by one subscriber is visible to the subscribers after it.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;

/**
 * GNSS 板卡的订阅者。方法都是空的默认实现，订阅者只覆盖自己要的：投影后的轨迹点、
 * 原始历元、板卡时间，以及 GGA（连同原句）、VTG、GSV 各条语句的解析结果。
 * 回调在设备的接收线程里执行。
 */
public class BoardTrackObserver implements Observer {
    public void trackNotify(BoardTrack track) {
    }

    public void entityNotify(BoardEntity data) {
    }

    public void gpsTimeNotify(long time) {
    }

    public void ggaNotify(GGAEntity gga, String sentence) {
    }

    public void vtgNotify(VTGEvent vtg) {
    }

    public void gsvNotify(GSVMapEvent gsv) {
    }
}
