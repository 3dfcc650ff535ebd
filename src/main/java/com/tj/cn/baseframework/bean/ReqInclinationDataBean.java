/*
 * Plain holder for one tilt reading of a pile: two axis angles plus a verticality value, with the
 * timestamp, order number and uuid layout shared by the other sample beans.
 */
package com.tj.cn.baseframework.bean;

/**
 * One inclination sample queued for /pileport/upLoadIncIinationData.
 */
public class ReqInclinationDataBean {

    private String timestamp;//时间，TimeConvert.getTimeToString 的文本
    private int or;//序号（OrderNumber）
    private String uuid;//桩UUID
    private float degreeX;//X倾角
    private float degreeY;//Y倾角
    /**
     * The depth sample also has a verticality field; each bean keeps its own value, set
     * separately.
     */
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

    public float getDegreeX() {
        return degreeX;
    }

    public void setDegreeX(float degreeX) {
        this.degreeX = degreeX;
    }

    public float getDegreeY() {
        return degreeY;
    }

    public void setDegreeY(float degreeY) {
        this.degreeY = degreeY;
    }

    public float getVertical() {
        return vertical;
    }

    public void setVertical(float vertical) {
        this.vertical = vertical;
    }
}
