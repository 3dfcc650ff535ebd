package com.tj.cn.baseframework.bus.sys;

/**
 * @Description:系统总线相关常量
 */
public class Constants {

    /**
     * 服务端关键字
     */
    public static final String SERVER = "server";
}
