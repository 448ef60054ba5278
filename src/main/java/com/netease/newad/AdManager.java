/*
 * Entry point of the ad SDK: a lazily created singleton that holds the app context, applies
 * one-time configuration to AdConfig and AdLogger, and builds AdFetch objects for callers. init
 * runs its setup only once until reset is called, and ends by sending collected ids at most once a
 * day. Other methods forward settings to AdConfig or MmaTrackManager, clear the ad cache on a
 * background thread, or request the preload lists of images and videos.
 */
package com.netease.newad;

import android.content.Context;
import android.util.Log;

import com.netease.newad.cache.AdCache;
import com.netease.newad.listener.AdsLoadListener;
import com.netease.newad.listener.AdsUpdateListener;
import com.netease.newad.listener.ResponseListener;
import com.netease.newad.model.AdField;
import com.netease.newad.parse.PermissionChecker;
import com.netease.newad.prefs.AdConfig;
import com.netease.newad.request.CollectRequest;
import com.netease.newad.request.PreloadRequester;
import com.netease.newad.response.Response2;
import com.netease.newad.response.PreloadResponse;
import com.netease.newad.track.MmaTrackManager;
import com.netease.newad.util.AdLogger;
import com.netease.newad.util.DeviceUtil;
import com.netease.newad.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdManager {
    public static boolean debug = false;
    /**
     * True means init has not run yet. init clears it and reset sets it again.
     */
    private static boolean initialized = true;
    /**
     * Static, so it is shared by every instance and survives reset.
     */
    private static String channel = "";

    private static AdManager instance = null;
    private Context context;

    private AdManager() {
    }

    public static AdManager getInstance() {
        // Created on the first call. reset sets it back to null, so the next call builds a fresh
        // instance.
        if (instance == null) {
            instance = (new AdManager());
        }

        return instance;
    }

    public Context getContext() {
        return this.context;
    }

    public void setContext(Context context) {
        // A null context is ignored and the previous one is kept.
        if (context != null) {
            this.context = context;
        }
    }

    public AdFetch createAdFetch(Map<String, String> reqParams, AdsLoadListener listener) {
        try {
            String category = reqParams.get("category");
            String location = reqParams.get("location");
            String province = reqParams.get("province");
            String city = reqParams.get("city");

            // Category is checked before location, so only the first empty field is logged. Either
            // one empty, or a null map raising an exception, makes the method return null.
            if (StringUtil.isEmpty(category)) {
                AdLogger.logWarn("mReqParams must contain 'category'");
            } else if (StringUtil.isEmpty(location)) {
                AdLogger.logWarn("mReqParams must contain 'location'");
            } else {
                // A missing province or city becomes an empty string before the AdFetch is built.
                if (province == null) {
                    province = "";
                }

                if (city == null) {
                    city = "";
                }

                return new AdFetch(category, location, province, city, listener);
            }
        } catch (Exception e) {
            AdLogger.logError("getAdFetch exception:", e);
        }

        return null;
    }

    public void clearAdCache() {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdLogger.logInfo("AdManager", "clearAdCache");
                    AdCache.clear();
                } catch (Exception e) {
                    AdLogger.logError("clear cache exception:", e);
                }
            }
        })).start();
    }

    public void setLogFilePath(String path) {
        try {
            AdLogger.logWarn("setLogFilePath:" + path);
            AdConfig.setLogPath(path);
        } catch (Exception e) {
            AdLogger.logError("setLogFilePath exception:", e);
        }
    }

    public void setUrs(String urs) {
        try {
            AdConfig.setLoginUrs(urs);
        } catch (Exception e) {
            AdLogger.logError("setURS exception:", e);
        }
    }

    public void configureReporting(String mHost, String mPath, int mPort, String mKey) {
        AdConfig.setEvent(mHost, mPath, mPort, mKey);
    }

    public void init(Context context, String appInfo, boolean debug, String urs, String channel, String appChannel, String host, String path, int port, String key, String appId, String sessionId) {
        try {
            // Setup runs once; later calls return here until reset. A null context only logs a
            // warning and leaves the flag set, so a later call with a context can still
            // initialize.
            if (!initialized) {
                return;
            } else if (context == null) {
                Log.w("AD_SDK", "EpAdSdk Init [mContext] must not be null.");
            } else {
                setContext(context);

                // 初始化AdConfig的Debug，context
                AdConfig.init(debug, context);

                AdLogger.start();

                // The flag is cleared only after AdConfig and the logger start, so an exception in
                // those two calls leaves init open to a retry.
                initialized = false;

                AdConfig.setUserAgent(appInfo);

                setUrs(urs);

                // 初始化channel(渠道)
                setChannel(channel);

                setExtraInfo(appChannel);

                configureReporting(host, path, port, key);

                AdConfig.setAppId(appId);

                AdConfig.setSessionId(sessionId);

                // A missing permission is logged but does not stop initialization.
                if (!PermissionChecker.hasRequiredPermissions(context)) {
                    AdLogger.logError("AndroidManifest.xml config error");
                }

                sendCollectIds();
            }
        } catch (Exception e) {
            AdLogger.logError("init exception:", e);
        }
    }

    // 发送收集的ID到服务器端
    private static void sendCollectIds() {
        try {
            boolean bCanSend = true;

            // The stored value is the time of the last successful send in milliseconds. No stored
            // value means this is the first send.
            String str = AdConfig.readPref(null, "ad_prev_collect_time");
            if (StringUtil.isEmpty(str)) {
                AdLogger.logInfo("first time to send collect id.");
            } else {
                long l = System.currentTimeMillis() - Long.parseLong(str);
                // Sends again only after more than 24 hours, 86,400,000 ms. A send 30 hours ago
                // gives an elapsed 108,000,000 and is repeated; one 10 hours ago is skipped.
                if (l > 24L * 60L * 60L * 1000L) {
                    AdLogger.logInfo("elapsed :" + l + " should send id again.");
                } else {
                    bCanSend = false;
                }
            }

            if (bCanSend) {
                new CollectRequest().sendRequest(new ResponseListener() {
                    @Override
                    public void onResponse(Response2 response) {
                        // The time is stored only on success, so a failed or null response lets
                        // the next init try again.
                        if (response != null && response.isSuccess()) {
                            AdLogger.logInfo("collected id send success, update the send time.");
                            AdConfig.writePref(null, "ad_prev_collect_time", Long.toString(System.currentTimeMillis()));
                        } else if (response != null) {
                            AdLogger.logWarn("collected id send failed, result:" + response.resultCode);
                        }
                    }
                });
            } else {
                AdLogger.logInfo("collected id do not send. bCanSend = " + bCanSend);
            }
        } catch (Exception e) {
            AdLogger.logError("SendCollectIDs exception:", e);
        }
    }

    public void reset() {
        // Makes the next getInstance and init start over. Static settings such as channel keep
        // their values.
        initialized = true;
        instance = null;
        AdLogger.stop();
    }

    public void setTracking(int bTr) {
        AdLogger.logInfo("setTracking bTr:" + bTr);
        // Replaces the whole flag value rather than setting single bits.
        AdConfig.trackingFlags = bTr;
    }

    public void setStatsConfig(String abiType, int flag) {
        MmaTrackManager.setCpuFlag(flag);
        MmaTrackManager.init(abiType);
    }

    public static String getSdkVersion() {
        return "10.0.1";
    }

    public static void setChannel(String chanl) {
        channel = chanl;
    }

    public static String getChannel() {
        return channel;
    }

    public void setExtraInfo(String appChannel) {
        // An empty channel leaves the current AdConfig value unchanged.
        if (!StringUtil.isEmpty(appChannel)) {
            AdConfig.setAppChannel(appChannel);
        }
    }

    public void setAdsUpdateListener(final AdsUpdateListener listener) {
        try {
            Map<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("app", AdConfig.getUserAgent());
            reqParams.put("platform", "android");
            // netstat is "0" when a network is available and "1" otherwise. dq has each ':'
            // replaced by 'x'.
            reqParams.put("netstat", DeviceUtil.isNetworkAvailable() ? "0" : "1");
            reqParams.put("dq", DeviceUtil.getDeviceQuery().replace(":", "x"));
            new PreloadRequester(reqParams).sendRequest(new ResponseListener() {
                @Override
                public void onResponse(Response2 response) {
                    try {
                        // Replies of any other type are ignored, so the listener is only called
                        // with a preload response.
                        if (response instanceof PreloadResponse) {
                            List<AdField> lstImage = ((PreloadResponse) response).getImages();
                            List<AdField> lstVideo = ((PreloadResponse) response).getVideos();

                            if (listener != null) {
                                listener.onAdsUpdated(lstImage, lstVideo);
                            }
                        }
                    } catch (Exception e) {
                        AdLogger.logError("preload OnAdRequestComplete exception:", e);
                    }
                }
            });
        } catch (Exception e) {
            AdLogger.logError("preload exception:", e);
        }
    }
}
