/*
 * Returns an id for the device. The system ANDROID_ID is used when present; otherwise a random id
 * is made once and kept in the module's preferences, so later calls return the same value.
 */
package com.netease.mint.platform.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备标识：系统的 ANDROID_ID，没有时用一次生成并保存的随机标识
 */
public class DeviceIdUtil {
    private static final String KEY_DEVICE_ID = "MINT_DEVICE_ID";

    public static String getDeviceId(Context context) {
        String id = null;
        if (context != null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // A null context also lands here, so the stored or newly made id is used instead.
        if (StringUtils.isBlank(id)) {
            id = PreferenceHelper.getInstance().getString(KEY_DEVICE_ID, "");
            if (StringUtils.isEmpty(id)) {
                // A UUID without its dashes is 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                PreferenceHelper.getInstance().putString(KEY_DEVICE_ID, id);
            }
        }
        return id;
    }
}
