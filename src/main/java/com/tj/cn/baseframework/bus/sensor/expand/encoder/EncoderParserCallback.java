/*
 * ATEncoder, BTMEncoder, HallEncoder and JFSEncoder call this once per accepted reply; replies
 * JFSEncoder rejects never arrive.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Hook through which each encoder model hands its decoded count (pulses) to the server.
 */
public interface EncoderParserCallback extends ParserCallback {
    void encoderNotify(int value);
}
