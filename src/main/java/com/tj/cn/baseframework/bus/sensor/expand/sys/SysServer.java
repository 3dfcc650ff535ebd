/*
 * Server for SYS sensors: the three-argument constructor, for TCP, registers a device keyed "SYS"
 * that pairs a TCP client with a SysParser, and the parser's callback forwards decoded tracks and
 * heartbeats into the SysSubject that listeners observe. Outbound, notifyOwnerTrack and
 * notifyHeart encode frames through SysUtil and write them to that same "SYS" device. reduce
 * removes a vehicle, dropping its device only when no other device shares the same address.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.po.SysRate;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SysServer extends SensorServer<SysObserver,SysSubject> {
    /**
     * Set only by the three-argument constructor; after the one-argument constructor it stays
     * null, and switching on null in notifyOwnerTrack throws, which the catch turns into false.
     */
    private DeviceTransEnum trans;
    public SysServer(@NonNull String sensorKey) {
        // The factory returns a new SysSubject on each create call.
        super(sensorKey,new SubjectFactory<SysSubject>() {
            @Override
            public SysSubject create() {
                return new SysSubject();
            }
        });
    }

    public SysServer(@NonNull String sensorKey, DeviceTransEnum trans, ConnectionParam param){
        this(sensorKey);
        this.trans = trans;
        // Only TCP builds and registers a device; any other transport leaves the server with none,
        // so the lookups of "SYS" below find nothing.
        switch (trans){
            case TCP:{//socket
                AbsCommunication client = new ImpTcpClient("SYS",param);
                MultiSensorStrategy strategy = new SysParser("SYS", new SysCallback() {
                    @Override
                    public void notifySysTrack(String deviceId, SysTrackModel data) {
                        // Exceptions are logged here so a failure while notifying listeners does
                        // not travel back into the parser.
                        try{
                            if(subject != null){
                                Log.d("SysTest",data.VehicleID + " Order:" + data.OrderNum);
                                subject.notifySysTrack(deviceId,data);
                            }
                        }catch (Exception ex){
                            Log.e("CrashHandler", "notifySysTrack:" + ex.getMessage());
                        }
                    }

                    @Override
                    public void replyMsg(SysRate sysRate) {

                    }

                    @Override
                    public void notifySysHeart(String deviceId, int state) {
                        // State 0 reports the vehicle as discovered and any other state as
                        // offline, both stamped with the current time.
                        if(state == 0){
                            discovery(param,deviceId, System.currentTimeMillis());
                        }else {
                            unDiscovery(param,deviceId,System.currentTimeMillis());
                        }
                    }
                });
                // Both outbound methods look up this same "SYS" key.
                SysDevice device = new SysDevice("SYS",client,strategy);
                registerDevice(device);
            }
            break;
            default:break;
        }
    }
    /**
     * 通知设备上线
     */
    public void discovery(ConnectionParam connection, String car, long time) {
        if(subject != null){
            subject.notifyDiscovery(connection,car,time);
        }
    }
    /**
     * 通知设备离线
     */
    public void unDiscovery(ConnectionParam connection, String car, long time) {
        if(subject != null){
            subject.notifyOffline(connection,car,time);
        }
    }

    /**
     * Both branches tell listeners the vehicle is disconnected; they differ only in whether the
     * device is unregistered, which happens only when isOccupation finds no other device on the
     * connection's address.
     */
    public void reduce(String car){
        try {
            String key = Generator.encodeSysCar("SYS",car);
            SysDevice device = (SysDevice)getDevice(key);
            if(device != null){
                ConnectionParam connection = device.getConnection();
                SysDevice other = (SysDevice)isOccupation(connection.getAddress(),key);
                if(other != null){
                    System.out.println("SysServer移除车辆:" + car + " 当前还有其他车辆用此连接");
                    if(subject != null){
                        subject.notifySysDisconnectOk(car);
                    }
                }else {//可以移除连接 tcp
                    unReisgterDevice(key);
                    System.out.println("SysServer移除车辆:" + car);
                    if(subject != null){
                        subject.notifySysDisconnectOk(car);
                    }
                }
            }
        }catch (Exception ex){
            Log.e("CrashHandler","" + ex.getMessage());
        }
    }

    /**
     * Encodes the model as a SysTrackNew frame and writes it with a blocking call; the result is
     * blockWrite's return value, or false for a non-TCP transport, a missing device, or any
     * exception.
     */
    public boolean notifyOwnerTrack(SysTrackModel model){
        boolean result = false;
        try {
            switch (trans){
                case TCP:{
                    String key = "SYS";
                    SysDevice device = (SysDevice)getDevice(key);
                    if(device != null) {
                        byte[] bytes = SysUtil.BuildResponseStream(SysMessageType.SysTrackNew.toInt(), model.toBinary());
                        ByteWrapper wrapper = new ByteWrapper();
                        wrapper.setBytes(bytes);
                        result = device.blockWrite(wrapper);
                    }
                }break;
                default:break;
            }
        }catch (Exception ex){
            Log.e("CrashHandler","notifyOwnerTrack:" + ex.getMessage());
        }
        return result;
    }


    /**
     * With no subject nothing is notified, and the latch is not counted down here.
     */
    public void notifySysTrackBlock(String deviceId,List<SysTrackModel> data,CountDownLatch latch) {
        if(subject != null){
            subject.notifySysTrackBlock(deviceId,data,latch);
        }
    }

    /**
     * 发送心跳包
     */
    public void notifyHeart(String deviceId){
        // Sends state 0, the value the parser treats as online; the write is asynchronous, and
        // nothing is sent if no "SYS" device is registered.
        HeartBeat heartBeat = new HeartBeat();
        heartBeat.deviceId = deviceId;
        heartBeat.state = 0;

        byte[] bytes = SysUtil.BuildResponseStream(SysMessageType.Heart.toInt(), heartBeat.toBinary());

        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(bytes);

        SysDevice device = (SysDevice)getDevice("SYS");
        if(device != null){
            device.asynWrite(wrapper);
        }
    }
}
