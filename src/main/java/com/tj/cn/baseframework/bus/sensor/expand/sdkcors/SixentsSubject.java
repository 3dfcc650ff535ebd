package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import com.tj.cn.baseframework.bus.base.Subject;

/**
 * SixentsServer 发布结果用的 subject，订阅者为 SixentsObserver。
 */
public class SixentsSubject extends Subject<SixentsObserver> {
}
