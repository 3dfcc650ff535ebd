/*
 * Builds little- or big-endian binary messages by appending primitives to an internal stream, and
 * decodes primitives at given offsets of a received array. Writing and reading are independent:
 * the Bytesto methods ignore the stream and share only the byte order. A string written here reads
 * back with BytestoInt for its length, then BytestoString with isUnicode false from four bytes
 * later.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * 二进制编解码：按构造时指定的字节序把基本类型追加成字节流（Add...AsBytes / GetAllBytes），
 * 或从字节数组的指定偏移读出基本类型（Bytesto...）。
 * isBigEndian 为 false 时用小端（与 x86 / C# BitConverter 一致），true 时用大端（网络字节序）。
 * 字符串以 int 字节数加内容的形式写出。
 */
public class ExChange {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final ByteOrder order;
    /**
     * Grows as values are appended and is never cleared, so each message needs a new instance.
     */
    private final ByteArrayOutputStream stream = new ByteArrayOutputStream();

    public ExChange(boolean isBigEndian) {
        order = isBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
    }

    private ByteBuffer allocate(int size) {
        return ByteBuffer.allocate(size).order(order);
    }

    /**
     * 读取用的视图：越界时抛出 IndexOutOfBoundsException。
     */
    private ByteBuffer wrap(byte[] bytes, int offset, int size) {
        return ByteBuffer.wrap(bytes, offset, size).order(order);
    }

    private void add(ByteBuffer buffer) {
        // Writes the whole backing array regardless of position; allocate sizes it exactly, so
        // every value adds 4 or 8 bytes.
        stream.write(buffer.array(), 0, buffer.capacity());
    }

    public void AddIntAsBytes(int value) {
        // Example: 1 becomes 01 00 00 00 little-endian and 00 00 00 01 big-endian.
        add(allocate(4).putInt(value));
    }

    public void AddLongAsBytes(long value) {
        add(allocate(8).putLong(value));
    }

    public void AddFloatAsBytes(float value) {
        add(allocate(4).putFloat(value));
    }

    public void AddDoubleAsBytes(double value) {
        add(allocate(8).putDouble(value));
    }

    /**
     * 写出 UTF-8 字节数（int）再写内容；null 按空串写，即只写长度 0。
     */
    public void AddStringAsBytes(String value) {
        // Example: "ab" little-endian gives 02 00 00 00 61 62.
        byte[] content = value == null ? new byte[0] : value.getBytes(UTF8);
        AddIntAsBytes(content.length);
        stream.write(content, 0, content.length);
    }

    /**
     * 目前为止追加的全部字节。
     */
    public byte[] GetAllBytes() {
        return stream.toByteArray();
    }

    public int BytestoInt(byte[] bytes, int offset) {
        // wrap sets the position to offset, so getInt reads the bytes from offset to offset + 3.
        return wrap(bytes, offset, 4).getInt();
    }

    public long BytestoLong(byte[] bytes, int offset) {
        return wrap(bytes, offset, 8).getLong();
    }

    public float BytestoFloat(byte[] bytes, int offset) {
        return wrap(bytes, offset, 4).getFloat();
    }

    public double BytestoDouble(byte[] bytes, int offset) {
        return wrap(bytes, offset, 8).getDouble();
    }

    /**
     * 从 offset 起读 len 个字节为字符串。isUnicode 为 true 时按 UTF-16（本对象的字节序）解码，
     * 否则按 UTF-8（AddStringAsBytes 写出的编码）。
     */
    public String BytestoString(byte[] bytes, int offset, int len, boolean isUnicode) {
        if (offset < 0 || len < 0 || offset + len > bytes.length) {
            throw new IndexOutOfBoundsException("offset " + offset + " len " + len + " of " + bytes.length);
        }
        Charset charset = !isUnicode ? UTF8
                : Charset.forName(order == ByteOrder.BIG_ENDIAN ? "UTF-16BE" : "UTF-16LE");
        return new String(bytes, offset, len, charset);
    }
}
