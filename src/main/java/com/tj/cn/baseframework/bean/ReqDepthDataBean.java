/*
 * Plain getter/setter holder for one depth reading. It uses the same timestamp, order number and
 * pile uuid fields as the deviation, current and inclination samples, so every kind records its
 * pile and sequence position the same way.
 */
package com.tj.cn.baseframework.bean;

/**
 * One depth sample queued for /pileport/upLoadDepthData: depth and verticality of a piling
 * process sample.
 */
public class ReqDepthDataBean {

    private String timestamp;//时间，TimeConvert.getTimeToString 的文本
    /**
     * No serialization names are given, so a reflective JSON writer uses the field names as keys;
     * renaming a field such as or changes what the server receives.
     */
    private int or;//序号（OrderNumber）
    private String uuid;//桩UUID
    private float depthValue;//入土深度
    private float vertical;//垂直度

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

    public float getDepthValue() {
        return depthValue;
    }

    public void setDepthValue(float depthValue) {
        this.depthValue = depthValue;
    }

    public float getVertical() {
        return vertical;
    }

    public void setVertical(float vertical) {
        this.vertical = vertical;
    }
}
