/*
 * Pool of at most 50 reusable holders, each pairing one receiver with one event and an optional
 * callback. obtain reuses the first pooled holder or creates one, and overwrites all three fields
 * either way. recycle releases the event's data set through recycleDataSet, clears the references
 * and pools the holder while there is room.
 */
package com.netease.newsreader.framework.event;

import com.netease.newsreader.framework.event.receiver.NRReceiverInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Desc  :事件对象池
 */

public class NRPendingEvent {
    private static final int MAX_POOL_SIZE = 50;

    private static final List<NRPendingEvent> pendingEventPool = Collections.synchronizedList(new ArrayList<NRPendingEvent>());
    public NREventInfo eventInfo;
    public NRReceiverInfo receiverInfo;
    public INRCallback callback;

    private NRPendingEvent(NRReceiverInfo receiverInfo, NREventInfo eventInfo, INRCallback callback) {
        this.receiverInfo = receiverInfo;
        this.eventInfo = eventInfo;
        this.callback = callback;
    }

    public static NRPendingEvent obtain(NRReceiverInfo receiverInfo, NREventInfo eventInfo) {
        return obtain(receiverInfo, eventInfo, null);
    }

    public static NRPendingEvent obtain(NRReceiverInfo receiverInfo, NREventInfo eventInfo, INRCallback callback) {
        NRPendingEvent pendingEvent;
        // Locking the pool keeps the isEmpty check and remove(0) atomic between threads.
        synchronized (pendingEventPool) {
            if (pendingEventPool.isEmpty()) {
                pendingEvent = new NRPendingEvent(receiverInfo, eventInfo, callback);
            }
            else {
                pendingEvent = pendingEventPool.remove(0);
                pendingEvent.receiverInfo = receiverInfo;
                pendingEvent.eventInfo = eventInfo;
                pendingEvent.callback = callback;
            }
        }

        return pendingEvent;
    }

    public static void recycle(NRPendingEvent pendingEvent) {
        // eventInfo must be non-null here. A holder recycled a second time has a null eventInfo
        // and throws NullPointerException.
        pendingEvent.eventInfo.recycleDataSet();
        pendingEvent.eventInfo = null;
        pendingEvent.receiverInfo = null;
        pendingEvent.callback = null;
        if (pendingEventPool.size() < MAX_POOL_SIZE) {
            pendingEventPool.add(pendingEvent);
        }
    }
}
