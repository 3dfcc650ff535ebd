/*
 * Message type codes carried in a frame's type field, with a static map built once at class load
 * so a code read from the wire turns back into its constant.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import java.util.HashMap;
import java.util.Map;

public enum SysMessageType {
    Heart(0),//心跳包
    SysRate(1),
    SysTrack(2),
    SysBulldozer(3),
    SysTrackNew(4)
    ;

    private static final Map<Integer, SysMessageType> intToEnum = new HashMap<Integer, SysMessageType>();
    static {
        for (SysMessageType type : SysMessageType.values()) {
            intToEnum.put(type.toInt(), type);
        }
    }
    /**
     * Returns null for a code with no constant, for example 7, so callers must expect null.
     */
    public static SysMessageType fromInt(int i) {
        return intToEnum.get(Integer.valueOf(i));
    }
    SysMessageType(int value) {
        this.value = value;
    }
    private int value;
    public int toInt() {
        return this.value;
    }
}
