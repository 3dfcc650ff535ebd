/*
 * Collects track records handed over by the compaction component and queues them. Each queued
 * record goes through the SSM_SYS server, and when DB_SYS is present it is also stored in the
 * SysTrack table with IsHistory set to 0 if sent or 1 if still pending. Connection events from the
 * server maintain a map of SysCar entries keyed by device id and are forwarded to observers held
 * by a SysNodeSubject. register starts three looping tasks on a four-thread pool: queue dispatch,
 * a ten-second resend of pending rows and a two-second heartbeat. All three run only while isCache
 * is true, so unRegister stops them by clearing that flag and shutting the pool down. Bus
 * components are looked up again on each use rather than kept in fields.
 */
package com.tj.cn.baseframework.bus.sys;

import android.content.ContentValues;
import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.bulldozer.BulldozerNode;
import com.tj.cn.baseframework.bus.bulldozer.CompactionComponent;
import com.tj.cn.baseframework.bus.bulldozer.CompactionObserver;
import com.tj.cn.baseframework.bus.db.SysDbComponent;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysObserver;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysServer;
import com.tj.cn.baseframework.po.SysRate;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Description:系统守护数据协调组件
 */
public class SysComponent {

    private static final String TAG = "SysComponent";
    //总开关
    private boolean isCache = false;
    //监听管理
    private SysNodeSubject subject;
    //数据容器
    private LinkedBlockingQueue<SysRate> sysRateQueue;
    private LinkedBlockingQueue<SysRate> sysRateQueueBk;
    private AtomicBoolean sysRateBkSign;
    //轨迹数据队列
    private LinkedBlockingQueue<SysTrackModel> dataQueue;
    //轨迹数据队列容量上限
    private static final int QUEUE_MAX = 100;
    //连接池容器
    private ConcurrentHashMap<String, SysCar> cars;
    //线程池
    private ExecutorService pools;

    /**
     * Returns the live map itself, so callers see and can change the same entries that the
     * connection callbacks add and remove.
     */
    public ConcurrentHashMap<String, SysCar> getCars() {
        return cars;
    }

    /**
     * 构造函数
     */
    public SysComponent() {
        sysRateQueue = new LinkedBlockingQueue<>();
        sysRateQueueBk = new LinkedBlockingQueue<>();
        sysRateBkSign = new AtomicBoolean(false);
        // The capacity of QUEUE_MAX (100) makes put wait for space when the queue is full;
        // putSysTrack first empties the queue into the database when DB_SYS is available.
        dataQueue = new LinkedBlockingQueue<>(QUEUE_MAX);
        cars = new ConcurrentHashMap<>();
        subject = new SysNodeSubject();
        // Four threads, three of which are taken by the long-running loops that register submits.
        pools = Executors.newFixedThreadPool(4);
    }

    /**
     * Stores the observer under a tag that unBindSysNodeObserver later uses to remove it; the
     * subject receives the online and offline events raised by the callbacks bound in
     * bindSysDataSource.
     */
    public void bindSysNodeObserver(String tag, SysNodeObserver observer) {
        if (subject != null) {
            subject.addObserver(tag, observer);
        }
    }

    public void unBindSysNodeObserver(String tag) {
        if (subject != null) {
            subject.removeObserver(tag);
        }
    }

