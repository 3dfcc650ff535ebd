/*
 * Base class that pairs a frame finder with a frame parser and an ordered set of poll requests.
 * Subclasses register requests, usually in their constructor; SensorDevice reads them through
 * getRequests on every poll tick and calls searchFrame and parserFrame from its receive path.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一种传感器协议的解析策略：searchFrame 在收到的字节里找出一帧，parserFrame 把一帧解析后交给回调，
 * registerRequest 登记的请求由设备在主动模式下按连接的周期依次发出。
 */
public abstract class MultiSensorStrategy {
    private final String manufacture;
    private final int address;
    private final ParserCallback callback;
    /**
     * LinkedHashMap keeps the order of first registration, which is the order the requests are
     * sent each period; its own monitor guards it, because registration and polling can run on
     * different threads.
     */
    private final Map<String, Wrapper> requests = new LinkedHashMap<>();

    public MultiSensorStrategy(String manufacture, ParserCallback callback) {
        this(manufacture, 0, callback);
    }

    /**
     * @param address 设备的总线地址（如 Modbus 从站号）
     */
    public MultiSensorStrategy(String manufacture, int address, ParserCallback callback) {
        this.manufacture = manufacture;
        this.address = address;
        this.callback = callback;
    }

    public ParserCallback getCallback() {
        return callback;
    }

    public int getAddress() {
        return address;
    }

    /**
     * 登记一条轮询请求；同一 key 再登记会替换原请求，顺序不变。
     */
    public void registerRequest(String key, Wrapper request) {
        synchronized (requests) {
            requests.put(key, request);
        }
    }

    public List<Wrapper> getRequests() {
        synchronized (requests) {
            // Returns a snapshot, so the poller can iterate while another thread registers a
            // request.
            return new ArrayList<>(requests.values());
        }
    }

    /**
     * 从 cursor 起找一帧，返回该帧的字节（须是 rawBytes 中连续的一段），没有完整帧时返回 null。
     * 默认把 cursor 之后的全部字节当作一帧，适合本身已按包到达的数据。
     */
    public byte[] searchFrame(byte[] rawBytes, int cursor) {
        // A cursor at or past the end means nothing is left; otherwise the whole tail is one
        // frame, so 10 bytes with cursor 4 yield bytes 4 to 9.
        if (cursor >= rawBytes.length) {
            return null;
        }
        byte[] frame = new byte[rawBytes.length - cursor];
        System.arraycopy(rawBytes, cursor, frame, 0, frame.length);
        return frame;
    }

    /**
     * @return 这一帧是本策略能解析的
     */
    public abstract boolean parserFrame(Wrapper frame);

    @Override
    public String toString() {
        return manufacture;
    }
}
