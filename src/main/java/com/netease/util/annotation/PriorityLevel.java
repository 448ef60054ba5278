/*
 * A runtime-retained method annotation holding one required int value, readable through
 * reflection.
 */
package com.netease.util.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface PriorityLevel {
    int value() ;
}
