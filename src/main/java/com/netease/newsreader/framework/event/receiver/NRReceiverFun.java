/*
 * Runtime-retained method annotation, readable by reflection, that describes a receiver method:
 * the event type it takes, plus its threadMode, priority and aborted flag, which default to 0, 0
 * and false.
 */
package com.netease.newsreader.framework.event.receiver;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a receiver method for events of a type. The method takes (Context, NRDataSet,
 * INRCallback). threadMode: 0 the sending thread, 1 the main thread, 2 a background thread.
 * Receivers of higher priority get the event first; an aborted receiver ends the delivery.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NRReceiverFun {
    String type();

    int threadMode() default 0;

    int priority() default 0;

    boolean aborted() default false;
}
