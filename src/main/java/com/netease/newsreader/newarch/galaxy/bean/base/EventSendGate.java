/*
 * Alternating gate for paired events: sendOnce fires only while the flag is clear and resetAndSend
 * only while it is set, so repeated calls of the same kind are ignored. The flag flips under the
 * lock even when the event is null or its send fails.
 */
package com.netease.newsreader.newarch.galaxy.bean.base;

/**
 * 成对发送事件的开关：sendOnce 与 resetAndSend 交替生效
 */
public class EventSendGate {

    private volatile boolean sent = false;

    public boolean sendOnce(BaseEvent event) {
        boolean success = false;
        synchronized (this) {
            if (!sent) {
                sent = true;
                if (event != null && event.send()) {
                    success = true;
                }
            }
        }
        return success;
    }

    public boolean resetAndSend(BaseEvent event) {
        boolean success = false;
        synchronized (this) {
            if (sent) {
                sent = false;
                if (event != null && event.send()) {
                    success = true;
                }
            }
        }
        return success;
    }
}
