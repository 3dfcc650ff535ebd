/*
 * RateStrategy reports parse results through it, and RateServer's implementation relays them to
 * RateSubject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.rate;

import com.tj.cn.baseframework.bean.RespSysTrackBean;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface RateParserCallback extends ParserCallback {

    void pullSuccess(RespSysTrackBean data);
    void pullFail(String msg);

}
