/*
 * Android service that declares no binding interface, because onBind hands binding clients a null
 * IBinder.
 */
package com.netease.nr.biz.pedometer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class PedometerService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
