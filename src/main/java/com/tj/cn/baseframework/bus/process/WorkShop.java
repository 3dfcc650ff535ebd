/*
 * WorkShop holds the pile point being worked and the Assembly that tracks its process, and builds
 * the report for that pile. The constructor copies the pile, writes a starting result row for it
 * and then builds the Assembly. Observers and the three data sources (mould component, encoder,
 * hall) are bound and unbound through that Assembly. getReport reads the pile of the WorkShop held
 * by the "PROCESS" node on CanBus and queries its stored down-state process records. From these it
 * derives sinking times, maximum depth, average and holding current and hole deviation. The
 * lifting values are always set to the current time with zero duration.
 */
package com.tj.cn.baseframework.bus.process;

import android.content.ContentValues;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.util.List;

public class WorkShop {
    private static final String TAG = "WorkShop";
    public PilePointModel pilePointModel;
    private Assembly trackAssembly;

    private final float HOLD_DEPTH=0.5f;

    @RequiresApi(api = Build.VERSION_CODES.N)
    public WorkShop(PilePointModel currentPile, int order, float infactX, float infactY, float depth, boolean isFilter, boolean is3d, float l1, float l2) {
        // The field keeps the object returned by clone(), while replaceResult below reads the
        // caller's pile.
        this.pilePointModel = currentPile.clone();
        // The result row is written before the Assembly is built, so it is stored before any
        // tracking data source can be bound.
        replaceResult(currentPile);
        this.trackAssembly = new Assembly(pilePointModel, infactX, infactY, depth, order,isFilter, is3d, l1, l2);
    }

    /////////////////////////////////绑定处理过程跟踪观察者///////////////////////////////////////////////
    public void bindProcessTrackObserver(String tag,ProcessTrackObserver observer){
        // The constructor always assigns trackAssembly, so this check matters only if the field is
        // changed elsewhere in the class.
        if (this.trackAssembly!=null){
            this.trackAssembly.bindProcessTrackObserver(tag,observer);
        }
    }
    /////////////////////////////////解绑处理过程跟踪观察者///////////////////////////////////////////////
    public void unBindProcessTrackObserver(String tag){
        if (this.trackAssembly!=null){
            this.trackAssembly.unBindProcessTrackObserver(tag);
        }
    }
    //////////////////////////////////////////注册流程所需的数据源///////////////////////////////////////////
    public void register(){
        // register performs the same three bindings as bindTrackDataSource(true), and unRegister
        // matches bindTrackDataSource(false). Unlike the observer methods, these do not check
        // trackAssembly for null.
        this.trackAssembly.bindMouldComponent(true);
        this.trackAssembly.bindEncoder(true);
        this.trackAssembly.bindHall(true);
    }

    ///////////////////////////////////解绑流程所需数据源///////////////////////////////////////////////////////////
    public void unRegister(){
        this.trackAssembly.bindMouldComponent(false);
        this.trackAssembly.bindEncoder(false);
        this.trackAssembly.bindHall(false);
    }
    /////////////////////////////////////绑定或者解绑处理过程数据源///////////////////////////////////////////////
    public void bindTrackDataSource(boolean isBind){
        this.trackAssembly.bindMouldComponent(isBind);
        this.trackAssembly.bindEncoder(isBind);
        this.trackAssembly.bindHall(isBind);
    }

