/*
 * Collects piling process records, stores them in SQLite and sends them and finished pile results
 * to the IoT server. A track observer bound on the PROCESS node's workshop stamps each record with
 * NTP time and adds it to a bounded queue, which one worker writes to the database every five
 * seconds. Records of SERVICE type are also turned into upload beans on a second queue, and
 * results saved by uploadResult go onto a third; each queue has its own worker sending to the
 * server. start binds the server and launches the three loops on a three-thread pool, and stop
 * clears the shared run flag, shuts the pool down and saves what is left. The serviceServer and
 * isNeedUpload fields, set by bindUploadServer, decide whether records and results are queued for
 * upload at all.
 */
package com.tj.cn.baseframework.bus.iot;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.callback.UploadCallback;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PilingDataTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class IotComponent {
    private static final String TAG = "IotComponent";
    /**
     * Run flag read by all three worker loops: start sets it, and stop clears it so each loop
     * exits after its current pass.
     */
    private boolean brunThread = false;
    /**
     * Capacity of the process and result queues; add flushes the process queue to the database
     * once it holds this many records.
     */
    private static final int QUEUE_MAX = 100;
    /**
     * Filled by add from the observer thread and drained by saveProcess2Db, both in the save
     * worker and in stop.
     */
    private LinkedBlockingQueue<PilingProcessModel> dataQueue = new LinkedBlockingQueue<>(QUEUE_MAX);//过程数据入库队列
    /**
     * Filled by uploadResult and drained one item at a time by postResult2Server; put blocks while
     * 100 results are waiting.
     */
    private LinkedBlockingQueue<ResultModel> resultQueue = new LinkedBlockingQueue<>(QUEUE_MAX);////上传队列

    /**
     * Unbounded, so addUploadBean's put never blocks; drained by postPiling2Server.
     */
    private LinkedBlockingQueue<ReqPilingDataBean> pilingQueue = new LinkedBlockingQueue<>();////上传队列

    /**
     * IoT server found under "SSM_IOT" by bindUploadServer; null when the SSM node or that
     * component is missing.
     */
    private IotServer serviceServer;

    /**
     * True only while bindUploadServer has found a server; also picks the network or manual type
     * stored with each result.
     */
    private boolean isNeedUpload = true;

    /**
     * Save worker: writes a batch every five seconds; an exception is logged and the loop carries
     * on with the next pass.
     */
    private Runnable savePiling2Db = new Runnable() {
        @Override
        public void run() {
            while (brunThread) {
                try {
                    saveProcess2Db(dataQueue);
                    Thread.sleep(5000);
                } catch (Exception e) {
                    Log.e(TAG, "过程数据保存:" + e.getMessage());
                }
            }
        }
    };

    /**
     * Piling upload worker: waits up to 10 ms for a bean, then sleeps 10 ms, so at most one bean
     * is sent per cycle of about 20 ms.
     */
    private Runnable postPiling2Server = new Runnable() {
        @Override
        public void run() {
            while (brunThread) {
                try {
                    // A bean already polled is not put back, so a failed upload drops it after
                    // logging.
                    ReqPilingDataBean tempData = pilingQueue.poll(10, TimeUnit.MILLISECONDS);
                    if (tempData != null) {
                        serviceServer.uploadPiling(tempData);
                    }
                    Thread.sleep(10);
                } catch (Exception e) {
                    Log.e(TAG, "数据上传:" + e.getMessage());
                }
            }
        }
    };

    /**
     * Result upload worker: waits up to one second for a result and then sleeps one second, so at
     * most one result is sent per cycle.
     */
    private Runnable postResult2Server = new Runnable() {
        @Override
        public void run() {
            while (brunThread) {
                try {
                    ResultModel tempResult = resultQueue.poll(1000, TimeUnit.MILLISECONDS);
                    if (tempResult != null) {
                        Log.d(TAG, "上传成果");
                        // A result that fails while being converted (for example a non-numeric
                        // machine id) has already left the queue and is only logged.
                        postResult(tempResult, null);
                    }
                    Thread.sleep(1000);
                } catch (Exception e) {
                    Log.e(TAG, "成果数据上传:" + e.getMessage());
                }
            }
        }
    };

    /**
     * Three threads so each of the three endless loops gets its own; a smaller pool would leave a
     * loop never started.
     */
    private ExecutorService executors = Executors.newFixedThreadPool(3);//每个循环任务各占一个线程

    /**
     * Looks up the PROCESS node on the bus and does nothing if the node or its workshop is absent,
     * so it can be called again once PROCESS registers.
     */
    public void bindProcessSource() {
        ProcessNode processNode = (ProcessNode) CanBus.Instance().get("PROCESS");
        if (processNode != null) {
            WorkShop workShop = processNode.getWorkShop();
            if (workShop != null) {
                ProcessTrackObserver observer = new ProcessTrackObserver() {
                    @Override
                    public void ownerTrackNotify(PilingProcessModel data) {
                        // Replaces the record's time with NTP time before queueing, so the stored
                        // row and the upload time string use the same clock.
                        data.setTimetemp(NTP.currentTimeMillis());
                        add(data);
                        Log.i(TAG, data.toString());
                    }
                };
                // Registered under a fixed key, the same one unBindProcessSource removes.
                workShop.bindProcessTrackObserver("UPLOAD_COMPONENT", observer);
            }
        }
    }

    /**
     * Removes the observer registered by bindProcessSource; does nothing if the PROCESS node or
     * its workshop is gone.
     */
    public void unBindProcessSource() {
        ProcessNode processNode = (ProcessNode) CanBus.Instance().get("PROCESS");
        if (processNode != null) {
            WorkShop workShop = processNode.getWorkShop();
            if (workShop != null) {
                workShop.unBindProcessTrackObserver("UPLOAD_COMPONENT");
            }
        }
    }

    /**
     * Inserts a snapshot of the queue in one batch, then removes those records from it; records
     * added meanwhile stay for the next pass. An empty queue gives a batch of length 0.
     */
    private void saveProcess2Db(final LinkedBlockingQueue workQue) {
        // Nineteen columns; the bind indexes in insertAllReal must follow this order, starting at
        // 1, or values land in the wrong columns.
        SqlParam sqlParam = new SqlParam.Builder("PilingProcessModel")
                .columns(new String[]{"PileName", "CurrentX", "CurrentY", "CurrentH", "DrillingDepth", "IsUp", "DrillingSpeed", "Electric", "Timetemp", "DegreeX",
                                        "DegreeY", "Verticality", "PerfusionV", "UUID", "OffsetX", "OffsetY", "OrderNumber", "OffsetZ", "DataType"})
                .build();
        Strategy strategy = Strategy.NULL;
        PilingProcessDao dao = new PilingProcessDaoImpl();
        // Snapshot taken once so the batch length and each position stay fixed while the observer
        // keeps adding records.
        final Object[] processModels = workQue.toArray();

        // Inserts positions 0 to length−1 of the snapshot; for a snapshot of 7 records the
        // callback runs for positions 0 through 6.
        dao.insertAll(sqlParam, 0, processModels.length, strategy, new InsertAllCallback() {
            @Override
            public SQLiteStatement insertAllReal(SQLiteStatement sqLiteStatement, int position) {
                PilingProcessModel processModel = (PilingProcessModel) (processModels[position]);
                Log.d(TAG, "Or:" + processModel.getOrderNumber());
                sqLiteStatement.bindString(1, processModel.getPileName()); // 位置是从1开始, 而不是0
                sqLiteStatement.bindDouble(2, processModel.getCurrentX());
                sqLiteStatement.bindDouble(3, processModel.getCurrentY());
                sqLiteStatement.bindDouble(4, processModel.getCurrentH());
                sqLiteStatement.bindDouble(5, processModel.getDrillingDepth());
                sqLiteStatement.bindLong(6, processModel.getIsUp());
                sqLiteStatement.bindDouble(7, processModel.getDrillingSpeed());
                sqLiteStatement.bindDouble(8, processModel.getElectric());
                sqLiteStatement.bindLong(9, processModel.getTimetemp());
                sqLiteStatement.bindDouble(10, processModel.getDegreeX());
                sqLiteStatement.bindDouble(11, processModel.getDegreeY());
                sqLiteStatement.bindDouble(12, processModel.getVerticality());
                sqLiteStatement.bindDouble(13, processModel.getPerfusionV());
                sqLiteStatement.bindString(14, processModel.getUUID());
                sqLiteStatement.bindDouble(15, processModel.getOffsetX());
                sqLiteStatement.bindDouble(16, processModel.getOffsetY());
                sqLiteStatement.bindLong(17, processModel.getOrderNumber());
                sqLiteStatement.bindDouble(18, processModel.getOffsetZ());
                sqLiteStatement.bindLong(19, processModel.getDataType());
                return sqLiteStatement;
            }
        });
        // Removes only the snapshotted records (matched by equals), so any added during the insert
        // remain queued.
        workQue.removeAll(Arrays.asList(processModels));
        // Logs the row count returned by query, for tracing only.
        Log.i("QueryCount", "" + dao.query(sqlParam));
    }

    /**
     * Guarded by the run flag, so a second call only logs; the server is bound before the loops
     * start so add already knows whether to queue uploads.
     */
    public void start() {
        if (!brunThread) {
            bindUploadServer();
            brunThread = true;
            // A pool that stop has shut down cannot accept tasks, so a fresh one is created for
            // the restart.
            if (executors.isShutdown()) {//stop() 关闭了线程池，重新开启时新建
                executors = Executors.newFixedThreadPool(3);
            }
            executors.execute(savePiling2Db);
            executors.execute(postPiling2Server);
            executors.execute(postResult2Server);
        } else {
            Log.d(TAG, "上传管理器已经开启");
        }
    }

    /**
     * Re-reads the IoT server from the SSM node; either a missing node or a missing "SSM_IOT"
     * component clears the server and turns uploading off.
     */
    public void bindUploadServer() {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            IotServer tempIotServer = (IotServer) ssmNode.get("SSM_IOT");
            if (tempIotServer != null) {
                isNeedUpload = true;
                serviceServer = tempIotServer;
            } else {
                serviceServer = null;
                isNeedUpload = false;
            }
        } else {
            serviceServer = null;
            isNeedUpload = false;
        }
    }

    /**
     * Clears the run flag first so the loops end, waits up to 100 ms for them, then interrupts any
     * still sleeping, which raises an exception the loops catch before seeing the flag cleared.
     */
    public void stop() {
        brunThread = false;
        try {
            executors.shutdown();
            if (!executors.awaitTermination(100, TimeUnit.MILLISECONDS)) {//最多等待100毫秒，未结束则强制关闭
                executors.shutdownNow();
            }
        } catch (Exception e) {
            Log.e(TAG, "stop Exception:" + e.getMessage());
        }
        // Final save on the calling thread keeps records the save worker had not yet written.
        saveProcess2Db(dataQueue);
    }

    /**
     * Called from the observer for each process record; errors are logged and the record is not
     * queued.
     */
    public void add(PilingProcessModel data) {
        try {
            // When the queue is full the record is saved row by row here instead, so put never
            // blocks the observer thread: with 100 queued records, 100 single inserts run, the
            // queue empties and the new record makes it 1.
            if (dataQueue.size() >= QUEUE_MAX) {
                // No column list; each row's values come from the record's own content values.
                SqlParam sqlParam = new SqlParam.Builder("PilingProcessModel").build();
                Strategy strategy = Strategy.NULL;
                PilingProcessDao dao = new PilingProcessDaoImpl();
                while (!dataQueue.isEmpty()) {
                    dao.insert(sqlParam, strategy, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int index) {
                            // Each insert takes one record off the queue, so the while loop ends
                            // once all have been written.
                            return dataQueue.poll().getContentValues();
                        }
                    });
                }
            }
            dataQueue.put(data);
            if (serviceServer != null && isNeedUpload)//如果是在线模式则加入到上传队列
            {
                addUploadBean(data);
            }
        } catch (Exception e) {
            Log.e(TAG, "add Exception:" + e.getMessage());
        }
    }

    /**
     * Converts a saved result into the server request and sends it synchronously on the result
     * worker thread.
     */
    private void postResult(final ResultModel resultModel, UploadCallback callback) {
        String machineid = resultModel.getMachineId();
        String siteintervalid = resultModel.getSiteIntervalId();
        // A null pile number or UUID is sent as an empty string.
        String pileno = resultModel.getPileNo() == null ? "" : resultModel.getPileNo();
        int dpdimeter = resultModel.getPileDiameter();
        double dplegth = resultModel.getDpLength();
        String sinkstarttime = TimeConvert.getDateToString(resultModel.getSinksTime());
        String sinkendtime = TimeConvert.getDateToString(resultModel.getSinkeTime());
        String liftstarttime = TimeConvert.getDateToString(resultModel.getLiftsTime());
        String liftendtime = TimeConvert.getDateToString(resultModel.getLifteTime());
        // Durations are held in milliseconds and sent in whole seconds: 12 345 ms gives 12.345,
        // rounded to 12.
        long sinktotaltime = Math.round(resultModel.getSinkaTime() / 1000.0F);
        long lifttotaltime = Math.round(resultModel.getLiftaTime() / 1000.0F);
        double piledepth = resultModel.getPileDepth();
        int piledepthcount = resultModel.getPileDepthCount();
        String uuid = resultModel.getUUID() == null ? "" : resultModel.getUUID();
        double verticality = resultModel.getVerticality();
        double deviationx = resultModel.getHoleDeviationX();
        double deviationy = resultModel.getHoleDeviationY();
        int row = resultModel.getRow();
        int sequence = resultModel.getSequence();
        ReqResultDataBean reqResultDataBean = new ReqResultDataBean();
        reqResultDataBean.setUuid(uuid);
        reqResultDataBean.setPileName(pileno);
        reqResultDataBean.setPileareaId(siteintervalid);
        reqResultDataBean.setDesignLength(dplegth);
        reqResultDataBean.setPileDiameter(dpdimeter);
        reqResultDataBean.setSinksTime(sinkstarttime);
        reqResultDataBean.setSinkeTime(sinkendtime);
        reqResultDataBean.setSinkaTime(sinktotaltime);
        reqResultDataBean.setLiftsTime(liftstarttime);
        reqResultDataBean.setLifteTime(liftendtime);
        reqResultDataBean.setLiftaTime(lifttotaltime);
        reqResultDataBean.setPileDepth(piledepth);
        reqResultDataBean.setProcessCount(piledepthcount);
        // The machine id is sent as an int; a non-numeric id throws here and the result is not
        // uploaded.
        reqResultDataBean.setMachineId(Integer.parseInt(machineid));
        reqResultDataBean.setRow(row);
        reqResultDataBean.setSequence(sequence);
        reqResultDataBean.setOffsetX(deviationx);
        reqResultDataBean.setOffsetY(deviationy);
        // Locations are stored by uploadResult as three numbers joined by "λ" (longitude,
        // latitude, height); fewer than three parts throws when indexing.
        String[] actualloc = resultModel.getActualloc().split("λ");
        String[] designloc = resultModel.getDesignloc().split("λ");
        double currentX = Double.parseDouble(actualloc[0]);
        double currentY = Double.parseDouble(actualloc[1]);
        double currentH = Double.parseDouble(actualloc[2]);
        reqResultDataBean.setCurrentX(currentX);
        reqResultDataBean.setCurrentY(currentY);
        reqResultDataBean.setCurrentH(currentH);
        double designX = Double.parseDouble(designloc[0]);
        double designY = Double.parseDouble(designloc[1]);
        double designH = Double.parseDouble(designloc[2]);
        reqResultDataBean.setDesignX(designX);
        reqResultDataBean.setDesignY(designY);
        reqResultDataBean.setDesignH(designH);
        reqResultDataBean.setSpeed(resultModel.getHoldingI());
        reqResultDataBean.setVertical(verticality);
        serviceServer.UploadPileResult(reqResultDataBean);
    }

    /**
     * Only records of SERVICE type become upload beans; others are stored but never sent.
     */
    private void addUploadBean(final PilingProcessModel data) {
        try {
            if (serviceServer != null && data.getDataType() == PilingDataTypeEnum.SERVICE.getType()) {
                // The record's NTP time, formatted as a string for the request.
                String timeStamp = TimeConvert.getTimeToString(data.getTimetemp());

                ReqPilingDataBean pilingData = new ReqPilingDataBean();
                pilingData.setCurrentX(data.getCurrentX());
                pilingData.setCurrentY(data.getCurrentY());
                pilingData.setCurrentH(data.getCurrentH());
                pilingData.setDepth(data.getDrillingDepth());
                pilingData.setPileName(data.getPileName());
                pilingData.setOffsetX(data.getOffsetX());
                pilingData.setOffsetY(data.getOffsetY());
                pilingData.setSpeed(data.getElectric());
                pilingData.setVertical(data.getVerticality());
                pilingData.setUuid(data.getUUID());
                pilingData.setTimeStemp(timeStamp);
                // The unbounded queue makes this put return at once.
                pilingQueue.put(pilingData);
            }
        } catch (Exception e) {
            Log.e(TAG, "addUploadBean Exception:" + e.getMessage());
        }
    }

    /**
     * Creates or updates the result row for this pile and terminal, saves the pile point, and
     * reports through the callback whether upload is possible. Only when upload is enabled and a
     * server is bound is the result queued for upload and true returned. Any exception reports
     * "unknown" and returns false.
     */
    public boolean uploadResult(final ReportModel reportModel, final PilePointModel pilePointModel, final UploadCallback callback) {
        boolean ok = false;
        try {
            final ResultModel resultModel = new ResultModel();
            ResultDao resultDao = new ResultDaoImpl();
            final String uuid = pilePointModel.getUUID();
            final String terminalid = SysOperator.getTerminalId();
            final String machineid = SysOperator.getMachineId();

            // At most one result per pile UUID, terminal and machine is looked up.
            SqlParam sql = new SqlParam.Builder("ResultModel").
                    selection("UUID = ? AND TerminalId = ? AND MachineId = ?", new String[]{uuid, terminalid, machineid}).build();
            resultDao.query(sql, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    // An existing row is loaded into the model, so its stored fields survive
                    // unless overwritten below.
                    resultModel.fromDdCursor(cursor);
                }

                @Override
                protected void queryEmptyReal(String error) {
                    // With no row yet, the fixed fields are filled from the pile point and the
                    // current terminal and machine ids.
                    resultModel.setTerminalId(SysOperator.getTerminalId());
                    resultModel.setMachineId(SysOperator.getMachineId());
                    resultModel.setMileValue(pilePointModel.getMileValue());
                    resultModel.setDesignL(pilePointModel.getDpLength());
                    resultModel.setDesignH(pilePointModel.getDesignH());
                    resultModel.setSiteIntervalId(pilePointModel.getSiteIntervalId());
                    resultModel.setUUID(pilePointModel.getUUID());
                    resultModel.setPileDiameter(pilePointModel.getPileDiameter());
                    resultModel.setPileNo(pilePointModel.getPileName());
                    String infactJ = DecimalConvert.numberFormat(pilePointModel.getInfactX(), "0.00000000");
                    String infactW = DecimalConvert.numberFormat(pilePointModel.getInfactY(), "0.00000000");
                    String infactH = DecimalConvert.numberFormat(pilePointModel.getInfactH(), "0.00");
                    String actualloc = infactJ + "λ" + infactW + "λ" + infactH;
                    resultModel.setActualloc(actualloc);  //成果中的实际位置
                    String designJ = DecimalConvert.numberFormat(pilePointModel.getDesignX(), "0.00000000");
                    String designW = DecimalConvert.numberFormat(pilePointModel.getDesignY(), "0.00000000");
                    String designH = DecimalConvert.numberFormat(pilePointModel.getDesignH(), "0.00");
                    String designloc = designJ + "λ" + designW + "λ" + designH;
                    resultModel.setDesignloc(designloc);        //成果中的设计位置
                    resultModel.setMaterial(pilePointModel.getMaterial());
                    resultModel.setDrillDiameter(pilePointModel.getPileDiameter());

                    // Plan offset from design to actual in metres, stored in millimetres and
                    // truncated: differences of 0.003 and 0.004 give 0.005, which becomes 5.
                    double x = Math.abs(pilePointModel.getInfactX() - pilePointModel.getDesignX());
                    double y = Math.abs(pilePointModel.getInfactY() - pilePointModel.getDesignY());
                    double distance = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
                    int holeDeviationY = (int) (distance * 1000);
                    resultModel.setHoleDeviationY(holeDeviationY);      //成果中的桩孔偏移量
                    resultModel.setOldUUID(pilePointModel.getOldUUID());
                    resultModel.setRow(pilePointModel.getRow());
                    resultModel.setSequence(pilePointModel.getSequence());
                }
            });

            // The actual location is set again for both new and existing rows, so it always
            // reflects the pile point as now measured.
            String infactJ = DecimalConvert.numberFormat(pilePointModel.getInfactX(), "0.00000000");
            String infactW = DecimalConvert.numberFormat(pilePointModel.getInfactY(), "0.00000000");
            String infactH = DecimalConvert.numberFormat(pilePointModel.getInfactH(), "0.00");
            String actualloc = infactJ + "λ" + infactW + "λ" + infactH;
            resultModel.setActualloc(actualloc);  //成果中的实际位置

            resultModel.setHoleDeviationX(reportModel.getHoleDeviationX());
            resultModel.setHoleDeviationY(reportModel.getHoleDeviationY());
            resultModel.setCpLength(pilePointModel.getCpLength());
            resultModel.setDpLength(pilePointModel.getDpLength());
            resultModel.setPileDepth(reportModel.getPileDrillDepth());
            resultModel.setSinksTime(reportModel.getSinksTime());
            resultModel.setSinkeTime(reportModel.getSinkeTime());
            resultModel.setLiftsTime(reportModel.getLiftsTime());
            resultModel.setLifteTime(reportModel.getLifteTime());
            resultModel.setLiftaTime(reportModel.getLiftaTime());
            resultModel.setSinkaTime(reportModel.getSinkaTime());
            resultModel.setTimesTamp(reportModel.getTimesTamp());
            resultModel.setAvliftspd(reportModel.getAvliftspd());
            resultModel.setPerfusionV(reportModel.getPerfusionV());
            resultModel.setRemarks(reportModel.getRemarks());
            resultModel.setCooileTop(reportModel.getCooileTop());
            resultModel.setTopHeight(reportModel.getTopHeight());
            resultModel.setVerticality(reportModel.getVerticality());
            resultModel.setStatus(reportModel.getStatus());
            resultModel.setConclusion(reportModel.getConclusion());
            resultModel.setHolePeople(reportModel.getHolePeople());
            resultModel.setHolePhone(reportModel.getHolePhone());
            resultModel.setPilePeople(reportModel.getPilePeople());
            resultModel.setPilePhone(reportModel.getPilePhone());
            resultModel.setSinkAvgCurrent(reportModel.getAvgElectirc());
            resultModel.setCurrentCount(reportModel.getCurrentCount());
            resultModel.setPileDepthCount(reportModel.getPileDepthCount());
            resultModel.setGeoCondition(reportModel.getGeoCondition());
            // Network type when an upload server is bound, manual otherwise.
            resultModel.setType(isNeedUpload ? PilingZoneTypeEnum.network.type : PilingZoneTypeEnum.manully.type);

            // REPLACE on the table's key (UUID, terminal and machine) rewrites the row the query
            // above loaded, or stores it when there is none yet.
            resultDao.insert(new SqlParam.Builder("ResultModel").build(), Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int index) {
                    return resultModel.getContentValues();
                }
            });

            // Saves the pile point back to its own row, matched by UUID.
            PilePointDao dao = new PilePointDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("PilePointModel").
                                    selection("UUID = ?", new String[]{String.valueOf(pilePointModel.getUUID())}).
                                    build();
            dao.update(sqlParam, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int index) {
                    return pilePointModel.getContentValues();
                }
            });

            // Three outcomes: queued and true with a server bound; a failure message when
            // uploading is enabled but no server; another when uploading is off.
            if (isNeedUpload) {
                if (serviceServer != null) {
                    // Blocks while 100 results are already waiting for upload.
                    resultQueue.put(resultModel);
                    if (callback != null) {
                        callback.success("已加入上传队列");
                    }
                    ok = true;
                } else {
                    if (callback != null) {
                        callback.failed("未开启网络上传");
                    }
                }
            } else {
                if (callback != null) {
                    callback.failed("当前桩区非下载无法上传");
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.failed("未知异常");
            }
            Log.e(TAG, "" + e.getMessage());
        }
        return ok;
    }
}
