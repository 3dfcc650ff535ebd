/*
 * Static helpers that join parts with fixed separators, with no escaping: ':' for addresses, '#'
 * for keys inside a service, and '->' between bridge ends.
 */
package com.tj.cn.baseframework.bus.base;

/**
 * Builds the string keys the sensor layer matches on. The same arguments always give the same key,
 * so a key written in one place (SsmNode, a server) is found again where it is looked up (a
 * device screen's occupancy check, SysServer.reduce, unRegisterBridge).
 */
public class Generator {

    /**
     * "device:port", for example "/dev/ttyS1:115200" or "127.0.0.1:1883". The channels use it as
     * the connection address ("tcp://" + address for MQTT, address + path for HTTP).
     */
    public static String encodeAddress(String device, int port) {
        return device + ":" + port;
    }

    /**
     * One end of a bridge: the service key and the device key inside it, "SSM_BOARD#BOARD".
     */
    public static String encodeBridgeAddress(String service, String device) {
        return service + "#" + device;
    }

    /**
     * A bridge key, from its source end to its destination end: "source->end".
     */
    public static String encodeBridges(String source, String end) {
        // Takes two ends such as encodeBridgeAddress results: "A#B" and "C#D" give "A#B->C#D".
        return source + "->" + end;
    }

    /**
     * Device key of one vehicle on the system server, "SYS#car".
     */
    public static String encodeSysCar(String type, String car) {
        // Same '#' shape as encodeBridgeAddress: type "SYS" and car "7" give "SYS#7".
        return type + "#" + car;
    }
}
