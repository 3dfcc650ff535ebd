/*
 * Extends the text packet with a tag and a success flag; these default to null and false until
 * set, so an unset reply reads as failed.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * 请求的应答：tag 对上发出的请求（HTTP 是请求包的 hashCode，MQTT 是主题），data 是应答正文，
 * 失败时是错误信息，success 区分两者。
 */
public class ResponseWrapper extends StringWrapper {
    private String tag;
    private boolean success;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
