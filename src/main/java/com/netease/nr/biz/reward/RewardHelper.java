/*
 * Static helpers for the reward feature. They sort the reward option list into diamond and gold
 * groups and fetch the two comment lists through VolleyManager.executeSync. They also read coin
 * counts from the cached profile and build the reward extension attached to a local comment. A
 * process-wide listener list is told when counts change. RewardController uses the count readers,
 * the extension builder and notifyListeners; the list's keys "diamond_type" and "gold_type" match
 * the types that the controller passes to its selection dialog.
 */
package com.netease.nr.biz.reward;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.parser.PassThroughParser;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.biz.news.detailpage.NewsPageActivity;
import com.netease.nr.biz.pc.main.ProfileManager;
import com.netease.nr.biz.pc.main.bean.BeanProfile;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.util.data.JsonUtils;
import com.netease.util.data.ResultUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardHelper {

    /**
     * Opens NewsPageActivity for a fixed document id.
     */
    public static void startNewsPage(Context context) {
        context.startActivity(buildNewsIntent(context));
    }

    private static Intent buildNewsIntent(Context context) {
        return NewsPageActivity.createIntent(context, "9C1FONCN00964JJM");
    }

    /**
     * 解析打赏内容
     */
    public static Map<String, Object> parseRewardList(String data) {
        // Returns null for empty input. Otherwise it returns a map holding "diamond_type" and/or
        // "gold_type" lists; type 2 goes to diamond and any other type to gold. For example,
        // [{type:2},{type:1}] yields one entry in each list.
        Map<String, Object> map = null;
        if (!TextUtils.isEmpty(data)) {
            map = new HashMap<>();
            try {
                JSONArray rewardJsonArray = new JSONArray(data);
                List<Map<String, Object>> diamondList = new ArrayList<>();
                List<Map<String, Object>> goldList = new ArrayList<>();
                if (rewardJsonArray != null && rewardJsonArray.length() > 0) {
                    for (int i = 0; i < rewardJsonArray.length(); i++) {
                        JSONObject rewardObject = rewardJsonArray
                                .getJSONObject(i);
                        if (rewardObject != null) {
                            Map<String, Object> reward = parseRewardItem(
                                    rewardObject);
                            if (reward != null) {

                                if (2 == (Integer) reward.get("type")) {
                                    diamondList.add(reward);
                                } else {
                                    goldList.add(reward);

                                }
                            }
                        }
                    }
                }
                // A key is added only when its list is non-empty, so a missing key means there are
                // no options of that kind. If parsing throws, neither key is added and an empty
                // map is returned.
                if (diamondList.size() > 0)
                    map.put("diamond_type", diamondList);
                if (goldList.size() > 0)
                    map.put("gold_type", goldList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Copies only the keys that are present (id, slogan, count, type) and returns null for a null
     * object.
     */
    private static Map<String, Object> parseRewardItem(JSONObject reward) {
        if (null != reward) {
            try {
                Map<String, Object> map = new HashMap<>();
                if (reward.has("id"))
                    map.put("id", reward.get("id"));
                if (reward.has("slogan"))
                    map.put("slogan", reward.get("slogan"));
                if (reward.has("count"))
                    map.put("count", reward.get("count"));
                if (reward.has("type"))
                    map.put("type", reward.get("type"));

                return map;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 请求点赞数据和列表数据
     * return Map<String, Object>
     */
    public static Map<String, Object> fetchRewardData(String docid, int consumptionSize, int goodSize, boolean isRed, boolean isGold) {
        // Each flag triggers one fetch, stored under "diamond" or "gold" when it returns data. The
        // result code is 0 if either fetch succeeded and 1 if none did, and the map is included
        // either way.
        Map<String, Object> infos = new HashMap<>();
        if (isRed) {
            Map<String, Object> data = fetchDiamondData(docid, consumptionSize, goodSize);
            if (data != null)
                infos.put("diamond", data);
        }
        if (isGold) {
            Map<String, Object> data = fetchGoldData(docid, consumptionSize, goodSize);
            if (data != null)
                infos.put("gold", data);

        }
        return !infos.isEmpty() ? ResultUtils.makeResult(0, infos) : ResultUtils.makeResult(1, infos);

    }

    /**
     * Returns the hot-comment reply as a map, or null on an empty reply or any parse failure,
     * which is dropped silently.
     */
    private static Map<String, Object> fetchDiamondData(String docid, int consumptionSize, int goodSize) {
        Map<String, Object> deamondData = null;
        //钻石
        ApiRequest diamondRequest = new ApiRequest(RequestFactory2.createHotCommentRequest(docid, consumptionSize, goodSize),
                new PassThroughParser());
        String diamondResponse = VolleyManager.executeSync(diamondRequest);
        if (!TextUtils.isEmpty(diamondResponse)) {
            try {
                deamondData = JsonUtils.toMap(new JSONObject(diamondResponse), true, false);
            } catch (Exception e) {
            }
        }
        return deamondData;
    }

    /**
     * The same as fetchDiamondData but for the good-comment request.
     */
    private static Map<String, Object> fetchGoldData(String docid, int consumptionSize, int goodSize) {
        Map<String, Object> goldData = null;
        //金币
        ApiRequest goldRequest = new ApiRequest(RequestFactory2.createGoodCommentRequest(docid, consumptionSize, goodSize),
                new PassThroughParser());
        String goldResponse = VolleyManager.executeSync(goldRequest);
        if (!TextUtils.isEmpty(goldResponse)) {
            try {
                goldData = JsonUtils.toMap(new JSONObject(goldResponse), true, false);
            } catch (Exception e) {
            }
        }
        return goldData;
    }

    /**
     * Returns 0 when no profile is cached, so every paid pick then counts as a shortfall.
     */
    public static int getDiamondCount() {
        BeanProfile profile = ProfileManager.getCachedProfile();
        return profile != null ? profile.getDiamondAndroid() : 0;
    }

    public static int getGoldCount() {
        BeanProfile profile = ProfileManager.getCachedProfile();
        return profile != null ? profile.getGoldcoin() : 0;
    }

    /**
     * A single static list shared by all callers. A listener stays until removeListener is called.
     */
    private static final List<CoinsChangeListener> listeners = new ArrayList<>();

    /**
     * Duplicates are not checked, so a listener added twice is notified twice.
     */
    public static void addListener(CoinsChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * A null listener is ignored, and a single call removes only one occurrence.
     */
    public static void removeListener(CoinsChangeListener listener) {
        if (listener != null) {
            if (listeners.size() > 0) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Calls each listener in the order it was added.
     */
    public static void notifyListeners() {
        if (listeners.size() == 0) {
            return;
        }
        for (CoinsChangeListener listener : listeners) {
            listener.onCoinsChanged();
        }
    }

    public interface CoinsChangeListener {
        void onCoinsChanged();
    }

    /**
     * The type string becomes the reward id and the amount becomes the count, wrapped in an
     * extension of type "gift".
     */
    public static CommentSingleBean.CommentExtBean buildRewardExt(String type, int amount) {
        CommentSingleBean.CommentRewardExtBean extBean = new CommentSingleBean.CommentRewardExtBean();
        extBean.setCount(amount);
        extBean.setId(type);
        CommentSingleBean.CommentExtBean extValue = new CommentSingleBean.CommentExtBean();
        extValue.setValue(extBean);
        extValue.setType("gift");
        return extValue;
    }
}
