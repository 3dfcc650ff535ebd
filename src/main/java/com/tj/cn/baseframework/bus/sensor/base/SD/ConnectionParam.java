/*
 * Holds one connection's address and its option flags; the address is fixed at construction, and
 * the options are plain mutable fields. getDevice and getPort split the address at its last colon,
 * so a device path that itself contains colons keeps them in the device part.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * 一条连接的参数。address 由 Generator.encodeAddress 生成，"设备:端口"：串口是 "/dev/ttyS1:115200"，
 * 文件回放是 "文件路径:波特率"，TCP/HTTP/MQTT 是 "主机:端口"，CAN 是 "can0:250000"。
 * <ul>
 * <li>shared：同一地址的 shared 连接共用一个通道（CAN 初始化服务与 TJS 共用 can0）。</li>
 * <li>sentinel/sentinelTime：哨兵，sentinelTime 毫秒内收不到数据就报故障并投票重连通道。</li>
 * <li>active/period：主动模式（默认）下设备每 period 毫秒发一遍解析策略注册的请求。</li>
 * <li>record/hex：把收到的原始数据记到日志目录，hex 时记成十六进制文本。</li>
 * </ul>
 */
public class ConnectionParam {
    private final String address;
    private boolean shared;
    private boolean sentinel;
    /**
     * Defaults are sentinel off with a 30 s timeout, active polling every 1000 ms, and no raw
     * recording.
     */
    private int sentinelTime = 30 * 1000;
    private boolean active = true;
    private int period = 1000;
    private boolean record;
    private boolean hex;

    public ConnectionParam(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    /**
     * 地址里冒号前的设备（串口路径、文件路径、CAN 接口）；没有冒号时是整个地址。
     */
    public String getDevice() {
        // Uses lastIndexOf and requires colon > 0: "/dev/ttyS1:115200" gives "/dev/ttyS1", while
        // an address that starts with its only colon, such as ":80", is returned whole.
        int colon = address.lastIndexOf(':');
        return colon > 0 ? address.substring(0, colon) : address;
    }

    /**
     * 地址里冒号后的数（波特率、比特率）；没有或不是数时为 0。
     */
    public int getPort() {
        // Parses the text after the last colon: "can0:250000" gives 250000. "host:abc", "host:",
        // numbers outside the int range and addresses without a colon all give 0.
        int colon = address.lastIndexOf(':');
        if (colon > 0) {
            try {
                return Integer.parseInt(address.substring(colon + 1));
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isSentinel() {
        return sentinel;
    }

    public void setSentinel(boolean sentinel) {
        this.sentinel = sentinel;
    }

    public int getSentinelTime() {
        return sentinelTime;
    }

    public void setSentinelTime(int sentinelTime) {
        this.sentinelTime = sentinelTime;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public boolean isRecord() {
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    public boolean isHex() {
        return hex;
    }

    public void setHex(boolean hex) {
        this.hex = hex;
    }

    @Override
    public String toString() {
        // record and hex are not included in this text.
        return "ConnectionParam{address=" + address + ", shared=" + shared + ", sentinel=" + sentinel
                + "/" + sentinelTime + "ms, active=" + active + "/" + period + "ms}";
    }
}
