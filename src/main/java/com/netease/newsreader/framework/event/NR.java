/*
 * Abstract face of the event bus with one lazily created instance. Callers reach register,
 * unregister and sendEvent through getInstance, and NRImpl does the work.
 */
package com.netease.newsreader.framework.event;

import android.content.Context;

/**
 * The event bus between the app and the modules embedded in it. A receiver registers an object
 * whose methods carry {@link com.netease.newsreader.framework.event.receiver.NRReceiverFun}; an
 * event of that type is handed to those methods on the thread their mode asks for.
 */
public abstract class NR {

    /**
     * volatile, so a thread reading it outside the lock sees a fully built instance.
     */
    private static volatile NR sInstance;

    public static NR getInstance() {
        // The first check skips the lock once the instance exists. The second check stops two
        // threads that both waited on the lock from each creating one.
        if (sInstance == null) {
            synchronized (NR.class) {
                if (sInstance == null) {
                    sInstance = new NRImpl();
                }
            }
        }
        return sInstance;
    }

    public abstract void register(Object receiver);

    public abstract void unregister(Object receiver);

    public abstract void sendEvent(Context context, String type, INRCallback callback, Object... datas);

    public abstract void sendEvent(Context context, String type, Object... datas);
}
