/*
 * Buffers drilling process records reported by the work shop, saves them to the local database
 * and, when an upload service is bound, posts them and final pile results to a server. Process
 * records arrive through an observer registered by bindProcessSource, are time-stamped and go
 * through add into dataQueue. For SERVICE-type records, add also splits each record into four
 * request beans on their own queues. Three loops started by start() share the brunThread flag: one
 * saves dataQueue every 5 seconds, one posts the four bean kinds, and one posts queued results.
 * uploadResult stores a pile's result row locally and queues it for posting; stop() ends the loops
 * and flushes what is left in dataQueue.
 */
package com.tj.cn.baseframework.bus.upload;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqDepthDataBean;
import com.tj.cn.baseframework.bean.ReqDeviationDataBean;
import com.tj.cn.baseframework.bean.ReqElectricDataBean;
import com.tj.cn.baseframework.bean.ReqInclinationDataBean;
import com.tj.cn.baseframework.bean.ResultBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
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
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PilingDataTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Holds the queues, the upload service reference and the thread pool. Producers call add and
 * uploadResult, and the three loop Runnables consume their queues.
 */
public class BusinessComponent {
    private static final String TAG = "BusinessComponent";
    /**
     * Set true by start and false by stop. Each loop reads it once per pass, so after stop a loop
     * ends at its next check rather than at once.
     */
    private boolean brunThread = false;
    /**
     * Bounded to QUEUE_MAX records. add fills it; the 5-second save loop, add itself when the
     * queue is full, and stop all empty it into the database.
     */
    private LinkedBlockingQueue<PilingProcessModel> dataQueue;
    /**
     * Bounded to QUEUE_MAX. uploadResult puts into it with put, so it waits while 100 results are
     * already pending; the result loop takes at most one result per pass.
     */
    private LinkedBlockingQueue<ResultModel> resultQueue;
    /**
     * This queue and the next three are unbounded and are filled together by addUploadBean, one
     * bean each per SERVICE record. The upload loop drains one bean from each per pass.
     */
    private LinkedBlockingQueue<ReqDepthDataBean> pilingDepthQueue;
    private LinkedBlockingQueue<ReqElectricDataBean> pilingElectricQueue;
    private LinkedBlockingQueue<ReqInclinationDataBean> pilingInclinationQueue;
    private LinkedBlockingQueue<ReqDeviationDataBean> pilingDeviationQueue;
    /**
     * Set only by bindUploadServer. It is null when no SSM node or no "SSM_UPLOAD" entry exists,
     * and add, uploadResult and the posting methods all depend on it.
     */
    private UploadServer uploadServer;
    /**
     * bindUploadServer overwrites the initial true. The value also decides whether a stored result
     * is typed network or manully, and whether uploadResult may queue it.
     */
    private boolean isNeedUpload = true;

    /**
     * Capacity of the two bounded queues, and the size at which add drains dataQueue to the
     * database.
     */
    private final static int QUEUE_MAX = 100;

    /**
     * Only builds the queues; no thread runs until start() is called.
     */
    public BusinessComponent() {
        dataQueue = new LinkedBlockingQueue<>(QUEUE_MAX);
        resultQueue = new LinkedBlockingQueue<>(QUEUE_MAX);
        pilingDepthQueue = new LinkedBlockingQueue<>();
        pilingElectricQueue = new LinkedBlockingQueue<>();
        pilingInclinationQueue = new LinkedBlockingQueue<>();
        pilingDeviationQueue = new LinkedBlockingQueue<>();
    }

    /**
     * Registers an observer on the "PROCESS" node's work shop under the key "UPLOAD_COMPONENT".
     * Nothing happens if the node or its work shop is absent. unBindProcessSource removes the
     * observer by the same key.
     */
    public void bindProcessSource() {
        ProcessNode process = (ProcessNode) CanBus.Instance().get("PROCESS");
        if (process != null) {
            WorkShop workShop = process.getWorkShop();
            if (workShop != null) {
                workShop.bindProcessTrackObserver("UPLOAD_COMPONENT", new ProcessTrackObserver() {
                    @Override
                    public void ownerTrackNotify(PilingProcessModel data) {
                        // Replaces the record's timestamp with the NTP clock before queuing, so
                        // saved rows and uploaded beans carry that time. The observer runs on
                        // whichever thread the work shop notifies from, and add may write to the
                        // database on that thread.
                        data.setTimetemp(NTP.currentTimeMillis());
                        add(data);
                        Log.i(TAG, data.toString());
                    }
                });
            }
        }
    }

