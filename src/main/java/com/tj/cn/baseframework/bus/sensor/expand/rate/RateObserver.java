/*
 * Listener for track-pull results: RateSubject calls pullSuccess with the parsed bean, or pullFail
 * with an error text.
 */
package com.tj.cn.baseframework.bus.sensor.expand.rate;

import com.tj.cn.baseframework.bean.RespSysTrackBean;
import com.tj.cn.baseframework.bus.base.Observer;

public interface RateObserver extends Observer {
    void pullSuccess(RespSysTrackBean data);
    void pullFail(String msg);
}
