/*
 * Persists per-card state in "config_group_collect_card", where each value packs a "true" or
 * "false" flag directly followed by an image URL. initIntroductionImgUrl writes "false" plus the
 * URL, and changeIntroductionStatus rewrites the flag while keeping the URL found from the first
 * "http". The getters read back either the flag prefix or the URL. Int ids are turned into
 * strings, so the int and String overloads share keys. Bubble and wallet data are stored as
 * counter_date strings and split on their first underscore when read.
 */
package com.netease.nr.base.config;

import android.text.TextUtils;

import com.netease.newsreader.framework.config.PreferenceStore;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.activity.BaseApplication;

public class ConfigCollectCard implements IPatchBean {

    static PreferenceStore prefs = new PreferenceStore(BaseApplication.getInstance(),
            1,
            "config_group_collect_card");

    private static void putById(int cardId, String value) {
        prefs.put(String.valueOf(cardId), value);
    }

    private static void putValue(String cardId, String value) {
        prefs.put(cardId, value);
    }

    private static String getValue(String cardId) {
        return prefs.get(cardId, "");
    }

    private static void removeValue(String replyId) {
        prefs.remove(replyId);
    }

    public static void changeIntroductionStatus(int introductionId, boolean status) {
        changeIntroductionStatus(String.valueOf(introductionId), status);
    }

    public static void changeIntroductionStatus(String docId, boolean status) {
        String old = getValue(docId);
        // A value with no URL is removed instead of storing a bare flag, so a status change before
        // initIntroductionImgUrl leaves nothing stored.
        if (TextUtils.isEmpty(extractHttpUrl(old))) {
            removeValue(docId);
        } else {
            putValue(docId, String.valueOf(status) + extractHttpUrl(old));
        }
    }

    public static boolean getIntroductionStatus(int introductionId) {
        return getIntroductionStatus(String.valueOf(introductionId));
    }

    public static boolean getIntroductionStatus(String introductionId) {
        String old = getValue(introductionId);
        // A missing key reads as "", which does not start with "true", so the status defaults to
        // false.
        return old.startsWith("true");
    }

    public static void initIntroductionImgUrl(int cardId, String imgUrl) {
        putById(cardId, "false" + imgUrl);
    }

    public static String getIntroductionImgUrl(int cardId) {
        return getIntroductionImgUrl(String.valueOf(cardId));
    }

    public static String getIntroductionImgUrl(String cardId) {
        return extractHttpUrl(getValue(cardId));
    }

    /**
     * Returns everything from the first "http" to the end, or "" when there is none; for example
     * "true" plus a URL yields just the URL.
     */
    private static String extractHttpUrl(String string) {
        String url = "";
        if (!string.contains("http")) {
            return url;
        }
        int index = string.indexOf("http");
        if (index < 0 && index > string.length()) {
            return url;
        }
        url = string.substring(index);
        return url;
    }

    /**
     * 保存小泡泡的数据，只存最新的值
     */
    public static void setBubbleData(String datas) {
        prefs.put("key_bubble_data", datas);
    }

    /**
     * 以第一个下划线拆成两段，没有数据时返回null
     */
    public static String[] getBubbleCounterAndDate() {
        String datas = prefs.get("key_bubble_data", "");
        if (!TextUtils.isEmpty(datas)) {
            String splite = "_";
            int index = datas.indexOf(splite);
            // For example "3_abc" gives ["3", "abc"], a value with no underscore gives null, and a
            // trailing underscore leaves an empty second part.
            if (index >= 0 && index <= datas.length() - 1) {
                return new String[]{datas.substring(0, index), datas.substring(index + 1)};
            }
        }
        return null;
    }

    /**
     * 保存钱包的数据，只存最新的值
     */
    public static void setWalletData(String datas) {
        prefs.put("key_wallet_data", datas);
    }

    /**
     * 以第一个下划线拆成两段，没有数据时返回null
     */
    public static String[] getWalletCounterAndDate() {
        String datas = prefs.get("key_wallet_data", "");
        if (!TextUtils.isEmpty(datas)) {
            String splite = "_";
            int index = datas.indexOf(splite);
            // Splits the same way as the bubble data above.
            if (index >= 0 && index <= datas.length() - 1) {
                return new String[]{datas.substring(0, index), datas.substring(index + 1)};
            }
        }
        return null;
    }
}
