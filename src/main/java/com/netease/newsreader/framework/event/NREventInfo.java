/*
 * Carries one event from sender to receivers. eventData is the only mutable field: recycleDataSet
 * returns the set to NRDataSetPool and then clears it, so code running after a recycle sees null
 * data.
 */
package com.netease.newsreader.framework.event;

import android.content.Context;

/**
 * One sent event: its type, its data and the sender's callback.
 */
public class NREventInfo {

    public final Context context;
    public final String type;
    /**
     * Not final because recycleDataSet sets it to null.
     */
    public NRDataSet eventData;
    public final INRCallback callback;

    public NREventInfo(Context context, String type, NRDataSet eventData, INRCallback callback) {
        this.context = context;
        this.type = type;
        this.eventData = eventData;
        this.callback = callback;
    }

    /**
     * Hands the data set back to the pool; the event has no data afterwards.
     */
    public void recycleDataSet() {
        // The null check makes a second call do nothing, so a set is handed back to the pool at
        // most once.
        if (eventData != null) {
            NRDataSetPool.getInstance().recycle(eventData);
            eventData = null;
        }
    }

    @Override
    public String toString() {
        return "NREventInfo{type=" + type + ", data=" + eventData + ", callback=" + callback + "}";
    }
}
