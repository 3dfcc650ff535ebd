/*
 * Manages one end's connection over a TransChannel built from the given class, either private or
 * shared by address with other ends. connect acquires the channel, binds the private relay
 * observer under this end's key and starts the optional sentinel. Every channel event passes
 * through relay, which updates the sentinel clock and votes, records data if asked, then forwards
 * to the observer given to connect. disconnect undoes these steps and closes a shared channel only
 * when its last end leaves. connect, disconnect and the record file share the instance lock, while
 * channel and observer are volatile for lock-free reads.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.AppEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 一个设备用的通讯端：key、连接参数，和由子类给出的 TransChannel 类建出的通道。
 * <p>
 * 连接参数 shared 时，同一地址的各端共用一个通道，最后一个端断开时才关通道；否则每端各有一个通道。
 * 连接参数 sentinel 时，哨兵每过 sentinelTime 毫秒无数据就向观察者报 onError，并在通道上投赞成重连的票，
 * 票数过半（见 TransChannel.vote）即重置通道；收到数据时投反对票。record 时收到的字节追加到日志目录下的
 * "key_yyyyMMdd.dat"（hex 时为十六进制文本 ".txt"）。
 */
public abstract class AbsCommunication {
    private static final String TAG = "AbsCommunication";
    /**
     * shared 通道，按地址；USERS 记每个通道上连着的端。
     */
    private static final ConcurrentHashMap<String, TransChannel> SHARED = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, Set<String>> USERS = new ConcurrentHashMap<>();

    private final String key;
    private final ConnectionParam connection;
    private final Class<? extends TransChannel> channelClass;
    /**
     * Null means disconnected; being volatile lets send, isConnected and relay read it without
     * taking the lock.
     */
    private volatile TransChannel channel;
    private volatile ChannelObserver observer;
    private ScheduledExecutorService sentinel;
    /**
     * Epoch millis of the last connect or received data, written by channel threads and read by
     * the sentinel thread.
     */
    private volatile long lastActive;
    /**
     * Opened on the first recorded data and closed on disconnect, always under this instance's
     * lock.
     */
    private OutputStream record;

    public AbsCommunication(@NonNull String key, @NonNull ConnectionParam connection, Class<? extends TransChannel> channelClass) {
        this.key = key;
        this.connection = connection;
        this.channelClass = channelClass;
    }

    public String getKey() {
        return key;
    }

    public ConnectionParam getConnection() {
        return connection;
    }

    public boolean isConnected() {
        TransChannel c = channel;
        return c != null && c.isConnected();
    }

    /**
     * 打开连接，通道事件交给 observer。已连着时先断开。
     */
    public synchronized void connect(ChannelObserver observer) {
        // Disconnecting first releases any previous channel, sentinel and record file, so
        // reconnecting never leaks a shared-channel user.
        disconnect();
        this.observer = observer;
        try {
            channel = acquire();
        } catch (Exception ex) {
            Log.e(TAG, key + " 通道创建失败:" + ex.getMessage());
            observer.onError("通道创建失败:" + ex.getMessage());
            observer.onConnectFail();
            return;
        }
        // The sentinel's first silence window starts from this moment.
        lastActive = System.currentTimeMillis();
        // relay is bound before connect, so events raised while connecting reach this end.
        channel.bindChannelObserver(key, relay);
        channel.connect(connection);
        if (connection.isSentinel()) {
            startSentinel();
        }
    }

    public synchronized void disconnect() {
        TransChannel c = channel;
        if (c == null) {
            return;
        }
        // Cleared first, so send and observer binding stop touching the channel being torn down.
        channel = null;
        if (sentinel != null) {
            sentinel.shutdownNow();
            sentinel = null;
        }
        c.removeMember(key);
        if (release(c)) {
            c.disconnect(key);
            // disconnect 只在计数为 1 且已连上时关闭；重连中的通道也要停下
            c.afterDisConnect();
        } else {
            // Other ends still use the shared channel, so only this end's relay is detached.
            c.unBindChannelObserver(key);
        }
        // Closing the file makes the next recorded data open a new file, named with the day of
        // that moment.
        closeRecord();
    }

    public void send(Wrapper wrapper) {
        TransChannel c = channel;
        if (c != null) {
            c.send(wrapper);
        }
    }

    /**
     * 在本端的通道上再挂一个观察者（服务间的桥接用），断开时随通道一起失效。
     */
    public void bindChannelObserver(String tag, ChannelObserver channelObserver) {
        TransChannel c = channel;
        if (c != null) {
            c.bindChannelObserver(tag, channelObserver);
        }
    }

    public void unBindChannelObserver(String tag) {
        TransChannel c = channel;
        if (c != null) {
            c.unBindChannelObserver(tag);
        }
    }

    private TransChannel acquire() throws Exception {
        if (!connection.isShared()) {
            // Without sharing, each connect gets its own new instance, which release always
            // reports as last-user.
            return channelClass.newInstance();
        }
        synchronized (SHARED) {
            String address = connection.getAddress();
            TransChannel c = SHARED.get(address);
            // An existing entry of another class is replaced and its user set reset; ends still on
            // the old channel then find SHARED no longer pointing at it, and release tells each of
            // them to close it.
            if (c == null || !channelClass.isInstance(c)) {
                c = channelClass.newInstance();
                SHARED.put(address, c);
                USERS.put(address, new HashSet<String>());
            }
            USERS.get(address).add(key);
            return c;
        }
    }

