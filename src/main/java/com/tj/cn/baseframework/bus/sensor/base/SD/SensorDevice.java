/*
 * Ties one communication client to one parsing strategy and a per-device worker thread. connect
 * starts the worker, schedules polling if needed, and registers channelObserver with the client;
 * the client's callbacks then drive report for state changes and receive or parse for incoming
 * data. Bytes from successive reads are joined in pending under pendingLock, so a frame split
 * across reads is found once it is complete. disconnect stops the worker and the client, clears
 * pending and reports DISCONNECT; connect always calls it first, so each session starts with an
 * empty buffer.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SSM.ServerNodeObserver;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ChannelObserver;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 一个传感器设备：经通讯端收数据，字节数据攒进缓冲区由解析策略逐帧找出（searchFrame）并解析
 * （parserFrame），帧可跨多次读取；其他数据（文本应答、CAN 帧）整包交给 parserFrame。
 * 连接主动（active）时每 period 毫秒把策略登记的请求依次发一遍。状态（连上、断开、故障、收到数据）
 * 报给服务打开设备时给的观察者。策略可为 null，此时只收发不解析。
 */
public class SensorDevice {
    private static final String TAG = "SensorDevice";
    /**
     * 未成帧数据的上限，超出时丢掉最旧的一半。
     */
    private static final int MAX_PENDING = 64 * 1024;

    private final String deviceKey;
    private final AbsCommunication client;
    private final MultiSensorStrategy strategy;
    private final Object pendingLock = new Object();
    /**
     * Bytes received but not yet consumed by a frame; the array is replaced, never grown in place,
     * and is only touched under pendingLock.
     */
    private byte[] pending = new byte[0];
    /**
     * Latest state, which report replaces as a whole; volatile so that getState on any thread sees
     * the newest instance.
     */
    private volatile SensorDeviceState state;
    private volatile ServerNodeObserver stateObserver;
    /**
     * Set by connect and nulled by disconnect; asynWrite treats a non-null value as the device
     * being open.
     */
    private ScheduledExecutorService worker;
    /**
     * Per-thread flag: blockWrite clears it, and send or the channel's sendFail set it, so
     * blockWrite only sees a failure raised on its own thread.
     */
    private final ThreadLocal<Boolean> sendFailed = new ThreadLocal<>();

