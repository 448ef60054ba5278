/*
 * Turns the app's share bundle into the key set the QQ SDK reads, in three shapes: merged into an
 * existing bundle, a fresh bundle for QQ, and one for Qzone with an image list. Each value is
 * picked by firstOf, which takes the first non-empty string in argument order. So an explicit
 * argument wins over the QQ key, which wins over the app's own key. parseSnsFromJson is separate
 * and turns the sign-in JSON into a BeanSNS.
 */
package com.netease.nr.biz.sns.util.qq;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.nr.base.db.tableManager.BeanSNS;
import com.nt.topline.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Builds the bundles the QQ SDK shares from, and reads its sign-in answer.
 * Keys the SDK reads: req_type (1 picture and text, 5 picture only), title, summary, targetUrl,
 * imageUrl, imageLocalUrl and appName.
 */
public class QqShareHelper {

    /**
     * Puts the QQ share fields into the given bundle (a new one when null) and returns it; the
     * keys already in it stay. A null argument keeps the value the bundle holds, under its QQ key
     * or else under the app's own share key (share_title, share_content, share_pic,
     * share_www_url).
     */
    public static Bundle shareByPlatform(Context context, String platform, String title, String summary,
                                         String imageUrl, String targetUrl, Bundle bundle) {
        // A null bundle is allowed here, unlike in the two build methods, which read o2Share with
        // no null check.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // putFirst writes only when some candidate is non-empty; with all three empty, the key is
        // left as it was. Example: title null, no "title" key, and share_title "News" give title
        // "News".
        putFirst(bundle, "title", title, bundle.getString("title"), bundle.getString("share_title"));
        putFirst(bundle, "summary", summary, bundle.getString("summary"), bundle.getString("share_content"));
        // imageUrl may already hold a list, as buildListBundle stores it, so it is read as an
        // Object and counts only when it is a String; otherwise share_pic is used.
        Object image = bundle.get("imageUrl");
        putFirst(bundle, "imageUrl", imageUrl, image instanceof String ? (String) image : null, bundle.getString("share_pic"));
        putFirst(bundle, "targetUrl", targetUrl, bundle.getString("targetUrl"), bundle.getString("share_www_url"));
        // A req_type already set, such as 5 for a picture, is kept; 1 is only the default.
        if (!bundle.containsKey("req_type")) {
            bundle.putInt("req_type", 1);
        }
        // Unlike the other keys, appName is always overwritten with the app's own string.
        bundle.putString("appName", context.getString(R.string.ak));
        return bundle;
    }

    /**
     * The bundle handed to Tencent.shareToQQ. A null argument is taken from o2Share, under its QQ
     * key or else under the app's own share key (share_title, share_content, share_www_url).
     */
    public static Bundle buildShareBundle(Context context, int reqType, String title, String summary, String imageUrl,
                                          String targetUrl, String appName, Bundle o2Share) {
        Bundle params = new Bundle();
        // Any reqType other than 5 becomes 1, so passing 0 or 2 still yields a picture-and-text
        // share.
        params.putInt("req_type", reqType == 5 ? 5 : 1);
        // Only the QQ imageUrl key is consulted, not share_pic. The same value becomes the local
        // path or the remote URL, depending on req_type.
        String image = firstOf(imageUrl, o2Share.getString("imageUrl"));
        if (reqType == 5) {
            // A picture-only share carries the local file and no link.
            params.putString("imageLocalUrl", image);
        } else {
            params.putString("title", firstOf(title, o2Share.getString("title"), o2Share.getString("share_title")));
            params.putString("summary", firstOf(summary, o2Share.getString("summary"), o2Share.getString("share_content")));
            params.putString("targetUrl", firstOf(targetUrl, o2Share.getString("targetUrl"), o2Share.getString("share_www_url")));
            params.putString("imageUrl", image);
        }
        // An empty or null appName falls back to the app's own string.
        params.putString("appName", firstOf(appName, context.getString(R.string.ak)));
        return params;
    }

    /**
     * The bundle handed to Tencent.shareToQzone: Qzone takes its pictures as a list.
     */
    public static Bundle buildListBundle(Context context, String title, String summary, String targetUrl,
                                         ArrayList<String> imageUrls, Bundle o2Share) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", firstOf(title, o2Share.getString("title"), o2Share.getString("share_title")));
        params.putString("summary", firstOf(summary, o2Share.getString("summary"), o2Share.getString("share_content")));
        params.putString("targetUrl", firstOf(targetUrl, o2Share.getString("targetUrl"), o2Share.getString("share_www_url")));
        // A null list is built from the single imageUrl string, and an empty string leaves the
        // list empty. A list that is passed in is stored as given.
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
            String image = o2Share.getString("imageUrl");
            if (!TextUtils.isEmpty(image)) {
                imageUrls.add(image);
            }
        }
        params.putStringArrayList("imageUrl", imageUrls);
        return params;
    }

    /**
     * The sign-in answer: access_token, openid and expires_in (seconds). The open id is kept as
     * the token secret and the user id. Null when the answer holds no token.
     */
    public static BeanSNS parseSnsFromJson(JSONObject json) {
        // optString gives an empty string for a missing key, so the emptiness checks below also
        // cover absent fields.
        String token = json.optString("access_token");
        String openId = json.optString("openid");
        // Both the token and the open id are required; if either is empty, the result is null.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openId)) {
            return null;
        }
        BeanSNS sns = new BeanSNS();
        sns.setToken(token);
        sns.setTokenSecret(openId);
        sns.setUserId(openId);
        // expires_in is in seconds and is multiplied in long. For 7776000 the expiry is now plus
        // 7776000000 ms. Zero, negative or missing values store 0.
        long expiresIn = json.optLong("expires_in", 0);
        sns.setExpireTime(expiresIn > 0 ? System.currentTimeMillis() + expiresIn * 1000 : 0);
        return sns;
    }

    /**
     * Candidates are tried in order. A value that is written is never empty, because firstOf skips
     * empty strings.
     */
    private static void putFirst(Bundle bundle, String key, String... values) {
        String value = firstOf(values);
        if (value != null) {
            bundle.putString(key, value);
        }
    }

    /**
     * Returns the first value that is neither null nor empty. Returns null when there is none,
     * including when no values are passed.
     */
    private static String firstOf(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }
}
