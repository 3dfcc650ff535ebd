/*
 * Combines the words as ATEncoder does, but swapped and over holding registers; the int overflow
 * supplies the sign, so FF FF FF FE reads as -2.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.sensor.base.SD.ModbusRtuStrategy;

/**
 * Encoder type 0 (BTM), Modbus RTU: reads holding registers 0x0000-0x0001, the count as a signed
 * 32-bit value, high word first. Example: 00 01 86 A0 is 100000.
 */
public class BTMEncoder extends ModbusRtuStrategy {
    public BTMEncoder(int address, EncoderParserCallback callback) {
        super("BTM", address, READ_HOLDING, 0x0000, 2, callback);
    }

    @Override
    protected boolean parserRegisters(byte[] data) {
        ((EncoderParserCallback) getCallback()).encoderNotify((register(data, 0) << 16) | register(data, 1));
        return true;
    }
}
