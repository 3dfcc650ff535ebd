/*
 * Builds the fixed Modbus RTU read request once, registers it under one key, and then matches the
 * replies to that request in received bytes. searchFrame finds a reply by slave address, function
 * code and byte count, verifies its CRC with crc16, and returns a copy. SensorDevice passes that
 * copy to parserFrame, which removes the 3-byte header and 2-byte CRC and hands the register bytes
 * to the subclass. The expected reply length depends only on count, so one instance covers one
 * register range.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * Modbus RTU 读寄存器的解析策略（编码器、霍尔、倾角、电流传感器共用）。
 * <p>
 * 请求（构造时登记，设备主动模式下按周期发出）：从站地址、功能码（03 读保持寄存器 / 04 读输入寄存器）、
 * 起始寄存器（2 字节）、寄存器个数（2 字节）、CRC16（Modbus 多项式 0xA001，初值 0xFFFF，低字节在前），共 8 字节。
 * 应答：从站地址、功能码、字节数（寄存器个数 × 2）、数据（每个寄存器高字节在前）、CRC16。
 * 被动模式下设备自行发出同样的应答帧。
 * <p>
 * searchFrame 只交出地址、功能码、字节数与请求相符且 CRC 正确的完整应答；CRC 不符的跳过，
 * 不完整的返回 null 等下一次读取补齐。子类在 parserRegisters 里解析数据区。
 */
public abstract class ModbusRtuStrategy extends MultiSensorStrategy {
    public static final int READ_HOLDING = 0x03;
    public static final int READ_INPUT = 0x04;
    private static final String REQUEST = "Request";

    private final int function;
    private final int count;

    /**
     * @param address  从站地址 1..247
     * @param function READ_HOLDING 或 READ_INPUT
     * @param register 起始寄存器
     * @param count    寄存器个数
     */
    public ModbusRtuStrategy(String manufacture, int address, int function, int register, int count, ParserCallback callback) {
        super(manufacture, address, callback);
        this.function = function;
        this.count = count;
        // Request layout for slave 1, READ_HOLDING, register 0 and count 2: the bytes 01 03 00 00
        // 00 02, followed by the CRC of those six bytes with the low byte first.
        byte[] request = new byte[8];
        request[0] = (byte) address;
        request[1] = (byte) function;
        // Only the low 16 bits of register and count are sent; the byte casts drop any higher
        // bits.
        request[2] = (byte) (register >> 8);
        request[3] = (byte) register;
        request[4] = (byte) (count >> 8);
        request[5] = (byte) count;
        int crc = crc16(request, 0, 6);
        request[6] = (byte) crc;
        request[7] = (byte) (crc >> 8);
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(request);
        registerRequest(REQUEST, wrapper);
    }

    /**
     * Modbus CRC16 of data[offset, offset + length).
     */
    public static int crc16(byte[] data, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                // Reflected CRC-16 step: shift right one bit at a time and XOR 0xA001 when the bit
                // shifted out was 1; the value stays within 16 bits.
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }

    /**
     * 第 index 个寄存器，无符号 16 位。
     */
    protected static int register(byte[] data, int index) {
        // Big-endian pair: bytes 0x01 0x2C at index 0 give 300.
        return ((data[index * 2] & 0xFF) << 8) | (data[index * 2 + 1] & 0xFF);
    }

    private int frameLength() {
        // Reply length is address, function and byte count, then 2 bytes per register, then 2 CRC
        // bytes; count 2 gives 9.
        return 5 + count * 2;
    }

    @Override
    public byte[] searchFrame(byte[] rawBytes, int cursor) {
        int length = frameLength();
        byte address = (byte) getAddress();
        for (int i = cursor; i < rawBytes.length; i++) {
            // A candidate start must match the slave address. The function and byte-count checks
            // are skipped when those bytes have not arrived yet, so a header cut off at the buffer
            // end still counts as a match and ends the search with null below.
            if (rawBytes[i] != address
                    || (i + 1 < rawBytes.length && rawBytes[i + 1] != (byte) function)
                    || (i + 2 < rawBytes.length && rawBytes[i + 2] != (byte) (count * 2))) {
                continue;
            }
            if (i + length > rawBytes.length) {
                // 帧头对上但还没收全
                return null;
            }
            // The CRC covers everything before the last two bytes and is stored low byte first; on
            // a mismatch the loop goes on from the next byte, so a real frame after a false header
            // is still found.
            int crc = crc16(rawBytes, i, length - 2);
            if ((rawBytes[i + length - 2] & 0xFF) == (crc & 0xFF) && (rawBytes[i + length - 1] & 0xFF) == (crc >> 8)) {
                byte[] frame = new byte[length];
                // Returns a copy; SensorDevice finds it again in its buffer by content to move
                // past it.
                System.arraycopy(rawBytes, i, frame, 0, length);
                return frame;
            }
        }
        return null;
    }

    @Override
    public boolean parserFrame(Wrapper frame) {
        if (!(frame instanceof ByteWrapper)) {
            return false;
        }
        byte[] bytes = ((ByteWrapper) frame).getBytes();
        // Rejects anything that is not exactly one reply of the expected length, such as a
        // non-byte wrapper; false tells the caller this strategy did not handle it.
        if (bytes == null || bytes.length != frameLength()) {
            return false;
        }
        byte[] data = new byte[count * 2];
        // The data area starts after address, function and byte count, at offset 3; for count 2 it
        // is bytes 3 to 6.
        System.arraycopy(bytes, 3, data, 0, data.length);
        return parserRegisters(data);
    }

    /**
     * @param data 应答的数据区，寄存器个数 × 2 字节
     */
    protected abstract boolean parserRegisters(byte[] data);
}
