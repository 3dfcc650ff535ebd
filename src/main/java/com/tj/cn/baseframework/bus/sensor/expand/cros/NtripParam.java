/*
 * A plain account holder read by NtripChannel at login. The mount point goes into the request
 * line, and the password is sent only when the user id is non-empty.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

/**
 * NTRIP 账号：用户名、密码和挂载点（ConfigUtil 存为 diffUser、diffPwd、diffMountPoint）。
 * 差分服务（caster）的地址和端口另存为差分的"串口"设置（diffSerialName:diffBadurate）。
 */
public class NtripParam {
    private String userId;
    private String pwd;
    private String mountpoint;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getMountpoint() {
        return mountpoint;
    }

    public void setMountpoint(String mountpoint) {
        this.mountpoint = mountpoint;
    }
}