    /**
     * bindSysDataSource 绑定系统数据源
     */
    public void bindSysDataSource() {
        //从总线中获取sys控制组件
        SsmNode ssm = CanBus.Instance().getSsm();
        // Does nothing when the SSM node or its SSM_SYS server is absent; SysNode calls this
        // method again when SSM_SYS registers, so binding can still happen later.
        if (ssm != null) {
            SysServer server = (SysServer) ssm.get("SSM_SYS");
            if (server != null) {
                // Bound under SYS_COMPONENT, the same key that unBindSysDataSource removes.
                server.bindSubject("SYS_COMPONENT", new SysObserver() {
                    @Override
                    public void sysDisconnectOk(String deviceId) {
                        // Stamps the event with the current time, unlike notifyDiscovery and
                        // notifyOffline, which pass on the time they receive.
                        if (subject != null) {
                            subject.notifyOffline(deviceId, System.currentTimeMillis());
                        }
                    }

                    @Override
                    public void sysConnectOk(String deviceId) {
                        if (subject != null) {
                            subject.notifyOnline(deviceId, System.currentTimeMillis());
                        }
                        // Refreshes the last-receive time only for a car already created by
                        // notifyDiscovery; an unknown device gets no map entry here.
                        SysCar car = cars.get(deviceId);
                        if (car != null) {
                            car.setRecv(System.currentTimeMillis());
                        }
                    }

                    @Override
                    public void notifyDiscovery(ConnectionParam param, String deviceId, long time) {
                        SysCar car = cars.get(deviceId);
                        // A first discovery creates the SysCar with its connection parameters; a
                        // repeat discovery keeps the stored connection and only refreshes the
                        // receive time.
                        if (car == null) {
                            System.out.println("发现车辆建立连接:" + deviceId);
                            car = new SysCar(deviceId);
                            car.setRecv(System.currentTimeMillis());
                            car.setConnection(param);
                            cars.put(deviceId, car);
                        }
                        car.setRecv(System.currentTimeMillis());
                        System.out.println("正在连接中....");
                        if (subject != null) {
                            subject.notifyOnline(deviceId, time);
                        }
                    }

                    @Override
                    public void notifyOffline(ConnectionParam param, String deviceId, long time) {
                        // The Constants.SERVER id means the server itself went offline, so every
                        // known car is reported offline and removed; any other id affects only
                        // that one car.
                        if (deviceId.equals(com.tj.cn.baseframework.bus.sys.Constants.SERVER)) {
                            // Removing through the entry-set iterator is allowed on a
                            // ConcurrentHashMap, so no separate list of keys is needed.
                            Iterator<Map.Entry<String, SysCar>> iter = cars.entrySet().iterator();
                            System.out.println("服务端正在下线中....");
                            while (iter.hasNext()) {
                                Map.Entry<String, SysCar> entry = iter.next();
                                if (subject != null) {
                                    String key = entry.getKey();
                                    subject.notifyOffline(key, time);
                                }
                                //删除健值对
                                iter.remove();
                            }
                        } else {
                            SysCar car = cars.get(deviceId);
                            if (car != null) {
                                car.setRecv(System.currentTimeMillis());
                                cars.remove(deviceId);
                                // Passes the device id to the server's reduce after the car leaves
                                // the map; the SSM node is fetched again here rather than reusing
                                // the server bound above.
                                SysServer server = (SysServer) CanBus.Instance().getSsm().get("SSM_SYS");
                                if (server != null) {
                                    server.reduce(deviceId);
                                }
                            }
                            System.out.println("该车正在下线中....");
                            // Observers hear the offline event even when no car was stored for
                            // this id.
                            if (subject != null) {
                                subject.notifyOffline(deviceId, time);
                            }
                        }
                    }

                    // The track, rate and send callbacks are left empty; in this class, tracks
                    // arrive only through bindProcessSource.
                    @Override
                    public void sysTrackAsynNotify(String deviceId, SysTrackModel data) {

                    }

                    @Override
                    public void sysTrackBlockNotify(String deviceId, List<SysTrackModel> rates, CountDownLatch latch) {

                    }

                    @Override
                    public void sysSendOk(SysRate rate) {

                    }
                });
            }
        }
    }

