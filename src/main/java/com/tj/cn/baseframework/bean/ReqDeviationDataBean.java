/*
 * Plain holder for one horizontal and one vertical offset reading of a pile, with the same
 * timestamp, order number and uuid layout as the other sample beans.
 */
package com.tj.cn.baseframework.bean;

/**
 * One offset sample queued for /pileport/upLoadDeviationData.
 */
public class ReqDeviationDataBean {

    private String timestamp;//时间，TimeConvert.getTimeToString 的文本
    private int or;//序号（OrderNumber）
    private String uuid;//桩UUID
    /**
     * Offsets are doubles, unlike the float readings in the depth, current and inclination
     * samples, so a double source loses no precision here.
     */
    private double offsetX;//横偏值
    private double offsetY;//纵偏值

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getOr() {
        return or;
    }

    public void setOr(int or) {
        this.or = or;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }
}