    public SensorDevice(@NonNull String deviceKey, @NonNull AbsCommunication client, MultiSensorStrategy strategy) {
        this.deviceKey = deviceKey;
        this.client = client;
        this.strategy = strategy;
        this.state = new SensorDeviceState(deviceKey, DeviceStateEnum.DISCONNECT, System.currentTimeMillis());
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public AbsCommunication getClient() {
        return client;
    }

    public ConnectionParam getConnection() {
        return client.getConnection();
    }

    public SensorDeviceState getState() {
        return state;
    }

    /**
     * 打开通讯端，状态报给 observer（可为 null）；主动模式且策略登记了请求时开始轮询。
     */
    public synchronized void connect(ServerNodeObserver observer) {
        // Tears down any earlier session first, so a repeated connect shuts down the previous
        // worker before a new one is created.
        disconnect();
        stateObserver = observer;
        worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "device-" + deviceKey);
                // A daemon thread does not keep the process alive after the rest has finished.
                t.setDaemon(true);
                return t;
            }
        });
        final ConnectionParam connection = client.getConnection();
        // Polling needs a strategy with at least one request and an active connection. getRequests
        // is read on every tick, so requests registered later are sent too, but only if the list
        // was not empty here.
        if (strategy != null && connection.isActive() && !strategy.getRequests().isEmpty()) {
            // A period below 1 ms is raised to 1, because scheduleAtFixedRate rejects a zero or
            // negative period; the first send waits one full period.
            long period = Math.max(1, connection.getPeriod());
            worker.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // Skips the tick while the client is down instead of queueing sends.
                    if (client.isConnected()) {
                        for (Wrapper request : strategy.getRequests()) {
                            send(request);
                        }
                    }
                }
            }, period, period, TimeUnit.MILLISECONDS);
        }
        // The client connects last, after stateObserver and worker are set, so the first callbacks
        // already reach the observer and asynWrite already has a worker.
        client.connect(channelObserver);
    }

    public synchronized void disconnect() {
        // A null worker means never connected or already disconnected, so a second disconnect does
        // nothing.
        if (worker == null) {
            return;
        }
        // shutdownNow interrupts a running poll tick and drops any queued asynWrite sends.
        worker.shutdownNow();
        worker = null;
        client.disconnect();
        synchronized (pendingLock) {
            pending = new byte[0];
        }
        // Reports DISCONNECT only if the state is something else, so the observer does not get it
        // twice when the client's onDisconnect has already reported it. The observer is cleared
        // afterwards, so later client callbacks only update state.
        if (state.getType() != DeviceStateEnum.DISCONNECT.getType()) {
            report(DeviceStateEnum.DISCONNECT);
        }
        stateObserver = null;
    }

    /**
     * 在调用者线程里发送。
     *
     * @return 通讯端连着且通道没有报告发送失败
     */
    public boolean blockWrite(Wrapper wrapper) {
        // Returns false at once while disconnected, without touching sendFailed.
        if (!client.isConnected()) {
            return false;
        }
        sendFailed.set(false);
        send(wrapper);
        return !sendFailed.get();
    }

    /**
     * 交给设备的工作线程发送，不等结果；设备未打开时丢弃。
     */
    public void asynWrite(final Wrapper wrapper) {
        // Reads worker once, so a concurrent disconnect cannot null it between the check and
        // execute; a worker already shut down makes execute throw RejectedExecutionException,
        // which is logged below.
        ScheduledExecutorService w = worker;
        if (w == null) {
            Log.e(TAG, deviceKey + " 未打开，丢弃发送");
            return;
        }
        try {
            w.execute(new Runnable() {
                @Override
                public void run() {
                    send(wrapper);
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, deviceKey + " 发送排队失败:" + ex.getMessage());
        }
    }

    private void send(Wrapper wrapper) {
        // Catches every exception, so a failing send neither reaches asynWrite callers nor escapes
        // the poll task, where a thrown exception would cancel all later runs of
        // scheduleAtFixedRate.
        try {
            client.send(wrapper);
        } catch (Exception ex) {
            sendFailed.set(true);
            Log.e(TAG, deviceKey + " 发送失败:" + ex.getMessage());
        }
    }

    private void report(DeviceStateEnum stateEnum) {
        // Creates a new state object each time; the observer gets a clone, never the instance
        // stored in state.
        SensorDeviceState s = new SensorDeviceState(deviceKey, stateEnum, System.currentTimeMillis());
        state = s;
        ServerNodeObserver observer = stateObserver;
        if (observer != null) {
            observer.notifyDeviceState(s.clone());
        }
    }

    /**
     * 把新字节接到未成帧数据后面，逐帧找出并解析，剩下的留待下次。
     */
    private void receive(byte[] bytes) {
        synchronized (pendingLock) {
            // Joins pending and the new bytes into one buffer; 3 pending bytes and 6 new ones give
            // a 9-byte buffer, searched from cursor 0.
            byte[] buffer = new byte[pending.length + bytes.length];
            System.arraycopy(pending, 0, buffer, 0, pending.length);
            System.arraycopy(bytes, 0, buffer, pending.length, bytes.length);
            int cursor = 0;
            try {
                byte[] frame;
                // Stops on a null or empty frame; the empty check keeps a zero-length result from
                // looping forever.
                while (cursor < buffer.length && (frame = strategy.searchFrame(buffer, cursor)) != null && frame.length > 0) {
                    // searchFrame returns bytes, not a position, so the frame is located again by
                    // content starting at cursor, and the first match is used.
                    int start = indexOf(buffer, frame, cursor);
                    // 策略返回的不是缓冲区里的一段时，无法定位，整个缓冲区视为已处理
                    cursor = start < 0 ? buffer.length : start + frame.length;
                    ByteWrapper wrapper = new ByteWrapper();
                    wrapper.setBytes(frame);
                    parse(wrapper);
                }
            } catch (RuntimeException ex) {
                Log.e(TAG, deviceKey + " " + strategy + " 找帧失败，丢弃缓冲:" + ex.getMessage());
                cursor = buffer.length;
            }
            int left = buffer.length - cursor;
            // Caps the leftover bytes: 70000 unconsumed bytes are cut to the last 32768.
            if (left > MAX_PENDING) {
                cursor = buffer.length - MAX_PENDING / 2;
                left = MAX_PENDING / 2;
            }
            pending = new byte[left];
            System.arraycopy(buffer, cursor, pending, 0, left);
        }
    }

    /**
     * The result of parserFrame is ignored; exceptions are logged, so one bad frame does not stop
     * the rest of the buffer.
     */
    private void parse(Wrapper frame) {
        try {
            strategy.parserFrame(frame);
        } catch (Exception ex) {
            Log.e(TAG, deviceKey + " " + strategy + " 解析失败:" + ex.getMessage());
        }
    }

    /**
     * Plain byte search starting at from; returns -1 when the frame is longer than what remains.
     */
    private static int indexOf(byte[] buffer, byte[] frame, int from) {
        outer:
        for (int i = from; i <= buffer.length - frame.length; i++) {
            for (int j = 0; j < frame.length; j++) {
                if (buffer[i + j] != frame[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * Runs on whatever thread the client calls back on; every callback goes through report, and
     * onReceive also leads to parsing.
     */
    private final ChannelObserver channelObserver = new ChannelObserver() {
        @Override
        public void onConnect() {
            report(DeviceStateEnum.CONNECT);
        }

        @Override
        public void onConnectFail() {
            report(DeviceStateEnum.FAIL);
        }

        @Override
        public void onDisconnect() {
            report(DeviceStateEnum.DISCONNECT);
        }

        @Override
        public void onReceive(Wrapper wrapper) {
            // RECV is reported for every delivery before parsing, so the state also marks traffic
            // that yields no frame.
            report(DeviceStateEnum.RECV);
            if (strategy == null) {
                return;
            }
            // Only byte payloads are buffered and framed; other wrappers go whole to parserFrame,
            // which has to check the wrapper type itself.
            if (wrapper instanceof ByteWrapper) {
                byte[] bytes = ((ByteWrapper) wrapper).getBytes();
                if (bytes != null && bytes.length > 0) {
                    receive(bytes);
                }
            } else {
                parse(wrapper);
            }
        }

        @Override
        public void onError(String error) {
            Log.e(TAG, deviceKey + ":" + error);
            report(DeviceStateEnum.FAIL);
        }

        // Nothing to do here: blockWrite has already reset sendFailed to false before sending.
        @Override
        public void sendOk() {
        }

        @Override
        public void sendFail() {
            // Reaches blockWrite only if the client reports the failure on the sending thread,
            // because sendFailed is thread-local.
            sendFailed.set(true);
        }
    };
}
