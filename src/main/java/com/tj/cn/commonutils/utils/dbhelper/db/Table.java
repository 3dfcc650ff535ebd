package com.tj.cn.commonutils.utils.dbhelper.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库表注解：标在模型类上，name 为该模型对应的表名（运行时可通过反射读取）。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

    /**
     * 表名
     */
    String name();
}
