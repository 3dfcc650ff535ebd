/*
 * MQTT channel built on the Paho Android client. process reads the broker settings from the
 * MqttConnection that beforeConnect stored, creates a client with callbacks that feed the base
 * class events, and connects asynchronously. Success is reported through onConnect, and a failure
 * through onError. send uses the wrapper's method code to publish, subscribe or unsubscribe with
 * the stored qos. afterDisConnect releases the client, and after that sends do nothing.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.MqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseMqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.BaseContext;

import java.nio.charset.Charset;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttChannel extends TransChannel {
    private static final String TAG = "MqttChannel";
    /**
     * Cast in beforeConnect, so passing any other ConnectionParam throws ClassCastException there.
     */
    private MqttConnection connection;
    private MqttAndroidClient mqttClient;
    private String host;
    private String clientid;
    private String username;
    private String password;
    /**
     * Read from the connection in process, and used for both publish and subscribe.
     */
    private int qos;

    @Override
    public void beforeConnect(ConnectionParam connectionBase) {
        this.connection = (MqttConnection) connectionBase;
    }

    @Override
    public void afterDisConnect() {
        // A connected client disconnects from the broker (which also drops it from the service),
        // any other is closed; then it unbinds from the service. Nulling the client makes later
        // send calls skip publish, subscribe and unsubscribe.
        if (mqttClient != null) {
            try {
                if (mqttClient.isConnected()) {
                    mqttClient.disconnect();
                } else {
                    mqttClient.close();
                }
                mqttClient.unregisterResources();
            } catch (Exception ex) {
                Log.e(TAG, "" + ex.getMessage());
            }
            mqttClient = null;
        }
    }

    @Override
    public void process() {
        try {
            host = getAddress();
            clientid = connection.getClientid();
            username = connection.getUsername();
            password = connection.getPassword();
            qos = connection.getQos();
            // Each run creates a new client and replaces the field. reset calls afterDisConnect
            // beforehand only when the channel is marked connected.
            mqttClient = new MqttAndroidClient(BaseContext.getAppContext(), host, clientid);
            mqttClient.setCallback(new org.eclipse.paho.client.mqttv3.MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    System.out.println("MQTT断开连接");
                    // Routes through the base onDisconnect, which clears the connected flag,
                    // notifies observers and lowers the reference count.
                    onDisconnect();
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    System.out.println("MQTT收到消息");
                    ResponseMqttWrapper responseMqttWrapper = new ResponseMqttWrapper();
                    responseMqttWrapper.setTag(topic);
                    // The payload is decoded with the platform default charset, while send encodes
                    // with UTF-8.
                    responseMqttWrapper.setData(new String(message.getPayload()));
                    responseMqttWrapper.setSuccess(true);
                    onReceive(responseMqttWrapper);
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                    System.out.println("MQTT发送成功");
                    // Each delivered message reports a send success to observers.
                    sendOk();
                }
            });
            MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
            mqttConnectOptions.setAutomaticReconnect(true);
            // Under a clean session the broker keeps no subscriptions between connections.
            mqttConnectOptions.setCleanSession(true);
            mqttConnectOptions.setUserName(username);
            // A null password throws here. The catch below reports it through onError, and no
            // connection is attempted.
            mqttConnectOptions.setPassword(password.toCharArray());
            // The timeout is 10 seconds, the keep-alive interval is 300 seconds, and at most 10
            // messages can be unacknowledged at once.
            mqttConnectOptions.setConnectionTimeout(10);
            mqttConnectOptions.setKeepAliveInterval(300);
            mqttConnectOptions.setMaxInflight(10);
            mqttClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    System.out.println("MQTT连接成功");
                    onConnect();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    System.out.println("MQTT连接失败");
                    // Only onError is raised here. onConnectFail is not called, so the connected
                    // flag and the reference count stay unchanged.
                    onError("MQTT连接失败:" + exception.getMessage());
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
            onError("MQTT连接失败:" + ex.getMessage());
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        try {
            if (wrapper instanceof MqttWrapper) {
                MqttWrapper mqttWrapper = (MqttWrapper) wrapper;
                String topic = mqttWrapper.getTopic();
                String payload = mqttWrapper.getPayload();
                // Codes are 10 for publish, 11 for subscribe and 12 for unsubscribe. Other codes,
                // and wrappers that are not MqttWrapper, are ignored. Exceptions are only logged.
                switch (wrapper.getMethod()) {
                    case 10:
                        if (mqttClient != null) {
                            byte[] encodedPayload = payload.getBytes(Charset.forName("UTF-8"));
                            // Messages are published with the retained flag off.
                            mqttClient.publish(topic, encodedPayload, qos, false);
                        }
                        break;
                    case 11:
                        if (mqttClient != null) {
                            mqttClient.subscribe(topic, qos);
                        }
                        break;
                    case 12:
                        if (mqttClient != null) {
                            mqttClient.unsubscribe(topic);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
    }

    private String getAddress() {
        String address = connection.getAddress();
        return "tcp://" + address;
    }
}
