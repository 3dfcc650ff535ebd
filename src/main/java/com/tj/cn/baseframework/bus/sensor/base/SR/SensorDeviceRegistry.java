/*
 * String keys grouped under system, log and task settings, sensor and device inputs, remote and
 * communication services, and board and upload. Each value equals its field name except CAN_INIT,
 * whose value is "CAN0_INIT".
 */
package com.tj.cn.baseframework.bus.sensor.base.SR;

public class SensorDeviceRegistry {

    public static final String SYS = "SYS";//系统设置相关
    public static final String LOG = "LOG"; //日志相关
    public static final String TASK = "TASK"; //任务相关

    /**
     * The value differs from the field name, so anything that matches or looks up this key by its
     * string has to use "CAN0_INIT", not "CAN_INIT".
     */
    public static final String CAN_INIT = "CAN0_INIT";
    public static final String HALL = "HALL"; //传感器
    public static final String INCLINATION = "INCLINATION"; //倾角仪
    public static final String NTRIP = "NTRIP";  //基站差分服务接口
    public static final String ENCODER = "ENCODER"; //编码器
    public static final String ELECTRIC = "ELECTRIC";// 电控EV

    public static final String TJS = "TJS";
    public static final String IOT = "IOT"; //远程下发
    public static final String RATE_HTTP = "RATE_HTTP";   //进度请求，可以被通道指定
    public static final String RADIO = "RADIO"; //电台接口
    public static final String SIXENTS = "SIXENTS";  // 六分驾驶员动作记录仪
    public static final String FLOWMETER = "FLOWMETER";

    public static final String BOARD = "BOARD";
    public static final String UPLOAD = "UPLOAD";
}
