/*
 * Plain data holder whose public fields BoardParser sets directly; toString lists every field in
 * declaration order.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * 一条 GGA 语句：UTC 时间（毫秒，日期取自最近的 RMC，没有时取系统当天）、十进制度的经纬度
 * （南纬、西经为负）、定位质量（GpsEnum.Gps1PositionType）、卫星数、海拔高、
 * 大地水准面差距（高程异常）和差分龄期（秒，没有差分时为 -1）。
 */
public class GGAEntity {
    public long timestamp;
    public double lat;
    public double lng;
    public int quality;
    public int satellites;
    public double altitude;
    public double undulation;
    public double age;

    @Override
    public String toString() {
        return "GGAEntity{timestamp=" + timestamp + ", lat=" + lat + ", lng=" + lng + ", quality=" + quality
                + ", satellites=" + satellites + ", altitude=" + altitude + ", undulation=" + undulation
                + ", age=" + age + '}';
    }
}
