/*
 * Runs stubs/http_servers.py as a child process through StandIn, passing it a temporary JSON seed
 * file, and reads its output one line at a time. The first line is the port the script listens on.
 * Later lines are the requests it received, each as method, path and body. Tests point their
 * servers at port and use received to check what was sent.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.StandIn;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * stubs/http_servers.py (the task, upload and rate servers) run for a test with the given seed
 * JSON: its port, and what it received.
 */
public class HttpStandIn extends StandIn {
    public final int port;

    public HttpStandIn(String seed) throws IOException, InterruptedException {
        super("python3", "stubs/http_servers.py", "0", seedFile(seed));
        // The first output line must be a port number; anything else throws NumberFormatException.
        port = Integer.parseInt(line());
    }

    private static String seedFile(String seed) throws IOException {
        // The seed is written as UTF-8 and the file is removed when the JVM exits.
        File file = File.createTempFile("http-seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /** The form or JSON body of the next request to path (others skipped); null after 5 s without one. */
    public JsonElement received(String method, String path) throws InterruptedException {
        String head = method + " " + path + " ";
        // Reads lines in order and drops those for other requests, so a request skipped here is
        // gone for later calls.
        for (String line; (line = line()) != null; ) {
            if (line.startsWith(head)) {
                // Everything after the method, the path and the space is parsed as JSON.
                return JsonParser.parseString(line.substring(head.length()));
            }
        }
        return null;
    }

    /** Waits until a just registered server's device has its channel up. */
    public static void connected(SensorServer server, String deviceKey) throws InterruptedException {
        // Gives up after 500 × 10 ms without failing, so callers should check the connection
        // themselves.
        for (int i = 0; i < 500 && !server.getDevice(deviceKey).getClient().isConnected(); i++) {
            Thread.sleep(10);
        }
    }
}
