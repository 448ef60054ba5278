/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), which is not served: the SDK's core
 * service, which keeps the push connection; the app declares a subclass of it.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps no push connection here, unlike the SDK's service.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
