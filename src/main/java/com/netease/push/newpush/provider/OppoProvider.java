/*
 * Keeps the given Context and, like the other providers, calls init with the config from its
 * constructor.
 */
package com.netease.push.newpush.provider;

import android.content.Context;

import com.netease.push.newpush.PushConfigBuilder;

public class OppoProvider implements PushProvider
{

    private Context context;

    public OppoProvider(Context context, PushConfigBuilder config)
    {
        this.context = context;
        init(config);
    }

    public void init(PushConfigBuilder pushBuilder)
    {

    }

}
