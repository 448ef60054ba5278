/*
 * Checks the device's fingerprint support through FingerprintManager and combines it with the
 * account's state to decide whether the switch shows.
 */
package com.netease.epay.sdk.model;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

/**
 * Whether this device and account can use fingerprint payment.
 */
public class FingerprintHelper {

    /**
     * True when the device has a fingerprint reader with an enrolled finger.
     */
    public static boolean isDeviceSupported(Context context) {
        // FingerprintManager exists only from API level 23, so older devices count as unsupported.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        try {
            FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * The fingerprint switch shows when the device supports it and the account has it open or may
     * open it.
     */
    public static boolean isFingerprintAvailable(Context context, boolean isOpen, boolean canSet) {
        return isDeviceSupported(context) && (isOpen || canSet);
    }
}
