/*
 * Holds one sensor service's devices in a concurrent map keyed by device key, plus a subject built
 * by the given factory that observers join by tag. The node calls open with its state observer to
 * connect every device and close to disconnect them. The stored observer doubles as the open flag:
 * a device added while open connects at once, and one added while closed waits for the next open.
 * Putting a device under an existing key disconnects the device it replaces.
 */
package com.tj.cn.baseframework.bus.sensor.base.SS;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SSM.ServerNodeObserver;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 一项传感器服务：持有它的设备（按设备 key）和向界面、组件发布结果的 subject。
 * 服务建好时设备还没连接；注册到传感器节点时 open 连接全部设备，解除注册时 close 断开。
 *
 * @param <O> 订阅者类型
 * @param <S> 发布结果的 subject
 */
public abstract class SensorServer<O extends Observer, S extends Subject<O>> {
    private final String key;
    protected S subject;
    private final ConcurrentHashMap<String, SensorDevice> devices = new ConcurrentHashMap<>();
    /**
     * open 时给的设备状态观察者；为 null 表示服务未打开。
     */
    private volatile ServerNodeObserver stateObserver;

    /**
     * The subject is created here, so observers can bind as soon as the constructor returns.
     */
    public SensorServer(@NonNull String key, SubjectFactory<S> factory) {
        this.key = key;
        this.subject = factory.create();
    }

    public String getKey() {
        return key;
    }

    public void bindSubject(String tag, O observer) {
        subject.addObserver(tag, observer);
    }

    public void unBindSubject(String tag) {
        subject.removeObserver(tag);
    }

    /**
     * 加入设备，替换同 key 的旧设备（旧设备断开）；服务已打开时新设备立即连接。
     */
    public void registerDevice(SensorDevice device) {
        SensorDevice old = devices.put(device.getDeviceKey(), device);
        // Registering the very same instance again must not disconnect it, hence the identity
        // check.
        if (old != null && old != device) {
            old.disconnect();
        }
        // The volatile field is read once, so a close running at the same time cannot null it
        // between the check and the connect.
        ServerNodeObserver observer = stateObserver;
        if (observer != null) {
            device.connect(observer);
        }
    }

    public void unReisgterDevice(String deviceKey) {
        SensorDevice device = devices.remove(deviceKey);
        if (device != null) {
            device.disconnect();
        }
    }

    public SensorDevice getDevice(String deviceKey) {
        return devices.get(deviceKey);
    }

    /**
     * @return 本服务里连接地址为 address、key 不是 deviceKey 的设备，没有时为 null
     */
    public SensorDevice isOccupation(String address, String deviceKey) {
        for (SensorDevice device : devices.values()) {
            // The device under deviceKey is skipped so that a device is never reported as
            // occupying its own address.
            if (!device.getDeviceKey().equals(deviceKey) && device.getConnection().getAddress().equals(address)) {
                return device;
            }
        }
        return null;
    }

    /**
     * 同名服务再注册时问新服务：换掉已注册的旧服务是否需要重置。默认总是重置，
     * 设置改变后重新注册的服务就按新设置重连。
     */
    public boolean checkDevice(SensorServer oldServer) {
        return true;
    }

    public void open(ServerNodeObserver observer) {
        // The observer is stored before the loop, so a device registered while open is running
        // still gets connected by one path or the other.
        stateObserver = observer;
        for (SensorDevice device : devices.values()) {
            device.connect(observer);
        }
    }

    public void close() {
        // Cleared before disconnecting, so devices registered during or after close stay
        // unconnected.
        stateObserver = null;
        for (SensorDevice device : devices.values()) {
            device.disconnect();
        }
    }

    /**
     * 把每个设备当前的状态回给 resp。
     */
    public void reqState(IRespSensorState resp) {
        for (SensorDevice device : devices.values()) {
            resp.respState(key, device.getState().clone());
        }
    }
}
