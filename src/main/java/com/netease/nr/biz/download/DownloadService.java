/*
 * An Android Service with no behaviour of its own: onBind returns null, so clients cannot bind to
 * it.
 */
package com.netease.nr.biz.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

@Deprecated
public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
