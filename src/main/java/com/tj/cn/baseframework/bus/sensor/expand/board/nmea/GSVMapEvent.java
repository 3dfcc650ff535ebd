/*
 * Satellite table keyed by talker in a LinkedHashMap, so talkers are listed in the order they
 * first completed a set. BoardParser publishes each event through copy, so every published event
 * owns its map and lists.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 可见卫星表：按语句的 talker（GP、GL、GA、GB/BD、GQ）分组的卫星，每组是该系统最近一套完整
 * GSV 语句给出的卫星。某系统的一套 GSV 收齐时发一次，带上各系统当时的全部分组。
 */
public class GSVMapEvent {
    public final Map<String, List<Satellite>> satellites = new LinkedHashMap<>();

    /**
     * Lists are new, but the Satellite objects are shared; their fields are final.
     */
    GSVMapEvent copy() {
        GSVMapEvent event = new GSVMapEvent();
        for (Map.Entry<String, List<Satellite>> e : satellites.entrySet()) {
            event.satellites.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        return event;
    }

    /**
     * 一颗卫星：编号、高度角、方位角（度）和信噪比（dB-Hz，未跟踪时为 0）。
     */
    public static class Satellite {
        public final int prn;
        public final int elevation;
        public final int azimuth;
        public final int snr;

        public Satellite(int prn, int elevation, int azimuth, int snr) {
            this.prn = prn;
            this.elevation = elevation;
            this.azimuth = azimuth;
            this.snr = snr;
        }

        @Override
        public String toString() {
            return prn + "(" + elevation + "," + azimuth + "," + snr + ")";
        }
    }
}
