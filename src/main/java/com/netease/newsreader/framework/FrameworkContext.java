package com.netease.newsreader.framework;

/**
 * Settings the framework takes from the app; the trace id generator gives the id that marks each
 * request in the server logs.
 */
public class FrameworkContext {

    public interface TraceIdGenerator {
        String generateTraceId(String seed);
    }

    private static final FrameworkContext INSTANCE = new FrameworkContext();

    private volatile TraceIdGenerator traceIdGenerator;

    public static FrameworkContext getInstance() {
        return INSTANCE;
    }

    public TraceIdGenerator getTraceIdGenerator() {
        return traceIdGenerator;
    }
}
