/*
 * Deprecated service with no behavior of its own: onBind returns null, so clients cannot bind to
 * it.
 */
package com.netease.nr.biz.offline;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * 离线缓存服务
 */

@Deprecated
public class OffLineService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
