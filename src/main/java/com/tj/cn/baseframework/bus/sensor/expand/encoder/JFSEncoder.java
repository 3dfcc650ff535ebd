/*
 * Decodes one absolute position per reply and rejects any reply whose in-turn position is out of
 * range.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.sensor.base.SD.ModbusRtuStrategy;

/**
 * Encoder type 1 (JFS), a multi-turn absolute encoder, Modbus RTU: holding register 0x0000 holds
 * the signed turn count and 0x0001 the position within the turn (0 to RESOLUTION - 1). The count
 * is turns × RESOLUTION + position. Example: turns 24, position 1696 give 100000.
 */
public class JFSEncoder extends ModbusRtuStrategy {
    /**
     * 单圈分辨率（12 位）
     */
    public static final int RESOLUTION = 4096;

    public JFSEncoder(int address, EncoderParserCallback callback) {
        super("JFS", address, READ_HOLDING, 0x0000, 2, callback);
    }

    @Override
    protected boolean parserRegisters(byte[] data) {
        // The short cast makes turns signed: FF FF is -1, and with position 4095 the count is
        // -4096 + 4095 = -1.
        int turns = (short) register(data, 0);
        int position = register(data, 1);
        // Returning false marks the reply as not parsed, so no count is sent.
        if (position >= RESOLUTION) {
            return false;
        }
        ((EncoderParserCallback) getCallback()).encoderNotify(turns * RESOLUTION + position);
        return true;
    }
}
