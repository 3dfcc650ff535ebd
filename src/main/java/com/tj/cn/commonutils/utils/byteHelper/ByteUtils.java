/*
 * Static helpers for building and inspecting sensor frames; none keeps state, so they can be
 * called from any thread.
 */
package com.tj.cn.commonutils.utils.byteHelper;

/**
 * 传感器帧用的字节工具：拼帧、十六进制文本与按位异或、大端 float。
 */
public class ByteUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 按顺序拼接帧头、内容与帧尾，null 段视为空。
     */
    public static byte[] BuildResponseStream(byte[] header, byte[] body, byte[] footer) {
        byte[][] parts = {header, body, footer};
        // The first pass sizes the result and the second copies; three null parts give an empty
        // array.
        int length = 0;
        for (byte[] part : parts) {
            length += part == null ? 0 : part.length;
        }
        byte[] frame = new byte[length];
        int cursor = 0;
        for (byte[] part : parts) {
            if (part != null) {
                System.arraycopy(part, 0, frame, cursor, part.length);
                cursor += part.length;
            }
        }
        return frame;
    }

    /**
     * 每字节两位大写十六进制，无分隔符，如 {0x0A,(byte)0xFF} 得 "0AFF"。
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0x0F masks drop the sign bits that a negative byte brings into the shift.
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 两个十六进制串按位异或，结果补零到两者中较长的位数（大写），如 xor("5A","6B") 得 "31"。
     * 每个串最多 15 位。
     */
    public static String xor(String hex1, String hex2) {
        // Non-hex text throws NumberFormatException; e.g. xor("0F","0F") is 0, printed as "0" and
        // padded to "00".
        long value = Long.parseLong(hex1, 16) ^ Long.parseLong(hex2, 16);
        int width = Math.max(hex1.length(), hex2.length());
        StringBuilder sb = new StringBuilder(Long.toHexString(value).toUpperCase());
        while (sb.length() < width) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /**
     * 从 offset 起的 4 个字节按大端（高字节在前）组成 IEEE754 单精度数。
     */
    public static float byte4ToFloat(byte[] bytes, int offset) {
        // & 0xFF stops negative bytes from sign-extending over the higher bits; e.g. 3F 80 00 00
        // gives 1.0f. offset + 3 must lie within the array.
        int bits = ((bytes[offset] & 0xFF) << 24)
                | ((bytes[offset + 1] & 0xFF) << 16)
                | ((bytes[offset + 2] & 0xFF) << 8)
                | (bytes[offset + 3] & 0xFF);
        return Float.intBitsToFloat(bits);
    }
}
