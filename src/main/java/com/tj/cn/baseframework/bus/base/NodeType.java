/*
 * String tags for bus nodes; each must equal a Node annotation value exactly, since CanBus keys
 * both its node registry and its wiring table by these strings.
 */
package com.tj.cn.baseframework.bus.base;

public class NodeType {
    public static final  String SSM = "SSM";

    public static final String TRACK = "TRACK";

    public static final  String PROCESS = "PROCESS";

    public static final String DB = "DB";

    public static final String IOT = "IOT";

    public static final String BUSINESS = "BUSINESS";

    public final static String STRATEGY = "STRATEGY";

    public final static String SYS = "SYS";

    public final static String TILE = "TILE";

    public final static String MOULD="MOULD";

    public final static String BULLDOZER="BULLDOZER";
}
