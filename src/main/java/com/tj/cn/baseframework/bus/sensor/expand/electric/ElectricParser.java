/*
 * Polls one register from a fixed address and reports the value in amperes through its own
 * Callback, which ElectricServer supplies.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import com.tj.cn.baseframework.bus.sensor.base.SD.ModbusRtuStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Current sensor at Modbus address 1: holding register 0x0000 is the current in 0.01 A, unsigned.
 * Example: 04 D2 is 12.34 A.
 */
public class ElectricParser extends ModbusRtuStrategy {
    public interface Callback extends ParserCallback {
        void electricCallback(float current);
    }

    private static final int ADDRESS = 1;

    public ElectricParser(Callback callback) {
        super("ELECTRIC", ADDRESS, READ_HOLDING, 0x0000, 1, callback);
    }

    @Override
    protected boolean parserRegisters(byte[] data) {
        ((Callback) getCallback()).electricCallback(register(data, 0) / 100f);
        // Every reply is accepted; an unsigned register caps the reading at 65535 / 100 = 655.35
        // A.
        return true;
    }
}
