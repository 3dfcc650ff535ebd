package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Hook through which the hall parser hands each reading to the server.
 */
public interface HallParserCallback extends ParserCallback {
    /**
     * @param speed     转速（转/分）
     * @param direction 0 停止，1 正转，2 反转
     */
    void hallCallback(int speed, int direction);
}