    /**
     * Undoes bindProcessSource by its key; it is a no-op when the node or work shop is missing.
     */
    public void unBindProcessSource() {
        ProcessNode process = (ProcessNode) CanBus.Instance().get("PROCESS");
        if (process != null) {
            WorkShop workShop = process.getWorkShop();
            if (workShop != null) {
                workShop.unBindProcessTrackObserver("UPLOAD_COMPONENT");
            }
        }
    }

    /**
     * Writes every element of queue in one insertAll and then removes those elements from it;
     * elements added meanwhile stay for the next pass. Elements must be PilingProcessModel; an
     * empty queue gives an insert of zero rows.
     */
    private void saveProcess2Db(final LinkedBlockingQueue queue) {
        // The column order here fixes the bind indexes 1 to 19 below. Adding or reordering a
        // column means shifting every matching bind call.
        SqlParam sqlParam = new SqlParam
                .Builder("PilingProcessModel")
                .columns(new String[]{
                        "PileName",
                        "CurrentX",
                        "CurrentY",
                        "CurrentH",
                        "DrillingDepth",
                        "IsUp",
                        "DrillingSpeed",
                        "Electric",
                        "Timetemp",
                        "DegreeX",
                        "DegreeY",
                        "Verticality",
                        "PerfusionV",
                        "UUID",
                        "OffsetX",
                        "OffsetY",
                        "OrderNumber",
                        "OffsetZ",
                        "DataType"
                }).build();
        Strategy strategy = Strategy.NULL;
        PilingProcessDao dao = new PilingProcessDaoImpl();
        // Snapshot of the queue at this moment. Records that arrive during the insert are not in
        // it and are kept for the next pass.
        final Object[] processModels = queue.toArray();
        // Inserts the snapshot positions 0 to length-1, and the callback binds one statement per
        // position.
        dao.insertAll(sqlParam, 0, processModels.length, strategy, new InsertAllCallback() {
            @Override
            public SQLiteStatement insertAllReal(SQLiteStatement sqLiteStatement, int currentPosition) {
                // Android's bindString rejects null, so a record with a null pile name or UUID
                // makes its bind throw, and the caller's catch logs the exception.
                PilingProcessModel model = (PilingProcessModel) processModels[currentPosition];
                Log.d(TAG, "Or:" + model.getOrderNumber());
                sqLiteStatement.bindString(1, model.getPileName());
                sqLiteStatement.bindDouble(2, model.getCurrentX());
                sqLiteStatement.bindDouble(3, model.getCurrentY());
                sqLiteStatement.bindDouble(4, model.getCurrentH());
                sqLiteStatement.bindDouble(5, model.getDrillingDepth());
                sqLiteStatement.bindLong(6, model.getIsUp());
                sqLiteStatement.bindDouble(7, model.getDrillingSpeed());
                sqLiteStatement.bindDouble(8, model.getElectric());
                sqLiteStatement.bindLong(9, model.getTimetemp());
                sqLiteStatement.bindDouble(10, model.getDegreeX());
                sqLiteStatement.bindDouble(11, model.getDegreeY());
                sqLiteStatement.bindDouble(12, model.getVerticality());
                sqLiteStatement.bindDouble(13, model.getPerfusionV());
                sqLiteStatement.bindString(14, model.getUUID());
                sqLiteStatement.bindDouble(15, model.getOffsetX());
                sqLiteStatement.bindDouble(16, model.getOffsetY());
                sqLiteStatement.bindLong(17, model.getOrderNumber());
                sqLiteStatement.bindDouble(18, model.getOffsetZ());
                sqLiteStatement.bindLong(19, model.getDataType());
                return sqLiteStatement;
            }
        });
        // Removes only the snapshot's elements, by equals, after the insert call returns. An
        // exception thrown earlier skips this, and the records stay queued.
        queue.removeAll(Arrays.asList(processModels));
        // Logs whatever the DAO's query returns for this table, converted to a string.
        Log.i("QueryCount", dao.query(sqlParam) + "");
    }

