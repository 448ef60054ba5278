/*
 * Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk), which is not served: one pushed
 * message, whose content is the text the sender pushed.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    /**
     * Nothing sets content in this stub, so getContent always returns null; the SDK fills it with
     * the pushed text.
     */
    private String content;

    public String getContent() {
        return content;
    }
}
