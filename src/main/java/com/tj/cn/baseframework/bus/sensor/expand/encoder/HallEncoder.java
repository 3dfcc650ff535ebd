/*
 * Keeps state across replies, so one instance must serve exactly one counter; the running count is
 * never reset.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.sensor.base.SD.ModbusRtuStrategy;

/**
 * Encoder type 3, a hall pulse counter, Modbus RTU: holding register 0x0000 is a 16-bit up/down
 * counter that wraps. The count passed on starts at the first reading and then adds the signed
 * difference between readings, so it keeps running across a wrap: 65530 then 4 gives 65540, and
 * 3 then 65533 gives -3. Readings must come often enough that the counter moves by less than 32768
 * between two of them.
 */
public class HallEncoder extends ModbusRtuStrategy {
    private boolean started;
    private int last;
    private int count;

    public HallEncoder(int address, EncoderParserCallback callback) {
        super("HALL", address, READ_HOLDING, 0x0000, 1, callback);
    }

    @Override
    protected boolean parserRegisters(byte[] data) {
        int raw = register(data, 0);
        if (started) {
            // The short cast folds the difference into -32768..32767: 4 - 65530 = -65526 becomes
            // 10.
            count += (short) (raw - last);
        } else {
            // The first reading has nothing to compare with, so it becomes the count itself.
            count = raw;
            started = true;
        }
        last = raw;
        ((EncoderParserCallback) getCallback()).encoderNotify(count);
        return true;
    }
}
