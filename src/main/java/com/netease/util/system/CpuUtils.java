/*
 * Works out a CPU type string once, from the ABI the system reports and the feature line of
 * /proc/cpuinfo. The result is kept in a static field and returned on later calls.
 */
package com.netease.util.system;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

/**
 * CPU type of the device as "<family>_<feature>", e.g. "arm_neon" or "x86_none".
 */
public class CpuUtils {

    /**
     * Filled on the first call under the class lock; later calls return it unchanged.
     */
    private static String cpuType;

    public static synchronized String getCpuType() {
        if (cpuType == null) {
            String abi = Build.CPU_ABI == null ? "" : Build.CPU_ABI.toLowerCase(Locale.US);
            // Any ABI that is neither x86 nor mips, including an empty one, counts as arm.
            String family = abi.startsWith("x86") ? "x86" : abi.startsWith("mips") ? "mips" : "arm";
            String features = readCpuFeatures();
            String feature = "none";
            // asimd is the name 64-bit ARM kernels use for NEON. Matching is by substring, so
            // "vfpv3" counts as vfp. For example, the line "features : half vfp edsp neon" gives
            // "arm_neon".
            if (features.contains("neon") || features.contains("asimd")) {
                feature = "neon";
            } else if (features.contains("vfp")) {
                feature = "vfp";
            }
            cpuType = family + "_" + feature;
        }
        return cpuType;
    }

    private static String readCpuFeatures() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                String lower = line.toLowerCase(Locale.US);
                // ARM kernels list their features under "Features" and x86 kernels under "flags".
                // Only the first such line is used.
                if (lower.startsWith("features") || lower.startsWith("flags")) {
                    return lower;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        // When the file cannot be read or has no such line, the features are empty and the type
        // ends in "_none". That result is cached like any other.
        return "";
    }
}
