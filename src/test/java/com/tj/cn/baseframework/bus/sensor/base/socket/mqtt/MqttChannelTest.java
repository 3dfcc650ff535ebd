package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.commonutils.utils.BaseContext;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * IotServer publishes through MqttServer, ImpMqttClient, MqttChannel and paho's MqttService to a
 * real mosquitto broker that admits only the device name with its PSK as password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MqttChannelTest {
    private static final String TOPIC = "249/sys/YOUR_PRODUCT_KEY/normal_d1/thing/event/property/post";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Process broker;
    private int port;
    private MqttClient platform;
    private final BlockingQueue<String> published = new LinkedBlockingQueue<>();

    @Before
    public void startBroker() throws Exception {
        ServerSocket probe = new ServerSocket(0);
        port = probe.getLocalPort();
        probe.close();
        File passwords = folder.newFile("passwd");
        assertEquals(0, new ProcessBuilder("mosquitto_passwd", "-b", passwords.getPath(), "normal_d1", "psk-123")
                .inheritIO().start().waitFor());
        File conf = folder.newFile("mosquitto.conf");
        FileWriter writer = new FileWriter(conf);
        // user: as root, mosquitto would otherwise drop to a user that cannot read the temp folder
        writer.write("user " + System.getProperty("user.name") + "\nlistener " + port + " 127.0.0.1\nallow_anonymous false\npassword_file " + passwords.getPath() + "\n");
        writer.close();
        broker = new ProcessBuilder("mosquitto", "-c", conf.getPath()).redirectErrorStream(true)
                .redirectOutput(folder.newFile("broker.log")).start();
        for (int i = 0; ; i++) {
            try {
                new Socket("127.0.0.1", port).close();
                break;
            } catch (Exception e) {
                if (i > 100) throw e;
                Thread.sleep(50);
            }
        }
        platform = new MqttClient("tcp://127.0.0.1:" + port, "platform", new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName("normal_d1");
        options.setPassword("psk-123".toCharArray());
        platform.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                published.add(topic + " " + new String(message.getPayload()));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        platform.connect(options);
        platform.subscribe(TOPIC, 1);
    }

    @After
    public void stopBroker() throws Exception {
        if (platform != null && platform.isConnected()) {
            platform.disconnect();
        }
        broker.destroy();
        broker.waitFor();
    }

    /** Runs the main looper, where MqttAndroidClient gets the bound service and the service's replies. */
    private void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void iotServerPublishesPilingDataWithDeviceCredentials() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseContext.init(app);
        MqttService service = Robolectric.setupService(MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MqttService.class), service.onBind(new Intent()));

        MqttConnection connection = new MqttConnection("127.0.0.1:" + port);
        connection.setProductId("YOUR_PRODUCT_KEY");
        connection.setDeviceName("normal_d1");
        connection.setDevicePsk("psk-123");
        final IotServer iot = new IotServer("SSM_IOT", connection);
        iot.open(null);
        idleUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return iot.getDevice("SSM_IOT").getClient().isConnected();
            }
        });
        assertTrue("connected", iot.getDevice("SSM_IOT").getClient().isConnected());

        ReqPilingDataBean piling = new ReqPilingDataBean();
        piling.setUuid("pile-7");
        long before = System.currentTimeMillis();
        iot.uploadPiling(piling);
        String message = null;
        for (int i = 0; i < 100 && message == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            message = published.poll(50, TimeUnit.MILLISECONDS);
        }
        iot.close();

        assertNotNull("published", message);
        assertTrue(message.startsWith(TOPIC + " "));
        JsonObject payload = JsonParser.parseString(message.substring(TOPIC.length() + 1)).getAsJsonObject();
        assertEquals("normal_d1", payload.get("devicename").getAsString());
        assertEquals("YOUR_PRODUCT_KEY", payload.get("productkey").getAsString());
        long timestamp = payload.get("timestamp").getAsLong();
        assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis());
        assertEquals(String.valueOf(timestamp), payload.get("id").getAsString());
        assertEquals("pile-7", JsonParser.parseString(payload.get("params").getAsString())
                .getAsJsonObject().get("uuid").getAsString());
    }
}
