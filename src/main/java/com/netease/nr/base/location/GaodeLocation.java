/*
 * One-shot location provider built on the AMap location client. requestLocation stores the
 * callback and starts the client if it is not already running and, on Android 6.0 or later,
 * location permission is granted. onLocationChanged handles each fix. A zero error code destroys
 * the client, converts and normalises the position, and forwards the raw fix to several app
 * services. In every case it clears started and hands the callback the result, which is null on
 * failure. The started flag prevents overlapping starts, and the next request recreates a client
 * that stopLocation destroyed.
 */
package com.netease.nr.base.location;

import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.util.location.LocationCallback;
import com.netease.nr.base.misc.location.LocationInfo;
import com.netease.nr.base.util.location.LocationProvider;
import com.netease.nr.biz.city.CityManager;
import com.netease.nr.biz.sync.FeedbackReporter;
import com.netease.util.permission.PermissionUtils;
import com.netease.util.system.SystemUtils;
import com.sijla.HBee;

public class GaodeLocation implements AMapLocationListener, LocationProvider {
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    private LocationCallback callback;
    private boolean started;

    public GaodeLocation() {
        try {
            // Client creation may throw. The error is only printed and locationClient stays null,
            // so requestLocation retries creation later.
            locationClient = new AMapLocationClient(BaseApplication.getInstance());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (locationClient != null) {
            locationClient.setLocationListener(this);
            locationClient.setLocationOption(buildOption());
            started = false;
        }
    }

    @Override
    public void requestLocation(LocationCallback cb) {
        // A new call replaces any earlier callback, even while a request is running, so only the
        // latest caller is notified.
        this.callback = cb;
        if (!started) {
            if (locationClient == null) {
                try {
                    locationClient = new AMapLocationClient(BaseApplication.getInstance());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            // Without the permission on Marshmallow or later, nothing starts and started stays
            // false, so the next call tries again.
            if (locationClient != null &&
                    !(SystemUtils.isMarshmallowOrLater() && !PermissionUtils.hasLocationPermission())) {
                locationClient.setLocationListener(this);
                locationClient.setLocationOption(buildOption());
                locationClient.startLocation();
                started = true;
            }
        }
    }

    @Override
    public void stopLocation() {
        if (locationClient != null) {
            // Destroys the client rather than pausing it. Nulling the field makes requestLocation
            // build a fresh client.
            locationClient.onDestroy();
            locationClient = null;
        }
        started = false;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Logger.debug("GaodeLocation", "errorCode: " + (aMapLocation != null ? aMapLocation.getErrorCode() : -1));
        LocationInfo info = null;
        // Only an error code of 0 counts as success. On failure the client is kept rather than
        // destroyed, and info stays null.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            stopLocation();
            info = toLocationInfo(aMapLocation);
            if (info != null) {
                info = CityManager.normalizeLocation(info);
            }
            HBee.getInstance().onLocationChanged(BaseApplication.getInstance(), aMapLocation);
            FeedbackReporter.reportLocation(aMapLocation.getAdCode(), aMapLocation.getProvince(), aMapLocation.getCity(),
                    aMapLocation.getLongitude(), aMapLocation.getLatitude());
            AdManager adManager = BaseApplication.getInstance().getAdManager();
            if (adManager != null) {
                // 广告定位
                adManager.updateLocation(String.valueOf(aMapLocation.getLongitude()), String.valueOf(aMapLocation.getLatitude()), aMapLocation.getAdCode());
            }
            Logger.debug("GaodeLocation", aMapLocation.toString());
        }
        // Cleared on both paths, so a later requestLocation can start again.
        started = false;
        if (callback != null) {
            callback.onLocationResult(info);
        }
    }

    private AMapLocationClientOption buildOption() {
        // Built anew each time it is applied. The protocol setter at the end is static, so HTTPS
        // is set at class level for every client, not only for this option.
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 定位模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // 定位方式
        option.setGpsFirst(false);
        // 定位超时时间
        option.setHttpTimeOut(30000);
        // 定位间隔
        option.setInterval(2000);
        // 地址信息
        option.setNeedAddress(true);
        //单次定位
        option.setOnceLocation(true);
        option.setOnceLocationLatest(false);
        // 退出时关闭定位
        option.setKillProcess(true);
        // https
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        return option;
    }

    private LocationInfo toLocationInfo(AMapLocation location) {
        LocationInfo info = null;
        if (location != null) {
            info = new LocationInfo();
            info.altitude = location.getAltitude();
            info.latitude = location.getLatitude();
            info.longitude = location.getLongitude();
            info.province = location.getProvince();
            info.city = location.getCity();
            info.district = location.getDistrict();
            info.country = location.getCountry();
            info.adCode = location.getAdCode();
            // updateTime records when the conversion ran, not the time of the fix reported by
            // AMap.
            info.updateTime = System.currentTimeMillis();
            Bundle bundle = location.getExtras();
            // description is filled only when the extras hold a non-null desc entry; otherwise it
            // stays unset.
            if (bundle != null && bundle.containsKey("desc")) {
                Object obj = bundle.get("desc");
                if (obj != null) {
                    info.description = obj.toString();
                }
            }
        }
        return info;
    }
}
