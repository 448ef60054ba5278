/*
 * Runtime-retained method annotation whose int value names the thread for a callback's result, 0
 * by default, so it can be read through reflection.
 */
package com.netease.newsreader.framework.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Thread an INRCallback's result runs on: 0 the calling thread, 1 the main thread, 2 a background
 * thread.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NRThreadMode {
    int value() default 0;
}
