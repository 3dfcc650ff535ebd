/*
 * Plain holder for one current reading of a pile, with the same timestamp, order number and uuid
 * layout as the other sample beans.
 */
package com.tj.cn.baseframework.bean;

/**
 * One current sample queued for /pileport/upLoadCurrentData.
 */
public class ReqElectricDataBean {

    private String timestamp;//时间，TimeConvert.getTimeToString 的文本
    private int or;//序号（OrderNumber）
    private String uuid;//桩UUID
    /**
     * The lower-case field name is kept as it stands; a reflective JSON writer would use
     * currentvalue as the key.
     */
    private float currentvalue;//电流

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

    public float getCurrentvalue() {
        return currentvalue;
    }

    public void setCurrentvalue(float currentvalue) {
        this.currentvalue = currentvalue;
    }
}
