/*
 * Keeps the registered sensor services and the bridges between them, each in a concurrent map by
 * key. Registering a service opens it with the node's single deviceState observer, reports the
 * component to BusNode under this node's name, and rebinds every bridge so links touching that
 * service reconnect. Unregistering closes the service, reports the removal and rebinds as well.
 * Device state changes from all services flow through deviceState into the node's subject, which
 * relays them to every observer bound by tag.
 */
package com.tj.cn.baseframework.bus.sensor.base.SSM;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 传感器节点：按名字注册、解除注册服务和服务间的桥。注册即打开服务的设备，并通过 BusNode
 * 报告组件注册（节点名取类上 @Node 的 value，如 "SSM"，组件名为服务名）；解除注册即断开并报告。
 * 各设备的状态变化转给 bindSubject 挂上的订阅者。open/close 分别调用子类的 openSensors/closeSenrsors。
 */
public abstract class SensorNode extends BusNode {
    private static final String TAG = "SensorNode";
    private final ConcurrentHashMap<String, SensorServer> servers = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, SensorBridge> bridges = new ConcurrentHashMap<>();
    private final Subject<ServerNodeObserver> subject = new Subject<>();
    private final String name;

    /**
     * Shared by every opened service, so device states reach bound observers through one subject
     * whichever service reports them.
     */
    private final ServerNodeObserver deviceState = new ServerNodeObserver() {
        @Override
        public void notifyDeviceState(final SensorDeviceState state) {
            subject.notifySubject(new ObserverNotify<ServerNodeObserver>() {
                @Override
                public void notify(ServerNodeObserver observer) {
                    observer.notifyDeviceState(state);
                }
            });
        }
    };

    public SensorNode() {
        Node node = getClass().getAnnotation(Node.class);
        // Without a @Node annotation, the simple class name becomes the node name used in
        // component reports.
        name = node != null ? node.value() : getClass().getSimpleName();
    }

    public abstract void openSensors();

    public abstract void closeSenrsors();

    @Override
    public void open() {
        openSensors();
    }

    @Override
    public void close() {
        closeSenrsors();
    }

    public void register(SensorServer server) {
        register(server, null);
    }

    /**
     * 同名服务已注册时由新服务的 checkDevice 决定：需要重置则先解除旧服务再注册新服务，否则保留旧服务。
     */
    public void register(SensorServer server, RegistryCallBack callBack) {
        String key = server.getKey();
        try {
            // Lookup, replacement and open happen under one lock, so two registrations with the
            // same key cannot both find no old service and leave two servers open.
            synchronized (servers) {
                SensorServer old = servers.get(key);
                if (old != null) {
                    // checkDevice is asked of the new server; false keeps the old one open, never
                    // opens the new one, and still ends in onSuccess.
                    if (!server.checkDevice(old)) {
                        success(callBack, key + " 已注册，无需重置");
                        return;
                    }
                    // The old server is removed and closed before the new one is put and opened,
                    // so its devices drop their connections before the new devices connect,
                    // possibly to the same addresses.
                    servers.remove(key);
                    old.close();
                    unRegisterComponent(name, key);
                }
                servers.put(key, server);
                server.open(deviceState);
            }
            // The component report and bridge rebind run outside the lock but after open, so
            // bridges look up the new server's devices.
            registerComponent(name, key);
            rebindBridges();
            success(callBack, key + " 注册成功");
        } catch (Exception ex) {
            Log.e(TAG, key + " 注册失败:" + ex.getMessage());
            if (callBack != null) {
                callBack.onError(key + " 注册失败:" + ex.getMessage());
            }
        }
    }

    public void unRegister(String key) {
        unRegister(key, null);
    }

    public void unRegister(String key, RegistryCallBack callBack) {
        SensorServer server;
        // Removal and close take the same lock as register, so a concurrent register with this key
        // sees either the open server or none.
        synchronized (servers) {
            server = servers.remove(key);
            if (server != null) {
                server.close();
            }
        }
        // An unknown key reports onError and leaves components and bridges untouched.
        if (server == null) {
            if (callBack != null) {
                callBack.onError(key + " 未注册");
            }
            return;
        }
        unRegisterComponent(name, key);
        rebindBridges();
        success(callBack, key + " 已解除注册");
    }

    public SensorServer get(String key) {
        return servers.get(key);
    }

    /**
     * @return 已注册服务中有 key 不是 deviceKey 的设备用着地址 address
     */
    public boolean isOccuption(String address, String deviceKey) {
        // Stops at the first service with a device using the address under another key; with no
        // services the answer is false.
        for (SensorServer server : servers.values()) {
            if (server.isOccupation(address, deviceKey) != null) {
                return true;
            }
        }
        return false;
    }

    public void reqSensorServerState(IRespSensorState resp) {
        for (SensorServer server : servers.values()) {
            server.reqState(resp);
        }
    }

    public void bindSubject(String tag, ServerNodeObserver observer) {
        subject.addObserver(tag, observer);
    }

    public void unBindSubject(String tag) {
        subject.removeObserver(tag);
    }

    public void registerBridge(SensorBridge bridge) {
        // A bridge already under this key is unbound first, and the new one binds at once, linking
        // only if both ends are registered.
        SensorBridge old = bridges.put(bridge.getKey(), bridge);
        if (old != null) {
            old.unbind();
        }
        bridge.bind(this);
    }

    public void unRegisterBridge(String key) {
        // Only the link is dropped; the bridge's services stay registered.
        SensorBridge bridge = bridges.remove(key);
        if (bridge != null) {
            bridge.unbind();
        }
    }

    private void rebindBridges() {
        // Because bind unbinds first, running it for every bridge after each change rebuilds all
        // links from the current servers.
        for (SensorBridge bridge : bridges.values()) {
            bridge.bind(this);
        }
    }

    private static void success(RegistryCallBack callBack, String msg) {
        if (callBack != null) {
            callBack.onSuccess(msg);
        }
    }
}
