/*
 * Callback base class with empty bodies, so subclasses override only the notifications they use
 * from CompactionSubject.
 */
package com.tj.cn.baseframework.bus.bulldozer;

import com.tj.cn.baseframework.po.SysTrackModel;

public class CompactionObserver {
    public void ownerTrackNotify(String deviceId, SysTrackModel data)
    {

    }

    public void ownerDataNotify(String deviceId, SysTrackModel data)
    {

    }
    public void ownerDisplayNotify(float speed, float vibrationValue)
    {

    }

}
