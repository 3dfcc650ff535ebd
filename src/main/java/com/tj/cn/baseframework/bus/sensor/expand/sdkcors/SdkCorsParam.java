/*
 * Extends ConnectionParam so the network RTK account travels with the address through the
 * framework. Every account field is a plain getter and setter pair with no checks.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * 六分网络 RTK 的连接参数：服务地址之外带账号（sn 设备序列号、ak/as 密钥对）、数据类型与挂载点，
 * 由 ApiChannel 登录时发给服务。
 */
public class SdkCorsParam extends ConnectionParam {
    private String mountpoint;
    /**
     * type is passed through as set; nothing here gives its values a meaning.
     */
    private int type;
    private String sn;
    private String ak;
    private String as;

    /**
     * Only the address is set here; the account fields stay null and type stays 0 until their
     * setters run.
     */
    public SdkCorsParam(String address) {
        super(address);
    }

    public String getMountpoint() {
        return mountpoint;
    }

    public void setMountpoint(String mountpoint) {
        this.mountpoint = mountpoint;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public String getAs() {
        return as;
    }

    public void setAs(String as) {
        this.as = as;
    }
}
