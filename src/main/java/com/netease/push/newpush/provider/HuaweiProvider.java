/*
 * Builds and connects a HuaweiApiClient for the push API as soon as it is constructed, registering
 * itself as both the connection callback and the failure listener. Once connected it asks
 * HuaweiPushApi for a token, which arrives later through a ResultCallback and is handed to an
 * inner handleToken method.
 */
package com.netease.push.newpush.provider;

import android.content.Context;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.netease.push.newpush.PushConfigBuilder;

public class HuaweiProvider implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener, PushProvider
{

    private static final String tag = HuaweiProvider.class.getSimpleName();

    private HuaweiApiClient     apiClient;

    private Context             context;

    public HuaweiProvider(Context context, PushConfigBuilder config)
    {
        this.context = context;
        init(config);
    }

    /**
     * Runs from the constructor, so the connection attempt starts before construction finishes;
     * its outcome arrives later in onConnected or onConnectionFailed.
     */
    public void init(PushConfigBuilder pushBuilder)
    {
        apiClient = new HuaweiApiClient.Builder(context).addApi(HuaweiPush.PUSH_API).addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this).build();
        apiClient.connect();
    }

    @Override
    public void onConnected()
    {
        // Rechecks the connection so that a callback arriving after a disconnect makes no token
        // request.
        if(apiClient.isConnected())
        {
            PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(apiClient);
            tokenResult.setResultCallback(new ResultCallback<TokenResult>()
            {
                @Override
                public void onResult(TokenResult tokenResult)
                {
                    handleToken(tokenResult);
                }

                public void handleToken(TokenResult tokenResult)
                {}
            });
        }
    }

    @Override
    public void onConnectionSuspended(int i)
    {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
    }
}
