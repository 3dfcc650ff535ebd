/*
 * Subject that turns each SYS event into an ObserverNotify handed to notifySubject, which invokes
 * it for the registered observers. Track and rate payloads are copied inside notify, so every
 * observer call gets its own copy and changes made by one listener are not seen by another.
 * Connection parameters, IDs and latches are passed through as they are.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.po.SysRate;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.utils.byteHelper.DeepClone;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SysSubject extends Subject<SysObserver> {
    public void notifySysTrack(String deviceId,SysTrackModel data){
        notifySubject(new ObserverNotify<SysObserver>() {
            @Override
            public void notify(SysObserver observer) {
                // The deep copy is made per observer call, not once per event, so each listener
                // gets an independent model.
                SysTrackModel model = (SysTrackModel) DeepClone.deepClone(data);
                observer.sysTrackAsynNotify(deviceId,model);
            }
        });
    }

    public void notifySysTrackBlock(String deviceId,List<SysTrackModel> data, CountDownLatch latch) {
        notifySubject(new ObserverNotify<SysObserver>() {
            @Override
            public void notify(SysObserver observer) {
                // Builds a fresh list of cloned models for each observer, while the single latch
                // is shared by all of them.
                List<SysTrackModel> dest = new ArrayList<>(data.size());
                for(SysTrackModel model : data){
                    dest.add(model.clone());
                }
                observer.sysTrackBlockNotify(deviceId,dest,latch);
            }
        });
    }

    public void notifySysConnectOk(String deviceId){
        notifySubject(new ObserverNotify<SysObserver>() {
            @Override
            public void notify(SysObserver observer) {
                observer.sysConnectOk(deviceId);
            }
        });
    }

    public void notifySysDisconnectOk(String deviceId){
        notifySubject(new ObserverNotify<SysObserver>() {
            @Override
            public void notify(SysObserver observer) {
                observer.sysDisconnectOk(deviceId);
            }
        });
    }

    public void notifySysSendOk(SysRate sysRate) {
        notifySubject(new ObserverNotify<SysObserver>() {
            @Override
            public void notify(SysObserver observer) {
                SysRate model = (SysRate) DeepClone.deepClone(sysRate);
                observer.sysSendOk(model);
            }
        });
    }

    public void notifyDiscovery(ConnectionParam connection, String car, long time) {
        notifySubject(new ObserverNotify<SysObserver>() {
            @Override
            public void notify(SysObserver observer) {
                // The connection object itself is passed to every observer, not a copy.
                observer.notifyDiscovery(connection,car,time);
            }
        });
    }

    public void notifyOffline(ConnectionParam connection, String car, long time) {
        notifySubject(new ObserverNotify<SysObserver>() {
            @Override
            public void notify(SysObserver observer) {
                observer.notifyOffline(connection,car,time);
            }
        });
    }
}
