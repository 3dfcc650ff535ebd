/*
 * Keeps per-layer tile rasters in memory for a 3×3 grid of cells around the current position,
 * loading them from the tile database and writing changed cells back from a background loop.
 * addRegon runs under the mlockdb lock. It recentres the grid when a point falls outside it,
 * rasterizes a quadrilateral into scaled points, fetches or creates each cell's tiles per layer,
 * flags the cell changed and passes every point to each layer's parser. CacheDataThread, started
 * by either constructor on a ten-thread pool, saves flagged cells every five seconds under the
 * same lock and clears their flags. TileCacheQueue holds the cells and drops distant unchanged
 * ones once full, and stop() ends the loop and empties the cache.
 */
package com.tj.cn.baseframework.bus.tile.dev;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Point;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.DbComponent;
import com.tj.cn.baseframework.bus.db.DbNode;
import com.tj.cn.baseframework.bus.db.DbOperateCallback;
import com.tj.cn.baseframework.bus.db.TileDbComponent;
import com.tj.cn.baseframework.bus.tile.base.base.IFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.module.Quadrilateral;
import com.tj.cn.baseframework.bus.tile.base.scan.ScanManager;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Tile Mange System 块管理系统
 * 以九宫格的方式将块数据读取到内存缓存中，
 * 数据改变时定期写回数据库，超出范围的缓存数据则抛弃掉。
 * 核心：块的管理、索引转化、块更新位置、块缓存策略
 */
public class TMS {

    private static String TAG = "TMS";

    //内部数据结构
    private TileCacheQueue allCache = new TileCacheQueue(9, 100);

    //块数据
    private Object mlockdb = new Object();
    /**
     * Gid of the centre cell of the current grid; loadData and asynLoadData set it and copy it
     * into allCache as the eviction centre.
     */
    private long centerRid = 0;

    /**
     * Side length of the grid: 3 gives 9 slots per array and a reach of R_LINECOUNT / 2 = 1 cell
     * in each direction in loadAllData.
     */
    private int R_LINECOUNT = 3;
    /**
     * The two grid arrays are used in turn: loadAllData fills the one curRegonDataArray does not
     * point to and then switches, so isContain always reads a complete grid.
     */
    private TileSet[] _RegonDataArray1 = new TileSet[R_LINECOUNT * R_LINECOUNT];
    private TileSet[] _RegonDataArray2 = new TileSet[R_LINECOUNT * R_LINECOUNT];
    private TileSet[] curRegonDataArray = _RegonDataArray1;
    /**
     * 0 while curRegonDataArray is _RegonDataArray1, so the next fill goes to array 2; 1 after
     * that switch, so the next fill goes back to array 1.
     */
    private Integer curindex = 0;

    //多个图层
    private HashMap<Integer, ILayer> layers = new HashMap<>();
    /**
     * Layer type used by the one-argument getTile; 0 until setCurrentLayer is called.
     */
    private int currentLayer = 0;

    //数据库访问连接对象
    private String key;
    private TileDbComponent sqllite;
    private ExecutorService executor;

    /**
     * Uses a database component supplied by the caller; tableName becomes the key, which is also
     * the table LoadingData reads, and createTable runs before the write-back loop is submitted.
     */
    public TMS(TileDbComponent tileDb, String tableName) {
        this.key = tableName;
        this.sqllite = tileDb;
        // 初始化数据表
        SqlParam sqlParam = new SqlParam.Builder(tableName).build();
        sqllite.createTable(sqlParam);
        // 执行写线程
        CacheDataThread runnable = new CacheDataThread();
        // The write-back loop runs until stop(), holding one of the ten pool threads till then.
        // asynLoadData jobs share the other nine.
        executor = Executors.newFixedThreadPool(10);
        executor.submit(runnable);
    }

