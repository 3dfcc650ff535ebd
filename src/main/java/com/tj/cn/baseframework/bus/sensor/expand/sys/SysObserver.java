/*
 * Listener base class whose methods all have empty bodies, so a subclass overrides only the events
 * it cares about; SysSubject calls these, handing each listener its own copy of track and rate
 * data.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.po.SysRate;
import com.tj.cn.baseframework.po.SysTrackModel;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SysObserver implements Observer {
    public void sysTrackAsynNotify(String deviceId, SysTrackModel data){};
    /**
     * The latch arrives unchanged from the caller; any countdown is up to the overriding listener.
     */
    public void sysTrackBlockNotify(String deviceId,List<SysTrackModel> data,CountDownLatch latch){};
    public void sysDisconnectOk(String deviceId){};
    public void sysConnectOk(String deviceId){};

    public void sysSendOk(SysRate sysRate){};

    public void notifyDiscovery(ConnectionParam connection,String car, long time){};
    public void notifyOffline(ConnectionParam connection,String car,long time){};
}
