/*
 * Base class with empty callbacks; SysNodeSubject invokes them on each bound observer with the
 * vehicle id and the time of the change.
 */
package com.tj.cn.baseframework.bus.sys;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Vehicles going online or offline as SysComponent sees them; a server going offline is reported
 * once per known vehicle. Both methods do nothing, so observers override only what they need.
 */
public class SysNodeObserver implements Observer {
    public void notifyOnline(String deviceId, long time) {
    }

    public void notifyOffline(String deviceId, long time) {
    }
}
