/*
 * Provides the aspect instance that woven code looks up and routes each intercepted join point,
 * unchanged, into PatchRuntime's singleton. Both advice methods behave the same.
 */
package com.netease.patch;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * The aspect side of the hot-patch runtime: the advice woven around a method hands the method's
 * join point on to PatchRuntime.
 */
public class PatchAspect {

    /**
     * Created eagerly, so instance and aspectOf always return the same object.
     */
    private static final PatchAspect INSTANCE = new PatchAspect();

    public static PatchAspect instance() {
        return INSTANCE;
    }

    /**
     * aspectOf is the name AspectJ-woven code calls to get an aspect's instance.
     */
    public static PatchAspect aspectOf() {
        return INSTANCE;
    }

    public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
        // The runtime's result and any exception are returned and rethrown as they are.
        return PatchRuntime.getInstance().proceed(joinPoint);
    }

    public Object aroundExecution(ProceedingJoinPoint joinPoint) throws Throwable {
        return PatchRuntime.getInstance().proceed(joinPoint);
    }
}
