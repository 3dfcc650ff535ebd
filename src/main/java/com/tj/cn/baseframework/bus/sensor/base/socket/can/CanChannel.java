/*
 * Drives a SocketCAN interface through shell tools rather than native sockets. process runs the ip
 * commands, starts a long-lived candump process, and parses each output line into a CanWrapper for
 * observers. afterDisConnect bumps the private generation and destroys candump, which ends the
 * read loop. A generation check made under the lock decides whether process or the closer reports
 * the disconnect. beforeConnect must run first; each send starts and waits for its own cansend
 * process.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.can;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Linux SocketCAN 通道，地址 "接口:波特率"（如 "can0:250000"），做法同板子上的命令行：
 * 打开时 `ip link set 接口 down`、`ip link set 接口 type can bitrate 波特率`（波特率不大于 0 时不设）、
 * `ip link set 接口 up`，再起 `candump -L 接口` 逐行读帧（"(时间) 接口 ID#数据"）；发送用
 * `cansend 接口 ID#数据`，ID 大于 0x7FF 时写成 8 位扩展帧。三个命令都从 PATH 找。
 */
public class CanChannel extends TransChannel {
    private static final String TAG = "CanChannel";
    private String iface;
    private int bitrate;
    private volatile Process candump;
    /**
     * This is the channel's own counter, separate from StreamChannel's. It is incremented only
     * under the lock and read in the locked checks.
     */
    private volatile int generation;

    @Override
    public void beforeConnect(ConnectionParam connectionBase) {
        iface = connectionBase.getDevice();
        bitrate = connectionBase.getPort();
    }

    @Override
    public void process() {
        int gen;
        synchronized (this) {
            gen = ++generation;
        }
        Process dump;
        try {
            run("ip", "link", "set", iface, "down");
            if (bitrate > 0) {
                run("ip", "link", "set", iface, "type", "can", "bitrate", String.valueOf(bitrate));
            }
            run("ip", "link", "set", iface, "up");
            // The ip commands run without the lock. If a close arrived while they ran, candump is
            // never started. candump is started and published under the lock, so afterDisConnect's
            // stop() always sees it.
            synchronized (this) {
                if (gen != generation) {
                    return;
                }
                dump = new ProcessBuilder("candump", "-L", iface).start();
                candump = dump;
            }
        } catch (Exception ex) {
            Log.e(TAG, iface + " 打开失败:" + ex.getMessage());
            onError("CAN打开失败:" + ex.getMessage());
            onConnectFail();
            return;
        }
        onConnect();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(dump.getInputStream(), "US-ASCII"));
            String line;
            // readLine returns null once candump exits or is destroyed. Lines that do not parse
            // are skipped, not treated as errors.
            while ((line = reader.readLine()) != null) {
                CanWrapper frame = parse(line);
                if (frame != null) {
                    onReceive(frame);
                }
            }
        } catch (IOException ex) {
            Log.e(TAG, iface + " candump 中断:" + ex.getMessage());
        }
        // A stale generation means afterDisConnect already destroyed candump and reported.
        // Otherwise candump ended by itself, so it is cleaned up and the disconnect reported here.
        synchronized (this) {
            if (gen != generation) {
                return;
            }
            stop();
        }
        onDisconnect();
    }

    @Override
    public void afterDisConnect() {
        // Bumping before stop() makes the reader, which wakes when candump dies, see a stale
        // generation and stay silent.
        synchronized (this) {
            generation++;
            stop();
        }
        if (isConnected()) {
            onDisconnect();
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        if (!(wrapper instanceof CanWrapper)) {
            sendFail();
            return;
        }
        CanWrapper frame = (CanWrapper) wrapper;
        // Example: ID 0x123 with data {0xDE, 0xAD} gives "123#DEAD". ID 0x18FF1234 is over 0x7FF
        // and so gives "18FF1234#" followed by its data.
        StringBuilder sb = new StringBuilder(String.format(Locale.ENGLISH,
                frame.getCanId() > 0x7FF ? "%08X#" : "%03X#", frame.getCanId()));
        for (byte b : frame.getData()) {
            sb.append(String.format(Locale.ENGLISH, "%02X", b & 0xFF));
        }
        try {
            // A non-zero exit from cansend throws from run, and the send is then reported as
            // failed.
            run("cansend", iface, sb.toString());
            sendOk();
        } catch (Exception ex) {
            Log.e(TAG, iface + " 发送失败:" + ex.getMessage());
            sendFail();
        }
    }

    /**
     * "(1608052345.123456) can0 123#DEADBEEF" → 帧；远程帧（"123#R"）数据为空；其他行返回 null。
     */
    static CanWrapper parse(String line) {
        String[] parts = line.trim().split("\\s+");
        if (parts.length < 3) {
            return null;
        }
        String frame = parts[2];
        int hash = frame.indexOf('#');
        // This rejects tokens with no '#' and tokens that start with '#', since there is no ID to
        // parse.
        if (hash <= 0) {
            return null;
        }
        try {
            // Parsing as long and then casting lets 8-digit extended IDs such as "18FF1234" fit in
            // the int.
            int id = (int) Long.parseLong(frame.substring(0, hash), 16);
            String hex = frame.substring(hash + 1);
            if (hex.startsWith("R")) {
                hex = "";
            }
            // An odd number of hex digits drops the last one. For example, "ABC" gives a single
            // byte, 0xAB.
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            return new CanWrapper(id, data);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * 运行一条命令并等它结束，非 0 退出时抛出，带上它的输出。
     */
    private static void run(String... command) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] buf = new byte[256];
        int n;
        // The merged output is drained before waitFor so the child does not block on a full pipe.
        // The output is also kept for the error message.
        while ((n = in.read(buf)) > 0) {
            output.write(buf, 0, n);
        }
        int code = p.waitFor();
        if (code != 0) {
            throw new IOException(command[0] + " 退出码 " + code + ": " + output.toString("UTF-8").trim());
        }
    }

    private void stop() {
        if (candump != null) {
            candump.destroy();
            candump = null;
        }
    }
}
