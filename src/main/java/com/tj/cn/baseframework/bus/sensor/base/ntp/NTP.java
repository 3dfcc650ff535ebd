/*
 * Provides a process-wide clock for timestamps: the system time plus an offset learned from one
 * SNTP exchange. sync builds a 48-byte client request carrying its send time, checks the reply's
 * mode, stratum and echoed origin time, and stores the offset in a volatile field.
 * currentTimeMillis reads that field on any thread, and a failed sync leaves the previous offset
 * in place.
 */
package com.tj.cn.baseframework.bus.sensor.base.ntp;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 上传数据打时间戳用的时钟：系统时钟加上最近一次 SNTP 对时（RFC 4330）得到的偏差。
 * 从未对时或对时失败时偏差为 0，即系统时钟。
 */
public class NTP {
    private static final String TAG = "NTP";

    private static final int NTP_PORT = 123;
    private static final int TIMEOUT = 5000;
    private static final int PACKET_SIZE = 48;
    /**
     * 1900-01-01（NTP 纪元）到 1970-01-01 的秒数
     */
    private static final long EPOCH_OFFSET = 2208988800L;

    private static volatile long offset;

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offset;
    }

    /**
     * 向 server（"host" 或 "host:port"，缺省端口 123）做一次 SNTP 查询，成功时记下偏差
     * ((T2 - T1) + (T3 - T4)) / 2。应答须是服务器模式、层数非 0，且回带本次请求的发送时间，
     * 否则丢弃并返回 false。会阻塞到应答或超时，不可在主线程调用。
     */
    public static boolean sync(String server) {
        String host = server.trim();
        int port = NTP_PORT;
        int colon = host.lastIndexOf(':');
        // A port is split off only when there is exactly one colon. So "host:1230" gives port
        // 1230, while a string with several colons is used whole as the host.
        if (colon > 0 && host.indexOf(':') == colon) {
            port = Integer.parseInt(host.substring(colon + 1));
            host = host.substring(0, colon);
        }
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(TIMEOUT);
            byte[] buffer = new byte[PACKET_SIZE];
            buffer[0] = 0x1B; // LI 0，版本 3，客户端模式 3
            long t1 = System.currentTimeMillis();
            writeTimestamp(buffer, 40, t1);
            // The request bytes are kept so the reply's origin timestamp can be compared with
            // exactly what was sent.
            byte[] sent = buffer.clone();
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), port));

            DatagramPacket response = new DatagramPacket(new byte[PACKET_SIZE], PACKET_SIZE);
            socket.receive(response);
            long t4 = System.currentTimeMillis();
            byte[] data = response.getData();
            int mode = data[0] & 0x7;
            int stratum = data[1] & 0xff;
            // Mode 4 (server) and mode 5 (broadcast) are accepted. A short reply or stratum 0 is
            // rejected before any timestamp is used.
            if (response.getLength() < PACKET_SIZE || (mode != 4 && mode != 5) || stratum == 0) {
                Log.e(TAG, "bad reply from " + server);
                return false;
            }
            // Reply bytes 24–31 (origin timestamp) must equal request bytes 40–47 (our transmit
            // timestamp). This rejects stale or unrelated datagrams.
            for (int i = 0; i < 8; i++) {
                if (data[24 + i] != sent[40 + i]) {
                    Log.e(TAG, "reply does not answer this request: " + server);
                    return false;
                }
            }
            long t2 = readTimestamp(data, 32);
            long t3 = readTimestamp(data, 40);
            // Example: t1 = 1000, t2 = 1600, t3 = 1610 and t4 = 1020 give ((600) + (590)) / 2 =
            // 595. The local clock is therefore treated as 595 ms behind, and the network delay is
            // split evenly between the two directions.
            offset = ((t2 - t1) + (t3 - t4)) / 2;
            return true;
        } catch (Exception ex) {
            Log.e(TAG, "sync " + server + ":" + ex.getMessage());
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * 读 64 位 NTP 时间戳（32 位秒 + 32 位秒的小数）为 Unix 毫秒
     */
    private static long readTimestamp(byte[] data, int index) {
        long seconds = readUnsigned32(data, index);
        long fraction = readUnsigned32(data, index + 4);
        // The fraction is scaled from 2^32 units to milliseconds. 0x80000000 gives 0x80000000 *
        // 1000 / 2^32 = 500 ms.
        return (seconds - EPOCH_OFFSET) * 1000 + fraction * 1000 / 0x100000000L;
    }

    private static long readUnsigned32(byte[] data, int index) {
        return ((long) (data[index] & 0xff) << 24) | ((data[index + 1] & 0xff) << 16)
                | ((data[index + 2] & 0xff) << 8) | (data[index + 3] & 0xff);
    }

    private static void writeTimestamp(byte[] data, int index, long millis) {
        long seconds = millis / 1000 + EPOCH_OFFSET;
        // This is the inverse of readTimestamp. 500 ms becomes 500 * 2^32 / 1000 = 0x80000000.
        // Each loop pass writes the lowest byte and then shifts, which fills both fields
        // big-endian.
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 3; i >= 0; i--) {
            data[index + i] = (byte) seconds;
            seconds >>= 8;
            data[index + 4 + i] = (byte) fraction;
            fraction >>= 8;
        }
    }
}
