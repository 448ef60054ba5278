/*
 * Keeps per-thread tracing state: resetState starts a fresh TransactionState and empties the
 * cache, state() reads the state, and remove() drops both.
 */
package com.netease.mam.agent.tracer;

import java.util.HashMap;
import java.util.Map;

/**
 * The transaction being traced on this thread, and a cache for values between two trace points.
 */
public class ThreadLocalVar {

    private static final ThreadLocal<TransactionState> STATE = new ThreadLocal<>();
    private static final ThreadLocal<Map<String, Object>> CACHE = new ThreadLocal<Map<String, Object>>() {
        @Override
        protected Map<String, Object> initialValue() {
            // Each thread gets its own map on first use, and a new one again after remove().
            return new HashMap<>();
        }
    };

    /**
     * Null while no transaction is traced on this thread.
     */
    public static TransactionState state() {
        return STATE.get();
    }

    /**
     * Starts a new transaction on this thread.
     */
    public static void resetState() {
        STATE.set(new TransactionState());
        // Clearing here stops values left by the previous transaction from leaking into the new
        // one.
        CACHE.get().clear();
    }

    public static Map<String, Object> cache() {
        return CACHE.get();
    }

    public static void remove() {
        STATE.remove();
        CACHE.remove();
    }
}
