/*
 * Base packet type: the method code is final and set once in a constructor, and the no-argument
 * constructor passes 0.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * 通道收发的数据包。method 是发送方式，只有看它的通道才用：HttpChannel 2 GET、3 POST、
 * 4 POST JSON（阻塞）、5 POST（阻塞）、9 GET（阻塞）；MqttChannel 10 发布、11 订阅、12 取消订阅。
 * 字节、CAN 通道不看它，默认 0。equals/hashCode 不重写：HttpChannel 用对象的 hashCode 作请求标记。
 */
public abstract class Wrapper {
    private final int method;

    public Wrapper() {
        this(0);
    }

    public Wrapper(int method) {
        this.method = method;
    }

    public int getMethod() {
        return method;
    }
}
