/*
 * Wraps one reflected receiver method together with its annotation values and runs it for an
 * event. compareTo looks at priority alone, so two entries of equal priority compare as equal even
 * when their receivers or methods differ. invokeReceiverMethod reads context, data and callback
 * from the event each time, so a data set recycled before the call reaches the method as null.
 */
package com.netease.newsreader.framework.event.receiver;

import android.app.Activity;

import com.netease.newsreader.framework.event.NREventInfo;
import com.netease.newsreader.framework.log.Logger;

import java.lang.reflect.Method;

/**
 * One registered receiver method. Ordered by priority, so the list that keeps them in reversed
 * order puts the highest priority first.
 */
public class NRReceiverInfo implements Comparable<NRReceiverInfo> {

    private final String type;
    private final Object receiver;
    private final Method method;
    private final int threadMode;
    private final int priority;
    private final boolean aborted;

    public NRReceiverInfo(String type, Object receiver, Method method, int threadMode, int priority, boolean aborted) {
        this.type = type;
        this.receiver = receiver;
        this.method = method;
        this.threadMode = threadMode;
        this.priority = priority;
        this.aborted = aborted;
    }

    public Object getReceiver() {
        return receiver;
    }

    public int getThreadMode() {
        return threadMode;
    }

    public boolean isAborted() {
        return aborted;
    }

    /**
     * True for any Activity subclass as well.
     */
    public boolean isActivity() {
        return receiver instanceof Activity;
    }

    /**
     * Calls the receiver method with the event's context, data and callback. What the method
     * throws is logged, so one receiver can't stop the others.
     */
    public void invokeReceiverMethod(NREventInfo eventInfo) {
        try {
            // The argument order must match the (Context, NRDataSet, INRCallback) signature. A
            // method with other parameters throws IllegalArgumentException, which the catch logs
            // like an InvocationTargetException that wraps the receiver's own exception.
            method.invoke(receiver, eventInfo.context, eventInfo.eventData, eventInfo.callback);
        } catch (Exception e) {
            Logger.error("NRReceiverInfo", e);
        }
    }

    @Override
    public int compareTo(NRReceiverInfo other) {
        // An explicit comparison is used instead of subtraction, which would overflow:
        // Integer.MIN_VALUE - 1 wraps to a positive number. Priorities 5 and 3 give 1.
        return priority < other.priority ? -1 : (priority == other.priority ? 0 : 1);
    }

    @Override
    public String toString() {
        return "NRReceiverInfo{type=" + type + ", receiver=" + receiver + ", method=" + method.getName()
                + ", threadMode=" + threadMode + ", priority=" + priority + ", aborted=" + aborted + "}";
    }
}
