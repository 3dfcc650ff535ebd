/*
 * Keeps a TCP connection up by looping connect, handshake, read, and close until the channel's
 * generation changes. Each connection is published to the shared socket and out fields only after
 * a generation check made under the lock. This lets afterDisConnect close whatever is current. On
 * each failure the loop reports either a failed connect or a lost connection, then waits
 * RECONNECT_DELAY before trying again. beforeConnect must run first to set host and port, and
 * subclasses can insert a login step through handshake.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP 客户端通道，连地址 "主机:端口"。重连规则：连不上（onConnectFail）或连接断开（onDisconnect）后
 * 等 RECONNECT_DELAY 毫秒再连，直到通道被关闭（afterDisConnect）；连接超时 CONNECT_TIMEOUT 毫秒。
 * 子类可在 handshake 里先完成登录，登录不成功按连不上处理。
 */
public class TcpClientChannel extends StreamChannel {
    private static final String TAG = "TcpClientChannel";
    static final int RECONNECT_DELAY = 2000;
    private static final int CONNECT_TIMEOUT = 5000;
    private ConnectionParam connection;
    private String host;
    private int port;
    private volatile Socket socket;
    private volatile OutputStream out;

    @Override
    public void beforeConnect(ConnectionParam connectionBase) {
        connection = connectionBase;
        String address = connectionBase.getAddress();
        int colon = address.lastIndexOf(':');
        host = address.substring(0, Math.max(colon, 0));
        port = Integer.parseInt(address.substring(colon + 1));
    }

    protected ConnectionParam getConnection() {
        return connection;
    }

    @Override
    public void process() {
        // A single generation covers every reconnect attempt of this process call. Only
        // afterDisConnect ends the loop.
        int gen = newGeneration();
        while (isCurrent(gen)) {
            Socket s = new Socket();
            boolean connected = false;
            try {
                s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                // connect() can block for up to 5 s without the socket being visible to close().
                // This check catches a close that happened meanwhile: the new socket is dropped
                // instead of published.
                synchronized (this) {
                    if (!isCurrent(gen)) {
                        s.close();
                        return;
                    }
                    socket = s;
                }
                InputStream input = s.getInputStream();
                OutputStream output = s.getOutputStream();
                if (!handshake(input, output)) {
                    throw new IOException("登录被拒绝");
                }
                // out is set only after a successful handshake, so a send during login fails
                // instead of writing into the login exchange.
                out = output;
                connected = true;
                onConnect();
                byte[] buf = new byte[4096];
                int n;
                while ((n = input.read(buf)) > 0) {
                    deliver(buf, n);
                }
                // A clean end of stream from the peer is turned into an exception, so it shares
                // the disconnect path with read errors.
                throw new IOException("对方关闭连接");
            } catch (IOException ex) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
                // A false result means afterDisConnect closed the socket, so its exception is
                // expected. The thread exits without reporting or reconnecting.
                if (!closeIfCurrent(gen)) {
                    return;
                }
                Log.e(TAG, host + ":" + port + (connected ? " 连接断开:" : " 连接失败:") + ex.getMessage());
                if (connected) {
                    onDisconnect();
                } else {
                    onError("连接失败:" + ex.getMessage());
                    onConnectFail();
                }
            }
            // An interrupt during the reconnect wait ends the thread. The loop also stops at the
            // next isCurrent check once the channel has been closed.
            try {
                Thread.sleep(RECONNECT_DELAY);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    /**
     * 连上后、报告连接成功之前的登录步骤；默认无需登录。
     *
     * @return 登录成功
     */
    protected boolean handshake(InputStream input, OutputStream output) throws IOException {
        return true;
    }

    /**
     * 读 NTRIP 方式登录的应答：ICY 200 或 HTTP 200（跳过其余的头）即登录成功，返回 null；
     * 否则返回状态行。只读到应答结束，后面的数据留给数据流。
     */
    protected static String readNtripReply(InputStream input) throws IOException {
        String status = readLine(input);
        if (status.startsWith("ICY 200")) {
            return null;
        }
        // A status line such as "HTTP/1.1 401 Unauthorized" is returned to the caller as the
        // failure text. "HTTP/1.0 200 OK" passes, and its headers are then skipped.
        if (!status.matches("HTTP/1\\.[01] 200.*")) {
            return status;
        }
        // The headers end at the first empty line. If the stream ends first, readLine throws, and
        // the login counts as failed.
        while (!readLine(input).isEmpty()) {
        }
        return null;
    }

    /**
     * 逐字节读一行（不含 CR LF），不多读。
     */
    private static String readLine(InputStream input) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        // Reading one byte at a time keeps any data after the reply in the socket stream for the
        // later data loop. A buffered reader could swallow it.
        while ((c = input.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        if (c < 0 && sb.length() == 0) {
            throw new IOException("服务关闭连接");
        }
        return sb.toString();
    }

    @Override
    public void send(Wrapper wrapper) {
        sendBytes(out, wrapper, TAG, host + ":" + port + " 发送失败:");
    }

    @Override
    protected void close() {
        // out is cleared first, so a concurrent send sees null and reports sendFail instead of
        // writing to a closing socket.
        out = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }
}