    /**
     * @return 本端是通道的最后一个使用者
     */
    private boolean release(TransChannel c) {
        if (!connection.isShared()) {
            return true;
        }
        synchronized (SHARED) {
            String address = connection.getAddress();
            Set<String> users = USERS.get(address);
            // For example, ends A and B share "/dev/ttyS1": A leaving leaves {B} and returns
            // false, then B leaving empties the set, removes both entries and returns true.
            if (SHARED.get(address) != c || users == null) {
                return true;
            }
            users.remove(key);
            if (users.isEmpty()) {
                SHARED.remove(address);
                USERS.remove(address);
                return true;
            }
            return false;
        }
    }

    private void startSentinel() {
        final int time = connection.getSentinelTime();
        final TransChannel c = channel;
        sentinel = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "sentinel-" + key);
                t.setDaemon(true);
                return t;
            }
        });
        // The check interval is a quarter of the sentinel time, kept within 10 to 1000 ms: 3000
        // gives 750, 8000 gives 1000, and 20 gives 10.
        long check = Math.max(10, Math.min(1000, time / 4));
        sentinel.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                if (now - lastActive < time) {
                    return;
                }
                // Resetting the clock reports a silent channel once per time window instead of on
                // every check.
                lastActive = now;
                ChannelObserver o = observer;
                if (o != null) {
                    o.onError(key + " " + time + "ms 内无数据");
                }
                // The vote goes to the channel captured when the sentinel started; disconnect ends
                // these checks with shutdownNow.
                c.motionVoting(key, MemberState.FAVOR);
                if (c.vote()) {
                    Log.e(TAG, key + " 哨兵重置通道:" + connection.getAddress());
                    c.openSession();
                    c.reset();
                }
            }
        }, check, check, TimeUnit.MILLISECONDS);
    }

    private void record(Wrapper wrapper) {
        // Only ByteWrapper data with non-null bytes is recorded; other wrappers pass through
        // unrecorded.
        if (!(wrapper instanceof ByteWrapper) || ((ByteWrapper) wrapper).getBytes() == null) {
            return;
        }
        byte[] bytes = ((ByteWrapper) wrapper).getBytes();
        try {
            synchronized (this) {
                if (record == null) {
                    String day = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date());
                    File dir = new File(AppEnvironment.getLogDir());
                    dir.mkdirs();
                    // The file is appended to, and its day is fixed when it is opened, so a
                    // connection spanning midnight keeps writing to the earlier day's file.
                    record = new FileOutputStream(new File(dir, key + "_" + day + (connection.isHex() ? ".txt" : ".dat")), true);
                }
                if (connection.isHex()) {
                    // Each byte becomes two upper-case hex digits and a space, one line per
                    // packet: bytes 0x0A and 0xFF give "0A FF " and a newline.
                    StringBuilder sb = new StringBuilder(bytes.length * 3 + 1);
                    for (byte b : bytes) {
                        sb.append(String.format(Locale.ENGLISH, "%02X ", b & 0xFF));
                    }
                    sb.append('\n');
                    record.write(sb.toString().getBytes("US-ASCII"));
                } else {
                    record.write(bytes);
                }
            }
        } catch (IOException ex) {
            // A write failure is only logged, so forwarding the data to the observer still
            // happens.
            Log.e(TAG, key + " 记录失败:" + ex.getMessage());
        }
    }

    private synchronized void closeRecord() {
        if (record != null) {
            try {
                record.close();
            } catch (IOException ignored) {
            }
            record = null;
        }
    }

    /**
     * 挂在通道上的本端观察者：给哨兵计时、投票，记录数据，再转给连接时给的观察者。
     */
    private final ChannelObserver relay = new ChannelObserver() {
        @Override
        public void onConnect() {
            // A fresh connection restarts the silence window, so time spent connecting does not
            // trip the sentinel.
            lastActive = System.currentTimeMillis();
            ChannelObserver o = observer;
            if (o != null) {
                o.onConnect();
            }
        }

        @Override
        public void onConnectFail() {
            ChannelObserver o = observer;
            if (o != null) {
                o.onConnectFail();
            }
        }

        @Override
        public void onDisconnect() {
            ChannelObserver o = observer;
            if (o != null) {
                o.onDisconnect();
            }
        }

        @Override
        public void onReceive(Wrapper wrapper) {
            // Any received data counts as activity and votes against a reset, before being
            // recorded and forwarded.
            lastActive = System.currentTimeMillis();
            TransChannel c = channel;
            if (c != null && connection.isSentinel()) {
                c.motionVoting(key, MemberState.OPPOSITION);
            }
            if (connection.isRecord()) {
                record(wrapper);
            }
            ChannelObserver o = observer;
            if (o != null) {
                o.onReceive(wrapper);
            }
        }

        @Override
        public void onError(String error) {
            ChannelObserver o = observer;
            if (o != null) {
                o.onError(error);
            }
        }

        @Override
        public void sendOk() {
            ChannelObserver o = observer;
            if (o != null) {
                o.sendOk();
            }
        }

        @Override
        public void sendFail() {
            ChannelObserver o = observer;
            if (o != null) {
                o.sendFail();
            }
        }
    };
}
