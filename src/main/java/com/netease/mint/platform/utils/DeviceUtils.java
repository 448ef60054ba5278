/*
 * Reads the device's ABI list to tell whether its first, preferred ABI is an x86 one.
 */
package com.netease.mint.platform.utils;

import android.os.Build;

/**
 * 设备信息
 */
public class DeviceUtils {

    /** True when the device's preferred ABI is an x86 one, which the player does not support. */
    public static boolean isX86Cpu() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0] != null && abis[0].startsWith("x86");
    }
}