    //启动上传主线程
    public void start() {
        // A second start while running only logs. After stop, the flag is false again and a new
        // start binds and launches the loops afresh.
        if (!brunThread) {
            // Must run before the loops and before new records arrive, because add and
            // uploadResult read uploadServer and isNeedUpload.
            bindUploadServer();
            brunThread = true;
            // The pool has exactly three threads, one per loop, and each loop holds its thread
            // until brunThread turns false. stop() shuts the pool down, so a restart makes a new one.
            if (executors.isShutdown()) {
                executors = Executors.newFixedThreadPool(3);
            }
            // Each Runnable runs a while loop that occupies one of the three pool threads until
            // brunThread turns false.
            executors.execute(savePiling2Db);
            executors.execute(postPiling2Server);
            executors.execute(postResult2Server);
        } else {
            Log.d(TAG, "上传管理器已经开启");
        }
    }

    /**
     * 绑定是否下载上传服务
     */
    public void bindUploadServer() {
        // isNeedUpload ends up true only when the SSM node exists and holds an "SSM_UPLOAD" entry;
        // any other case clears both fields.
        SsmNode node = CanBus.Instance().getSsm();
        UploadServer temp;
        if (node != null) {
            temp = (UploadServer) node.get("SSM_UPLOAD");
            if (temp != null) {
                isNeedUpload = true;
            } else {
                isNeedUpload = false;
            }
            uploadServer = temp;
        } else {
            uploadServer = null;
            isNeedUpload = false;
        }
    }

    //停止上传主线程
    public void stop() {
        // The flag is cleared first so each loop exits at its next check. The pool is then shut
        // down and given 100 ms before threads are interrupted.
        brunThread = false;
        try {
            executors.shutdown();
            if (!executors.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                // shutdownNow interrupts the loop threads. A sleeping or polling loop gets
                // InterruptedException, its catch logs it, and it exits because the flag is
                // already false.
                executors.shutdownNow();
            }
        } catch (Exception e) {
            Log.e(TAG, "stop Exception:" + e.getMessage());
        }
        // Runs on the caller's thread after the loops have been told to end, so records added
        // since the last 5-second save still reach the database.
        saveProcess2Db(dataQueue);
    }

    //添加数据到缓存队列，队列已满时先写入本地数据库
    public void add(final PilingProcessModel data) {
        try {
            // When 100 records are waiting, they are written out row by row before the new one is
            // queued. This keeps put from waiting on a full queue.
            if (dataQueue.size() >= QUEUE_MAX) {
                SqlParam sqlParam = new SqlParam
                        .Builder("PilingProcessModel")
                        .build();
                Strategy strategy = Strategy.NULL;
                PilingProcessDao dao = new PilingProcessDaoImpl();

                // Loops until the queue is empty, taking one record through poll inside the
                // callback for each insert.
                while (!dataQueue.isEmpty()) {
                    dao.insert(sqlParam, strategy, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int currentPosition) {
                            return dataQueue.poll().getContentValues();
                        }
                    });
                }
            }
            // After a drain there is room, so put waits only if other producers refill the queue
            // to 100 in between.
            dataQueue.put(data);

