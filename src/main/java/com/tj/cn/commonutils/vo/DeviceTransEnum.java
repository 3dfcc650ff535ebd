/*
 * Links each transport's stored number, its label and its spinner position. A static map from
 * number to constant backs both fromInt and toArray, and getType gives the number to save.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * 设备通讯方式. The type is what ConfigUtil stores for each device and also the position of the
 * entry in the device screens' transport spinner (toArray() lists the names by type), so types
 * run 0..n-1 without gaps. An unknown stored type reads as CLOSE.
 */
public enum DeviceTransEnum {
    CLOSE(0, "关闭"),
    SerialPort(1, "串口"),
    TCP(2, "TCP"),
    HTTP(3, "HTTP"),
    CAN(4, "CAN"),
    File(5, "文件");

    /**
     * Filled in the static block below, which runs after all the constants exist, and only read
     * afterwards.
     */
    private static final HashMap<Integer, DeviceTransEnum> mMap = new HashMap<>();

    static {
        for (DeviceTransEnum m : values()) {
            mMap.put(m.type, m);
        }
    }

    private final int type;
    /**
     * Holds the display label. Enum.name() still returns the constant's identifier, e.g.
     * SerialPort, not this label.
     */
    private final String name;

    DeviceTransEnum(int type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * 通讯方式编号 → 枚举; an unknown number gives CLOSE, never null.
     */
    public static DeviceTransEnum fromInt(int type) {
        DeviceTransEnum trans = mMap.get(type);
        return trans == null ? CLOSE : trans;
    }

    public int getType() {
        return type;
    }

    /**
     * Spinner entries: index i holds the name of the transport whose type is i.
     */
    public static String[] toArray() {
        String[] names = new String[mMap.size()];
        for (int i = 0; i < names.length; i++) {
            // Relies on the types running from 0 to size-1; with a gap, mMap.get(i) would be null
            // and this line would throw NullPointerException. Each call returns a new array.
            names[i] = mMap.get(i).name;
        }
        return names;
    }
}
