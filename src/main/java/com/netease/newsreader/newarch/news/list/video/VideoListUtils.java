/*
 * Static helpers for the video list. They report the recommendation program settings, keep only
 * the video items of a mixed list, and combine an ad response with its ads. They also persist or
 * reload that ad response per column through ConfigDefault. saveAds must run before
 * buildListWithAds on the same response, because buildListWithAds clears the response's ads.
 */
package com.netease.newsreader.newarch.news.list.video;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsHeaderFillerItemBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.db.tableManager.BeanVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class VideoListUtils {

    /**
     * An empty program returns before anything is saved or reported. Otherwise it gathers
     * "key:value" strings from the stored news program map and from the server program data,
     * skipping empty keys or values. It then adds "video_program:" plus the argument, stores the
     * program and sends the array. For example, the map {a:1} and program x give
     * ["a:1","video_program:x"].
     */
    public static void reportVideoProgram(String videoProgram) {
        if (TextUtils.isEmpty(videoProgram)) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        String newsRecommendValue = ConfigDefault.getNewsListProgValue();
        if (!TextUtils.isEmpty(newsRecommendValue)) {
            TypeToken<HashMap<String, String>> mapType = new TypeToken<HashMap<String, String>>() {
            };
            HashMap<String, String> newsRecommendMap = com.netease.newsreader.framework.util.JsonUtils.fromJson(newsRecommendValue, mapType);
            if (newsRecommendMap != null && !newsRecommendMap.isEmpty()) {
                Iterator<Map.Entry<String, String>> it = newsRecommendMap.entrySet().iterator();
                String key;
                String value;
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    key = entry.getKey();
                    value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        jsonArray.put(key + ":" + value);
                    }
                }
            }
        }
        Map<String, String> progArray = ServerConfigCache.getInstance().getGalaxyProgData();
        if (progArray != null && progArray.size() > 0) {
            for (Map.Entry<String, String> entry : progArray.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    jsonArray.put(key + ":" + value);
                }
            }
        }
        jsonArray.put("video_program:" + videoProgram);
        ConfigDefault.setVideoRecommendListProgValue(videoProgram);
        if (jsonArray.length() > 0) {
            GalaxyUtils.updateProgInfo(jsonArray.toString());
        }
    }

    /**
     * Always returns a new, non-null list, in the original order; a null or empty input gives an
     * empty list.
     */
    public static List<BeanVideo> filterVideos(List<IListBean> all) {
        List<BeanVideo> videos = new ArrayList<>();
        if (!CollectionUtils.isEmpty(all)) {
            for (IListBean item : all) {
                if (item instanceof BeanVideo)
                    videos.add((BeanVideo) item);
            }
        }
        return videos;
    }

    /**
     * The response goes first, then its ads, until the list holds 10 entries, so at most nine ads
     * are kept; 12 ads, for example, yield the response plus nine. A null response returns null.
     */
    public static List<IListBean> buildListWithAds(NewsItemBean response) {
        List all = null;
        if (response != null) {
            all = new ArrayList<>();
            List ads = response.getAds();
            response.setAds(null);//去除jsonObject中包含的广告，只保存广告独立字段
            all.add(response);
            if (!CollectionUtils.isEmpty(ads)) {
                for (int i = 0; i < ads.size(); i++) {
                    if (all.size() < 10)
                        all.add(ads.get(i));
                    else
                        break;
                }
            }
        }
        return all;
    }

    public static void saveAds(String columnId, NewsItemBean response) {
        // Removing the old entry first means a null response leaves nothing stored for the column.
        ConfigDefault.removeNewsAdByColunmId(columnId);
        if (response != null) {
            if (!CollectionUtils.isEmpty(response.getAds())) {
                for (NewsHeaderFillerItemBean adData : response.getAds()) {
                    // Each ad is stamped with the column id before the whole response is
                    // serialized, so reloaded ads carry their column.
                    adData.setColumnId(columnId);
                }
            }
            ConfigDefault.setNewsAdByColumnId(columnId, com.netease.newsreader.framework.util.JsonUtils.toJson(response));
        }
    }

    public static NewsItemBean loadAds(String columnId) {
        // An empty stored value, including the "" default for a column never saved, gives null
        // instead of a parse.
        String ads = ConfigDefault.getNewsAdByColumnId(columnId, "");
        return TextUtils.isEmpty(ads) ? null : com.netease.newsreader.framework.util.JsonUtils.fromJson(ads, NewsItemBean.class);
    }
}
