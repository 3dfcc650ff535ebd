/*
 * Function 04 reads input registers, unlike the holding-register models. Shifting register 1 into
 * the top half gives the int its sign from the high word, so FF FF FF FF reads as -1.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.sensor.base.SD.ModbusRtuStrategy;

/**
 * Encoder type 2 (AT), Modbus RTU: reads input registers (function 04) 0x0000-0x0001, the count as
 * a signed 32-bit value, low word first. Example: 86 A0 00 01 is 100000.
 */
public class ATEncoder extends ModbusRtuStrategy {
    public ATEncoder(int address, EncoderParserCallback callback) {
        super("AT", address, READ_INPUT, 0x0000, 2, callback);
    }

    @Override
    protected boolean parserRegisters(byte[] data) {
        ((EncoderParserCallback) getCallback()).encoderNotify((register(data, 1) << 16) | register(data, 0));
        return true;
    }
}
