package com.netease.push.newpush.provider;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.netease.push.newpush.PushConfigBuilder;
import com.netease.push.newpush.PushGTActivity;
import com.netease.push.newpush.service.PushGTIntentService;
import com.netease.push.newpush.service.PushNewGTCoreService;

import java.lang.reflect.Method;

/**
 * Sets up the PushManager SDK on construction.
 */
public class GetuiProvider implements PushProvider
{

    private static final String tag = GetuiProvider.class.getSimpleName();

    private Context             context;

    public GetuiProvider(Context context, PushConfigBuilder config)
    {
        this.context = context;
        init(config);
    }

    public void init(PushConfigBuilder pushBuilder)
    {
        try
        {
            // registerPushActivity is reached by reflection with setAccessible. Any Throwable,
            // including a missing method, is logged and does not skip the two calls after it.
            Method metHodisTrue = PushManager.class.getDeclaredMethod("registerPushActivity", new Class[] { Context.class, Class.class });
            metHodisTrue.setAccessible(true);
            metHodisTrue.invoke(PushManager.getInstance(), new Object[] { context, PushGTActivity.class });
        } catch(Throwable e)
        {
            Log.w(tag, "registerPushActivity failed", e);
        }
        try
        {
            PushManager.getInstance().registerPushIntentService(context, PushGTIntentService.class);
            PushManager.getInstance().initialize(context, PushNewGTCoreService.class);
            // Logged once the intent service is registered and the SDK is initialized.
            Log.i(tag, "initPush");
        } catch(Throwable e)
        {

        }
    }

}
