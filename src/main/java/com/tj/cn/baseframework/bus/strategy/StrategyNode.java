/*
 * Bus node registered as STRATEGY that owns one StrategySource and gives it a pile data source:
 * registerAuto uses AutoDataSource, and registerManual uses a TrackDataSource for the stored site
 * interval. It binds the strategy to the board and process components when those nodes register,
 * and again on open.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.commonutils.utils.CharUtils;

@Node(use = true, value = "STRATEGY")
public class StrategyNode extends BusNode {

    private StrategySource strategy;

    private IDataSource dataSource;

    public IDataSource getDataSource() {
        return dataSource;
    }

    public StrategySource getStrategy() {
        return strategy;
    }

    public StrategyNode(){
        strategy = new StrategySource();
    }

    /**
     * 注册自动模式
     */
    public void registerAuto(){
        // Either register call replaces the previous data source and then announces this node's
        // component on the bus.
        dataSource = new AutoDataSource();
        strategy.setDataSource(dataSource);
        registerComponent("STRATEGY","STRATEGY_COMPONENT");
    }


    public void registerManual(){
        String siteIntervalId = SysOperator.getSiteIntervalId();
        // With no site interval stored, the track source is created without one.
        if (!CharUtils.isEmpty(siteIntervalId)){
            dataSource = new TrackDataSource(siteIntervalId);
        }else{
            dataSource = new TrackDataSource();
        }
        strategy.setDataSource(dataSource);
        registerComponent("STRATEGY","STRATEGY_COMPONENT");
    }


    @Override
    public void notifyOtherNodeRegister(String key, String value) {
        // Binding follows the board and process nodes' registration, so the strategy is attached
        // whichever node starts first.
        if (key.equals("SSM") && value.equals("SSM_BOARD")){
            strategy.bindBoard();
        }
        if (key.equals("PROCESS") && value.equals("PROCESS_COMPONENT")){
           strategy.bindProcess();
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String key, String value) {
        if (key.equals("SSM") && value.equals("SSM_BOARD")){
            strategy.unBindBoard();
        }
        if (key.equals("PROCESS") && value.equals("PROCESS_COMPONENT")){
            strategy.unBindProcess();
        }
    }

    @Override
    public void open() {
        if (strategy != null){
            // initVar runs first because bindProcess sets isWork, which initVar creates.
            strategy.initVar();
            strategy.bindBoard();
            strategy.bindProcess();
        }
    }

    @Override
    public void close() {
        if (strategy != null){
            strategy.unBindBoard();
            strategy.unBindProcess();
        }
    }



}
