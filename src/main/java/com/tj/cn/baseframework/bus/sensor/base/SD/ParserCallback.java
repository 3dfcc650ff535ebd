package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * 解析结果的回调；每种传感器在它上面定义自己的回调方法，解析策略用 getCallback() 取回再转型。
 */
public interface ParserCallback {
}
