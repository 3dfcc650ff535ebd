/*
 * Carries one property report as private fields with setters only. A serializer reads the fields
 * directly, so each field name becomes a JSON key, and renaming a field changes the wire format.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.bean;

/**
 * TJKJ 物联网平台的属性上报报文，由 Gson 按字段名序列化成 JSON：设备三元组、消息 id、
 * 时间戳、方法、sys、版本，以及已序列化成 JSON 文本的 params。
 */
public class TJKJPayloadBean {
    private String id;
    private String version;
    private String sys;
    /**
     * params holds text that is already JSON, so it is written as a string value, not as a nested
     * object.
     */
    private String params;
    private String method;
    /**
     * Stays 0 unless setTimestamp is called.
     */
    private long timestamp;
    private String productkey;
    private String devicename;
    private String devicesecret;

    public void setId(String id) {
        this.id = id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setProductkey(String productkey) {
        this.productkey = productkey;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public void setDevicesecret(String devicesecret) {
        this.devicesecret = devicesecret;
    }
}
