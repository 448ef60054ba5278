/*
 * Records the platform and push id of the last registration, and the platform of the last message,
 * in static fields that tests read after running the service; opened notifications are ignored.
 */
package com.netease.pushservice;

import android.content.Context;

import com.netease.push.newpush.service.NtesPushIntentService;

/** The app's push service in these tests: it keeps what it was handed. */
public class AppPushService extends NtesPushIntentService {
    /**
     * These fields are static and never reset here, so a read shows the last value written by any
     * instance, even one from an earlier test.
     */
    public static String lastPlatform;
    public static String lastPushId;

    @Override
    protected void onRegistrationReceived(Context context, String platform, String pushId) {
        lastPlatform = platform;
        lastPushId = pushId;
    }

    @Override
    protected void onNotificationOpened(Context context, String platform, String message) {
    }

    @Override
    protected void onMessageReceived(Context context, String platform, String message) {
        // A message overwrites only lastPlatform and leaves lastPushId from the last registration.
        lastPlatform = platform;
    }
}
