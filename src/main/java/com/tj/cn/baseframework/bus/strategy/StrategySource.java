/*
 * Turns the stream of mould positions from the board into pile-selection events for
 * StrategySubject's observers, and forwards process tracks from the workshop to them as well.
 * bindBoard and bindProcess register the callbacks. In auto mode each position runs judgeNextStep,
 * which selects the nearest pile, then counts positions near to or far from it to raise openWork,
 * closeWork or a new selection. initVar must run before either callback fires, since it creates
 * the counters and the isWork flag.
 */
package com.tj.cn.baseframework.bus.strategy;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class StrategySource {
    private static final  String   TAG               = "StrategySource";
    private PilePointModel         currentPile;
    private AtomicInteger          recordCount;
    /**
     * Each counter is reset only when its own event fires, so positions that fail the test in
     * between do not clear it.
     */
    private AtomicInteger          closeCount;
    private AtomicInteger          openCount;
    private AtomicInteger          unSelectedCount;
    /**
     * Set by bindProcess once a workshop is bound; it decides whether judgeNextStep watches for
     * the mould leaving the pile or arriving at it.
     */
    private AtomicBoolean                 isWork;
    private MouldTrack             lastMould;
    private IDataSource dataSource;
    private StrategySubject subject = new StrategySubject();

    public void setDataSource(IDataSource dataSource){
        this.dataSource = dataSource;
    }

    public void bindObserver(String key,StrategyObserve value){
        if (subject != null)
            subject.addObserver(key,value);
    }

    public void unBindObserver(String key){
        if (subject != null)
            subject.removeObserver(key);
    }

    public void initVar(){
        currentPile = null;
        recordCount = new AtomicInteger(0);
        closeCount = new AtomicInteger(0);
        openCount = new AtomicInteger(0);
        unSelectedCount = new AtomicInteger(0);
        isWork = new AtomicBoolean(false);
    }

    /**
     * 判断下一步的事件
     */
    private void judgeNextStep(MouldTrack track){
            if (lastMould == null)
                lastMould = track;
            double x = track.getMouldX();
            double y = track.getMouldY();

            if (currentPile == null){ // 说明未选桩，需要选桩
                if (dataSource != null){
                    // With no pile chosen, the nearest one is picked and announced; X and Y go in
                    // as searchNearest's north and east arguments, and if the result is null the
                    // next position searches again.
                    currentPile = dataSource.searchNearest(x,y);
                    if (subject != null)
                        subject.selected(currentPile);
                }
            }else{ // 如果选桩了，判断是否靠近当前桩
                double deltaX = Math.abs(x - currentPile.getDesignX());
                double deltaY = Math.abs(y - currentPile.getDesignY());
                // Straight-line distance to the pile's design point; a pile at (10, 10) and mould
                // at (10.3, 10.4) gives 0.5, which still counts as near.
                double dis = Math.sqrt((deltaX * deltaX) + (deltaY*deltaY));
                if (isWork.get()){ // 施工模式
                        if (dis > 0.5){
                            // More than 20 far positions, counted across the whole working period,
                            // raise closeWork; the pile stays selected.
                            if (closeCount.incrementAndGet() > 20){
                                if (subject != null)
                                    subject.closeWork(currentPile);
                                closeCount.set(0);
                                Log.d(TAG,"closeWork");
                            }
                        }
                }else{ // 选桩模式
                    if (dis <= 0.5){
                        // The sixth near position opens work; meanwhile far positions count toward
                        // reselecting, and the sixth of those picks the nearest pile again.
                        if (openCount.incrementAndGet() > 5){
                            if (subject != null)
                                subject.openWork(currentPile);
                            openCount.set(0);
                        }
                    }else{
                        if (unSelectedCount.incrementAndGet() > 5 && dataSource != null){
                            currentPile = dataSource.searchNearest(x,y);
                            if (subject != null)
                                subject.selected(currentPile);
                            unSelectedCount.set(0);

                        }
                    }
                }
            }

            lastMould = track;
    }

    public void bindBoard(){
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null){
            MouldComponent mould = mouldNode.getMould();
            if (mould  != null){
                mould.bindSubject("StrategySource", new MouldObserver() {
                    @Override
                    public void mouldTrackNotify(MouldTrack mouldTrack) {
                        // Positions are ignored until a data source is set; each position is
                        // offered to isHaveWorking, but only AutoDataSource drives automatic
                        // selection.
                        if (dataSource != null) {
                            if (subject != null)
                                subject.isHaveWorking(mouldTrack);

                            if (dataSource instanceof AutoDataSource){
                                judgeNextStep(mouldTrack);
                            }
                        }
                    }
                });
            }
        }
    }

    public void unBindBoard(){
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null){
            MouldComponent mould = mouldNode.getMould();
            // Removes this class's observer by the same key used in bindBoard.
            mould.unBindSubject("StrategySource");
        }
    }

    public void bindProcess(){
        ProcessNode processNode = CanBus.Instance().getProcess();
        if (processNode != null ){
            WorkShop workShopComp = processNode.getWorkShop();
            if (workShopComp != null){
                workShopComp.bindProcessTrackObserver("StrategySource",  new ProcessTrackObserver() {
                    @Override
                    public void ownerTrackDisplay(PilingProcessModel data) {
                        if (subject != null)
                            subject.working(data);
                    }
                });
                // Needs initVar to have run, since that creates isWork; with a workshop bound,
                // judgeNextStep watches for the mould leaving the pile.
                isWork.set(true);
            }
        }
    }

    public void unBindProcess(){
        ProcessNode processNode = CanBus.Instance().getProcess();
        if (processNode != null ){
            WorkShop workShopComp = processNode.getWorkShop();
            if (workShopComp != null){
                workShopComp.unBindProcessTrackObserver("StrategySource");
            }
        }
        // Unbinding resets the selection and all counters, and clears isWork.
        initVar();
    }

}
