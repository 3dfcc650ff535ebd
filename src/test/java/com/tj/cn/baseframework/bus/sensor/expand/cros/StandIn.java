/*
 * Starts an external process and copies its stdout into a queue on a daemon thread, so tests read
 * lines with a timeout instead of blocking on the stream. Tests use line() for values the process
 * prints, such as a port or device path. They use it with try-with-resources, where close destroys
 * the process.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A stand-in program from stubs/ run for a test; its stdout lines are read as they come.
 */
public class StandIn implements AutoCloseable {
    private final Process process;
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

    public StandIn(String... command) throws IOException {
        process = new ProcessBuilder(command).start();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // The thread is a daemon so a blocked readLine never keeps the JVM alive; an IOException
        // silently ends the loop, after which line() just times out.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        lines.add(line);
                    }
                } catch (IOException ignored) {
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** The next stdout line, null after 5 s without one. */
    public String line() throws InterruptedException {
        return lines.poll(5, TimeUnit.SECONDS);
    }

    /** Reads lines until one equals expected; false if 5 s pass without one. */
    public boolean await(String expected) throws InterruptedException {
        String line;
        // Lines before the expected one are consumed and discarded.
        while ((line = line()) != null) {
            if (line.equals(expected)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void close() {
        process.destroy();
    }
}
