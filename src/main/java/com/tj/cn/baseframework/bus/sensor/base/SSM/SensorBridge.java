/*
 * Links one device of a source service to one device of an end service: while bound, every Wrapper
 * received by the source device's client is handed to transfer together with the end device. The
 * key names the bridge and, parsed once in the constructor, also gives the four endpoints. The
 * node calls bind on registration and after every service change, and unbind on removal. Both
 * methods are synchronized, so a rebind cannot interleave with an unbind.
 */
package com.tj.cn.baseframework.bus.sensor.base.SSM;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ChannelObserver;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 两项服务的设备之间的数据桥，例如把 GNSS 板卡的数据送给差分服务、把差分数据送给电台。
 * key 由 Generator 生成："源服务#源设备->终服务#终设备"。源设备通道收到的每份数据经 transfer 交给
 * 终设备发出；子类可重写 transfer 只转其中需要的部分。两端服务都注册着时桥才通，
 * 传感器节点在服务注册变化后重新 bind。
 */
public abstract class SensorBridge {
    private final String key;
    private final String sourceServer;
    private final String sourceDevice;
    private final String endServer;
    private final String endDevice;
    private AbsCommunication source;

    public SensorBridge(String key) {
        this.key = key;
        // Splits at the first "->", then at the first "#": "GNSS#board->RTK#radio" gives GNSS,
        // board, RTK and radio, while a key without "->" leaves the end server and device as empty
        // strings.
        String[] ends = key.split("->", 2);
        String[] s = ends[0].split("#", 2);
        String[] e = ends.length > 1 ? ends[1].split("#", 2) : new String[]{""};
        sourceServer = s[0];
        sourceDevice = s.length > 1 ? s[1] : "";
        endServer = e[0];
        endDevice = e.length > 1 ? e[1] : "";
    }

    public String getKey() {
        return key;
    }

    /**
     * 找到两端设备并接通；任一端不在时保持断开。
     */
    synchronized void bind(SensorNode node) {
        // Dropping the previous link first makes bind repeatable after each service change without
        // stacking observers.
        unbind();
        SensorServer from = node.get(sourceServer);
        SensorServer to = node.get(endServer);
        final SensorDevice in = from == null ? null : from.getDevice(sourceDevice);
        final SensorDevice out = to == null ? null : to.getDevice(endDevice);
        if (in == null || out == null) {
            return;
        }
        // If the client has no open channel, its bindChannelObserver does nothing and data stays
        // unbridged until the next bind.
        source = in.getClient();
        // The observer is bound under the bridge key, so each bridge has its own slot on the
        // source channel and a later bind with the same key overwrites it.
        source.bindChannelObserver(key, new ChannelObserver() {
            @Override
            public void onReceive(Wrapper wrapper) {
                // out is fixed at bind time, so a replaced end device keeps receiving until the
                // node rebinds.
                transfer(wrapper, out);
            }

            // Only received data matters to a bridge; connection, error and send events are
            // ignored.
            @Override
            public void onConnect() {
            }

            @Override
            public void onConnectFail() {
            }

            @Override
            public void onDisconnect() {
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void sendOk() {
            }

            @Override
            public void sendFail() {
            }
        });
    }

    synchronized void unbind() {
        if (source != null) {
            source.unBindChannelObserver(key);
            source = null;
        }
    }

    /**
     * 把源设备收到的一份数据交给终设备；默认原样异步发出。
     */
    protected void transfer(Wrapper data, SensorDevice end) {
        end.asynWrite(data);
    }
}
