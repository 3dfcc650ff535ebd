/*
 * Reads two registers per poll and passes both unchanged to hallCallback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.sensor.base.SD.ModbusRtuStrategy;

/**
 * XYKJ07M18 hall speed sensor at Modbus address 1: holding register 0x0000 is the speed in rpm and
 * 0x0001 the direction (0 stop, 1 forward, 2 reverse). Each reply goes to hallCallback.
 */
public class XYKJ07M18HallParser extends ModbusRtuStrategy {
    private static final int ADDRESS = 1;

    /**
     * manufacture becomes the strategy's name, and the Modbus address is always 1.
     */
    public XYKJ07M18HallParser(String manufacture, HallParserCallback callback) {
        super(manufacture, ADDRESS, READ_HOLDING, 0x0000, 2, callback);
    }

    @Override
    protected boolean parserRegisters(byte[] data) {
        ((HallParserCallback) getCallback()).hallCallback(register(data, 0), register(data, 1));
        // Values are not range-checked, so a direction outside 0 to 2 is passed on as read.
        return true;
    }
}
