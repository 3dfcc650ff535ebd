/*
 * Extends ParserCallback with five separate hooks, so one GGA epoch reaches a listener twice: as
 * ggaNotify with its raw sentence, and inside the merged entity of nmeaNotify.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * BoardParser 把解析结果交给它：每个 GGA 历元的 BoardEntity（主天线、定向天线、速度合在一起），
 * 以及 GGA（连同收到的原句，含结尾换行，可原样转给 NTRIP）、VTG、GSV 各条语句和板卡的 UTC 时间（毫秒）。
 */
public interface NmeaParserCallback extends ParserCallback {
    void nmeaNotify(BoardEntity entity);

    void ggaNotify(GGAEntity ggaEntity, String sentence);

    void vtgNotify(VTGEvent vtgEvent);

    void gpsTimeNotify(long timestamp);

    void gsvNotify(GSVMapEvent gsvMapEvent);
}
