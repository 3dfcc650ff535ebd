/*
 * A mutable text payload with method code 0; data stays null until set.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * 文本数据，例如 HTTP 应答的 JSON（RateStrategy 读它）。
 */
public class StringWrapper extends Wrapper {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
