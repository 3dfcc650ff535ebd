/*
 * Contract the parser calls with each decoded heartbeat and track message; extending the base
 * parser callback lets a strategy hold it generically.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.po.SysRate;
import com.tj.cn.baseframework.po.SysTrackModel;

public interface SysCallback extends ParserCallback {
    void notifySysHeart(String deviceId,int state);
    void notifySysTrack(String deviceId, SysTrackModel data);
    void replyMsg(SysRate sysRate);
}
