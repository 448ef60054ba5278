/*
 * Answers the analytics library's Listener callbacks with this app's settings and user attributes.
 * getConfigValue maps a few config keys to the app key and the install channel. onUserData fills
 * the shared map with encoded account, push permission, location and city values. The session
 * timeout and the debug flag are fixed constants.
 */
package com.netease.newsreader.newarch.galaxy;

import android.content.Context;

import com.netease.galaxy.Listener;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.misc.location.LocationInfo;
import com.netease.nr.biz.city.CityManager;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.push.newpush.PushManager;
import com.netease.util.data.JsonUtils;
import com.netease.util.system.SystemUtils;

import java.util.Map;

public class GalaxyParamsProvider implements Listener {

    public GalaxyParamsProvider(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String getConfigValue(Context context, String key) {
        // APPKEY returns the key given to the constructor. Channel and Channel_preinstalled both
        // return SystemUtils.getChannel(), and any other key, including null, returns null.
        if ("APPKEY".equals(key)) {
            return appKey;
        } else if ("Channel".equals(key)) {
            String channel = SystemUtils.getChannel();
            return channel;
        } else if ("Channel_preinstalled".equals(key)) {
            String channel = SystemUtils.getChannel();
            return channel;
        }
        return null;
    }

    @Override
    public void onUserData(Context context, Map<String, Object> user) {
        // Every value goes through GalaxyUtils.encode before it is put into the map, starting with
        // the main account under "i".
        JsonUtils.put(user, "i", GalaxyUtils.encode(AccountModel.getMainAccount()));

        // Push permission is written as "1" when allowed and "0" otherwise.
        JsonUtils.put(user, "pt", GalaxyUtils.encode(PushManager.isPushAllowed() ? "1" : "0"));

        LocationInfo locationInfo = BaseApplication.getInstance().getLocationInfo();
        // The location keys are added only when location info exists; otherwise they are left out
        // of the map.
        if (locationInfo != null) {
            JsonUtils.put(user, "llng", GalaxyUtils.encode(String.valueOf(locationInfo.longitude)));
            JsonUtils.put(user, "llat", GalaxyUtils.encode(String.valueOf(locationInfo.latitude)));
            JsonUtils.put(user, "lasl", GalaxyUtils.encode(String.valueOf(locationInfo.altitude)));
            JsonUtils.put(user, "ladc", GalaxyUtils.encode(locationInfo.adCode));
            JsonUtils.put(user, "lpro", GalaxyUtils.encode(locationInfo.province));
            JsonUtils.put(user, "lct", GalaxyUtils.encode(locationInfo.city));
            JsonUtils.put(user, "ldt", GalaxyUtils.encode(locationInfo.district));
        }

        // The city under "ct" is written whether or not location info was available.
        String cityName = CityManager.getCityName(CityManager.resolveLocalCity(context, false, false));

        JsonUtils.put(user, "ct", GalaxyUtils.encode(cityName));
    }

    /**
     * Set once in the constructor and returned for the APPKEY config key.
     */
    private String appKey;

    @Override
    public void onSessionEnd(Context context) {
    }

    @Override
    public long getSessionTimeout() {
        // Evaluates to 30000.
        return 30 * 1000;
    }

    @Override
    public boolean isDebug() {
        return false;
    }
}
