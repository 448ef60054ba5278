/*
 * Stand-in for the OPPO (ColorOS) push SDK (com.coloros.mcssdk), which is not served: the check
 * whether this device offers OPPO push, which needs the system's push service package.
 */
package com.coloros.mcssdk;

import android.content.Context;
import android.content.pm.PackageManager;

public class PushManager {

    public static boolean isSupportPush(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.coloros.mcs", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
