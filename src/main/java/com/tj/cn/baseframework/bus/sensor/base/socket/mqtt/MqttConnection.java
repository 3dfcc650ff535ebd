/*
 * Holds the MQTT settings for one device: the key passes to ConnectionParam, the three identity
 * values are set after construction, and client id, username and password are derived from them on
 * each call rather than stored.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * MQTT 连接参数：地址取自连接键（"host:port"），登录凭据由平台给设备的三元组得出：
 * 客户端 id 为产品 id 接设备名，用户名为设备名，密码为设备密钥（PSK）。
 * 平台在每条报文里也带着同一三元组（见 IotServer），凭据不另做签名。
 */
public class MqttConnection extends ConnectionParam {
    /**
     * 上报数据至少送达一次
     */
    private static final int QOS = 1;

    private String productId;
    private String deviceName;
    private String devicePsk;

    public MqttConnection(@NonNull String key) {
        super(key);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDevicePsk() {
        return devicePsk;
    }

    public void setDevicePsk(String devicePsk) {
        this.devicePsk = devicePsk;
    }

    /**
     * Plain concatenation with no separator, e.g. product id "P1" and device name "dev" give
     * "P1dev"; both must be set before this is read.
     */
    public String getClientid() {
        return productId + deviceName;
    }

    public String getUsername() {
        return deviceName;
    }

    /**
     * 未设置密钥时为 null，MqttChannel 因此不发起连接
     */
    public String getPassword() {
        return devicePsk;
    }

    /**
     * Always 1 for every instance, since QOS is a constant.
     */
    public int getQos() {
        return QOS;
    }
}
