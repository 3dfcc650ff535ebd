/*
 * String keys for components inside a node, passed to registerComponent and unRegisterComponent
 * and relayed by CanBus's observer, or used to look a sensor server up on the SSM node.
 */
package com.tj.cn.baseframework.bus.base;

public class ComponentType {

    public static final String DB_CONFIG = "DB_CONFIG";

    public static final String DB_TILE = "DB_TILE";

    public static final String DB_SYS="DB_SYS";

    public static final String DB_BASE = "DB_BASE";

    /**
     * Sensor keys for SsmNode.get; CompactionComponent looks up SSM_FLOWMETER and SSM_TJS and
     * casts the results to its server types.
     */
    public static final String SSM_BOARD = "SSM_BOARD";

    public static final String SSM_CAN = "SSM_CAN";

    public static final String SSM_CROS = "SSM_CROS";

    public static final String SSM_ELECTRIC = "SSM_ELECTRIC";

    public static final String SSM_ENCODER = "SSM_ENCODER";

    public static final String SSM_FLOWMETER = "SSM_FLOWMETER";

    public static final String SSM_HALL = "SSM_HALL";

    public static final String SSM_INCLINATION = "SSM_INCLINATION";

    public static final String SSM_IOT = "SSM_IOT";

    public static final String SSM_RADIO = "SSM_RADIO";

    public static final String SSM_RATE = "SSM_RATE";

    public static final String SSM_SIXENTS = "SSM_SIXENTS";

    public static final String SSM_SYS = "SSM_SYS";

    public static final String SSM_TASK = "SSM_TASK";

    public static final String SSM_TJS = "SSM_TJS";

    public static final String SSM_UPLOAD = "SSM_UPLOAD";

    /**
     * Names a node announces when it binds or unbinds its data source; BulldozerNode uses
     * BULLDOZER_COMPONENT.
     */
    public static final String UPLOAD_COMPONENT="UPLOAD_COMPONENT";

    public static final String SYS_COMPONENT ="SYS_COMPONENT";

    public static final String STRATEGY_COMPONENT ="STRATEGY_COMPONENT";

    public static final String PROCESS_COMPONENT ="PROCESS_COMPONENT";

    public static final String TILE_COMPONENT ="TILE_COMPONENT";

    public static final String MOULD_COMPONENT ="MOULD_COMPONENT";

    public static final String BULLDOZER_COMPONENT = "BULLDOZER_COMPONENT";
}