    ///////////////////////////////////////////////获取当前提单上传的数据//////////////////////////////////////////////////////
    @RequiresApi(api = Build.VERSION_CODES.N)
    public ReportModel getReport(PilePointModel currentPile) {
        ReportModel reportModel = new ReportModel();
        // The currentPile argument is not used; the pile comes from whichever WorkShop the
        // "PROCESS" entry holds. The entry must be a ProcessNode or the cast throws, and a null
        // entry fails with a NullPointerException on the next line.
        ProcessNode processNode = (ProcessNode) CanBus.Instance().get("PROCESS");
        PilePointModel currentProcessPilePoint = processNode.getWorkShop().pilePointModel;
        reportModel.setRow(currentProcessPilePoint.getRow());
        reportModel.setSequence(currentProcessPilePoint.getSequence());
        reportModel.setCooileTop(currentProcessPilePoint.getCooileTop());
        reportModel.setTopHeight(currentProcessPilePoint.getTopHeight());
        reportModel.setDrillDiameter(currentProcessPilePoint.getPileDiameter());
        PilingProcessDao pilingProcessDao = new PilingProcessDaoImpl();
        // Only records for this pile's UUID in the DOWN state are selected, sorted by OrderNumber
        // so that the first and last rows mark the start and end of sinking.
        SqlParam querySql = new SqlParam.Builder("PilingProcessModel")
                .selection("UUID = ? AND IsUp = ?", new String[]{String.valueOf(currentProcessPilePoint.getUUID()),
                        String.valueOf(PileWorkStateEnum.DOWN.getState())})
                .orderBy("OrderNumber")
                .build();
        List<PilingProcessModel> sinkaProcess = pilingProcessDao.queryAll(querySql);
        buildSinkaProcess(reportModel,sinkaProcess);
        buildLiftaProcess(reportModel);
        // This counts the down records; it is not a depth.
        reportModel.setPileDepthCount(sinkaProcess.size());
        // Each deviation is the absolute actual-minus-design offset, scaled by 1000 and truncated
        // by the int cast. For example, 0.0237 becomes 23.7 and is stored as 23.
        double hd_x= Math.abs(processNode.getWorkShop().pilePointModel.getInfactX() - processNode.getWorkShop().pilePointModel.getDesignX());
        double hd_y= Math.abs(processNode.getWorkShop().pilePointModel.getInfactY() - processNode.getWorkShop().pilePointModel.getDesignY());
        reportModel.setHoleDeviationX((int)(hd_x * 1000));
        reportModel.setHoleDeviationY((int)(hd_y * 1000));
        // The lifting duration is always 0, so the timestamp equals the sinking duration.
        long timestamp = reportModel.getSinkaTime() + reportModel.getLiftaTime();
        reportModel.setTimesTamp(timestamp);
        return reportModel;
    }

    private void buildSinkaProcess(ReportModel model, List<PilingProcessModel> processModels) {
        // With no records, start and end come from two separate NTP calls and may differ slightly.
        // Verticality and holding current are not set in this case.
        if(processModels.size() == 0) {
            model.setSinkaTime(0);
            model.setSinksTime(NTP.currentTimeMillis());
            model.setSinkeTime(NTP.currentTimeMillis());
            model.setPileDrillDepth(0);
            model.setAvgElectirc(0);
        } else {
            PilingProcessModel first = processModels.get(0);
            PilingProcessModel last = processModels.get(processModels.size() - 1);
            long sinks = first.getTimetemp();
            model.setSinksTime(sinks);
            long sinke = last.getTimetemp();
            model.setSinkeTime(sinke);
            long sinka = sinke - sinks;
            // If the timestamps run backwards, the duration is clamped to 0 rather than stored as
            // a negative value.
            if(sinka < 0) {
                model.setSinkaTime(0);
            } else {
                model.setSinkaTime(sinka);
            }
            // Takes the maximum drilling depth across all records. Because it starts at 0, only
            // negative depths yield 0.
            float deepth = 0;
            for (PilingProcessModel processModel : processModels) {
                if (deepth < (processModel.getDrillingDepth())) {
                    deepth = processModel.getDrillingDepth();
                }
            }
            model.setPileDrillDepth(deepth);
            float verticality = last.getVerticality();
            model.setVerticality(verticality);
            float pointHoldingI = 0;
            // The holding window covers records whose offsetZ is at least the last record's
            // drilling depth minus 0.5. For example, a last depth of 12.0 gives a threshold of
            // 11.5.
            float pointHole = last.getDrillingDepth() - HOLD_DEPTH;
            int k = 0;
            int allPoint = 0;
            float holdingI = 0;
            for(PilingProcessModel processModel : processModels) {
                // Zero-current samples are left out of both averages. For example, take currents
                // 0, 10 and 20 at offsets 11.6, 11.0 and 12.0 with a threshold of 11.5. The
                // average is 30/2 = 15, and the holding current is 20/1 = 20.
                if (processModel.getElectric() == 0){
                    continue;
                }
                holdingI = holdingI + processModel.getElectric();
                if(processModel.getOffsetZ() >= pointHole) {
                    pointHoldingI += processModel.getElectric();
                    k++;
                }
                allPoint++;
            }

            // This prevents division by zero: when every sample has zero current, the sum is also
            // 0 and the average becomes 0/1 = 0. The k guard below works the same way.
            if (allPoint == 0){
                allPoint = 1;
            }
            model.setAvgElectirc(holdingI/allPoint);

            if(k == 0) {
                k = 1;
            }
            model.setHoldingI(pointHoldingI / k);
        }
    }

