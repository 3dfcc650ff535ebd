/*
 * Concurrent map of CompactionComponent by tag, filled and emptied through register and
 * unRegister.
 */
package com.tj.cn.baseframework.bus.bulldozer;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds compaction components by tag. Registering an existing tag replaces the earlier component.
 */
public class BulldozerRegister {
    private ConcurrentHashMap<String, CompactionComponent> registers ;

    public BulldozerRegister(){
        registers = new ConcurrentHashMap<String,CompactionComponent>();
    }

    public void register(String tag, CompactionComponent component) {
        // A null tag or component makes ConcurrentHashMap throw NullPointerException.
        registers.put(tag, component);
    }

    /**
     * Removing a tag that is not present does nothing.
     */
    public void unRegister(String tag) {
        registers.remove(tag);
    }
}
