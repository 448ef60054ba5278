/*
 * Builds the common request headers and URL query parameters for network calls. Header values come
 * from account, device, network and location data; all but User-C go through
 * Encrypt.getEncryptedParams, and empty values are left out. A static map caches both encoded
 * column values and the fixed device parameter list, so those are computed once per process, while
 * account and location values are read fresh on every call.
 */
package com.netease.newsreader.newarch.base;

import android.content.Context;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.param.RequestParam;
import com.netease.newsreader.framework.util.AppInfoUtils;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.misc.location.LocationInfo;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.sync.Encrypt;
import com.netease.util.number.NumberUtils;
import com.netease.util.net.NetUtils;
import com.netease.util.net.WifiDetail;
import com.netease.util.system.SystemUtils;

import lib.codec.text.StringCodec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求 Header 与 url 参数工具类
 */
public class RequestHelper {
    /**
     * Shared by encodeValue, keyed by the raw value, and getRequestParams, under
     * key_request_params; no code here removes entries.
     */
    private static Map<String, Object> paramCache = new HashMap<>();

    /**
     * 获取请求需要的 Header
     *
     * @return Map
     */
    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        putEncryptedParam(headers, "User-tk", AccountModel.getAccountToken());
        putEncryptedParam(headers, "User-id", AccountModel.getAccountInitD());
        putEncryptedParam(headers, "User-U", AccountModel.getMainAccount());
        // The two extra account headers are sent only when ConfigDefault.isMobileLogin is true.
        if (ConfigDefault.isMobileLogin()) {
            putEncryptedParam(headers, "User-ssn", AccountModel.getSsn());
            putEncryptedParam(headers, "User-yd", AccountModel.getAccount());
        }
        putEncryptedParam(headers, "User-D", SystemUtils.getGalaxyId());
        putEncryptedParam(headers, "User-N", getNetworkType(BaseApplication.getInstance()));
        putEncryptedParam(headers, "User-L", getUserInfo());
        putEncryptedParam(headers, "User-UDID", SystemUtils.getUnionUdid());
        // User-C goes through putParam, not encryption; its value is prepared by encodeValue.
        putParam(headers, "User-C", encodeValue(GalaxyUtils.getCurrentColumn()));
        return headers;
    }

    /**
     * Produces latitude#longitude#cityCode#lac, with an empty lac when missing; without location
     * it returns an empty string, which putEncryptedParam then drops.
     */
    private static String getUserInfo() {
        LocationInfo lc = BaseApplication.getInstance().getLocationInfo();
        if (lc == null) {
            return "";
        }
        String lac = lc.lac;
        if (TextUtils.isEmpty(lac)) {
            lac = "";
        }
        StringBuilder l = new StringBuilder();
        l.append(lc.latitude);
        l.append("#");
        l.append(lc.longitude);
        l.append("#");
        l.append(lc.cityCode);
        l.append("#");
        l.append(lac);
        Logger.debug("NReader", l.toString());
        return l.toString();
    }

    /**
     * A null context gives unknown; on WiFi with details it gives WiFi#encoded SSID#MAC address;
     * otherwise it falls back to NetUtils.getDeviceId.
     */
    private static String getNetworkType(Context context) {
        if (context == null) {
            return "unknown";
        }

        if (NetUtils.isWifiConnected(context)) {
            WifiDetail wifiInfo = NetUtils.getWifiInfo(context);
            if (wifiInfo != null) {
                StringBuilder ssid = new StringBuilder();
                ssid.append("WiFi")
                        .append("#")
                        .append(StringCodec.encode(wifiInfo.getSsid()))
                        .append("#")
                        .append(wifiInfo.getMacAddress());
                return ssid.toString();
            }
        }
        return NetUtils.getDeviceId(context);
    }

    private static String encodeValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        String ret = "";
        // A cache hit counts only if the stored value is a non-empty String; anything else is
        // recomputed.
        if (paramCache.containsKey(value)) {
            Object obj = paramCache.get(value);
            if (obj != null && obj instanceof String) {
                ret = (String) obj;
            }
        }

        if (TextUtils.isEmpty(ret)) {
            try {
                // The value is encoded, then URL-encoded, and cached under the original value; if
                // encoding throws, an empty string is returned, nothing is cached and putParam
                // omits the header.
                String cipher = NumberUtils.encode(value, "UTF-8");
                ret = URLEncoder.encode(cipher, "UTF-8");

                paramCache.put(value, ret);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * 对上传的值做加密
     *
     * @param map   header map
     * @param key   参数 key
     * @param value 参数值
     */
    private static void putEncryptedParam(Map<String, String> map, String key, String value) {
        // Missing map, key or value skips the entry silently, so absent data never produces an
        // empty header.
        if (map == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        map.put(key, Encrypt.getEncryptedParams(value));
    }

    public static void putParam(Map<String, String> map, String key, String value) {
        if (map == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        map.put(key, value);
    }

    /**
     * 统一管理 url 参数
     *
     * @return list
     */
    @SuppressWarnings("unchecked")
    public static List<RequestParam> getRequestParams() {
        List<RequestParam> params = new ArrayList<>();
        try {
            List<RequestParam> commenParams = null;
            Object commonParamsCache = null;
            // The first successful call builds the list; later calls reuse the same cached list
            // object.
            if (paramCache.containsKey("key_request_params")) {
                commonParamsCache = paramCache.get("key_request_params");
            }
            if (commonParamsCache != null && commonParamsCache instanceof List) {
                commenParams = (List<RequestParam>) commonParamsCache;
            } else {
                commenParams = new ArrayList<>();
                // 手机上的uuid
                String d = SystemUtils.getGalaxyId();
                // An empty id gives an empty d; otherwise the id is encrypted and then
                // URL-encoded.
                commenParams.add(new RequestParam("d", TextUtils.isEmpty(d) ? "" : URLEncoder.encode(Encrypt.getEncryptedParams(d))));

                // 客户端标识
                commenParams.add(new RequestParam("pf", "android"));

                // 客户端版本
                commenParams.add(new RequestParam("v", URLEncoder.encode(SystemUtils.getAppVersionName(), "UTF-8")));

                // 版本号
                commenParams.add(new RequestParam("bd", URLEncoder.encode("" + SystemUtils.getAppVersionCode(), "UTF-8")));

                // 运营商类型
                commenParams.add(new RequestParam("sp", URLEncoder.encode("" + SystemUtils.getOperatorCode(), "UTF-8")));

                // 设备型号信息
                commenParams.add(new RequestParam("md", URLEncoder.encode(AppInfoUtils.getDeviceModel(), "UTF-8")));

                // 渠道标识
                commenParams.add(new RequestParam("ci", URLEncoder.encode("" + SystemUtils.getChannel(), "UTF-8")));

                // 数据库版本号
                commenParams.add(new RequestParam("db", URLEncoder.encode("" + AppInfoUtils.getDatabaseVersion(), "UTF-8")));

                commenParams.add(new RequestParam("mf", URLEncoder.encode(AppInfoUtils.getManufacturer(), "UTF-8")));

                commenParams.add(new RequestParam("sv", URLEncoder.encode("" + AppInfoUtils.getSystemVersion(), "UTF-8")));

                // The list is cached only after every parameter is built; an exception before this
                // leaves nothing cached, so the next call retries.
                paramCache.put("key_request_params", commenParams);
            }
            if (!commenParams.isEmpty()) {
                // The cached list is copied into a fresh list each call, so the per-call
                // parameters below never alter the cache.
                params.addAll(commenParams);
            }

            // 登录用户ID。
            String mainAccount = AccountModel.getMainAccount();
            // p is always sent, empty when no account is logged in.
            params.add(new RequestParam("p", TextUtils.isEmpty(mainAccount) ? "" : URLEncoder.encode(Encrypt.getEncryptedParams(mainAccount), "UTF-8")));

            // 区域码
            LocationInfo lc = BaseApplication.getInstance().getLocationInfo();
            String adcode = null;
            if (lc != null) {
                adcode = lc.adCode;
            }

            // lc is added only when an area code is known.
            if (!TextUtils.isEmpty(adcode)) {
                params.add(new RequestParam("lc", URLEncoder.encode("" + adcode, "UTF-8")));
            }
        } catch (Exception e) {
            // Building stops at the first exception and the list gathered so far is returned: a
            // failure while building the cached list gives an empty list, a failure at p gives
            // only the common parameters.
            e.printStackTrace();
        }

        return params;
    }
}
