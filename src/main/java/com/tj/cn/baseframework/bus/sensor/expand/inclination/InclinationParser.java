/*
 * Turns one poll of two or three registers into degrees and hands them to its own Callback, which
 * InclinationServer supplies.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.ModbusRtuStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Inclinometer, Modbus RTU: holding registers from 0x0000 hold X, Y and (for a three-axis sensor)
 * Z, each a signed 16-bit value in 0.01°. Example: FF 38 is -2.00°. A two-axis sensor reports Z
 * as 0.
 */
public class InclinationParser extends ModbusRtuStrategy {
    public interface Callback extends ParserCallback {
        void angleCallback(float x, float y, float z);
    }

    private final int axes;

    /**
     * @param axes 2 (X, Y) or 3 (X, Y, Z)
     */
    public InclinationParser(int address, int axes, Callback callback) {
        // The axis count is also the register count, so a two-axis sensor reads only two
        // registers.
        super("INCLINATION", address, READ_HOLDING, 0x0000, axes, callback);
        this.axes = axes;
    }

    @Override
    protected boolean parserRegisters(byte[] data) {
        // The short cast sign-extends: 0x00C8 is 2.00° and 0xFFFF is -0.01°.
        float x = (short) register(data, 0) / 100f;
        float y = (short) register(data, 1) / 100f;
        // Register 2 is read only when there are three axes.
        float z = axes > 2 ? (short) register(data, 2) / 100f : 0f;
        ((Callback) getCallback()).angleCallback(x, y, z);
        return true;
    }
}
