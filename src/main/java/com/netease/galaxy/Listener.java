/*
 * Callbacks the host app supplies to init: config values, session timeout, debug flag, and
 * session-end and user-data notices.
 */
package com.netease.galaxy;

import android.content.Context;

import java.util.Map;

public interface Listener {

    public String getConfigValue(Context context, String key);

    public long getSessionTimeout();

    public boolean isDebug();

    public void onSessionEnd(Context context);

    public void onUserData(Context context, Map<String, Object> data);
}
