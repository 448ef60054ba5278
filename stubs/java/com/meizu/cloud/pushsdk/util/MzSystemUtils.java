/*
 * Stand-in for the Meizu (Flyme) push SDK (com.meizu.cloud.pushsdk), which is not served: device
 * checks.
 */
package com.meizu.cloud.pushsdk.util;

import android.os.Build;

public class MzSystemUtils {

    public static boolean isBrandMeizu() {
        return "meizu".equalsIgnoreCase(Build.BRAND);
    }
}
