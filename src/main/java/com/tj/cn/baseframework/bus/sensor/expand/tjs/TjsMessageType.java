/*
 * Lists TJS message codes as single bytes, each with a short description, and fills a static
 * byte-to-constant map once at class load so fromByte can look codes up.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import android.annotation.SuppressLint;

import java.util.HashMap;

public enum TjsMessageType {
    CLOSE((byte) (0x00), "未在线"),//通讯关闭
    Open((byte) 0x30, "上电"),
    Ready((byte) 0x31, "准备中"),
    Key((byte) 0x32, "收到密钥"),
    Data((byte) 0x33, "数据发送中"),
    RAW((byte) 0x34, "原始数据"),

    GetKey((byte) 0x41, "获取密钥"),
    GetData((byte) 0x42, "请求数据"),
    GetRaw((byte) 0x4F, "请求原始数据");

    private byte msg;
    private String info;

    @SuppressLint("UseSparseArrays")
    static HashMap<Byte, TjsMessageType> map = new HashMap<>();

    static {
        for (TjsMessageType type : TjsMessageType.values()) {
            map.put(type.msg, type);
        }
    }

    public byte getMsg() {
        return msg;
    }

    public String getInfo() {
        return info;
    }

    /**
     * The enum constant is shared, so changing its info changes the text seen by every user of
     * that constant.
     */
    public void setInfo(String info) {
        this.info = info;
    }

    TjsMessageType(byte code, String info) {
        this.msg = code;
        this.info = info;
    }

    /**
     * Bytes missing from the map, e.g. 0x35, fall back to CLOSE, the same result as the real 0x00
     * code.
     */
    public static TjsMessageType fromByte(byte code) {
        TjsMessageType msgs = map.get(code);
        if (msgs == null)
            msgs = CLOSE;
        return msgs;
    }
}
