/*
 * Reads an openapp link from the clipboard, keeps its decoded URL only when the host passes a
 * suffix check, and opens that URL in the app's web view once the user is logged in. A caller
 * first runs isWhitelistedOpenAppUrl to fill the shared url field, then handleOpenApp either opens
 * it at once or sends the user to login. After login, openApp can be called again to finish the
 * job. Opening the page clears both the stored URL and the clipboard, so the same link is handled
 * only once.
 */
package com.netease.nr.biz.pc.account.task;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.account.PhoneLoginFragment;
import com.netease.util.system.SystemUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class OpenAppTask {
    private static OpenAppTask instance;
    private String url;

    private OpenAppTask() {}

    public static OpenAppTask getInstance() {
        if (null == instance) {
            synchronized (OpenAppTask.class) {
                instance = new OpenAppTask();
            }
        }
        return instance;
    }

    /**
     * Returns true only when the clipboard holds the openapp prefix followed by url= and a
     * decodable URL whose host passes the check. It sets the url field as a side effect.
     */
    public  boolean isWhitelistedOpenAppUrl() {
        String str = SystemUtils.getClipboardText();
        if (!TextUtils.isEmpty(str)) {
            Logger.log("OpenAppManager", str);
            String preCheckStr = "topline://action/openapp?";
            if (str.startsWith(preCheckStr)) {
                String params = str.substring(preCheckStr.length());
                if (!TextUtils.isEmpty(params)) {
                    String values[] = params.split("=");
                    if (values != null && values.length >= 2 && "url".equals(values[0])) {
                        try {
                            // The decoded URL is stored only after the host check passes, so a
                            // rejected URL never reaches the url field used by handleOpenApp.
                            String candidate = URLDecoder.decode(params.substring("url=".length()), "UTF-8");
                            String host = new URL(candidate).getHost();
                            Log.d("BaseActivity_LOG", "  OpenAppManager checkOpenAppCondition url： "+candidate+"， HOST："+host);
                            if (TextUtils.isEmpty(host)) return false;
                            Log.d("BaseActivity_LOG", "  OpenAppManager checkOpenAppCondition 白名单： "+Pattern.matches(".*(portal.example).*", host));
                            // The host is lowercased before the suffix test, so
                            // "News.Portal.Example" passes. A bare "portal.example" fails because
                            // the leading dot is required.
                            boolean whitelisted = host.toLowerCase(Locale.ROOT).endsWith(".portal.example");
                            if (whitelisted) url = candidate;
                            return whitelisted;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Does nothing until a URL has been stored. When the user is logged out, it skips launching
     * login if a SingleFragmentActivity is already showing a PhoneLoginFragment.
     */
    public  void handleOpenApp(FragmentActivity activity) {
        if (!TextUtils.isEmpty(url)) {
            if (AccountModel.isLoggedIn()) {
                openApp(activity);
            } else if (activity != null) {
                if ("SingleFragmentActivity".equals(activity.getClass().getSimpleName())) {
                    Fragment fragment = findVisibleFragment(activity);
                    if (fragment != null && fragment instanceof PhoneLoginFragment) return;
                }
                AccountModel.launchLoginFromSource(activity, false);
            }
        }
    }

    /**
     * Returns the first non-null visible fragment in the manager's list order, or null when none
     * is visible.
     */
    public  Fragment findVisibleFragment(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Checks login and url again because it can be called directly after login, not only through
     * handleOpenApp. A timestamp is appended before the page is opened.
     */
    public  void openApp(Context context) {
        if (AccountModel.isLoggedIn() && !TextUtils.isEmpty(url)) {
            NewsRouter.openWeb(context, SystemUtils.appendTimestamp(url));
            clearClipboard();
        }
    }

    /**
     * Emptying url makes handleOpenApp and openApp no-ops, and emptying the clipboard stops the
     * next check from matching the same link again.
     */
    public  void clearClipboard() {
        url = "";
        Logger.log("OpenAppManager", "clear clipboard");
        ClipboardManager cmb = (ClipboardManager) BaseApplication.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            cmb.setText("");
        }
    }
}
