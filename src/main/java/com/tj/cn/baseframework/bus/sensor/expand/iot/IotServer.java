/*
 * Packs pile-driving records into a property-post payload and publishes it over the MQTT
 * connection inherited from MqttServer. The constructor reads the product id, device name and
 * device key from the connection once. Both upload methods stamp each message with those values
 * and an NTP-based millisecond clock. They add a fixed method, sys and version string, then nest
 * the record as a JSON string under params before serialising the whole bean and publishing it to
 * one fixed topic.
 */
package com.tj.cn.baseframework.bus.sensor.expand.iot;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttServer;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.bean.TJKJPayloadBean;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;

public class IotServer extends MqttServer {
    private final static String TAG = IotServer.class.getSimpleName();

    private Gson gson;
    private String productId;
    private String deviceName;
    //私钥
    private String devicePsk;

    public IotServer(@NonNull String sensorKey, MqttConnection param) {
        super(sensorKey, param);
        productId = param.getProductId();
        deviceName = param.getDeviceName();
        devicePsk = param.getDevicePsk();
        gson = GsonUtil.build();
    }

    /**
     * 发送Iot测桩参数
     *
     * @param model 测桩数据
     */
    public void uploadPiling(ReqPilingDataBean model) {
        String topic = "249/sys/YOUR_PRODUCT_KEY/normal_d1/thing/event/property/post";

        TJKJPayloadBean bean = new TJKJPayloadBean();

        bean.setDevicename(deviceName);
        bean.setDevicesecret(devicePsk);
        bean.setProductkey(productId);

        // One NTP reading supplies both id and timestamp, so two uploads within the same
        // millisecond share an id; a reading of 1234 gives id "1234" and timestamp 1234.
        long mills = NTP.currentTimeMillis();
        bean.setId(String.valueOf(mills));
        bean.setTimestamp(mills);

        bean.setMethod("thing/event/property/post");

        bean.setSys("{'d':'ok'}");
        bean.setVersion("1.0");

        // params holds the record already turned into text, so the published JSON carries it as an
        // escaped string rather than as a nested object.
        String para = gson.toJson(model);
        bean.setParams(para);

        String msg = gson.toJson(bean);

        publish(topic, msg);
    }

    /**
     * 发送Iot成桩结果
     *
     * @param reqResultDataBean 成桩结果数据
     */
    public void UploadPileResult(ReqResultDataBean reqResultDataBean) {
        String topic = "249/sys/YOUR_PRODUCT_KEY/normal_d1/thing/event/property/post";

        TJKJPayloadBean bean = new TJKJPayloadBean();

        bean.setDevicename(deviceName);
        bean.setDevicesecret(devicePsk);
        bean.setProductkey(productId);

        long mills = NTP.currentTimeMillis();
        bean.setId(String.valueOf(mills));
        bean.setTimestamp(mills);

        bean.setMethod("thing/event/property/post");

        bean.setSys("{'d':'ok'}");
        bean.setVersion("1.0");

        // Same envelope, clock and topic as uploadPiling; only the serialised record differs.
        String para = gson.toJson(reqResultDataBean);
        bean.setParams(para);

        String msg = gson.toJson(bean);

        publish(topic, msg);
    }
}
