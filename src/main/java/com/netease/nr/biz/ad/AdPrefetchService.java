/*
 * Service with no behaviour of its own: onBind returns null, so no client can bind.
 */
package com.netease.nr.biz.ad;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

@Deprecated
public class AdPrefetchService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
