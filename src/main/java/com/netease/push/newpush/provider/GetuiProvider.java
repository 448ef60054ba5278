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
            // including a missing method, also skips the two calls after it.
            Method metHodisTrue = PushManager.class.getDeclaredMethod("registerPushActivity", new Class[] { Context.class, Class.class });
            metHodisTrue.setAccessible(true);
            metHodisTrue.invoke(PushManager.getInstance(), new Object[] { context, PushGTActivity.class });
            PushManager.getInstance().registerPushIntentService(context, PushGTIntentService.class);
            PushManager.getInstance().initialize(context, PushNewGTCoreService.class);
        } catch(Throwable e)
        {

        }
        // Logged whether or not initialization succeeded.
        Log.i(tag, "initPush");
    }

}
