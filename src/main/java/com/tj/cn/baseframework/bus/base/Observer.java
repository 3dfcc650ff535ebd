package com.tj.cn.baseframework.bus.base;

/**
 * Marker for everything a Subject can notify; each sensor defines its own callbacks on top.
 */
public interface Observer {
}
