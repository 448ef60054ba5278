/*
 * Collects the parts of one ad request: the ad unit, the device, and an optional extra JSON
 * object. toJson serialises them into one JSON string, together with the SDK version, debug flag,
 * login value and store read from global config. The device and adunit sections are added only
 * when those objects are set. Each is copied field by field into JSON keys that can differ from
 * the Java names; for example, deviceType becomes "dt".
 */
package com.netease.newad.model;

import com.netease.newad.AdManager;
import com.netease.newad.prefs.AdConfig;
import com.netease.newad.util.AdLogger;
import com.netease.newad.util.ConfigUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告请求参数数据
 */
public class AdRequestData {
    //参考 adunit对象
    private AdUnitInfo adUnitInfo;
    //参考 device对象
    private DeviceInfo2 deviceInfo;

    /**
     * Embedded under "ext_param" when not null.
     */
    private JSONObject extParam;

    public DeviceInfo2 getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo2 deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public AdUnitInfo getAdUnitInfo() {
        return adUnitInfo;
    }

    public void setAdUnitInfo(AdUnitInfo adUnitInfo) {
        this.adUnitInfo = adUnitInfo;
    }

    public JSONObject getExtParam() {
        return extParam;
    }

    public void setExtParam(JSONObject jsb) {
        this.extParam = jsb;
    }

    /**
     * Returns null if anything fails while building, never a partial string. A JSONException is
     * logged through AdLogger, and any other exception prints its stack trace.
     */
    public String toJson() {
        String strData = null;
        JSONObject data = new JSONObject();
        try {
            //sdk_version
            data.put("version", AdManager.getSdkVersion());

            //测试模式
            data.put("is_test", AdConfig.isDebug());

            //用户登录信息
            data.put("urs", ConfigUtil.encrypt(ConfigUtil.encode(AdConfig.getLoginUrs())));

            //渠道
            data.put("store", AdConfig.getStore());

            //扩展参数
            if (this.getExtParam() != null) {
                data.put("ext_param", this.getExtParam());
            }

            //设备信息
            if (this.getDeviceInfo() != null) {
                // A getter that returns null leaves its key out, because JSONObject.put with a
                // null value removes the mapping.
                JSONObject deviceInfo = new JSONObject();
                deviceInfo.put("os", this.getDeviceInfo().getOs());
                deviceInfo.put("imei", this.getDeviceInfo().getImei());
                deviceInfo.put("device_id", this.getDeviceInfo().getDeviceId());
                deviceInfo.put("mac", this.getDeviceInfo().getMac());
                deviceInfo.put("udid", this.getDeviceInfo().getUdid());
                deviceInfo.put("network_status", this.getDeviceInfo().getNetworkStatus());
                deviceInfo.put("dq", this.getDeviceInfo().getDq());
                deviceInfo.put("isp", this.getDeviceInfo().getIsp());
                deviceInfo.put("dt", this.getDeviceInfo().getDeviceType());
                deviceInfo.put("mcc", this.getDeviceInfo().getMcc());
                deviceInfo.put("longitude", this.getDeviceInfo().getLongitude());
                deviceInfo.put("latitude", this.getDeviceInfo().getLatitude());
                // locationType is an int defaulting to 0, so location_type is always present in
                // the device section.
                deviceInfo.put("location_type", this.getDeviceInfo().getLocationType());
                deviceInfo.put("city_code", this.getDeviceInfo().getCityCode());

                data.put("device", deviceInfo);
            }

            if (this.getAdUnitInfo() != null) {
                JSONObject adUnitInfo = new JSONObject();
                adUnitInfo.put("category", this.getAdUnitInfo().getCategory());
                adUnitInfo.put("location", this.getAdUnitInfo().getLocation());
                adUnitInfo.put("app", this.getAdUnitInfo().getApp());
                adUnitInfo.put("app_version", this.getAdUnitInfo().getAppVersion());
                adUnitInfo.put("province", this.getAdUnitInfo().getProvince());
                adUnitInfo.put("city", this.getAdUnitInfo().getCity());
                adUnitInfo.put("blacklist", this.getAdUnitInfo().getBlacklist());

                data.put("adunit", adUnitInfo);
            }
        } catch (JSONException e) {
            AdLogger.logError("AdRequestData toJson error");
            return strData;
        } catch (Exception e) {
            e.printStackTrace();
            return strData;
        }
        // Serialisation happens after the try, so reaching this point always yields a string.
        strData = data.toString();
        return strData;
    }
}
