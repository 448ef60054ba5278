package com.netease.nr.biz.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {

    /**
     * Class-level lock so concurrent onCreate calls in one process build only one shared adapter.
     */
    private static final Object SYNC_LOCK = new Object();

    private static AccountSyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (SYNC_LOCK) {
            if (syncAdapter == null) {
                // The application context is used so the static adapter does not hold this
                // service.
                syncAdapter = new AccountSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    /*
     * Get the object that allows external processes to call onPerformSync().
     * The object is created in the base class code when the SyncAdapter
     * constructors call super()
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Relies on onCreate having run first; syncAdapter is set there and never reset.
        return syncAdapter.getSyncAdapterBinder();
    }
}
