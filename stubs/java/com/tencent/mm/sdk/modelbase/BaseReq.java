/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which is not served: only the members
 * the app calls. A request the app hands to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    /**
     * Writes the request's own fields into the bundle WeChat answers to.
     */
    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putString("_wxapi_basereq_transaction", transaction);
    }
}
