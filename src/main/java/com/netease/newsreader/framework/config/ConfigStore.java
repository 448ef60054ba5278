package com.netease.newsreader.framework.config;

import android.content.Context;

/**
 * A PreferenceStore for a group of config values.
 */
public class ConfigStore extends PreferenceStore {

    public ConfigStore(Context context, int version, String name) {
        super(context, version, name);
    }

    public boolean isEmpty() {
        return getAll().isEmpty();
    }
}
