/*
 * Extends the plain connection parameters with two fixed settings: the address goes to
 * ConnectionParam, and the altitude system and antenna setting are stored as final fields that are
 * only read back.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;

/**
 * GNSS 板卡连接：在串口（或回放文件）地址之外带上高程系统和天线朝向，
 * BoardServer 投影时经 BoardDevice 取用。两者在建连接时定下，改设置后重建服务生效。
 */
public class BoardConnection extends ConnectionParam {
    private final AltSystemEnum altSystem;
    private final AntennaEnum antSystem;

    public BoardConnection(String address, AltSystemEnum altSystem, AntennaEnum antSystem) {
        super(address);
        this.altSystem = altSystem;
        this.antSystem = antSystem;
    }

    public AltSystemEnum getAltSystem() {
        return altSystem;
    }

    public AntennaEnum getAntSystem() {
        return antSystem;
    }
}
