/*
 * Starts a mosquitto broker on a free loopback port with one password-protected user and
 * subscribes to it as a platform client. It checks that IotServer's publishes arrive with the
 * expected JSON, first directly and then through IotComponent's result loop. The platform client
 * also follows the broker's connected-client count to confirm the channel's client joins and later
 * leaves. Because MqttAndroidClient binds a service, the test creates that service and registers
 * its binder with Robolectric before IotServer connects. A second test starts no broker and checks
 * that a missing secret yields a FAIL state.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.iot.IotComponent;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
 * mosquitto broker that admits only the device name with its PSK as password, in the app from its
 * manifest (which declares that service). IotComponent's result loop publishes a pile's result
 * through it.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttChannelTest {
    /**
     * The platform subscribes to this topic, so it must match what IotServer publishes on for the
     * product key and device name set below.
     */
    private static final String TOPIC = "249/sys/YOUR_PRODUCT_KEY/normal_d1/thing/event/property/post";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Stays null when a test starts no broker, which the teardown checks.
     */
    private Process broker;

    @After
    public void stopBroker() throws Exception {
        if (broker == null) return;
        broker.destroy();
        broker.waitFor();
    }

    private int startBroker() throws Exception {
        // Binds port 0 to learn a free port, then releases it for mosquitto.
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        File passwd = folder.newFile("passwd");
        // Adds user normal_d1 with password psk-123 to the password file before the broker reads
        // it.
        new ProcessBuilder("mosquitto_passwd", "-b", passwd.getPath(), "normal_d1", "psk-123").start().waitFor();
        File conf = folder.newFile("mosquitto.conf");
        // allow_anonymous false makes the credentials mandatory; sys_interval 1 makes the broker
        // republish its $SYS topics, including the client count used below, every second.
        try (FileWriter w = new FileWriter(conf)) {
            // user: run as root, mosquitto would drop to a user that cannot read the temp folder
            w.write("user " + System.getProperty("user.name") + "\nlistener " + port + " 127.0.0.1\n"
                    + "allow_anonymous false\npassword_file " + passwd.getPath() + "\nsys_interval 1\n");
        }
        broker = new ProcessBuilder("mosquitto", "-c", conf.getPath()).start();
        // Retries a TCP connect every 50 ms until the broker accepts, about 101 tries or roughly 5
        // s, then rethrows the last failure.
        for (int i = 0; ; i++) {
            try {
                new Socket("127.0.0.1", port).close();
                return port;
            } catch (Exception e) {
                if (i > 100) throw e;
                Thread.sleep(50);
            }
        }
    }

    @Test
    public void iotServerPublishesPilingDataWithDeviceCredentials() throws Exception {
        int port = startBroker();
        MqttClient platform = new MqttClient("tcp://127.0.0.1:" + port, "platform", new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName("normal_d1");
        options.setPassword("psk-123".toCharArray());
        platform.connect(options);
        BlockingQueue<String> published = new LinkedBlockingQueue<>();
        // A QoS 1 subscription; each message is queued as a UTF-8 string.
        platform.subscribe(TOPIC, 1, (topic, message) -> published.add(new String(message.getPayload(), "UTF-8")));
        BlockingQueue<String> clients = new LinkedBlockingQueue<>();
        // Each $SYS update queues the current count as text, such as "1" or "2".
        platform.subscribe("$SYS/broker/clients/connected", 0, (topic, m) -> clients.add(new String(m.getPayload(), "UTF-8")));

        // MqttAndroidClient binds paho's service by name; as the system would, the service the
        // app's manifest declares is created and handed over (on the main looper)
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent().setClassName(app, "org.eclipse.paho.android.service.MqttService");
        // The service class is looked up from the manifest rather than named, so this fails if the
        // manifest does not declare it.
        ServiceInfo declared = app.getPackageManager().resolveService(bind, 0).serviceInfo;
        // setupService creates the service; its binder is then handed to any bindService call for
        // that component.
        Service service = Robolectric.setupService(Class.forName(declared.name).asSubclass(Service.class));
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, declared.name), service.onBind(bind));

        MqttConnection connection = new MqttConnection("127.0.0.1:" + port);
        connection.setProductId("YOUR_PRODUCT_KEY");
        connection.setDeviceName("normal_d1");
        connection.setDevicePsk("psk-123");
        IotServer iot = new IotServer("SSM_IOT", connection);
        // Registering opens the server; the loop idles the main looper so the binding and its
        // callbacks run, for up to 500 × 20 ms.
        CanBus.Instance().getSsm().register(iot);
        for (int i = 0; i < 500 && !iot.getDevice("SSM_IOT").getClient().isConnected(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("connected", iot.getDevice("SSM_IOT").getClient().isConnected());

        ReqPilingDataBean piling = new ReqPilingDataBean();
        piling.setUuid("pile-7");
        // Lower bound for the payload timestamp.
        long before = System.currentTimeMillis();
        iot.uploadPiling(piling);
        String message = published.poll(5, TimeUnit.SECONDS);
        String count = null; // the broker's count of connected clients, with the channel's client
        // count holds the last poll result, which is null after a quiet 200 ms. The loop ends once
        // the broker reports 2 clients (the platform and the channel) or after 50 polls.
        for (int i = 0; i < 50 && !"2".equals(count); i++) count = clients.poll(200, TimeUnit.MILLISECONDS);

        // a pile's result, stored and queued by IotComponent (started again after a stop), goes
        // out on its result loop
        CanBus.Instance().getDb().open();
        // Sets the ids the component reads; SysOperator.init(null) resets them after the upload.
        SysOperator.init("iot");
        SysOperator.setTerminalId("T1");
        SysOperator.setMachineId("7");
        IotComponent component = new IotComponent();
        // Starting, stopping and starting again checks that the result loop runs after a stop.
        component.start();
        component.stop();
        component.start();
        PilePointModel pile = new PilePointModel();
        pile.setUUID("pile-8");
        // uploadResult returns true once the result is stored and queued.
        assertTrue(component.uploadResult(new ReportModel(), pile, null));
        String result = published.poll(5, TimeUnit.SECONDS);
        component.stop();
        SysOperator.init(null);
        // Unregistering closes the server and its channel.
        CanBus.Instance().getSsm().unRegister("SSM_IOT");
        // closing the channel disconnects its client: the broker is left with the platform alone
        for (int i = 0; i < 50 && !"1".equals(count); i++) count = clients.poll(200, TimeUnit.MILLISECONDS);
        platform.disconnect();
        // The count falls back to 1 once the channel's client leaves. The payload checks come
        // after this cleanup, so their failure cannot skip it.
        assertEquals("1", count);

        assertNotNull("published", message);
        // The payload names the device and product, uses the timestamp as its id, and carries
        // params as a JSON string that has to be parsed a second time.
        JsonObject payload = JsonParser.parseString(message).getAsJsonObject();
        assertEquals("normal_d1", payload.get("devicename").getAsString());
        assertEquals("YOUR_PRODUCT_KEY", payload.get("productkey").getAsString());
        long timestamp = payload.get("timestamp").getAsLong();
        assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis());
        assertEquals(String.valueOf(timestamp), payload.get("id").getAsString());
        JsonObject params = JsonParser.parseString(payload.get("params").getAsString()).getAsJsonObject();
        assertEquals("pile-7", params.get("uuid").getAsString());

        // Exactly one stored row for pile-8 shows the result was stored once.
        assertEquals(1, new ResultDaoImpl().queryCount(new SqlParam.Builder("ResultModel")
                .selection("UUID = ?", new String[]{"pile-8"}).build()));
        assertNotNull("result published", result);
        JsonObject sent = JsonParser.parseString(result).getAsJsonObject();
        assertEquals("pile-8", JsonParser.parseString(sent.get("params").getAsString()).getAsJsonObject().get("uuid").getAsString());
    }

    /** Without the device secret the connection cannot be set up: the device is reported failed. */
    @Test
    public void missingSecretIsReportedAsAFailedConnection() throws Exception {
        // No secret is set, and this test starts no broker on port 1883.
        MqttConnection connection = new MqttConnection("127.0.0.1:1883");
        connection.setProductId("YOUR_PRODUCT_KEY");
        connection.setDeviceName("normal_d1");
        IotServer iot = new IotServer("SSM_IOT", connection);
        BlockingQueue<Integer> states = new LinkedBlockingQueue<>();
        // The observer queues each state's int type; the first state reported must be FAIL.
        iot.open(state -> states.add(state.getType()));
        Integer state = states.poll(5, TimeUnit.SECONDS);
        iot.close();
        assertEquals(Integer.valueOf(DeviceStateEnum.FAIL.getType()), state);
    }
}