    /**
     * Lifting start and end are each read from NTP at the moment of the call, with a fixed zero
     * duration.
     */
    private void buildLiftaProcess(ReportModel model) {
        model.setLiftsTime(NTP.currentTimeMillis());
        model.setLifteTime(NTP.currentTimeMillis());
        model.setLiftaTime(0);
    }
    /////////////////////////////////////初始化处理结果表数据源///////////////////////////////////////////////////////
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void replaceResult(PilePointModel currentPile) {
        ResultModel resultModel = new ResultModel();
        resultModel.setTerminalId(SysOperator.getTerminalId());
        resultModel.setMachineId(SysOperator.getMachineId());
        resultModel.setUUID(currentPile.getUUID());
        resultModel.setMileValue(currentPile.getMileValue());
        resultModel.setDesignL(currentPile.getDpLength());
        resultModel.setDesignH(currentPile.getDesignH());
        resultModel.setSiteIntervalId(currentPile.getSiteIntervalId());
        resultModel.setPileDiameter(currentPile.getPileDiameter());
        // The drill diameter is filled from the pile diameter, just as getReport does.
        resultModel.setDrillDiameter(currentPile.getPileDiameter());
        resultModel.setPileNo(currentPile.getPileName());
        // Coordinates are formatted with the "0.00" pattern and joined with "λ", so actual X 12.3,
        // Y 4.5 and H 1 give "12.30λ4.50λ1.00".
        String acctualX = DecimalConvert.numberFormat(currentPile.getInfactX(), "0.00");
        String acctualY = DecimalConvert.numberFormat(currentPile.getInfactY(), "0.00");
        String acctualH = DecimalConvert.numberFormat(currentPile.getInfactH(), "0.00");
        String acctualloc = acctualX + "λ" + acctualY + "λ" + acctualH;
        resultModel.setActualloc(acctualloc);
        String designX = DecimalConvert.numberFormat(currentPile.getDesignX(), "0.00");
        String designY = DecimalConvert.numberFormat(currentPile.getDesignY(), "0.00");
        String designH = DecimalConvert.numberFormat(currentPile.getDesignH(), "0.00");
        String designloc = designX + "λ" + designY + "λ" + designH;
        resultModel.setDesignloc(designloc);
        resultModel.setMaterial(currentPile.getMaterial());
        resultModel.setOldUUID(currentPile.getOldUUID());
        resultModel.setRow(currentPile.getRow());
        resultModel.setSequence(currentPile.getSequence());
        // All sinking and lifting times in the new row start at 0.
        resultModel.setSinksTime(0);
        resultModel.setSinkeTime(0);
        resultModel.setSinkaTime(0);
        resultModel.setLiftsTime(0);
        resultModel.setLifteTime(0);
        resultModel.setLiftaTime(0);

        ResultDao dao = new ResultDaoImpl();
        // The SqlParam names only the table. The row's content comes from the callback, and
        // Strategy.REPLACE is the insert strategy.
        SqlParam querySql = new SqlParam.Builder("ResultModel")
                .build();
        dao.insert(querySql,Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int i) {
                // The index i is ignored, so every call returns the same values. resultModel can
                // be used inside the anonymous class because it is effectively final.
                return resultModel.getContentValues();
            }
        });
    }

}
