/*
 * Single shared helper that builds live platform web URLs for the chat and report pages and opens
 * them through LiveRoomNavigator, or hands links that are not web links to the system.
 */
package com.netease.mint.platform.control;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.netease.mint.platform.network.UrlConstants;
import com.netease.mint.platform.utils.ErrorReporter;
import com.netease.mint.platform.utils.LiveRoomNavigator;
import com.netease.mint.platform.utils.StringUtils;

/**
 * 打开私信、举报与链接页面
 */
public class ChatManager {
    private static ChatManager instance;

    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    /** The private chat page with the user. */
    public void openChat(Activity activity, String userId) {
        // Uri.encode escapes the id, so characters such as & or spaces can't break the query
        // string.
        LiveRoomNavigator.open(activity, UrlConstants.WEB_BASE_URL + "/chat?userId=" + Uri.encode(userId));
    }

    /** The page to report the user. */
    public void openReport(Activity activity, String userId) {
        LiveRoomNavigator.open(activity, UrlConstants.WEB_BASE_URL + "/report?userId=" + Uri.encode(userId));
    }

    /** A web link opens in the live platform's page; any other link goes to whatever app handles it. */
    public void openUrl(Activity activity, String url) {
        if (activity == null || StringUtils.isEmpty(url)) {
            return;
        }
        // The prefix test matches both http and https links.
        if (url.startsWith("http")) {
            LiveRoomNavigator.open(activity, url);
            return;
        }
        try {
            // A link that no installed app can handle throws; the error is reported and nothing
            // opens.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
