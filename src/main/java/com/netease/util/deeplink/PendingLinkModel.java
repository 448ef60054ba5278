/*
 * Keeps a single pending link and its expiry in a private preferences file, read fresh on every
 * call, through one lazily created shared instance. Setting a link replaces any earlier one, and
 * clearing removes both keys together.
 */
package com.netease.util.deeplink;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.nr.base.activity.BaseApplication;

/**
 * A link kept to be opened later, with the time (ms) after which it is dropped (0: never).
 */
public class PendingLinkModel {

    private static final String PREFS = "pending_link";
    private static final String KEY_URL = "url";
    private static final String KEY_EXPIRE = "expire_time";

    private static PendingLinkModel instance;

    public static synchronized PendingLinkModel getInstance() {
        if (instance == null) {
            instance = new PendingLinkModel();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean hasPendingLink() {
        // Checks only that a url is stored; the expiry time is not compared here.
        return !TextUtils.isEmpty(getLinkUrl());
    }

    public String getLinkUrl() {
        return prefs().getString(KEY_URL, null);
    }

    public long getExpireTime() {
        return prefs().getLong(KEY_EXPIRE, 0);
    }

    /**
     * Keeps the link until it is opened or cleared; expireTime in ms, 0 for never.
     */
    public void setPendingLink(String url, long expireTime) {
        // apply writes to disk in the background but updates the in-memory values at once, so an
        // immediate getLinkUrl already returns the new link.
        prefs().edit().putString(KEY_URL, url).putLong(KEY_EXPIRE, expireTime).apply();
    }

    public void clearPendingLink() {
        prefs().edit().remove(KEY_URL).remove(KEY_EXPIRE).apply();
    }
}
