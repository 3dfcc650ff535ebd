/*
 * Before each test, starts a JDK HttpServer on a free loopback port that answers every path under
 * /dam/ and logs each request. It then opens a TaskServer against that server and waits for its
 * channel to connect. Tests call TaskServer's request methods and check both what the callback saw
 * and what the server logged. A separate test drives HttpChannel directly through a disconnect and
 * reconnect. TaskServer is closed before the web server stops.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import android.app.Application;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.expand.task.TaskServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * TaskServer's blocking requests through HttpServer, ImpHttp, HttpChannel and HttpTranseiver to a
 * local HTTP server standing in for the task server. CompactionActivity_H reads the callback's
 * result right after the call returns, so the callback must have run by then.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpChannelTest {
    private com.sun.net.httpserver.HttpServer web;
    private final List<String> received = new ArrayList<>();
    private TaskServer taskServer;

    @Before
    public void start() throws Exception {
        web = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context matches every path that starts with /dam/, so one handler serves all task
        // endpoints.
        web.createContext("/dam/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reads the body to end of stream before replying; the log line joins the method, the
            // URI with its query, the Content-Type (null when absent) and the body.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // The handler runs on the server's thread while the test reads the list, so adds are
            // synchronized.
            synchronized (received) {
                received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + type + " " + body.toString("UTF-8"));
            }
            // Only paths ending in outrecord get a 500 with the body busy; every other path gets
            // the same JSON.
            boolean fail = exchange.getRequestURI().getPath().endsWith("outrecord");
            byte[] reply = (fail ? "busy" : "{\"code\":200,\"data\":\"任务1\"}").getBytes("UTF-8");
            // The length is the byte count, which exceeds the character count because of the
            // Chinese text.
            exchange.sendResponseHeaders(fail ? 500 : 200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        web.start();
        taskServer = new TaskServer("SSM_TASK", new ConnectionParam("127.0.0.1:" + web.getAddress().getPort()));
        taskServer.open(null);
        long deadline = System.currentTimeMillis() + 5000;
        // Waits up to 5 s for the channel; on timeout the tests still run and fail on their
        // assertions.
        while (!taskServer.getDevice("SSM_TASK").getClient().isConnected() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
    }

    @After
    public void stop() {
        taskServer.close();
        web.stop(0);
    }

    /**
     * Records whichever callback ran; both fields stay null if neither has run by the time the
     * call returns.
     */
    private static class Result extends HttpCallback {
        String data;
        String error;

        @Override
        public void onSuccess(String data) {
            this.data = data;
        }

        @Override
        public void onError(String errorMsg) {
            this.error = errorMsg;
        }
    }

    @Test
    public void blockingGetAndJsonPostAnswerBeforeReturning() {
        Result list = new Result();
        taskServer.TaskList(list);
        assertEquals("{\"code\":200,\"data\":\"任务1\"}", list.data);

        Result create = new Result();
        taskServer.TaskCreate("{\"title\":\"一层\"}", create);
        assertEquals("{\"code\":200,\"data\":\"任务1\"}", create.data);

        // The GET has no body and no Content-Type, which gives the null and the empty tail.
        assertEquals("GET /dam/Task/list?nyStatus=Y null ", received.get(0));
        assertEquals("POST /dam/Task/create application/json; charset=UTF-8 {\"title\":\"一层\"}", received.get(1));
    }

    @Test
    public void errorStatusReachesOnError() {
        Result out = new Result();
        taskServer.TaskOut("{}", out);
        assertEquals(null, out.data);
        // Only the outrecord path returns 500, so TaskOut's error text must carry both the status
        // and the reply body.
        assertTrue(out.error, out.error.contains("500") && out.error.contains("busy"));
    }

    /** A channel told of a disconnect is marked connected again when it is connected anew. */
    @Test
    public void channelIsConnectedAgainAfterADisconnect() throws Exception {
        HttpChannel channel = new HttpChannel();
        ConnectionParam param = new ConnectionParam("127.0.0.1:" + web.getAddress().getPort());
        channel.connect(param);
        for (int i = 0; i < 500 && !channel.isConnected(); i++) Thread.sleep(10);
        // Marks the channel disconnected without stopping the server, then connects again with the
        // same parameters.
        channel.onDisconnect();
        channel.connect(param);
        for (int i = 0; i < 500 && !channel.isConnected(); i++) Thread.sleep(10);
        // Each wait gives up silently after 500 × 10 ms, so only this assertion decides the
        // outcome.
        assertTrue(channel.isConnected());
    }
}