            //是否上传至web端
            if (uploadServer != null && isNeedUpload) {
                // Only SERVICE-type records produce upload beans; other types are saved locally
                // only.
                addUploadBean(data);
            }
        } catch (Exception e) {
            Log.e(TAG, "add Exception:" + e.getMessage());
        }
    }

    /**
     * 上传最终成果
     *
     * @param resultModel  最终成果
     * @param callback 回调
     */
    private void postResult(final ResultModel resultModel, final UploadCallback callback) {
        // A fresh random code is made for every request, including each retry of the same result.
        String guid = SysOperator.getRandomCode();
        String terminalid = resultModel.getTerminalId();
        String machineid = resultModel.getMachineId();
        String siteintervalid = resultModel.getSiteIntervalId();

        // Null text fields are sent as "", and numbers are formatted with the pattern given for
        // each field.
        String pileName = resultModel.getPileNo() == null ? "" : resultModel.getPileNo();
        String mileage = DecimalConvert.numberFormat(resultModel.getMileValue(), "0.0");
        int pileDiameter = resultModel.getPileDiameter();
        String length = DecimalConvert.numberFormat(resultModel.getDpLength(), "0.00");
        String cplength = DecimalConvert.numberFormat(resultModel.getCpLength(), "0.00");
        String cooiletop = DecimalConvert.numberFormat(resultModel.getCooileTop(), "0.00");
        String designl = DecimalConvert.numberFormat(resultModel.getDesignL(), "0.00");
        String designh = DecimalConvert.numberFormat(resultModel.getDesignH(), "0.000");
        String topheigth = DecimalConvert.numberFormat(resultModel.getTopHeight(), "0.000");
        String gcondition = resultModel.getGeoCondition() == null ? "" : resultModel.getGeoCondition();
        String actualloc = resultModel.getActualloc() == null ? "" : resultModel.getActualloc();

        String designloc = resultModel.getDesignloc() == null ? "" : resultModel.getDesignloc();

        String sinkstarttime = TimeConvert.getDateToString(resultModel.getSinksTime());
        String sinkendtime = TimeConvert.getDateToString(resultModel.getSinkeTime());
        String liftstarttime = TimeConvert.getDateToString(resultModel.getLiftsTime());
        String liftendtime = TimeConvert.getDateToString(resultModel.getLifteTime());
        // Sink and lift durations are sent in whole seconds rounded to nearest, e.g. 1499 ms gives
        // 1 and 1500 ms gives 2.
        long down = Math.round(resultModel.getSinkaTime() / 1000f);
        long up = Math.round(resultModel.getLiftaTime() / 1000f);
        // The result timestamp also goes out in seconds; dividing by 1000.0 keeps long-sized
        // precision before rounding.
        long timestamp = Math.round(resultModel.getTimesTamp() / 1000.0);
        String avliftspd = DecimalConvert.numberFormat(resultModel.getAvliftspd(), "0.00");
        String sinkavgcurrent = DecimalConvert.numberFormat(resultModel.getSinkAvgCurrent(), "0.0");
        String forcebearinglayercurrent = DecimalConvert.numberFormat(resultModel.getHoldingI(), "0.0");
        int drilldiameter = resultModel.getDrillDiameter();
        String piledepth = DecimalConvert.numberFormat(resultModel.getPileDepth(), "0.000");
        String fillingvolume = DecimalConvert.numberFormat(resultModel.getPerfusionV(), "0.00000");
        String status = resultModel.getStatus() == null ? "" : resultModel.getStatus();
        String conclusion = resultModel.getConclusion() == null ? "" : resultModel.getConclusion();
        int sinkcount = resultModel.getPileDepthCount();
        int elctriccount = resultModel.getCurrentCount();
        String uuid = resultModel.getUUID() == null ? "" : resultModel.getUUID();
        String drillingpeople = resultModel.getHolePeople() == null ? "" : resultModel.getHolePeople();
        String drillingcontactnumber = resultModel.getHolePhone() == null ? "" : resultModel.getHolePhone();
        String pilepeople = resultModel.getPilePeople() == null ? "" : resultModel.getPilePeople();
        String pilecontactnumber = resultModel.getPilePhone() == null ? "" : resultModel.getPilePhone();
        String remarks = resultModel.getRemarks() == null ? "" : resultModel.getRemarks();
        String verticality = DecimalConvert.numberFormat(resultModel.getVerticality(), "0.0000");
        String vendors = resultModel.getVendors() == null ? "" : resultModel.getVendors();
        String dllVer = resultModel.getDllVer() == null ? "" : resultModel.getDllVer();

        // The two hole deviation values are sent through String.valueOf, with no decimal pattern.
        String mileLocalX = String.valueOf(resultModel.getHoleDeviationX());
        String mileLocalY = String.valueOf(resultModel.getHoleDeviationY());
        String oldUuid = resultModel.getOldUUID() == null ? "" : resultModel.getOldUUID();
        String row = String.valueOf(resultModel.getRow());
        String sequence = String.valueOf(resultModel.getSequence());

        // The arguments are positional; their order must match the parameter order of
        // UploadPileResult exactly.
        uploadServer.UploadPileResult(
                guid,
                siteintervalid,
                pileName,
                mileage,
                pileDiameter,
                length,
                cplength,
                cooiletop,
                designl,
                designh,
                topheigth,
                gcondition,
                actualloc,
                timestamp,
                terminalid,
                machineid,
                sinkstarttime,
                sinkendtime,
                liftstarttime,
                liftendtime,
                down,
                up,
                avliftspd,
                sinkavgcurrent,
                forcebearinglayercurrent,
                drilldiameter,
                piledepth,
                fillingvolume,
                status,
                conclusion,
                sinkcount,
                elctriccount,
                uuid,
                drillingpeople,
                drillingcontactnumber,
                pilepeople,
                pilecontactnumber,
                remarks,
                verticality,
                vendors,
                dllVer,
                mileLocalX,
                mileLocalY,
                oldUuid,
                row,
                sequence,
                designloc,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        ResultBean resultBean = null;
                        try {
                            // A body that cannot be parsed leaves resultBean null, and the finally
                            // block then reports a failure.
                            resultBean = new Gson().fromJson(data, ResultBean.class);
                            // Only a result code of "0" counts as accepted. Any other code is
                            // logged, and the row keeps its upload flag unchanged.
                            if (resultBean.getResultcode().equals("0")) {
                                // The database update runs on its own new thread, apart from the
                                // thread delivering this callback.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Set before getContentValues so the updated row records
                                        // the upload as done.
                                        resultModel.setIsUpload(1);
                                        ResultDao dao = new ResultDaoImpl();
                                        // Matches rows on UUID alone, so every stored result row
                                        // with this pile UUID gets these values.
                                        SqlParam sqlParam = new SqlParam
                                                .Builder("ResultModel")
                                                .selection("UUID = ?", new String[]{
                                                        String.valueOf(resultModel.getUUID())
                                                })
                                                .build();
                                        dao.update(sqlParam, new UpdateCallback() {
                                            @Override
                                            public ContentValues updateReal(int currentPosition) {
                                                return resultModel.getContentValues();
                                            }
                                        });
                                        Log.e(TAG, "更新数据成果字段");
                                    }
                                }).start();
                                Log.e(TAG, "上传成功:" + data);
                            } else {
                                Log.e(TAG, "上传失败:" + data);
                            }
                        } catch (Exception e) {
                            LogToFile.e(TAG, "postResult Exception:" + e.getMessage());
                        } finally {
                            // 无论解析结果如何都通知回调
                            try {
                                // The callback may be null. When it is not, it gets success only
                                // for code "0", failed with the response data for other codes, and
                                // a generic failure when reading the response throws.
                                if (resultBean == null && callback != null) {
                                    callback.failed("返回内容为空");
                                }
                                if (resultBean.getResultcode().equals("0")) {
                                    if (callback != null) {
                                        callback.success("上传成功");
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.failed(resultBean.getData());
                                    }
                                }
                            } catch (Exception e) {
                                // The raw response is written to the log file so an unreadable
                                // reply can be inspected later.
                                LogToFile.e(TAG, "" + data);
                                if (callback != null) {
                                    callback.failed("未知异常 上传失败");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        if (callback != null) {
                            callback.failed(errorMsg);
                        }
                    }
                }
        );
    }

    /**
     * Splits one process record into depth, current, deviation and inclination beans. All four
     * share the record's order number, UUID and one formatted time string.
     */
    private void addUploadBean(PilingProcessModel data) {
        try {
            if (uploadServer != null && data.getDataType() == PilingDataTypeEnum.SERVICE.getType()) {
                // One string is formatted once and shared, so the four beans of a record always
                // carry the same time.
                String time = TimeConvert.getTimeToString(data.getTimetemp());
                ReqDepthDataBean reqDepthDataBean = new ReqDepthDataBean();
                reqDepthDataBean.setTimestamp(time);
                reqDepthDataBean.setOr(data.getOrderNumber());
                reqDepthDataBean.setUuid(data.getUUID());
                reqDepthDataBean.setVertical(data.getVerticality());
                reqDepthDataBean.setDepthValue(data.getDrillingDepth());
                // The bean queues are unbounded, so put never waits here.
                pilingDepthQueue.put(reqDepthDataBean);

                ReqElectricDataBean reqElectricDataBean = new ReqElectricDataBean();
                reqElectricDataBean.setTimestamp(time);
                reqElectricDataBean.setOr(data.getOrderNumber());
                reqElectricDataBean.setUuid(data.getUUID());
                reqElectricDataBean.setCurrentvalue(data.getElectric());
                pilingElectricQueue.put(reqElectricDataBean);

                ReqDeviationDataBean reqDeviationDataBean = new ReqDeviationDataBean();
                reqDeviationDataBean.setTimestamp(time);
                reqDeviationDataBean.setOr(data.getOrderNumber());
                reqDeviationDataBean.setUuid(data.getUUID());
                reqDeviationDataBean.setOffsetX(data.getOffsetX());
                reqDeviationDataBean.setOffsetY(data.getOffsetY());
                pilingDeviationQueue.put(reqDeviationDataBean);

                ReqInclinationDataBean reqInclinationDataBean = new ReqInclinationDataBean();
                reqInclinationDataBean.setTimestamp(time);
                reqInclinationDataBean.setOr(data.getOrderNumber());
                reqInclinationDataBean.setUuid(data.getUUID());
                reqInclinationDataBean.setDegreeX(data.getDegreeX());
                reqInclinationDataBean.setDegreeY(data.getDegreeY());
                reqInclinationDataBean.setVertical(data.getVerticality());
                pilingInclinationQueue.put(reqInclinationDataBean);
            }
        } catch (Exception e) {
            Log.e(TAG, "addUploadBean Exception:" + e.getMessage());
        }
    }

    /**
     * Sends the electric bean's current value, formatted with "0.00", through UpLoadPerData.
     * Failures are only logged, and the bean is not queued again.
     */
    private void postPer(ReqElectricDataBean perBean) {
        //上传转速数据
        try {
            Log.d(TAG, "上传转速数据");
            String guid = SysOperator.getRandomCode();
            String timestamp = perBean.getTimestamp();
            String per = DecimalConvert.numberFormat(perBean.getCurrentvalue(), "0.00");
            int Or = perBean.getOr();
            String uuid = perBean.getUuid() == null ? "" : perBean.getUuid();
            uploadServer.UpLoadPerData(guid, timestamp, per, Or, uuid, uploadCallBack);
        } catch (Exception e) {
            Log.e(TAG, "postElectric Exception:" + e.getMessage());
        }
    }

    /**
     * Sends depth with "0.00". The order number and verticality go as plain strings, and the depth
     * is passed in the argument slot named offset.
     */
    private void postDepth(ReqDepthDataBean depthBean) {
        //上传深度数据
        try {
            String guid = SysOperator.getRandomCode();
            String timestamp = depthBean.getTimestamp();
            String Or = String.valueOf(depthBean.getOr());
            String offset = DecimalConvert.numberFormat(depthBean.getDepthValue(), "0.00");
            String vertical = String.valueOf(depthBean.getVertical());

            String uuid = depthBean.getUuid() == null ? "" : depthBean.getUuid();
            uploadServer.UpLoadDepthData(guid, timestamp, offset, Or, uuid, vertical, uploadCallBack);
        } catch (Exception e) {
            Log.e(TAG, "postDepth Exception:" + e.getMessage());
        }
    }

    /**
     * Sends the X and Y offsets with "0.00". Any exception is caught and logged, so one bad bean
     * does not stop the upload loop.
     */
    private void postDeviation(ReqDeviationDataBean reqDeviationDataBean) {
        //上传偏移数据
        try {
            String guid = SysOperator.getRandomCode();
            String timestamp = reqDeviationDataBean.getTimestamp();
            String offsetX = DecimalConvert.numberFormat(reqDeviationDataBean.getOffsetX(), "0.00");
            String offsetY = DecimalConvert.numberFormat(reqDeviationDataBean.getOffsetY(), "0.00");
            int Or = reqDeviationDataBean.getOr();
            String uuid = reqDeviationDataBean.getUuid() == null ? "" : reqDeviationDataBean.getUuid();
            uploadServer.UpLoadDeviationData(guid, timestamp, offsetX, offsetY, Or, uuid, uploadCallBack);
        } catch (Exception e) {
            Log.e(TAG, "postDepth Exception:" + e.getMessage());
        }
    }

    /**
     * Sends both angles and verticality with "0.00"; order number and UUID come from the same
     * record.
     */
    private void postInclination(ReqInclinationDataBean reqInclinationDataBean) {
        //上传倾角数据
        try {
            String guid = SysOperator.getRandomCode();
            String timestamp = reqInclinationDataBean.getTimestamp();
            String degreeX = DecimalConvert.numberFormat(reqInclinationDataBean.getDegreeX(), "0.00");
            String degreeY = DecimalConvert.numberFormat(reqInclinationDataBean.getDegreeY(), "0.00");
            String vertical = DecimalConvert.numberFormat(reqInclinationDataBean.getVertical(), "0.00");
            int Or = reqInclinationDataBean.getOr();
            String uuid = reqInclinationDataBean.getUuid() == null ? "" : reqInclinationDataBean.getUuid();
            uploadServer.UpLoadIncIinationData(guid, timestamp, degreeX, degreeY, vertical, Or, uuid, uploadCallBack);
        } catch (Exception e) {
            Log.e(TAG, "postDepth Exception:" + e.getMessage());
        }
    }

    /**
     * Shared by the four bean posts. It only records and logs the reply, so each bean gets exactly
     * one upload attempt.
     */
    private HttpCallback uploadCallBack = new HttpCallback() {
        @Override
        public void onSuccess(String data) {
            GetRawData.getIntance().CollectData("onSuccess:" + data);
            Log.d(TAG, "onSuccess:" + data);
        }

        @Override
        public void onError(String errorMsg) {
            GetRawData.getIntance().CollectData("onError:" + errorMsg);
            Log.e(TAG, "onError:" + errorMsg);
        }
    };

    /**
     * Merges a stored or newly built result with the report and pile point and saves it with
     * REPLACE. It then rewrites the pile point row and queues the result. Returns true only when
     * the result entered the upload queue; every other outcome reports through callback.
     */
    public boolean uploadResult(ReportModel reportModel, final PilePointModel pilePointModel, UploadCallback callback) {
        boolean result = false;
        try {
            final ResultModel resultModel = new ResultModel();
            ResultDao resultDao = new ResultDaoImpl();

            String uuid = pilePointModel.getUUID();
            String terminalId = SysOperator.getTerminalId();
            String machineId = SysOperator.getMachineId();

            // The row key is the pile UUID plus this terminal and machine, the table's primary key,
            // so the REPLACE below writes the same row.
            SqlParam resultSql = new SqlParam
                    .Builder("ResultModel")
                    .selection("UUID = ? AND TerminalId = ? AND MachineId = ?", new String[]{
                            uuid, terminalId, machineId
                    })
                    .build();

            // Either callback fills resultModel before the fields below are set. An existing row
            // is loaded as is; a missing one is seeded from the pile point.
            resultDao.query(resultSql, new QueryCallback() {

                @Override
                protected void queryReal(Cursor cursor) {
                    resultModel.fromDdCursor(cursor);
                }

                @Override
                protected void queryEmptyReal(String message) {
                    // Seeds identity, design and location fields for a pile that has no stored
                    // result yet.
                    resultModel.setTerminalId(SysOperator.getTerminalId());
                    resultModel.setMachineId(SysOperator.getMachineId());
                    resultModel.setMileValue(pilePointModel.getMileValue());
                    resultModel.setDesignL(pilePointModel.getDpLength());
                    resultModel.setDesignH(pilePointModel.getDesignH());
                    resultModel.setSiteIntervalId(pilePointModel.getSiteIntervalId());
                    resultModel.setUUID(pilePointModel.getUUID());
                    resultModel.setPileDiameter(pilePointModel.getPileDiameter());
                    resultModel.setPileNo(pilePointModel.getPileName());

                    String infactx = DecimalConvert.numberFormat(pilePointModel.getInfactX(), "0.00000000");
                    String infacty = DecimalConvert.numberFormat(pilePointModel.getInfactY(), "0.00000000");
                    String infacth = DecimalConvert.numberFormat(pilePointModel.getInfactH(), "0.00");

                    // Location is stored as X λ Y λ H, with eight decimals for X and Y and two for
                    // H; designloc uses the same layout.
                    String actualloc = infactx + "λ" + infacty + "λ" + infacth;
                    resultModel.setActualloc(actualloc);

                    String designX = DecimalConvert.numberFormat(pilePointModel.getDesignX(), "0.00000000");
                    String designY = DecimalConvert.numberFormat(pilePointModel.getDesignY(), "0.00000000");
                    String designH = DecimalConvert.numberFormat(pilePointModel.getDesignH(), "0.00");
                    String designloc = designX + "λ" + designY + "λ" + designH;
                    resultModel.setDesignloc(designloc);
                    resultModel.setMaterial(pilePointModel.getMaterial());
                    resultModel.setDrillDiameter(pilePointModel.getPileDiameter());
                    double hr = Math.abs(pilePointModel.getInfactX() - pilePointModel.getDesignX());
                    double dr = Math.abs(pilePointModel.getInfactY() - pilePointModel.getDesignY());
                    // 实际与设计位置的平面距离（毫米）
                    int holeDeviationY = (int) (Math.sqrt(Math.pow(hr, 2) + Math.pow(dr, 2)) * 1000);
                    // The report's deviations set after the query replace this value for both new
                    // and stored rows.
                    resultModel.setHoleDeviationY(holeDeviationY);
                    resultModel.setOldUUID(pilePointModel.getOldUUID());
                    resultModel.setRow(pilePointModel.getRow());
                    resultModel.setSequence(pilePointModel.getSequence());
                }
            });

            // Recomputed after the query, so even a stored row gets the pile point's current
            // actual location.
            String infactx = DecimalConvert.numberFormat(pilePointModel.getInfactX(), "0.00000000");
            String infacty = DecimalConvert.numberFormat(pilePointModel.getInfactY(), "0.00000000");
            String infacth = DecimalConvert.numberFormat(pilePointModel.getInfactH(), "0.00");

            String actualloc = infactx + "λ" + infacty + "λ" + infacth;
            resultModel.setActualloc(actualloc);

            // These report and pile point values overwrite whatever the stored row held, making
            // the latest report win.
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
            resultModel.setHoldingI(reportModel.getHoldingI());
            resultModel.setSinkAvgCurrent(reportModel.getAvgElectirc());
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
            // The zone type follows isNeedUpload at save time: network when an upload service was
            // bound, manully otherwise.
            resultModel.setType(isNeedUpload ? PilingZoneTypeEnum.network.type : PilingZoneTypeEnum.manully.type);

            // REPLACE on the table's key rewrites the row the query loaded, or stores it when there
            // is none yet.
            resultDao.insert(new SqlParam.Builder("ResultModel").build(), Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int currentPosition) {
                    return resultModel.getContentValues();
                }
            });
            // Writes the caller's pile point back by UUID, storing any changes made to it before
            // this call.
            PilePointDao pilePointDao = new PilePointDaoImpl();
            SqlParam pileSql = new SqlParam
                    .Builder("PilePointModel")
                    .selection("UUID = ?", new String[]{
                            String.valueOf(pilePointModel.getUUID())
                    })
                    .build();
            pilePointDao.update(pileSql, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int currentPosition) {
                    return pilePointModel.getContentValues();
                }
            });

            // The result is saved locally in every branch; only queuing depends on the upload
            // binding.
            if (isNeedUpload) {
                if (uploadServer != null) {//是否需要上传
                    // put waits while the queue already holds 100 results, which blocks the
                    // caller.
                    resultQueue.put(resultModel);
                    if (callback != null) {
                        callback.success("已加入上传队列");
                    }
                    result = true;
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
            result = false;
        }
        return result;
    }

    //定时保存过程数据到本地数据库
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

    //上传数据到web端
    private Runnable postPiling2Server = new Runnable() {
        @Override
        public void run() {
            while (brunThread) {
                try {
                    ReqDepthDataBean depthBean = pilingDepthQueue.poll(10, TimeUnit.MILLISECONDS);
                    if (depthBean != null) {
                        postDepth(depthBean);
                    }

                    ReqElectricDataBean perBean = pilingElectricQueue.poll(10, TimeUnit.MILLISECONDS);
                    if (perBean != null) {
                        postPer(perBean);
                    }

                    ReqDeviationDataBean reqDeviationDataBean = pilingDeviationQueue.poll(10, TimeUnit.MILLISECONDS);
                    if (reqDeviationDataBean != null) {
                        postDeviation(reqDeviationDataBean);
                    }

                    ReqInclinationDataBean reqInclinationDataBean = pilingInclinationQueue.poll(10, TimeUnit.MILLISECONDS);
                    if (reqInclinationDataBean != null) {
                        postInclination(reqInclinationDataBean);
                    }

                    Thread.sleep(10);
                } catch (Exception e) {
                    Log.e(TAG, "数据上传:" + e.getMessage());
                }
            }
        }
    };
    //上传最终成果数据
    private Runnable postResult2Server = new Runnable() {
        @Override
        public void run() {
            while (brunThread) {
                try {
                    ResultModel resultModel = resultQueue.poll(1000, TimeUnit.MILLISECONDS);
                    if (resultModel != null) {
                        Log.d(TAG, "上传成果");
                        // Posted with no callback. A rejected or failed upload is only logged, and
                        // the result is not put back on the queue.
                        postResult(resultModel, null);
                    }
                    Thread.sleep(1000);
                } catch (Exception e) {
                    Log.e(TAG, "成果数据上传:" + e.getMessage());
                }
            }
        }
    };
    /**
     * Field initializers run before the constructor body, so the pool exists from construction.
     * start replaces it only after stop has shut it down.
     */
    private ExecutorService executors = Executors.newFixedThreadPool(3);
}
