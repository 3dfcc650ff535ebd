/*
 * Adds TJS value and state notifications to the parser callback, and a request method that sends
 * raw bytes back out.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface TjsParserCallback extends ParserCallback {

    void tjsNotify(float fre, float amp, float vcv, float acc);

    void stateNotify(TjsMessageType state);

    void request(byte[] data);
}
