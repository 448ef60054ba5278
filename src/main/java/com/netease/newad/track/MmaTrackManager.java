/*
 * Wraps the Countly shared instance for MMA click and exposure tracking, gated by the MMA bit in
 * AdConfig.trackingFlags and by a CPU-architecture mask. init should run first: it records the
 * device CPU ABI that canEnableMma reads and starts Countly with a config URL. setCpuFlag chooses
 * which architectures are allowed. onClick and onExpose re-check both gates on every call and log,
 * rather than throw, any Exception or Error.
 */
package com.netease.newad.track;

import cn.com.mma.mobile.tracking.api.Countly;

import com.netease.newad.AdManager;
import com.netease.newad.em.MonitorTracking;
import com.netease.newad.prefs.AdConfig;
import com.netease.newad.util.AdLogger;
import com.netease.newad.util.DeviceUtil;

public class MmaTrackManager {

    private static boolean initialized = false;
    private static int cpuFlag = 1;
    private static String cpuAbi = "";

    /**
     * The do/while(false) lets each break skip the remaining steps. initialized is set before the
     * CPU check, so a device whose ABI fails the mask is not retried even if setCpuFlag changes
     * later, while a call made with the MMA bit off leaves it false so a later call can retry. A
     * null URL uses a built-in default config address, and logger level 2 or higher turns on
     * Countly logging.
     */
    private static synchronized void initMma(String mmaconfigUrl) {
        do {
            try {
                if (initialized||!MonitorTracking.MMA.checkTracking(AdConfig.trackingFlags)) {
                    break;
                }
                cpuAbi = DeviceUtil.getCpuAbi();
                initialized = true;
                if (!canEnableMma()) {
                    break;
                }
                if(mmaconfigUrl==null){
                    mmaconfigUrl = "http://m.adsdk.example/special/newsclient/mmaconfig.xml";
                }
                //initialize
                Countly.sharedInstance().init(AdManager.getInstance().getContext().getApplicationContext(), mmaconfigUrl);
                //debug mode
                if (AdLogger.consoleLevel >= 2) {
                    Countly.sharedInstance().setLogState(true);
                }
            } catch (Exception e) {
                AdLogger.logError("InitTrackManager error", e);
            }catch (Error e) {
                AdLogger.logError("InitTrackManager error", e);
            }
        } while (false);
    }

    public static void init(String mmaconfigUrl){
        initMma(mmaconfigUrl);
    }

    public static void onClick(String clickUrl) {
        try {
            // The length check rejects null, empty and single-character URLs before anything is
            // logged or sent.
            if (MonitorTracking.MMA.checkTracking(AdConfig.trackingFlags) && clickUrl != null && clickUrl.length() > 1) {
                AdLogger.logInfo("OnClick : MMA : " + clickUrl);
                if (!canEnableMma()) {
                    return;
                }
                Countly.sharedInstance().onClick(clickUrl);
            }
        } catch (Exception e) {
            AdLogger.logError("OnClick error", e);
        }catch (Error e) {
            AdLogger.logError("OnClick error", e);
        }
    }

    public static void onExpose(String exposeUrl) {
        try {
            if (MonitorTracking.MMA.checkTracking(AdConfig.trackingFlags) && exposeUrl != null && exposeUrl.length() > 1) {
                AdLogger.logInfo("OnExpose : MMA : " + exposeUrl);
                if (!canEnableMma()) {
                    return;
                }
                Countly.sharedInstance().onExpose(exposeUrl);
            }
        } catch (Exception e) {
            AdLogger.logError("OnExpose error", e);
        }catch (Error e) {
            AdLogger.logError("OnExpose error", e);
        }
    }

    /**
     * Bit mask of allowed architectures: 1 arm, 2 x86, 4 mips. The default of 1 allows only arm,
     * and e.g. 3 allows arm and x86.
     */
    public static void setCpuFlag(int cpuFlag) {
        MmaTrackManager.cpuFlag = cpuFlag;
        AdLogger.logInfo("set cpu flag type:"+MmaTrackManager.cpuFlag);
    }

    /**
     * Maps the ABI to one bit, with "arm" tested first; anything else, including the empty ABI
     * before init, counts as arm. The bit is then ANDed with cpuFlag: "x86_64" gives 2, and with
     * cpuFlag 1, 2 & 1 = 0, so MMA stays off.
     */
    protected static boolean canEnableMma() {
        int canSupportFlag = 1;
        try {
            if (cpuAbi.contains("arm")) {
                canSupportFlag = 1;
            } else if (cpuAbi.contains("x86")) {
                canSupportFlag = 2;
            } else if (cpuAbi.contains("mips")) {
                canSupportFlag = 4;
            }
        } catch (Exception e) {
            AdLogger.logError("canEnableMMA error", e);
        }
        catch (Error e) {
            AdLogger.logError("canEnableMMA error", e);
        }
        return (canSupportFlag & cpuFlag) != 0;
    }

}
