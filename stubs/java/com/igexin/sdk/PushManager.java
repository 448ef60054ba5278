/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), which is not served. initialize starts the
 * SDK's core service, makes the device's client id once, keeps it, and hands it to the app's
 * GTIntentService, as the SDK does.
 */
package com.igexin.sdk;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends Activity> pushActivity;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void registerPushActivity(Context context, Class<? extends Activity> activityClass) {
        this.pushActivity = activityClass;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        this.intentService = serviceClass;
    }

    public void initialize(Context context, Class<? extends Service> coreService) {
        context.startService(new Intent(context, coreService));
        SharedPreferences prefs = context.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
        String clientId = prefs.getString("clientId", null);
        if (clientId == null) {
            // The client id is a random id made and kept on the device, unlike Getui, which gets
            // it from its servers.
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientId", clientId).apply();
        }
        if (intentService != null) {
            Intent intent = new Intent(context, intentService);
            intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId);
            context.startService(intent);
        }
    }
}
