/*
 * Decides whether a feature tag is switched off for the running app. It parses a JSON array of
 * shield rules from the server config cache and matches each rule against the app version, the
 * channel and the device model. getShiledList lazily parses the cached text into the static
 * shiledList. parseShiled and parseChannelShiled turn each JSON object into beans. isShiled walks
 * the rules and consults the channel and model helpers once a rule's tag and version both match.
 */
package com.netease.nr.biz.pc.shiled;

import android.text.TextUtils;

import com.netease.newsreader.framework.util.AppInfoUtils;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.biz.pc.shiled.BeanShiled.BeanChannelShiled;
import com.netease.util.common.DateUtils2;
import com.netease.util.system.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 是否屏蔽，包括渠道屏蔽、机型屏蔽以及全屏蔽。
 * 只有配置的版本号与当前应用版本相同时才生效。
 */
public class ShiledManager {

    /**
     * This list is reused across calls. A null or empty list triggers a new parse, so a config
     * that yields no rules is parsed again on every call.
     */
    public static List<BeanShiled> shiledList;

    /**
     * 获取屏蔽配置列表
     */
    public static synchronized List<BeanShiled> getShiledList() {
        // Parsing runs under the class lock, so concurrent first calls do not build the list
        // twice.
        if (shiledList == null || shiledList.isEmpty()) {
            String shiledStr = ServerConfigCache.getInstance().getShieldText();
            // With no cached text, whatever shiledList holds, whether null or an empty list, is
            // returned unchanged.
            if (TextUtils.isEmpty(shiledStr)) return shiledList;
            try {
                JSONArray jsonArray = new JSONArray(shiledStr);
                if (jsonArray != null && jsonArray.length() > 0) {
                    shiledList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = jsonArray.getJSONObject(i);
                        BeanShiled shiled = parseShiled(js);
                        // A rule whose fields fail to parse comes back null and is dropped, so a
                        // two-object array with one bad rule yields a one-element list.
                        if (shiled != null) shiledList.add(shiled);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Text that is not a valid JSON array makes this call return null instead of the
                // field.
                return null;
            }
        }
        return shiledList;
    }

    /**
     * Each key is read only when present, so missing keys leave the bean's defaults of null, false
     * and 0. A JSONException anywhere discards the whole rule by returning null.
     */
    private static BeanShiled parseShiled(JSONObject js) {
        if (js != null) {
            BeanShiled shiled = new BeanShiled();
            try {
                if (js.has("tag")) {
                    shiled.setTag(js.getString("tag"));
                }
                if (js.has("allenable")) {
                    shiled.setAllenable(js.getBoolean("allenable"));
                }
                if (js.has("channel")) {
                    JSONArray array = js.getJSONArray("channel");
                    // An empty channel array leaves the rule's channel list null. A non-object
                    // element throws and discards the entire rule.
                    if (array != null && array.length() > 0) {
                        List<BeanChannelShiled> channels = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            BeanChannelShiled channel = parseChannelShiled(obj);
                            if (channel != null) channels.add(channel);
                        }
                        shiled.setChannel(channels);
                    }
                }
                if (js.has("model")) {
                    JSONArray array = js.getJSONArray("model");
                    if (array != null && array.length() > 0) {
                        List<String> models = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            String model = array.getString(i);
                            // Empty model strings are skipped, so ["", "X"] stores only "X".
                            if (!TextUtils.isEmpty(model))
                                models.add(model);
                        }
                        shiled.setModel(models);
                    }
                }
                if (js.has("version")) {
                    shiled.setVersion(js.getString("version"));
                }
                if (js.has("extype")) {
                    shiled.setExtype(js.getInt("extype"));
                }
                if (js.has("exvalue")) {
                    shiled.setExvalue(js.getString("exvalue"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return shiled;
        }
        return null;
    }

    private static BeanChannelShiled parseChannelShiled(JSONObject js) {
        // A JSONException returns null, so the caller skips just this channel entry and keeps its
        // siblings.
        if (js != null) {
            BeanChannelShiled channel = new BeanChannelShiled();
            try {
                if (js.has("c")) {
                    channel.setC(js.getString("c"));
                }
                if (js.has("endtime")) {
                    channel.setEndtime(js.getString("endtime"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return channel;
        }
        return null;
    }

    /**
     * 指定 tag 对应的功能在当前版本是否被屏蔽
     */
    public static boolean isShiled(String tag) {
        // Only the first rule whose tag equals the query and whose version equals
        // SystemUtils.getAppVersionName() decides the result. Later rules with the same tag and
        // version are never checked. For example, on version 1.0 the rules
        // [{tag:a,version:1.0,allenable:false},{tag:a,version:1.0,allenable:true}] give false for
        // tag a unless the first rule's channel or model matches. A null or empty tag is never
        // shielded.
        if (TextUtils.isEmpty(tag)) return false;
        List<BeanShiled> shileds = getShiledList();
        if (shileds == null || shileds.isEmpty()) return false;
        for (BeanShiled shiled : shileds) {
            if (shiled != null && tag.equals(shiled.getTag()) && SystemUtils.getAppVersionName().equals(shiled.getVersion())) {
                // Any one of the three conditions is enough: the global flag, a live entry for
                // this channel, or a listed device model.
                return shiled.isAllenable() || isChannelShiled(shiled.getChannel()) || isModelShiled(shiled.getModel());
            }
        }
        return false;
    }

    /**
     * 渠道是否被屏蔽、且未过有效期
     */
    private static boolean isChannelShiled(List<BeanChannelShiled> channels) {
        // Only the first entry for the current channel counts. It shields while its end time is
        // after now, so an expired first entry hides a later live entry for the same channel.
        if (channels == null || channels.isEmpty()) return false;
        String channelId = SystemUtils.getChannel();
        for (BeanChannelShiled shiled : channels) {
            if (shiled != null && channelId.equals(shiled.getC())) {
                return DateUtils2.isAfter(shiled.getEndtime(), DateUtils2.getCurrentTime());
            }
        }
        return false;
    }

    /**
     * 机型是否被屏蔽
     */
    private static boolean isModelShiled(List<String> models) {
        // The device model must equal a list entry exactly, with case counted.
        if (models == null || models.isEmpty()) return false;
        String model = AppInfoUtils.getDeviceModel();
        for (String m : models) {
            if (!TextUtils.isEmpty(m) && m.equals(model))
                return true;
        }
        return false;
    }

}
