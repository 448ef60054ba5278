/*
 * Sends device, app and session details as a GET to the endpoint from ConfigUtil.getUrl(2).
 * buildUrl gathers the details into a JSON object, passes its text through Encryptor, and puts the
 * URL-encoded result in the uid query parameter beside a timestamp. parseResponse reads the whole
 * reply and turns it into a Response2 result code, using the HTTP status kept in the inherited
 * httpResponse.
 */
package com.netease.newad.request;

import android.net.wifi.WifiInfo;

import com.netease.newad.AdManager;
import com.netease.newad.prefs.AdConfig;
import com.netease.newad.response.Response2;
import com.netease.newad.util.AdLogger;
import com.netease.newad.util.ConfigUtil;
import com.netease.newad.util.DeviceUtil;
import com.netease.newad.util.Encryptor;
import com.netease.newad.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectRequest extends AdRequest {
    /**
     * Sets GET mode and a retry count of zero. params stay empty because the overridden buildUrl
     * never reads them.
     */
    public CollectRequest() {
        this.baseUrl = ConfigUtil.getUrl(2);
        this.useGet = true;
        this.retryCount = 0;
    }



    /**
     * Fields are put one after another. A JSONException stops the remaining puts, and an empty
     * string is returned, which is then sent as an empty uid.
     */
    public String createBody() {
        String params = "";
        try {
            JSONObject json = new JSONObject();
            json.put("app", AdConfig.getUserAgent());
            json.put("urs", AdConfig.getLoginUrs());
            json.put("imei", DeviceUtil.getImei());
            json.put("device_id", AdConfig.getDeviceId());
            WifiInfo wifiInfo = DeviceUtil.getWifiInfo();
            // mac and bssid are added only when Wi-Fi info is available; bssid also needs a
            // non-null BSSID.
            if (wifiInfo != null) {
                json.put("mac", wifiInfo.getMacAddress());
            }
            json.put("os", DeviceUtil.getOs());
            json.put("os_ver", DeviceUtil.getOsVersion());
            json.put("company", DeviceUtil.getCompany());
            // Colons become x, so "1080:1920" turns into "1080x1920".
            json.put("scr_res", DeviceUtil.getScreenResolution().replace(":", "x"));
            json.put("agent_type", DeviceUtil.getAgentType());
            if (wifiInfo != null && wifiInfo.getBSSID() != null) {
                json.put("bssid", wifiInfo.getBSSID());
            }
            // The four event keys are added together or not at all, only when both the event id
            // and the event tag are non-empty.
            if (!StringUtil.isEmpty(AdConfig.getEventId()) && !StringUtil.isEmpty(AdConfig.getEventTag())) {
                json.put("la", AdConfig.getEventTag());
                json.put("lo", AdConfig.getEventId());
                json.put("loa_type", AdConfig.getEventType());
                json.put("gps_timestamp", AdConfig.getEventStartTime());
            }
            json.put("datype", "adsdk");
            json.put("uptime", ConfigUtil.getUptime());
            json.put("persistedTime", AdConfig.getPersistedTime());
            json.put("appVer", AdManager.getChannel());
            json.put("appChannel", AdConfig.getAppChannel());
            json.put("sdkVersion", AdManager.getSdkVersion());
            json.put("daid", DeviceUtil.getDaid());
            json.put("model", DeviceUtil.getModel());
            json.put("carrier", DeviceUtil.getCarrier());
            json.put("network_status", DeviceUtil.getNetworkStatus());
            json.put("language", DeviceUtil.getLanguage());
            json.put("country", DeviceUtil.getCountry());
            json.put("androidId", DeviceUtil.getAndroidId());
            json.put("mcc", DeviceUtil.getMcc());
            json.put("mnc", DeviceUtil.getMnc());
            json.put("province", AdConfig.getAppId());
            json.put("city", AdConfig.getSessionId());
            params = Encryptor.encrypt(json.toString(), false);
        } catch (JSONException e) {
            AdLogger.logError("CollectRequest createBody JSONException:", e);
        }
        return params;
    }

    /**
     * The query holds only a timestamp in current epoch milliseconds and the uid, both
     * URL-encoded. createBody runs on every call, so each URL carries fresh device data. Any
     * failure is logged and the URL built so far is returned, possibly with only the timestamp.
     */
    @Override
    public String buildUrl() {
        StringBuilder url = new StringBuilder(baseUrl);
        try {
            url.append("?timestamp=");
            url.append(ConfigUtil.encode((System.currentTimeMillis() + "")));
            url.append("&uid=");
            url.append(ConfigUtil.encode(createBody()));
            AdLogger.logInfo("createGetUrl url = " + url);
        } catch (UnsupportedEncodingException e) {
            AdLogger.logError("CollectRequest createGetUrl util.encode Exception:", e);
        } catch (Exception e) {
            AdLogger.logError("CollectRequest createGetUrl Exception:", e);
        }
        return url.toString();
    }

    /**
     * Maps the reply to a result code. An empty body with HTTP 200 gives 3, JSON with result 0
     * gives 1, and any other JSON gives 0. A read error gives -2 and a decode or parse error gives
     * -3, each with the exception stored on the response.
     */
    @Override
    Response2 parseResponse(InputStream inputStream) {
        Response2 response = new Response2(0);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        String jsonStr = "";
        try {
            // Copies the stream one byte at a time into memory until read returns -1.
            for (int ch; (ch = inputStream.read()) != -1; ) {
                output.write(ch);
            }
        } catch (IOException e) {
            e.printStackTrace();
            response.resultCode = -2;
            response.setError(e);
            // Returns early so that a partly read body is never parsed.
            return response;
        }
        try {
            byte[] data = output.toByteArray();
            jsonStr = new String(data, "UTF-8");
            AdLogger.logInfo("CollectRequest 上报");
            // An empty body with any other status falls through to JSON parsing, which
            // fails and yields -3.
            if (StringUtil.isEmpty(jsonStr) && httpResponse.statusCode == 200) {
                response.resultCode = 3;
            } else {
                JSONObject json = new JSONObject(jsonStr);
                // optInt returns -1 when result is absent or cannot be read as an int, so such
                // replies count as 0.
                if (json.optInt("result", -1) == 0) {
                    response.resultCode = 1;
                } else {
                    response.resultCode = 0;
                }
            }
        } catch (JSONException jsonException) { //json解析异常
            AdLogger.logError("Json parse JSONException!");
            AdLogger.logError("JSONException  jsonStr=" + jsonStr, jsonException);
            // Decode and parse failures share the code -3 and differ only in the stored exception
            // and the log text.
            response.resultCode = -3;
            response.setError(jsonException);
        } catch (UnsupportedEncodingException encodingException) { //不支持的编码类型异常
            AdLogger.logError("Json parse UnsupportedEncodingException!");
            AdLogger.logError("UnsupportedEncodingException  jsonStr=" + jsonStr, encodingException);
            response.resultCode = -3;
            response.setError(encodingException);
        } catch (Exception e) {
            AdLogger.logError("Json parse Exception!");
            AdLogger.logError("Exception  jsonStr=" + jsonStr, e);
            response.resultCode = -3;
            response.setError(e);
        }

        return response;
    }

}
