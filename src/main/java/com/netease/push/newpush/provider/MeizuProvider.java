/*
 * Registers with the push SDK's PushManager from the constructor, using an app id and key read
 * from manifest meta-data. Registration is skipped with an error log when either value is empty.
 */
package com.netease.push.newpush.provider;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.cloud.pushsdk.PushManager;
import com.netease.push.newpush.PushConfig;
import com.netease.push.newpush.PushConfigBuilder;

public class MeizuProvider implements PushProvider
{

    private static final String tag      = MeizuProvider.class.getSimpleName();

    private Context             context;

    private String              appId    = "";

    private String              appKey   = "";

    public MeizuProvider(Context context, PushConfigBuilder config)
    {
        this.context = context;
        init(config);
    }

    public void init(PushConfigBuilder pushBuilder)
    {
        try
        {
            // The id is read as an int and turned into text, so an absent MEIZU_APP_ID becomes "0"
            // and passes the empty check; an absent key comes back null or "", and
            // TextUtils.isEmpty rejects both.
            appId = PushConfig.getMetaDataInt(context, "MEIZU_APP_ID");
            appKey = PushConfig.getMetaDataString(context, "MEIZU_APP_KEY");
        } catch(Exception e)
        {
            e.printStackTrace();
        }

        if(!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey))
        {
            PushManager.register(context, appId, appKey);
        } else
        {
            Log.e(tag, "PushId or PushKey can not be empty");
        }
    }
}
