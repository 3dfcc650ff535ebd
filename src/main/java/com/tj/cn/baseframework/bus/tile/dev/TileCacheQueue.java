package com.tj.cn.baseframework.bus.tile.dev;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存队列，限定在指定的范围内
 * 达到容量上限时抛弃离中心块超出范围的数据
 */
public class TileCacheQueue {

    //与中心块的最大行列差，最大纪录数
    private int dlta;
    /**
     * This is the number of sets allowed before eviction is tried. TMS uses 100 with dlta 9.
     */
    private int captity;

    public TileCacheQueue(int dlta, int captity) {
        this.dlta = dlta;
        this.captity = captity;
    }

    //地理位置索引中心点
    private long centerGid;

    //数据队列
    private ConcurrentHashMap<Long, TileSet> dataQueue = new ConcurrentHashMap<>();

    public ConcurrentHashMap<Long, TileSet> getDataQueue() {
        return dataQueue;
    }

    /**
     * 设置块索引
     *
     * @param gid
     */
    public void setGid(long gid) {
        this.centerGid = gid;
    }

    /**
     * 重置所有数据
     */
    public void reset() {
        dataQueue.clear();
    }

    /**
     * 数据放入方法
     *
     * @param rid
     * @param data
     */
    public synchronized void put(Long rid, Tile data) {
        // Eviction runs whenever a new gid arrives and the map holds captity sets or more. For an
        // existing gid, only its tile of that type is replaced. Puts run one at a time, so two
        // tiles of a new gid land in one set.
        if (dataQueue.get(rid) == null) {
            // 获取块索引对应的数据集合对象
            TileSet rdata = new TileSet(rid);
            rdata.put(data.getType(), data);
            // 达到容量上限
            if (dataQueue.size() >= captity) {
                // 删除不在范围内的数据
                Iterator<TileSet> iterator = dataQueue.values().iterator();
                while (iterator.hasNext()) {
                    TileSet value = iterator.next();
                    Long key = value.getGid();
                    int col = RidUtil.long2Col(key);
                    int row = RidUtil.long2Row(key);
                    int centercol = RidUtil.long2Col(centerGid);
                    int centerrow = RidUtil.long2Row(centerGid);
                    // With dlta 9 and centre column 50, a set at column 60 is removed.
                    int dltaCol = Math.abs(centercol - col);
                    int dltaRow = Math.abs(centerrow - row);
                    // 不在范围内，删除掉; a set not yet written back stays until it is
                    boolean isRemvoe = (dltaCol > dlta || dltaRow > dlta) && !value.getIsChanged();
                    if (!isRemvoe) {
                        continue;
                    }
                    // 删除
                    ConcurrentHashMap<Integer, Tile> set = value.getTileSet();
                    // The set is cleared before removal, so anyone still holding this TileSet sees
                    // no tiles.
                    set.clear();
                    iterator.remove();
                }
                // 释放内存垃圾
                System.gc();
            }
            // 数据已添加
            dataQueue.put(rid, rdata);
        } else  {
            // 如果存在对象，则更新掉对应的纪录
            int type = data.getType();
            TileSet tileSet = dataQueue.get(rid);
            tileSet.put(type, data);
        }
    }

    /**
     * 数据获取
     *
     * @param rid
     * @return
     */
    public TileSet get(Long rid) {
        return dataQueue.get(rid);
    }
}
