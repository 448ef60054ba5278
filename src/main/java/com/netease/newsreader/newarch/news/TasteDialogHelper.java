/*
 * Holds at most one reason popup at a time. It parses a JSON array of reason strings, fills in two
 * default reasons when none are given, and shows or dismisses the popup anchored to a view.
 */
package com.netease.newsreader.newarch.news;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.nr.biz.taste.ReasonPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 口味对话框（通用）
 */
public class TasteDialogHelper {

    private ReasonPopup tasteDialog;

    public List<String> ensureDefaultReasons(List<String> reasons) {
        // A null list becomes a new list. An empty list, including one the caller passed in, gets
        // the two defaults added in place.
        if (reasons == null) {
            reasons = new ArrayList<>();
        }
        if (reasons.isEmpty()) {
            reasons.add("举报/6");
            reasons.add("不感兴趣/6");
        }
        return reasons;
    }

    public void dismissDialog() {
        if (tasteDialog != null) {
            tasteDialog.dismiss();
            // Cleared so that a second dismissDialog call does nothing.
            tasteDialog = null;
        }
    }

    public void show(Activity relative, View anchor,
                     String removeTaste, List<String> reasons, ReasonPopup.ReasonCallback callback) {
        // Without an activity, an anchor and a non-empty removeTaste, nothing is shown and the
        // field keeps its earlier value.
        if (relative == null || anchor == null || TextUtils.isEmpty(removeTaste)) {
            return;
        }
        tasteDialog = (ReasonPopup) new ReasonPopup(relative, removeTaste, callback)
                .setReasons(reasons).showDimmedAt(anchor);
    }

    public static List<String> parseReasons(String reasons) {
        if (TextUtils.isEmpty(reasons)) {
            // Empty input gives null, which ensureDefaultReasons turns into the default reasons.
            return null;
        }
        String[] array = JsonUtils.fromJson(reasons, String[].class);
        return CollectionUtils.asList(array);
    }


}