    /**
     * Opens the tile database itself through CanBus under the id "DB_TILE_" plus the table name,
     * in the tile directory; the callback hands manualOpenDb a TileDbComponent and the result is
     * cast to that type, then setup continues as in the other constructor.
     */
    public TMS(String tableName) {
        // 修改表的连接
        String uuid = "DB_TILE_" + tableName;
        String path = AppEnvironment.getTileDir();
        DbNode dbCanBus = CanBus.Instance().getDb();
        TileDbComponent component = (TileDbComponent) dbCanBus.manualOpenDb(uuid, path, tableName, new DbOperateCallback() {
            @Override
            public DbComponent findOpenDb(String uuid, String path, String tableName) {
                return new TileDbComponent(uuid, path, tableName);
            }
        });
        this.key = tableName;
        this.sqllite = component;
        // 初始化数据表
        SqlParam sqlParam = new SqlParam.Builder(tableName).build();
        sqllite.createTable(sqlParam);
        // 执行写线程
        CacheDataThread runnable = new CacheDataThread();
        executor = Executors.newFixedThreadPool(10);
        executor.submit(runnable);
    }

    /**
     * 重置所有缓存的数据防止过多
     */
    public void reset() {
        // Clears every cached cell, including cells whose changes the write-back loop has not
        // saved yet.
        allCache.reset();
    }

    /**
     * 获取指定图层中的数据
     *
     * @param type
     * @return
     */
    public ILayer getLayer(int type) {
        // Null for a type that was never registered.
        return layers.get(type);
    }

    /**
     * 添加到图层对象
     *
     * @param layer
     */
    public void addLyaer(int type, ILayer layer) {
        // 如果块数据中已有，则进行解析并添加到指定的图块数据中
        TileCacheQueue tCache = getCache();
        // Every cached cell that already holds a tile of this type has it parsed by the layer
        // before the layer is registered; cells without one are skipped.
        ConcurrentHashMap<Long, TileSet> tileSet = tCache.getDataQueue();
        for (TileSet set : tileSet.values()) {
            Tile item = set.getTileSet().get(type);
            if (item == null) {
                continue;
            }
            item.analysis(layer);
        }
        // Replaces any layer already registered under the same type.
        layers.put(type, layer);
    }

    /**
     * 刷新图层字段
     * 每次更新的时候，将缓存数据全部重新解析
     *
     * @param type
     */
    public void refreshFiled(int type, IFieldHelper fieldHelper) {
        // 更新字段对象
        ILayer layer = layers.get(type);
        if (layer != null) {
            layer.setFieldHelper(fieldHelper);
        }
        // 更新缓存
        // The cached tiles of this type, saved or not, are parsed again with the updated layer, as
        // addLyaer does for a new one.
        if (layer != null) {
            addLyaer(type, layer);
        }
    }

    /**
     * 获取数据唯一标识码
     *
     * @return
     */
    public String getKey() {
        return this.key;
    }

    /**
     * 获取九宫格中心块索引
     *
     * @return
     */
    public long getCenterRid() {
        return centerRid;
    }

    public TileCacheQueue getCache() {
        return allCache;
    }

    /**
     * 查询是否在集合当中
     *
     * @param lst
     * @param rid
     * @return
     */
    private TileSet findMaprid(TileSet[] lst, long rid) {
        // Linear scan over the 9 slots comparing gids; empty slots are skipped and null means the
        // gid is not in this grid.
        for (int i = 0; i < lst.length; i++) {
            if (lst[i] != null && (lst[i].getGid() == rid)) {
                return lst[i];
            }
        }
        return null;
    }

    /**
     * 判断所查询的区域是否在索引范围内
     *
     * @return
     */
    private boolean isContain(double x, double y) {
        // Only the cell containing (x, y) is checked, so any point inside one of the nine current
        // cells counts as contained.
        long tmp_regonID = RidUtil.double2Long(x, y);
        TileSet find = findMaprid(curRegonDataArray, tmp_regonID);
        if (find != null)
            return true;
        else
            return false;
    }

