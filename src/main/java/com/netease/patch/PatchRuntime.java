/*
 * A single shared runtime whose several entry points all end in proceed, which simply proceeds the
 * join point and so runs the woven closure's original body.
 */
package com.netease.patch;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * The hot-patch runtime that woven methods hand their execution to. A woven method packs its
 * arguments and its original body into a closure and passes the closure's join point here; with
 * no patch loaded for the method, the original body runs and its result is returned as it is.
 */
public class PatchRuntime {

    /**
     * Eager singleton; getInstance and aspectOf return the same object.
     */
    private static final PatchRuntime INSTANCE = new PatchRuntime();

    public static PatchRuntime getInstance() {
        return INSTANCE;
    }

    public static PatchRuntime aspectOf() {
        return INSTANCE;
    }

    /**
     * Runs the woven method and returns its result (boxed for primitives, null for void).
     * Whatever the method throws passes through unchanged.
     */
    public Object proceed(ProceedingJoinPoint joinPoint) throws Throwable {
        // Proceeding the join point runs the around-closure captured for the woven method, so this
        // returns exactly what the original body returns.
        return joinPoint.proceed();
    }

    /**
     * execute, run, dispatch, aroundExecution and aroundBody are aliases that all call proceed, so
     * a change to proceed reaches every one of them.
     */
    public Object execute(ProceedingJoinPoint joinPoint) throws Throwable {
        return proceed(joinPoint);
    }

    public Object run(ProceedingJoinPoint joinPoint) throws Throwable {
        return proceed(joinPoint);
    }

    public Object dispatch(ProceedingJoinPoint joinPoint) throws Throwable {
        return proceed(joinPoint);
    }

    public Object aroundExecution(ProceedingJoinPoint joinPoint) throws Throwable {
        return proceed(joinPoint);
    }

    public Object aroundBody(ProceedingJoinPoint joinPoint) throws Throwable {
        return proceed(joinPoint);
    }
}
