/*
 * Callbacks from the flowmeter parser delivering a total value and a current value as floats.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface FlowmeterParserCallback extends ParserCallback {
    void flowmeterAllCallback(float allvalue);
    void flowmeterCurrentCallback(float currentvalue);
}
