package com.tj.cn.baseframework.bus.bulldozer;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds compaction components by tag. Registering an existing tag replaces the earlier component.
 */
public class BulldozerRigster {
    private ConcurrentHashMap<String, com.tj.cn.baseframework.bus.bulldozer.CompactionComponent> registers ;

    public BulldozerRigster(){
        registers = new ConcurrentHashMap<String,CompactionComponent>();
    }

    public void register(String tag, com.tj.cn.baseframework.bus.bulldozer.CompactionComponent workShop) {
        registers.put(tag, workShop);
    }

    public void unRegister(String tag) {
        registers.remove(tag);
    }
}
