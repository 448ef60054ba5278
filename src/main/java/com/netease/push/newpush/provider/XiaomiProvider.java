/*
 * Registers with MiPushClient from the constructor, using the app id and key supplied by the
 * config's MiPushCredentials.
 */
package com.netease.push.newpush.provider;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.push.newpush.PushConfigBuilder;
import com.xiaomi.mipush.sdk.MiPushClient;

public class XiaomiProvider implements PushProvider
{

    private static final String tag = XiaomiProvider.class.getSimpleName();

    private Context             context;

    public XiaomiProvider(Context context, PushConfigBuilder config)
    {
        this.context = context;
        init(config);
    }

    public void init(PushConfigBuilder pushBuilder)
    {
        // Each getter is called twice, once in this check and once for the value, so the
        // credentials must return the same non-empty strings both times. A null config, null
        // credentials or an empty id or key only logs an error.
        if(pushBuilder != null && pushBuilder.miPushCredentials != null && !TextUtils.isEmpty(pushBuilder.miPushCredentials.getAppId())
                        && !TextUtils.isEmpty(pushBuilder.miPushCredentials.getAppKey()))
        {
            String appId = pushBuilder.miPushCredentials.getAppId();
            String appKey = pushBuilder.miPushCredentials.getAppKey();
            MiPushClient.registerPush(context, appId, appKey);
            Log.i(tag, "initPush");
        } else
        {
            Log.e(tag, "MiPushId or MiPushKey can not be empty");
        }
    }

}