    /**
     * unBindSysDataSource 解绑系统数据源
     */
    public void unBindSysDataSource() {
        //从总线中获取sys控制组件
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            SysServer server = (SysServer) ssm.get("SSM_SYS");
            if (server != null) {
                server.unBindSubject("SYS_COMPONENT");
            }
        }
    }

    /**
     * bindProcessSource 绑定处理源
     */
    public void bindProcessSource() {
        //从总线中获取协调组件
        BulldozerNode bulldozer = CanBus.Instance().getBulldozer();
        // Like bindSysDataSource, this silently does nothing when the bulldozer node or its
        // component is absent, and SysNode retries when BULLDOZER_COMPONENT registers.
        if (bulldozer != null) {
            CompactionComponent component = bulldozer.getBulldozer();
            if (component != null) {
                // Every record the compaction component hands over goes to putSysTrack, which is
                // the only place in this class that fills dataQueue.
                component.bindBulldozerObserver("SYS_COMPONENT", new CompactionObserver() {
                    @Override
                    public void ownerDataNotify(String deviceId, SysTrackModel data) {
                        //数据轨迹收集点
                        putSysTrack(data);
                    }
                });
            }
        }
    }

    public void unBindProcessSource() {
        //从总线中获取协调组件
        BulldozerNode bulldozer = CanBus.Instance().getBulldozer();
        if (bulldozer != null) {
            CompactionComponent component = bulldozer.getBulldozer();
            if (component != null) {
                component.unBindBulldozerObserver("SYS_COMPONENT");
            }
        }
    }

    /**
     * dispatch 数据分发处理,联系外部服务器
     */
    private boolean dispatch(SysTrackModel data) {
        // Stays false when DB_SYS is missing, when the server is missing or rejects the record, or
        // when a lookup throws; it is true whenever notifyOwnerTrack succeeded, even if the insert
        // afterwards throws.
        boolean result = false;
        try {
            //从总线中获取db控制组件
            SysDbComponent db = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");
            //从总线中获取服务器连接组件
            SysServer server = (SysServer) CanBus.Instance().getSsm().get("SSM_SYS");
            // Without DB_SYS the record is neither sent nor stored.
            if (db != null) {
                //从服务器发送数据
                if (server != null) {
                    result = server.notifyOwnerTrack(data);
                    if (result) {
                        // IsHistory 0 marks the row as delivered, while 1 leaves it for
                        // HistoryTask to resend.
                        data.IsHistory = 0;
                    } else {
                        data.IsHistory = 1;
                    }
                } else {
                    data.IsHistory = 1;
                }
                //全部保存至db
                SqlParam param = new SqlParam.Builder("SysTrack").build();
                // The callback supplies this record's ContentValues, so the row is stored whether
                // or not sending worked.
                db.insert(param, 0, 1, Strategy.NULL, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int position) {
                        return data.getContentValues();
                    }
                });
            }
        } catch (Exception ex) {
            Log.e(TAG, "dispatch:" + ex.getMessage());
        }
        return result;
    }

    /**
     * register 注册
     */
    public void register() {
        //总开关
        isCache = true;
        //数据分发处理线程
        Dispatch dispatch = new Dispatch();
        //补充数据处理线程
        HistoryTask history = new HistoryTask();
        //心跳线程
        HeartTask heart = new HeartTask();
        //提交显示线程池中
        pools.submit(dispatch);
        // Each task loops only while isCache is true, which is why the flag is set above before
        // any task is submitted; a pool already shut down by unRegister rejects these submissions.
        pools.submit(history);
        pools.submit(heart);
    }

    /**
     * Clearing isCache lets each loop end after its current sleep or poll, since shutdown does not
     * interrupt running tasks; records still waiting in dataQueue are left unsent.
     */
    public void unRegister() {
        //总开关
        isCache = false;
        //关闭线程池
        pools.shutdown();
    }

    /**
     * putSysTrack 轨迹放入队列中
     */
    private void putSysTrack(SysTrackModel data) {
        // Records flushed here go straight to SysTrack without any send attempt, unlike records
        // that pass through dispatch.
        try {
            // Example: with 100 records already queued, the loop below inserts them one at a time
            // until the queue is empty, and only then is the new record put.
            if (dataQueue.size() >= QUEUE_MAX) {
                //取出db
                final SysDbComponent db = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");
                //集中一次性清掉
                while (db != null && !dataQueue.isEmpty()) {
                    try {
                        //保存至db
                        SqlParam param = new SqlParam.Builder("SysTrack").build();
                        db.insert(param, 0, 1, Strategy.NULL, new InsertCallback() {
                            @Override
                            public ContentValues insertReal(int position) {
                                // Each insert takes its record from the queue here, which is how
                                // the enclosing loop moves toward an empty queue.
                                SysTrackModel data = dataQueue.poll();
                                return data.getContentValues();
                            }
                        });
                    } catch (Exception e) {
                        Log.e(TAG, "putSysTrack:" + e.getMessage());
                    }
                }
            }
            dataQueue.put(data);
        } catch (Exception ex) {
            Log.e(TAG, "putSysTrack:" + ex.getMessage());
        }
    }

    /**
     * Dispatch 数据分发，取出数据本地数据(阻塞处理)
     */
    class Dispatch extends Thread {
        @Override
        public void run() {
            while (isCache) {
                try {
                    // Waits up to one second for a record and sleeps 1.5 s more when none arrives,
                    // so an idle loop checks isCache about every 2.5 s; a failed send is not
                    // retried here, because dispatch stores it with IsHistory 1 for HistoryTask.
                    SysTrackModel data = dataQueue.poll(1000, TimeUnit.MILLISECONDS);
                    if (data != null) {
                        //数据分发处理
                        dispatch(data);
                    } else {
                        Thread.sleep(1500);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "Dispatch:" + ex.getMessage());
                }
            }
        }
    }

    /**
     * HistoryTask 历史轨迹补充处理
     */
    class HistoryTask extends Thread {
        @Override
        public void run() {
            // An exception ends only the current round; the next round tries again.
            while (isCache) {
                try {
                    //轮询10秒，阻塞调整
                    Thread.sleep(10000);
                    //从服务器发送数据
                    SysServer server = (SysServer) CanBus.Instance().getSsm().get("SSM_SYS");
                    if (server != null) {
                        //取出db
                        SysDbComponent db = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");
                        if (db != null) {
                            //取出最多100条未发送的历史数据后重发并更新
                            String sql = "Select * From SysTrack Where IsHistory = ? Order By ? Limit ?";
                            // The three values fill the placeholders in order: IsHistory 1, the
                            // ordering value and a limit of 100 rows per round.
                            String[] param = new String[]{"1", "OrderNum", "100"};
                            List<SysTrackModel> datas = db.query(sql, param, SysTrackModel.class);
                            // Each row is resent and then written back by ID, so a success sets it
                            // to 0 and drops it from later rounds, while a failure keeps it at 1
                            // for the next pass; for example, 250 pending rows that all succeed
                            // are cleared in three rounds of 100, 100 and 50.
                            for (final SysTrackModel data : datas) {
                                //重发
                                boolean result = server.notifyOwnerTrack(data);
                                if (result) {
                                    data.IsHistory = 0;
                                } else {
                                    data.IsHistory = 1;
                                }
                                //更新db
                                SqlParam updateParam = new SqlParam.Builder("SysTrack")
                                        .selection("ID = ?",
                                                new String[]{String.valueOf(data.ID)})
                                        .build();
                                db.update(updateParam, Strategy.REPLACE, 0, 1, new UpdateCallback() {
                                    @Override
                                    public ContentValues updateReal(int position) {
                                        return data.getContentValues();
                                    }
                                });
                                // A 10 ms pause between resends spreads a full batch of 100 rows
                                // over at least one second.
                                Thread.sleep(10);
                            }
                        }
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "HistoryTask:" + ex.getMessage());
                }
            }
        }
    }

    /**
     * HeartTask 心跳线程
     */
    class HeartTask extends Thread {
        @Override
        public void run() {
            // An exception skips only the current heartbeat; the next one is sent 2 s later.
            while (isCache) {
                try {
                    //轮询2秒，阻塞调整
                    Thread.sleep(2000);
                    //从服务器发送数据
                    SysServer server = (SysServer) CanBus.Instance().getSsm().get("SSM_SYS");
                    if (server != null) {
                        //取出登录名
                        String deviceId = SysOperator.getUserName();
                        if (deviceId != null) {
                            server.notifyHeart(deviceId);
                        }
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "HeartTask:" + ex.getMessage());
                }
            }
        }
    }

    /**
     * SaveSysRateBlock 同步率数据保存阻塞线程
     */
    class SaveSysRateBlock extends Thread {
        /**
         * Holds one batch together with a latch that run releases in finally, so a waiting thread
         * is freed even when handling throws.
         */
        private String deviceId;
        //同步率实体
        private List<SysTrackModel> datas;
        private CountDownLatch latch;

        public SaveSysRateBlock(String deviceId, List<SysTrackModel> datas, CountDownLatch latch) {
            this.datas = datas;
            this.latch = latch;
            this.deviceId = deviceId;
        }

        @Override
        public void run() {
            // Start time for the elapsed duration that is logged in finally.
            long start = System.currentTimeMillis();
            try {
                int count = datas.size();
                if (count != 0) {
                    Log.d(TAG, "同步率开始处理");
                }
            } catch (Exception ex) {
                Log.e(TAG, "SaveSysRateBlock:" + ex.getMessage());
            } finally {
                latch.countDown();
                Log.w(TAG, "阻塞SysRate写入数量:" + datas.size() + " 写入时间:" +
                        (System.currentTimeMillis() - start));
                // Clearing happens after logging, so the logged count is the batch size and the
                // caller's list, which is the same object, ends up empty.
                datas.clear();
                System.gc();
            }
        }
    }
}
