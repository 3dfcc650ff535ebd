/*
 * Type-level marker whose RUNTIME retention lets the isAnnotationPresent check in Scanner see it.
 */
package com.tj.cn.baseframework.bus.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a BusNode subclass for CanBus's scan. value is the node tag CanBus stores it under (one of
 * NodeType); use = false leaves the node out of the bus. Kept at run time so the scan can read it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Node {
    /**
     * Has no default, so every use must name its tag.
     */
    String value();

    /**
     * Defaults to true, so a node annotated with only a tag is included.
     */
    boolean use() default true;
}
