/*
 * Builds one ad request and decodes its reply. The constructor sets up a POST to the endpoint from
 * ConfigUtil.getUrl(1) with type 1 and stores the slot, keyword, tag and extra values. buildBody
 * merges device data, ad-unit data and the extra JSON into an AdRequestData and serializes it.
 * parseResponse turns the reply stream into an AdResponse. Its result codes are -2 for a failed
 * read, -3 for an unparsable or result-less reply, 3 for no ads, 0 for a server result of 0, and 1
 * for parsed ads.
 */
package com.netease.newad.request;

import com.netease.newad.AdLocation;
import com.netease.newad.AdManager;
import com.netease.newad.comm.net.NetRequest;
import com.netease.newad.prefs.AdConfig;
import com.netease.newad.model.AdItem;
import com.netease.newad.model.AdRequestData;
import com.netease.newad.model.AdUnitInfo;
import com.netease.newad.model.DeviceInfo2;
import com.netease.newad.parse.AdItemParser;
import com.netease.newad.response.AdResponse;
import com.netease.newad.response.Response2;
import com.netease.newad.util.AdLogger;
import com.netease.newad.util.ConfigUtil;
import com.netease.newad.util.DeviceUtil;
import com.netease.newad.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequester extends AdRequest {
    private String slotId = "";
    private String appId = "";
    private String searchKeywords = "";
    private String userTags = "";
    private JSONObject extraData;
    private AdRequestData requestBody;

    /**
     * Arguments are stored by position: pos_id becomes slotId, keywords becomes appId, tags
     * becomes searchKeywords and schome becomes userTags. The katralcontent object is held by
     * reference and later sent as the ext parameter.
     */
    public AdRequester(String pos_id, String keywords, String tags, String schome, JSONObject katralcontent) {
        baseUrl = ConfigUtil.getUrl(1);
        useGet = false;
        type = 1;
        this.slotId = pos_id;
        this.appId = keywords;
        this.searchKeywords = tags;
        this.userTags = schome;
        this.extraData = katralcontent;
    }

    @Override
    public NetRequest toNetRequest() {
        return super.toNetRequest();
    }

    /**
     * Drains the whole stream into memory one byte per read, then decodes it as UTF-8, so the full
     * reply must fit in memory. Example: a body of {"result":2,"ads":[a,b]} where AdItemParser
     * returns null for b ends with resultCode 1 and a one-element list.
     */
    @Override
    Response2 parseResponse(InputStream in) {
        Response2 response = new AdResponse();
        String jsonStr = "";
        ByteArrayOutputStream bot = new ByteArrayOutputStream();
        int temp;
        try {
            while ((temp = in.read()) != -1) {
                bot.write(temp);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            // A failed read is reported as -2, and the early return keeps partial data from being
            // parsed.
            response.resultCode = -2;
            response.setError(e1);
            return response;
        }
        try {
            byte[] bytes = bot.toByteArray();
            jsonStr = new String(bytes, "UTF-8");
            AdLogger.logInfo("从SSP服务器获取广告成功");
            // An empty body counts as "no ads" only with status 200. With any other status the
            // empty string reaches new JSONObject, which throws JSONException, so the result is
            // -3.
            if (StringUtil.isEmpty(jsonStr) && httpResponse.statusCode == 200) {
                // 无广告数据
                response.resultCode = 3;
            } else {
                JSONObject obj = new JSONObject(jsonStr);
                // A missing result reads as -1 and is reported like a parse error (-3). A result
                // of 0 maps to code 0, and any other value, such as 2, goes on to read store and
                // ads.
                int result = obj.optInt("result", -1);
                if (result == -1) {
                    response.resultCode = -3;
                } else if (result == 0) {
                    response.resultCode = 0;
                } else {
                    ((AdResponse) response).setStore(obj.optString("store"));
                    JSONArray arr = obj.optJSONArray("ads");
                    // A missing ads array and an empty one both give code 3.
                    if (arr == null || arr.length() <= 0) {
                        response.resultCode = 3;
                    } else {
                        List<AdLocation> list = new ArrayList<AdLocation>();
                        for (int i = 0; i < arr.length(); i++) {
                            // Null items are skipped, so a reply whose items all fail to parse
                            // still ends with code 1 and an empty list.
                            AdItem adItem = AdItemParser.parseAdItem(arr.optJSONObject(i));//调用AdItemParser解析返回的广告内容
                            if (adItem != null) {
                                // Each kept item is wrapped together with its own category and
                                // location.
                                list.add(new AdLocation(adItem, adItem.getCategory(), adItem.getLocation()));
                            }
                        }
                        response.resultCode = 1;
                        ((AdResponse) response).setAds(list);
                    }
                }
            }
        } catch (JSONException e) {
            // All three handlers log the raw text and report -3 with the exception attached. The
            // last one also catches runtime failures thrown by AdItemParser or the AdLocation
            // constructor.
            AdLogger.logError("Json parse JSONException!");
            AdLogger.logError("JSONException  jsonStr=" + jsonStr, e);
            response.resultCode = -3;
            response.setError(e);
        } catch (UnsupportedEncodingException e) {
            AdLogger.logError("Json parse UnsupportedEncodingException!");
            AdLogger.logError("UnsupportedEncodingException  jsonStr=" + jsonStr, e);
            response.resultCode = -3;
            response.setError(e);
        } catch (Exception e) {
            AdLogger.logError("Json parse Exception!");
            AdLogger.logError("Exception  jsonStr=" + jsonStr, e);
            response.resultCode = -3;
            response.setError(e);
        }
        return response;
    }

    @Override
    public byte[] buildBody() {
        // A fresh AdRequestData is built on every call and kept in requestBody. If buildDevice or
        // buildAdUnit returns null after logging, that null is passed to the setter unchanged.
        requestBody = new AdRequestData();
        requestBody.setDeviceInfo(buildDevice());
        requestBody.setAdUnitInfo(buildAdUnit(slotId, appId, searchKeywords, userTags));
        requestBody.setExtParam(extraData);
        String str = requestBody.toJson();
        // getBytes() without an argument encodes with the platform default charset.
        return str.getBytes();
    }

    /**
     * Collects OS, identifiers, network type, resolution, carrier, model and MCC from DeviceUtil
     * and AdConfig, and fills the four location setters from AdConfig's event getters. Any
     * exception drops the partly built object and returns null.
     */
    private DeviceInfo2 buildDevice() {
        try {
            DeviceInfo2 info = new DeviceInfo2();
            info.setOs(AdConfig.platform);//系统
            info.setImei(DeviceUtil.getImei());//IMEI码
            info.setDeviceId(AdConfig.getDeviceId());//devid
            info.setMac(DeviceUtil.getMac());//Mac地址
            info.setUdid(DeviceUtil.getUdid());
            info.setNetworkStatus(DeviceUtil.getNetworkType());//联网方式
            info.setDq(DeviceUtil.getResolution());//分辨率
            info.setIsp(DeviceUtil.getOperator());//运营商
            info.setDeviceType(DeviceUtil.getModel());//手机型号
            info.setMcc(DeviceUtil.getMcc());
            info.setLongitude(AdConfig.getEventId()); //经度
            info.setLatitude(AdConfig.getEventTag()); //纬度
            info.setLocationType(AdConfig.getEventType()); //定位方式
            info.setCityCode(AdConfig.getEventExtra()); //citycode
            return info;
        } catch (Exception e) {
            AdLogger.logError("buildDevice exception:", e);
            return null;
        }
    }

    /**
     * Parameters are bound by position. The caller's slotId arrives here as appId and goes to
     * setCategory, and the caller's appId arrives as slotId and goes to setLocation.
     */
    private AdUnitInfo buildAdUnit(String appId, String slotId, String keywords, String tags) {
        try {
            AdUnitInfo info = new AdUnitInfo();
            info.setApp(AdConfig.getUserAgent()); //包名
            info.setCategory(appId); //应用id
            info.setLocation(slotId); //广告位id
            info.setAppVersion(AdManager.getChannel()); //渠道
            info.setBlacklist(AdConfig.getEventData()); //黑名单
            try {
                // keywords and tags are URL-encoded as UTF-8 into province and city. Input that
                // StringUtil.isEmpty reports as empty becomes "", and "a b" becomes "a+b". An
                // encoding failure is logged, the remaining field stays unset, and the object is
                // still returned.
                info.setProvince(URLEncoder.encode(StringUtil.isEmpty(keywords) ? "" : keywords, "utf-8"));
                info.setCity(URLEncoder.encode(StringUtil.isEmpty(tags) ? "" : tags, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                AdLogger.logError("buildDevice UnsupportedEncodingException:", e);
            }
            return info;
        } catch (Exception e) {
            // Any other failure is logged and makes the method return null.
            AdLogger.logError("buildAdunit exception:", e);
        }
        return null;
    }
}
