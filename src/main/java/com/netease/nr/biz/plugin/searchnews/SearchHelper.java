/*
 * Static helpers for search: a version string built from the package info, removal of <em>
 * highlight tags, upkeep of a JSON list of recent search words capped at four, and a check of the
 * stored read-history hint value against 3.
 */
package com.netease.nr.biz.plugin.searchnews;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.biz.plugin.searchnews.bean.HotWordBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchHelper {
    /**
     * 获得主版本号
     */
    public static String getAppVersion(Context context) {
        // Stays empty if the package lookup fails, so callers get "" rather than a partial string;
        // otherwise it reads "newsclient.X.android" for a versionName of "X".
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            version += "newsclient." + pi.versionName + ".android";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String stripEmTags(String str) {
        // Null or empty input gives "" rather than null.
        if (TextUtils.isEmpty(str)) return "";
        // Neither tag holds regex metacharacters, so replaceAll removes them literally:
        // "a<em>b</em>" becomes "ab".
        return str.replaceAll("<em>", "").replaceAll("</em>", "");
    }

    public static String addHotWord(String json, String word) {
        // An empty word leaves the JSON unchanged. Otherwise every earlier entry with the same
        // search word is dropped, the word goes to the front, and the list is cut to four. For
        // example, a,b,c,d plus c gives c,a,b,d, while a,b,c,d plus e gives e,a,b,c.
        if (!TextUtils.isEmpty(word)) {
            List<HotWordBean.HotWordListBean> localHotWords = JsonUtils.fromJson(json, new TypeToken<List<HotWordBean.HotWordListBean>>() {
            });
            if (localHotWords != null) {
                Iterator<HotWordBean.HotWordListBean> iterator = localHotWords.iterator();
                while (iterator.hasNext()) {
                    HotWordBean.HotWordListBean item = iterator.next();
                    if (item != null && word.equals(item.getSearchWord())) {
                        iterator.remove();
                    }
                }
                localHotWords.add(0, new HotWordBean.HotWordListBean(word));
                while (localHotWords.size() > 4) {
                    localHotWords.remove(localHotWords.size() - 1);
                }
            } else {
                // When the JSON yields no list, the result holds only the new word.
                localHotWords = new ArrayList<>(1);
                localHotWords.add(new HotWordBean.HotWordListBean(word));
            }
            json = JsonUtils.toJson((localHotWords));
        }
        return json;
    }

    public static boolean shouldShowHistoryHint() {
        return ConfigDefault.getShowReadHistoryHintTime() < 3;
    }
}
