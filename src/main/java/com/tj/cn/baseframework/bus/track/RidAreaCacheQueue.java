/*
 * Wraps an access-ordered LinkedHashMap behind one lock. put, getCache and search all count as
 * use, and the map evicts on its own once it holds more than CAPACITY regions.
 */
package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.po.PilePointModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 区域缓存队列：已加载的区域（RegonData）按 rid 缓存，最多 CAPACITY 个；超出时丢弃最久未用的区域
 * （它的桩仍在数据库里，再用时从本地重新加载）。AutoDataSource 每次建九宫格都会读一遍格内的区域，
 * 所以当前格内的区域总是最近用过的。下载回调与建格在不同线程，方法均同步。
 */
public class RidAreaCacheQueue {

    /** A 5x5 block of regions: the current 3x3 grid plus the ring the machine has just left. */
    private static final int CAPACITY = 25;

    /**
     * true selects access order, so each get moves its entry to the most recently used end.
     */
    private final LinkedHashMap<String, RegonData> dataQueue = new LinkedHashMap<String, RegonData>(CAPACITY, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, RegonData> eldest) {
            // Checked after each insertion: the 26th distinct rid drops the least recently used
            // region.
            return size() > CAPACITY;
        }
    };

    /**
     * Caches the region under its rid, replacing an earlier entry for the same rid.
     */
    public synchronized void put(RegonData data) {
        // Replacing an existing rid marks it as just used and never evicts, because the size does
        // not grow.
        dataQueue.put(data.rid, data);
    }

    /**
     * The cached region, or null when it was never loaded or has been dropped.
     */
    public synchronized RegonData getCache(String rid) {
        return dataQueue.get(rid);
    }

    /**
     * The cached region's pile nearest to (north, east); null when the region is not cached or
     * holds no piles.
     */
    public synchronized PilePointModel search(String rid, double north, double east) {
        RegonData data = dataQueue.get(rid);
        return data == null ? null : data.nearest(north, east);
    }

    public synchronized void reset() {
        dataQueue.clear();
    }
}