    /**
     * 添加块数据
     *
     * @param re 四边形范围
     */
    public void addRegon(double earth, double north, Quadrilateral re) {
        // The whole update holds mlockdb, the lock that loadAllData and the save step also take,
        // so no grid switch or save runs in the middle of it.
        synchronized (mlockdb) {
            try {
                // A point outside the current grid first recentres the grid on its cell and loads
                // the missing cells synchronously.
                if (!isContain(earth, north)) {
                    loadData(earth, north);
                }
                // 添加当前已选范围
                // 根据一个Polygon表示的范围有：
                // 1、该范围内所包含的块
                // 2、以及在块中的所在构成点的位置
                // 四边形有4个点
                Point[] pointsArray = new Point[4];
                // Corners are scaled by 20 and rounded down to int before rasterizing, so x = 1.27
                // becomes 25 and x = -0.01 becomes -1. The RidUtil *4Scale calls below take these
                // scaled values.
                pointsArray[0] = new Point((int) Math.floor(re.pt1.getX() * RidUtil.STEP), (int) Math.floor(re.pt1.getY() * RidUtil.STEP));
                pointsArray[1] = new Point((int) Math.floor(re.pt2.getX() * RidUtil.STEP), (int) Math.floor(re.pt2.getY() * RidUtil.STEP));
                pointsArray[2] = new Point((int) Math.floor(re.pt3.getX() * RidUtil.STEP), (int) Math.floor(re.pt3.getY() * RidUtil.STEP));
                pointsArray[3] = new Point((int) Math.floor(re.pt4.getX() * RidUtil.STEP), (int) Math.floor(re.pt4.getY() * RidUtil.STEP));
                // 栅格化得到范围内的点
                List<Point> pointList = ScanManager.scanRaster(pointsArray);
                // 循环处理每一个点，找到该点所在的块
                for (Point point : pointList) {
                    // 生成Tileid
                    long gid = RidUtil.double2Long4Scale(point.x, point.y);
                    // 首先判断该块是否已创建（从缓存中进行查找）如果没有创建，则从数据库中进行查询
                    TileSet data = allCache.get(gid);
                    // A cell missing from the cache is looked up once per registered layer; with
                    // no layers registered nothing is loaded and data stays null.
                    if (data == null) {
                        for (Map.Entry<Integer, ILayer> item : layers.entrySet()) {
                            int type = item.getKey();
                            ILayer layer = item.getValue();
                            // 来自数据库查询
                            String tblName = layer.getUuid();
                            int channelCount = layer.getSize();
                            // The layer's uuid names the table, in brackets; gid and type go in as
                            // bound parameters.
                            String cmd = "Select * From [" + tblName + "] Where Gid = ? And Type = ?";
                            String[] params = new String[2];
                            params[0] = String.valueOf(gid);
                            params[1] = String.valueOf(layer.getType());
                            List<Tile> dlst = sqllite.query(cmd, params, Tile.class);
                            // 查询无数据，则创建新的数据项，并写入到数据库中
                            if (dlst.size() == 0) {
                                Tile tile = new Tile();
                                tile.setGid(gid);
                                tile.setUuid(tblName);
                                tile.setType(type);
                                int row = RidUtil.long2Row(gid);
                                int col = RidUtil.long2Col(gid);
                                tile.setRow(row);
                                tile.setCol(col);
                                tile.setLen(RidUtil.len());
                                // One byte per channel per pixel, so a layer with 4 channels gets
                                // height × width × 4 zero bytes; colors hold one int per pixel.
                                byte[] blobs = new byte[RidUtil.height() * channelCount * RidUtil.width()];
                                tile.setPixels(blobs);
                                int[] color = new int[RidUtil.height() * RidUtil.width()];
                                tile.setColors(color);

                                // 写入到数据库当中
                                SqlParam sqlParam = new SqlParam.Builder(tblName).selection("Gid = ? And Type = ?", new String[]{String.valueOf(gid), String.valueOf(type)}).build();
                                sqllite.insert(sqlParam, 0, 1, Strategy.REPLACE, new InsertCallback() {
                                    @Override
                                    public ContentValues insertReal(int index) {
                                        return tile.getContentValues();
                                    }
                                });
                                Log.d(TAG, "写入:" + gid);

                                // 添加到缓存中
                                allCache.put(gid, tile);
                            } else {
                                // 查询的结果放入到缓存中
                                for (Tile dataItem : dlst) {
                                    dataItem.analysis(layer);
                                    allCache.put(dataItem.getGid(), dataItem);
                                }
                            }
                        }
                        // 重新从缓存中获取
                        data = allCache.get(gid);
                    }

                    // 有数据，改变状态为有改变，以便能进行数据库的重写操作
                    if (data != null) {
                        // The flag is set inside the lock, so the write-back loop can save this
                        // cell only after this call releases it.
                        data.setIsChanged(true);
                    }

                    // 根据当前点相对块左上角的位置进行写入
                    int left = RidUtil.long2Left4Scale(gid);
                    int top = RidUtil.long2Top4Scale(gid);

                    // Absolute differences keep both offsets non-negative; for example, top 40 and
                    // point.y 37 give y = 3.
                    int y = Math.abs(top - point.y);
                    int x = Math.abs(point.x - left);

                    // 以一维数组为基础的位置进行确定
                    int width = RidUtil.width();
                    // 按图层填充像素值
                    for (Map.Entry<Integer, ILayer> layer : layers.entrySet()) {
                        ILayer item = layer.getValue();
                        int type = item.getType();
                        // Every point of the quadrilateral receives the same re.value.
                        Object obj = re.value;

                        // Row-major index with rows counted from one: y = 3, x = 2 and width W
                        // give (3 - 1) × W + 2 = 2W + 2.
                        int position = (y - 1) * width + x;

                        // The layer's own getType, not the map key, picks the tile that fillPixels
                        // writes to.
                        fillPixels(gid, type, position, obj, item);
                    }
                }
                pointList.clear();
            } catch (Exception ex) {
                // Any failure ends the update at that point and is only logged; points already
                // filled keep their values, and the lock is released on exit.
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    /**
     * 填充数据
     * 首先查找到所在的对象表的类型
     * 再交由图层解析填充
     */
    private void fillPixels(long gid, int type, int position, Object obj, ILayer item) {
        try {
            // A cell or tile missing from the cache throws here and is logged, so addRegon's loop
            // continues with the next layer or point.
            Tile loadItem = allCache.get(gid).get(type);
            // The layer writes obj into the tile at position; a false result is only logged.
            boolean bRet = item.parser(loadItem, position, obj);
            if (!bRet) {
                Log.d(TAG, "fillPixels:解析失败");
            }
        } catch (Exception ex) {
            Log.e(TAG, "fillPixels:" + ex.getMessage());
        }
    }

    public int getCurrentLayer() {
        return currentLayer;
    }

    public void setCurrentLayer(int type) {
        currentLayer = type;
    }

    /**
     * 根据块编码获取当前图层的Tile对象
     *
     * @param wid 块编码
     * @return 返回的块对象
     */
    public Tile getTile(long wid) {
        TileSet tileSet = allCache.get(wid);
        // Null when the cell is not cached or has no tile for the current layer.
        return tileSet != null ? tileSet.get(currentLayer) : null;
    }

    /**
     * 根据块编码获取Tile对象
     *
     * @param type 图层编号
     * @param wid  块编码
     * @return 返回的块对象
     */
    public Tile getTile(int type, long wid) {
        TileSet tileSet = allCache.get(wid);
        return tileSet != null ? tileSet.get(type) : null;
    }

    /**
     * Loads the given cells from the table named by key, with one query per cell and registered
     * layer, parsing each row with its layer and caching it under the cell's gid; loadAllData
     * calls run directly, on its own thread and inside mlockdb.
     */
    class LoadingData implements Runnable {
        private List<TileSet> needLoad = new ArrayList<>();

        private LoadingData(List<TileSet> datas) {
            this.needLoad = datas;
        }

        @Override
        public void run() {
            try {
                long stattime = System.currentTimeMillis();
                for (TileSet data : needLoad) {
                    long gid = data.getGid();
                    Log.d(TAG, "开始加载区域块:" + gid);

                    for (Map.Entry<Integer, ILayer> item : layers.entrySet()) {
                        int type = item.getKey();
                        ILayer layer = item.getValue();
                        SqlParam sqlParam = new SqlParam.Builder(key).selection("Gid = ? And Type = ?", new String[]{String.valueOf(gid), String.valueOf(type)}).build();
                        // A cell with no stored rows stays out of the cache; addRegon creates its
                        // blank tiles later, when a point lands in it.
                        sqllite.query(sqlParam, new QueryCallback() {
                            @Override
                            protected void queryReal(Cursor cursor) {
                                Tile tile = new Tile();
                                tile.fromDdCursor(cursor);
                                tile.analysis(layer);
                                // The first tile put for a gid creates its cached set, and later
                                // tiles are added to that set by type.
                                allCache.put(gid, tile);
                            }

                            @Override
                            protected void queryEmptyReal(String sql) {
                            }
                        });
                    }
                }
                long endttime = System.currentTimeMillis();
                Log.d(TAG, "区域信息查询结束: " + (endttime - stattime));
            } catch (Exception ex) {
                // An error stops loading the remaining cells and is only logged; loadAllData still
                // switches grids afterwards.
                Log.e(TAG, "LoadingData:" + ex.getMessage());
            }
        }
    }

    /**
     * 写数据到数据库线程
     */
    class CacheDataThread implements Runnable {
        @Override
        public void run() {
            // This loop runs until stop() shuts the pool down; the pass after that saves what is
            // left and ends it. Every exception, including an interrupt during sleep, is logged
            // and the loop continues unless that was the last pass.
            boolean last = false;
            while (!last) {
                try {
                    // Read before the pass starts, so after shutdownNow the loop makes one more
                    // full pass and then exits.
                    last = executor.isShutdown();
                    for (TileSet item : allCache.getDataQueue().values()) {
                        // The flag is read outside the lock; the save and the clearing of the flag
                        // happen inside it.
                        boolean isChange = item.getIsChanged();
                        if (!isChange) {
                            continue;
                        }
                        // addRegon marks and fills under the same lock, so no pixel is written
                        // between saving the set and clearing its flag.
                        synchronized (mlockdb) {
                            for (Tile cache : item.getTileSet().values()) {
                                String table = cache.getUuid();
                                long gid = cache.getGid();
                                int type = cache.getType();
                                SqlParam sqlParam = new SqlParam.Builder(table).selection("Gid = ? And Type = ?", new String[]{String.valueOf(gid), String.valueOf(type)}).build();
                                // Each tile in the cell is written back by its own table, gid and
                                // type, with REPLACE.
                                sqllite.update(sqlParam, Strategy.REPLACE, 0, 1, new UpdateCallback() {
                                    @Override
                                    public ContentValues updateReal(int index) {
                                        return cache.getContentValues();
                                    }
                                });
                            }
                            // Cleared only after all of the cell's tiles were updated; an
                            // exception skips this, so the cell is saved again on the next pass.
                            item.setIsChanged(false);
                        }
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "CacheDataThread:" + ex.getMessage());
                }
                // A failed pass (a closed database, say) waits too, so it is not retried at once.
                try {
                    Thread.sleep(last ? 0 : 5000);
                } catch (InterruptedException ex) {
                    Log.e(TAG, "CacheDataThread:" + ex.getMessage());
                }
            }
        }
    }

    /**
     * 获取块数据
     *
     * @param forceLoad 是否强制加载
     * @param col       列
     * @param row       行
     */
    private void loadAllData(boolean forceLoad, int col, int row) {
        // Held through the whole switch, including the synchronous load, so addRegon and the save
        // step wait until the new grid is in place.
        synchronized (mlockdb) {
            //  根据当前块索引获取对应的九宫格块索引
            TileSet[] nextGrid;
            if (curindex == 0) {
                nextGrid = _RegonDataArray2;
            } else {
                nextGrid = _RegonDataArray1;
            }
            long[] listrid = new long[R_LINECOUNT * R_LINECOUNT];
            int index = 0;
            // 得到九宫格的块索引列表
            for (int i = 0; i <= (R_LINECOUNT / 2); i++) {
                for (int j = 0; j <= (R_LINECOUNT / 2); j++) {
                    if (i == 0 && j == i) {
                        listrid[index] = RidUtil.int2Long(col - i, row - j);
                        index++;
                    } else if (i == 0 && j != i) {
                        listrid[index] = RidUtil.int2Long(col, row - j);
                        index++;
                        listrid[index] = RidUtil.int2Long(col, row + j);
                        index++;
                    } else if (j == 0 && j != i) {
                        listrid[index] = RidUtil.int2Long(col - i, row);
                        index++;
                        listrid[index] = RidUtil.int2Long(col + i, row);
                        index++;
                    } else {
                        listrid[index] = RidUtil.int2Long(col - i, row - j);
                        index++;
                        listrid[index] = RidUtil.int2Long(col + i, row - j);
                        index++;
                        listrid[index] = RidUtil.int2Long(col - i, row + j);
                        index++;
                        listrid[index] = RidUtil.int2Long(col + i, row + j);
                        index++;
                    }
                }
            }

            // 得到需要加载到数据
            ArrayList<TileSet> rdlist = new ArrayList<>();
            // 如果需要强制加载，则需要从数据库进行查询
            if (!forceLoad) {
                for (int i = 0; i < listrid.length; i++) {
                    TileSet mrid = allCache.get(listrid[i]);
                    if (mrid != null) {
                        nextGrid[i] = mrid;
                        continue;
                    } else {
                        TileSet rd = new TileSet(listrid[i]);
                        rdlist.add(rd);
                        nextGrid[i] = rd;
                    }
                }
            } else {
                // A forced load empties both arrays and queues all nine cells for loading from the
                // database, whether cached or not.
                for (int i = 0; i < listrid.length; i++) {
                    _RegonDataArray1[i] = null;
                    _RegonDataArray2[i] = null;

                    TileSet rd = new TileSet(listrid[i]);
                    nextGrid[i] = rd;
                    rdlist.add(rd);
                }
            }
            // The load runs on the calling thread, still inside the lock, before the grid
            // switches.
            if (rdlist.size() > 0) {
                LoadingData runnable = new LoadingData(rdlist);
                // 同步执行
                runnable.run();
            }
            // Switching last means isContain sees the old grid until the new one has been filled.
            curindex = (curindex == 0 ? 1 : 0);
            curRegonDataArray = nextGrid;
        }
    }

    /**
     * 异步加载块数据方法
     *
     * @param gid
     */
    public void asynLoadData(long gid) {
        // Column and row come from the gid and the grid load is queued on the pool, but centerRid
        // and the cache centre change at once, before that load runs.
        int col = RidUtil.long2Col(gid);
        int row = RidUtil.long2Row(gid);
        LoadAllDataThread t = new LoadAllDataThread(col, row);
        executor.submit(t);
        centerRid = gid;
        allCache.setGid(gid);
    }

    private void loadData(double x, double y) {
        // Runs inside addRegon's lock, and loadAllData takes the same lock again, which Java
        // allows because synchronized is reentrant.
        int col = RidUtil.col(x);
        int row = RidUtil.row(y);
        loadAllData(false, col, row);
        // 中心点块
        centerRid = RidUtil.double2Long(x, y);
        // The eviction centre follows the new grid centre, so TileCacheQueue keeps the cells
        // within its range of this point.
        allCache.setGid(centerRid);
        Log.e(TAG, "九宫格中心点：" + centerRid);
    }

    /**
     * Pool job for asynLoadData; it takes mlockdb inside loadAllData, so it waits for any running
     * addRegon or save.
     */
    class LoadAllDataThread implements Runnable {
        private int col;
        private int row;

        public LoadAllDataThread(int col, int row) {
            this.col = col;
            this.row = row;
        }

        @Override
        public void run() {
            loadAllData(false, col, row);
        }
    }

    /**
     * 停止管理
     *
     * @return
     */
    public boolean stop() throws InterruptedException {
        // The pool is shut down and the write-back loop saves the changed tiles once more and
        // ends; then the cache is cleared. False if that took longer than 10 s.
        executor.shutdownNow();
        // Waits at most 10 s; the cache is cleared in either case, even when the wait timed out.
        boolean saved = executor.awaitTermination(10, TimeUnit.SECONDS);
        allCache.reset();
        return saved;
    }
}
