/*
 * Keeps ad dialog state in one lazily created shared instance, with a static Context that every
 * getInstance call replaces. clickGotoWeb opens the stored action URL with the last Context passed
 * in, then clears the auto-close flag.
 */
package com.netease.nr.biz.ad;

import android.content.Context;
import android.util.Log;

import com.netease.newsreader.newarch.news.list.base.NewsRouter;

public class AdDialogState {
    private static AdDialogState instance;
    private boolean visible = false;

    private boolean cancelable = false;
    private String actionUrl = "";
    private boolean autoClose = false;
    private boolean enabled = false;
    private static Context context;

    private AdDialogState() {

    }

    /**
     * Each call overwrites the shared static context, even when the instance already exists. Later
     * clickGotoWeb calls use whichever Context was passed most recently.
     */
    public static AdDialogState getInstance(Context context1) {
        if (instance == null) {
            instance = new AdDialogState();
        }
        context = context1;
        return instance;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }


    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }


    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public void clickGotoWeb() {
        Log.d("AdDialogFragment", "clickGotoWeb(), mActionUrl :" + actionUrl);
        NewsRouter.openWeb(context, actionUrl);
        // getInstance returns this same instance, so this clears autoClose on this object after
        // the web page is opened.
        getInstance(context).setAutoClose(false);
    }
}
