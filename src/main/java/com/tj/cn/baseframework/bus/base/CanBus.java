/*
 * Keeps one registry of bus nodes, found by scanning the package for classes marked with the Node
 * annotation and keyed by that annotation's tag, and relays component register and unregister
 * events from a node to the nodes wired to observe it. The constructor runs the scan, binds one
 * shared observer to every node it keeps, then builds a fixed subject-to-observer wiring table.
 * open() opens the DB node and runs ConfigUtil.init() before the loop that opens every node, the
 * DB node included. The typed getters cast the entry stored under a NodeType key and return null
 * when no node was kept under it.
 */
package com.tj.cn.baseframework.bus.base;

import android.util.Log;

import com.tj.cn.baseframework.bus.bulldozer.BulldozerNode;
import com.tj.cn.baseframework.bus.db.DbNode;
import com.tj.cn.baseframework.bus.iot.IotNode;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.sys.SysNode;
import com.tj.cn.baseframework.bus.tile.TileNode;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.bus.upload.BusinessNode;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CanBus {
    private final static String TAG = "CanBus";

    /**
     * Tag to node instance, filled only by the constructor, and only with classes whose annotation
     * has use set to true.
     */
    private ConcurrentHashMap<String, BusNode> nodes = new ConcurrentHashMap<>();

    /**
     * Subject tag to a map keyed by observer tag; each inner value is the subject's own node, so
     * notification looks the observer up again by key in nodes.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, BusNode>> map = new ConcurrentHashMap<>();

    /**
     * Each typed getter throws ClassCastException if a node of another class was stored under its
     * tag.
     */
    public BusinessNode getBusiness() {
        return (BusinessNode) nodes.get(NodeType.BUSINESS);
    }

    public IotNode getIot() {
        return (IotNode) nodes.get(NodeType.IOT);
    }

    public SysNode getSys() {
        return (SysNode) nodes.get(NodeType.SYS);
    }

    public TrackNode getTrack() {
        return (TrackNode) nodes.get(NodeType.TRACK);
    }

    public SsmNode getSsm() {
        return (SsmNode) nodes.get(NodeType.SSM);
    }

    public ProcessNode getProcess() {
        return (ProcessNode) nodes.get(NodeType.PROCESS);
    }

    public DbNode getDb() {
        return (DbNode) nodes.get(NodeType.DB);
    }

    public StrategyNode getStrategy() {
        return (StrategyNode) nodes.get(NodeType.STRATEGY);
    }

    public MouldNode getMould() {
        return (MouldNode) nodes.get(NodeType.MOULD);
    }
    public BulldozerNode getBulldozer() {
        return (BulldozerNode) nodes.get(NodeType.BULLDOZER);
    }

    public TileNode getTile() {
        return (TileNode) nodes.get(NodeType.TILE);
    }

    public BusNode get(String type) {
        return nodes.get(type);
    }
    /**
     * Class initialization runs once, so the constructor and its package scan run on the first
     * Instance() call and never again.
     */
    private static class LazyHolder {
        private static final CanBus INSTANCE = new CanBus();
    }

    public static CanBus Instance() {
        return CanBus.LazyHolder.INSTANCE;
    }

    /**
     * Precondition: a DB node must be registered, or dbNode is null and open() throws before any
     * node is opened.
     */
    public void open() {
        DbNode dbNode = (DbNode) nodes.get(NodeType.DB);
        dbNode.open();
        ConfigUtil.init();
        for (BusNode node : nodes.values()) {
            node.open();
        }
    }

    /**
     * Nodes close in the map's iteration order, which does not follow the wiring order.
     */
    public void close() {
        for (BusNode node : nodes.values()) {
            node.close();
        }
    }

    private CanBus() {
        // One observer instance is shared by every node; the node argument names the node that
        // changed.
        NodeObserver observer = new NodeObserver() {
            @Override
            public void componentRegister(String node, String component) {
                // For example, a component registered on SYS reaches TILE and DB, the two
                // observers wired for SYS below, each as notifyOtherNodeRegister("SYS",
                // component).
                ConcurrentHashMap<String, BusNode> obs = map.get(node);
                if (obs != null) {
                    for (Map.Entry<String, BusNode> t : obs.entrySet()) {
                        // Observers with no kept node are skipped here rather than failing.
                        BusNode observing = nodes.get(t.getKey());
                        if (observing != null) {
                            observing.notifyOtherNodeRegister(node, component);
                        }
                    }
                }
            }

            @Override
            public void componentUnRegister(String node, String component) {
                ConcurrentHashMap<String, BusNode> obs = map.get(node);
                if (obs != null) {
                    for (Map.Entry<String, BusNode> t : obs.entrySet()) {
                        BusNode observing = nodes.get(t.getKey());
                        if (observing != null) {
                            observing.notifyOtherNodeUnRegister(node, component);
                        }
                    }
                }
            }
        };
        Scanner scanner = new Scanner();
        Set<Class<?>> set = scanner.getAnnotationClasses("com.tj.cn.baseframework.bus", Node.class);
        for(Class<?> nodeClass: set){
            try {
                // newInstance needs an accessible no-argument constructor; any failure is logged
                // and that class is left out.
                BusNode bean = (BusNode)nodeClass.newInstance();
                Node anno = nodeClass.getAnnotation(Node.class);
                String tag = anno.value();
                boolean use = anno.use();
                // A class with use false is still instantiated, but it is dropped and gets no
                // observer.
                if(use){
                    nodes.put(tag, bean);
                    bean.bindComponentObserver("CanBus", observer);
                }
            }catch (Exception e){
                Log.e(TAG, ""+e.getMessage());
            }
        }

        // The first argument is the node being watched, the second the node told about its
        // changes.
        registerNode(NodeType.SSM, NodeType.SYS);
        registerNode(NodeType.SSM, NodeType.MOULD);
        registerNode(NodeType.MOULD, NodeType.STRATEGY);
        registerNode(NodeType.MOULD, NodeType.BULLDOZER);

        registerNode(NodeType.BULLDOZER, NodeType.SYS);
        registerNode(NodeType.STRATEGY, NodeType.TILE);
        registerNode(NodeType.BULLDOZER, NodeType.TILE);
        registerNode(NodeType.SSM, NodeType.TILE);
        registerNode(NodeType.SYS, NodeType.TILE);
        registerNode(NodeType.SYS, NodeType.DB);
    }

    /**
     * The subject's node must already be in nodes, because ConcurrentHashMap rejects a null value
     * and put would throw NullPointerException.
     */
    private void registerNode(String subject, String observer) {
        ConcurrentHashMap<String, BusNode> r = map.get(subject);
        if (r == null) {
            r = new ConcurrentHashMap<>();
            map.put(subject, r);
        }
        BusNode value = nodes.get(subject);
        r.put(observer, value);
    }

    /**
     * Does nothing when the subject has no observers.
     */
    private void unRegisterNode(String subject, String observer) {
        ConcurrentHashMap<String, BusNode> r = map.get(subject);
        if(r != null){
            r.remove(observer);
        }
    }
}
