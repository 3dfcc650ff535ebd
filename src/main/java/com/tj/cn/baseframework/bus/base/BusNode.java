/*
 * Keeps a tag-to-observer map. When a subclass calls registerComponent or unRegisterComponent,
 * every bound observer is called on the calling thread. The other public methods are empty hooks
 * for subclasses.
 */
package com.tj.cn.baseframework.bus.base;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of every node on the CanBus. A node reports its components' registration to the observers
 * bound by tag (CanBus binds one as "CanBus" and relays each report to the nodes observing this
 * one through notifyOtherNodeRegister/UnRegister; screens bind their own). open and close do
 * nothing unless a node overrides them.
 */
public abstract class BusNode {

    /**
     * A concurrent map, so binding and unbinding may run while a report loops over the values; a
     * null tag or observer throws NullPointerException.
     */
    private final ConcurrentHashMap<String, NodeObserver> componentObservers = new ConcurrentHashMap<>();

    public void open() {
    }

    public void close() {
    }

    /**
     * A node this one observes registered component; see CanBus for who observes whom.
     */
    public void notifyOtherNodeRegister(String node, String component) {
    }

    public void notifyOtherNodeUnRegister(String node, String component) {
    }

    /**
     * Binding an existing tag replaces that observer.
     */
    public void bindComponentObserver(String tag, NodeObserver observer) {
        componentObservers.put(tag, observer);
    }

    public void unBindComponentObserver(String tag) {
        componentObservers.remove(tag);
    }

    protected void registerComponent(String node, String component) {
        // Iteration is weakly consistent: an observer bound during the loop may or may not be
        // called, and an exception from one observer stops the rest.
        for (NodeObserver observer : componentObservers.values()) {
            observer.componentRegister(node, component);
        }
    }

    protected void unRegisterComponent(String node, String component) {
        for (NodeObserver observer : componentObservers.values()) {
            observer.componentUnRegister(node, component);
        }
    }
}
