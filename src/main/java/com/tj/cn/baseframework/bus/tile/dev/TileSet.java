/*
 * Holds the tiles of one grid cell keyed by layer type, together with an atomic changed flag that
 * addRegon sets and the write-back loop reads and clears.
 */
package com.tj.cn.baseframework.bus.tile.dev;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class TileSet {

    /**
     * 块索引
     */
    private long gid;

    public ConcurrentHashMap<Integer, Tile> getTileSet() {
        return tileSet;
    }

    /**
     * A concurrent map, because the write-back thread iterates it while other threads put tiles
     * into it.
     */
    private ConcurrentHashMap<Integer, Tile> tileSet;

    /**
     * 标识是否有写入，如果有写入则需要更新到数据库上去
     */
    private AtomicBoolean isChanged;

    public boolean getIsChanged() {
        return isChanged.get();
    }

    public void setIsChanged(boolean changed) {
        isChanged.set(changed);
    }

    public long getGid() {
        return gid;
    }

    public TileSet(long gid) {
        this.gid = gid;
        tileSet = new ConcurrentHashMap<>();
        isChanged = new AtomicBoolean(false);
    }

    /**
     * Leaves gid at 0 and the map and flag unset; only the gid constructor creates them.
     */
    public TileSet() {
    }

    /**
     * 设置数据
     *
     * @param type
     * @param tile
     */
    public void put(int type, Tile tile) {
        tileSet.put(type, tile);
    }

    /**
     * 获取图幅数据根据类型
     *
     * @param type
     * @return
     */
    public Tile get(int type) {
        return tileSet.get(type);
    }
}
