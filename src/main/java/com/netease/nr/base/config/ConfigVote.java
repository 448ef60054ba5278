/*
 * Keeps the status string of each in-article vote in the vote_from_article store, keyed directly
 * by vote id.
 */
package com.netease.nr.base.config;

import com.netease.newsreader.framework.config.ConfigStore;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.activity.BaseApplication;

import java.util.Map;

/**
 * 配置项模块：文章中的投票# 状态
 */
public class ConfigVote implements IPatchBean {

    static ConfigStore prefs = null;

    static {
        prefs = new ConfigStore(BaseApplication.getInstance(), 1, "vote_from_article");
    }

    public static String getVoteStatusById(String id, String def) {
        return prefs.getString(id, def);
    }

    public static void setVoteStatus(String voteId, String status) {
        prefs.putString(voteId, status);
    }

    /**
     * 删除投票项
     */
    public static void removeVote(String voteId) {
        prefs.remove(voteId);
    }

    /**
     * Because every key written by this class is a vote id, the returned map pairs vote ids with
     * their status strings.
     */
    public static Map<String, ?> getAll() {
        return prefs.getAll();
    }

}
