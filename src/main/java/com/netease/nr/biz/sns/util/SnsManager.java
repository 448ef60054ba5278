/*
 * Routes share and account operations to per-platform handlers and keeps per-type OAuth records
 * and share arguments. The two createHandler overloads pick and configure a handler, and the OAuth
 * helpers read and write OauthTable rows keyed by a type string. A share request flows from
 * doShare through checkShareAvailable, which gates on missing input and installed apps, to
 * SnsPublishFragment, which receives a Bundle. Per-channel argument bundles are built by the
 * copy/put helpers, keyed by the type strings in SnsSelectFragment.SHARE_CHANNELS, and
 * getArgsByType merges one of them back into the shared arguments.
 */
package com.netease.nr.biz.sns.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.tableManager.BeanSNS;
import com.netease.nr.base.db.tableManager.OauthTable;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.sns.bean.ShareEventBean;
import com.netease.nr.biz.sns.ui.dialog.AppDownloadDialog;
import com.netease.nr.biz.sns.ui.publish.SnsPublishFragment;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.util.base.OnFinishListener;
import com.netease.nr.biz.sns.util.base.OnSuccessListener;
import com.netease.nr.biz.sns.util.base.SnsException;
import com.netease.nr.biz.sns.util.base.SnsTaskBase;
import com.netease.nr.biz.sns.util.qq.QqShare;
import com.netease.nr.biz.sns.util.sina.SinaAuthManager;
import com.netease.nr.biz.sns.util.sina.SinaShareManager;
import com.netease.nr.biz.sns.util.system.SystemShare;
import com.netease.nr.biz.sns.util.weixin.WeixinManager;
import com.netease.nr.biz.sync.FeedbackReporter;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.system.SystemUtils;
import com.netease.util.common.VersionUtils;
import com.nt.topline.R;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 分享整体
 *
 */
public class SnsManager {

    /**
     * Account-side factory. An empty or null type returns null before any handler is touched. The
     * weixin and qq families are reduced to "weixin" and "qq", so "qzone" is stored as "qq", the
     * same key getTypeCode and the OauthTable lookups use. Activity, type and listener are set
     * before prepare().
     */
    public static SnsTaskBase createHandler(Activity context, String type, OnSuccessListener listener) {
        SnsTaskBase handler = null;
        if (TextUtils.isEmpty(type)) {
            return handler;
        }
        if (isWeixinType(type)) {
            type = "weixin";
            handler = WeixinManager.getInstance();
        } else if (isQqType(type)) {
            type = "qq";
            handler = QqShare.getInstance();
        } else if ("sina".equals(type)) {
            // Here "sina" gets the auth handler, while the OnFinishListener overload gives it the
            // share handler.
            handler = SinaAuthManager.getInstance();
        } else {
            handler = SystemShare.getInstance();
        }
        if (handler != null) {
            handler.setActivity(context);
            handler.setType(type);
            if (listener != null) {
                handler.setCallback(listener);
            }
        }
        // prepare() runs last, so the handler already has its activity, type and callback.
        handler.prepare();
        return handler;
    }

    /**
     * Share-side factory. Unlike the overload above, it passes the original type through, so
     * "weixin_timeline" and "qzone" still reach the handler as given. A null or empty type returns
     * null.
     */
    public static SnsTaskBase createHandler(Activity context, String type, OnFinishListener listener) {
        SnsTaskBase handler = null;
        if (TextUtils.isEmpty(type)) {
            return handler;
        }
        if (isWeixinType(type)) {
            handler = WeixinManager.getInstance();
        } else if (isQqType(type)) {
            handler = QqShare.getInstance();
        } else if (isSinaType(type)) {
            handler = SinaShareManager.getInstance();
        } else {
            handler = SystemShare.getInstance();
        }
        if (handler != null) {
            handler.setActivity(context);
            handler.setType(type);
            if (listener != null) {
                handler.setListener(listener);
            }
        }
        handler.prepare();
        return handler;
    }

    /**
     * True only when getTokens finds a row with a token, a secret and no passed expiry. A missing
     * row gives null and therefore false. A thrown SnsException, for an empty type or an expired
     * or incomplete row, is turned into false. Only "qzone" is folded to "qq" here;
     * "weixin_timeline" is looked up as given.
     */
    public static boolean isLoggedIn(Context context, String type) {
        boolean hasLoggedIn = false;
        try {
            if (isQqType(type))
                type = "qq";
            String[] tokens = getTokens(context, type);
            if (tokens != null) {
                //bean中存储的有登陆时候的expireTime,使用这个时间就可以判断授权是否已经过期.
                hasLoggedIn = true;
            }
        } catch (SnsException e) {
            hasLoggedIn = false;
        }
        return hasLoggedIn;
    }

    /**
     * The row deletion runs inside clearSnsData's Runnable, so it may not have finished when
     * logout returns.
     */
    public static void logout(Context context, String type) {
        clearSnsData(context, type);
    }

    /**
     * Returns null for an empty type, an empty map when no row is stored, and otherwise a map with
     * "nick_name" and "profile_img".
     */
    public static Map<String, Object> getUserInfo(Context context, String type) {
        Map<String, Object> map = null;
        try {
            if (TextUtils.isEmpty(type)) {
                throw new SnsException(context.getString(R.string.wg));
            }
            map = new HashMap<>();
            BeanSNS sns = OauthTable.loadByType(type);
            if (sns != null) {
                map.put("nick_name", sns.getName());
                map.put("profile_img", sns.getProfileImg());
            }
        } catch (SnsException e) {
            map = null;
        }
        return map;
    }

    /**
     * Returns null when there is no row for the type. It throws when the token or secret is empty,
     * or when the expire time is positive and earlier than now. An expire time of 0 or less
     * therefore counts as never expiring.
     */
    public static String[] getTokens(Context context, String type) throws SnsException {
        String[] result = null;
        if (TextUtils.isEmpty(type)) {
            throw new SnsException(context.getString(R.string.wg));
        }
        BeanSNS sns = OauthTable.loadByType(type);
        if (sns != null) {
            if (TextUtils.isEmpty(sns.getToken())
                    || TextUtils.isEmpty(sns.getTokenSecret())
                    || (sns.getExpireTime() > 0 && sns.getExpireTime() < System.currentTimeMillis())) {
                throw new SnsException(context.getString(R.string.wf));
            }
            // Fixed layout: [token, secret, expire time as a decimal string, user id]. For
            // example, an expire time of 1500 becomes "1500".
            result = new String[]{sns.getToken(), sns.getTokenSecret(), sns.getExpireTime() + "", sns.getUserId()};
        }
        return result;
    }

    /**
     * Stamps the type onto the bean and deletes older rows of that type before saving, so each
     * type keeps a single row. An empty type or a null bean does nothing.
     */
    public static void saveSnsBean(String type, BeanSNS sns) {
        if (!TextUtils.isEmpty(type) && sns != null) {
            sns.setType(type);
            OauthTable.deleteByType(type, false);
            OauthTable.saveSns(sns);
        }
    }

    private static void clearSnsData(Context context, final String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // Runs through ThreadPool.execute instead of on the calling thread.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                OauthTable.deleteByType(type, true);
                // The sync manager instance is created before CookieManager is used. The next call
                // removes every WebView cookie, not only those of this type.
                CookieSyncManager.createInstance(BaseApplication.getInstance());
                CookieManager.getInstance().removeAllCookie();
            }
        });
    }

    /**
     * Maps only the exact strings "weixin", "qq" and "sina" to 13, 1 and 3; getTypeName does the
     * reverse. Anything else, "qzone" and "weixin_timeline" included, gives -1, so family types
     * must be reduced first, as the OnSuccessListener createHandler does.
     */
    public static int getTypeCode(String type) {
        int code = -1;
        if ("weixin".equals(type)) {
            code = 13;
        } else if ("qq".equals(type)) {
            code = 1;
        } else if ("sina".equals(type)) {
            code = 3;
        }
        return code;
    }

    /**
     * Codes other than 1, 3 and 13 return null.
     */
    public static String getTypeName(int type) {
        String name = null;
        if (type == 1) {
            name = "qq";
        } else if (type == 3) {
            name = "sina";
        } else if (type == 13) {
            name = "weixin";
        }
        return name;
    }

    /**
     * 判断类型是否支持
     * (every type is currently treated as supported)
     */
    public static boolean isSupported(String type) {
        if (isWeixinType(type) || isQqType(type) || isYixinType(type) || !isSinaType(type)) {
        }
        return true;
    }

    public static Intent createChooser(Intent shareTextIntent, CharSequence chooserTitle) {
        return SystemShare.createChooser(shareTextIntent, chooserTitle);
    }

    /**
     * The checks below compare exact, case-sensitive strings, so a null type matches none of them.
     */
    public static boolean isWeixinType(String type) {
        return "weixin".equals(type)
                || "weixin_timeline".equals(type);
    }

    public static boolean isYixinType(String type) {
        return "yixin".equals(type)
                || "yixin_timeline".equals(type);
    }

    public static boolean isQqType(String type) {
        return "qq".equals(type)
                || "qzone".equals(type);
    }

    public static boolean isSinaType(String type) {
        return "sina".equals(type);
    }

    public static boolean isWeixinTimelineType(String type) {
        return "weixin_timeline".equals(type);
    }

    public static boolean isQZoneShare(String type) {
        return "qzone".equals(type);
    }

    /**
     * For each SHARE_CHANNELS key whose bits overlap availableValue, the matching type gets src's
     * values. For example, with availableValue 5 (binary 101), a key of 4 is selected (4 & 5 = 4)
     * and a key of 2 is skipped.
     */
    public static void copyArgsToTypes(Bundle src, HashMap<String, Bundle> types, int availableValue) {
        if (types != null) {
            Bundle bundle;
            for (int item : SnsSelectFragment.SHARE_CHANNELS.keySet()) {
                if ((item & availableValue) != 0) {
                    String type = SnsSelectFragment.SHARE_CHANNELS.get(item);
                    bundle = types.get(type);
                    if (bundle != null) {
                        // Merging into an existing bundle reads every value with getString, so src
                        // keys holding non-string values are written as null.
                        for (String key : src.keySet()) {
                            bundle.putString(key, src.getString(key));
                        }
                    } else {
                        // A channel with no bundle yet gets a full copy of src, keeping every
                        // value type.
                        types.put(type, new Bundle(src));
                    }
                }
            }
        }
    }

    /**
     * Like copyArgsToTypes, but the values come from a map. Only Integer, String and Boolean
     * values are stored with their own type. Null values and other types are skipped.
     */
    public static void putArgsToTypes(HashMap<String, Object> args, HashMap<String, Bundle> types, int availableValue) {
        if (types != null) {
            Bundle src = null;
            Object data = null;
            for (int item : SnsSelectFragment.SHARE_CHANNELS.keySet()) {//根据type值,取出相应存在的bundle.遍历所有支持的分享渠道.
                if ((item & availableValue) != 0) {
                    String type = SnsSelectFragment.SHARE_CHANNELS.get(item);
                    src = types.get(type);
                    if (src == null) {
                        src = new Bundle();
                    }
                    if (args != null) {
                        for (String key : args.keySet()) {
                            data = args.get(key);
                            if (data != null) {
                                if (data instanceof Integer) {
                                    src.putInt(key, (int) data);
                                } else if (data instanceof String) {
                                    src.putString(key, (String) data);
                                } else if (data instanceof Boolean) {
                                    src.putBoolean(key, (boolean) data);
                                }
                            }
                        }
                    }
                    // The put is needed for channels that had no bundle, because the new one
                    // exists only locally until now. Even when args is null, each selected channel
                    // gets a bundle.
                    types.put(type, src);
                }
            }
        }
    }

    /**
     * Every selected channel gets its own copy of bundle under "share_other", replacing any
     * earlier entry under that key.
     */
    public static void putOtherBundle(Bundle bundle, HashMap<String, Bundle> types, int availableValue) {
        if (types != null) {
            Bundle temp = null;
            for (int item : SnsSelectFragment.SHARE_CHANNELS.keySet()) {
                if ((item & availableValue) != 0) {
                    temp = types.get(SnsSelectFragment.SHARE_CHANNELS.get(item));
                    if (temp == null) {
                        temp = new Bundle();
                    }
                    temp.putBundle("share_other", new Bundle(bundle));
                    types.put(SnsSelectFragment.SHARE_CHANNELS.get(item), temp);
                }
            }
        }
    }

    /**
     * 获得分享页面的链接
     */
    public static String getShareUrl(String newsId) {
        // An empty or null id gives a fixed landing URL. Otherwise it is the same as
        // getWeixinWebUrl.
        if (TextUtils.isEmpty(newsId)) {
            return "http://m.portal.example/newsapp/";
        } else {
            return getWeixinWebUrl(newsId);
        }
    }

    /**
     * The page link given to WeChat (newsShareAltUrl); QQ gets newsShareUrl.
     */
    public static String getWeixinWebUrl(String newsId) {
        // The id is put into the ApiUrls.newsShareAltUrl pattern with String.format, and the
        // result is returned unchanged.
        String relativeUrl = String.format(ApiUrls.newsShareAltUrl, newsId);
        return relativeUrl;
    }

    public static String getQQWebUrl(String newsId) {
        return String.format(ApiUrls.newsShareUrl, newsId);
    }

    /**
     * Returns true only when every gate passes. A false result has already given feedback where
     * the code gives any: a toast or a dialog, and a dismissed selection fragment where one was
     * passed. A null activity or an empty type fails silently.
     */
    public static boolean checkShareAvailable(Activity activity, String type, SnsSelectFragment editFragment) {
        if (activity == null) {
            if (editFragment != null) {
                editFragment.dismiss();
            }
            return false;
        }
        if (TextUtils.isEmpty(type)) {
            if (editFragment != null) {
                editFragment.dismiss();
            }
            return false;
        }
        // This branch shows a toast but leaves editFragment open.
        if (!SnsManager.isSupported(type)) {
            ToastHelper.showToast(BaseApplication.getInstance(), "该功能暂不可用");
            return false;
        }
        // The weixin and qq families first require their apps to be installed, by package name.
        if (SnsManager.isWeixinType(type)) {
            if (!SystemUtils.isPackageInstalled("com.tencent.mm")) {
                ToastHelper.showToast(BaseApplication.getInstance(), R.string.xi);
                if (editFragment != null) {
                    editFragment.dismiss();
                }
                return false;
            }
        } else if (SnsManager.isQqType(type)) {
            if (!SystemUtils.isPackageInstalled("com.tencent.mobileqq")) {
                ToastHelper.showToast(BaseApplication.getInstance(), R.string.x3);
                if (editFragment != null) {
                    editFragment.dismiss();
                }
                return false;
            }
        }
        // The timeline type also needs WeixinManager.isWeixinSupported for the activity, checked
        // after the install check above.
        if (type.equals("weixin_timeline")) {
            if (!WeixinManager.isWeixinSupported(activity)) {
                ToastHelper.showToast(BaseApplication.getInstance(), R.string.xj);
                if (editFragment != null) {
                    editFragment.dismiss();
                }
                return false;
            }
        } else if (type.equals("ydnote")) {
            // A null version name is taken as not installed and shows the download dialog.
            String version = SystemUtils.getVersionName("com.youdao.note");
            int result = -1;
            if (version == null) {
                // The fragment's finish flag is read for the dialog before it is cleared below, so
                // the dialog gets the original value.
                AppDownloadDialog.showDownloadDialog(activity, editFragment != null && editFragment.shouldFinishActivity());
                if (editFragment != null) {
                    if (editFragment.shouldFinishActivity()) {
                        editFragment.setFinishActivity(false);
                    }
                    editFragment.dismiss();
                }
                return false;
            } else {
                //版本判断
                result = VersionUtils.compare("5.6.6", version);
                // The installed version is compared against "5.6.6", and any negative result
                // blocks the share and shows the alternate dialog.
                if (result < 0) {
                    AppDownloadDialog.showDownloadDialogAlt(activity, editFragment != null && editFragment.shouldFinishActivity());
                    if (editFragment != null) {
                        if (editFragment.shouldFinishActivity()) {
                            editFragment.setFinishActivity(false);
                        }
                        editFragment.dismiss();
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only FragmentActivity callers do anything. The builder is asked for args only after the
     * availability check, and the Bundle overload then runs the same check again.
     */
    @SuppressWarnings("all")
    public static void doShare(Activity activity, final String type, final SnsSelectFragment editFragment, final SnsSelectFragment.SnsArgsBuilder builder, final ShareEventBean shareEventBean) {
        Logger.info("Share_Log", "SnsManager doShare(callback) : type: " + type);
        if (activity instanceof FragmentActivity) {
            if (!checkShareAvailable(activity, type, editFragment)) {
                return;
            }
            // A null builder passes null args, which the Bundle overload answers by dismissing the
            // fragment.
            doShare(activity, type, editFragment, builder == null ? null : builder.buildSnsArgs(editFragment, type), shareEventBean);
        }
    }

    /**
     * Order matters here: the availability check, then the args check, then reporting, then
     * tagging args, and only then showing the publish fragment before the selection fragment
     * closes. Any exception is logged and swallowed, so callers see no failure.
     */
    @SuppressWarnings("all")
    public static void doShare(Activity activity, final String type,
                               final SnsSelectFragment editFragment, final Bundle args, ShareEventBean shareEventBean) {
        Logger.info("Share_Log", "SnsManager doShare(Bundle) : type: " + type);
        try {
            if (activity instanceof FragmentActivity) {
                if (!checkShareAvailable(activity, type, editFragment)) {
                    return;
                }
                if (args == null) {
                    if (editFragment != null)
                        editFragment.dismiss();
                    return;
                }
                if (shareEventBean != null) {
                    GalaxyEventReporter.reportShare(shareEventBean.getType(), shareEventBean.getId(), type);
                }
                String shareSourceAction = args.getString("share_action_id", null);
                String shareSourcePageId = args.getString("share_action_skiptype", null);
                String shareSourcePageName = args.getString("share_action_skipid", null);
                // Captured before setFinishActivity(false) below, so the publish fragment receives
                // the selection fragment's original flag.
                args.putBoolean("share_finish_activity", editFragment != null && editFragment.shouldFinishActivity());
                FeedbackReporter.reportSource(shareSourceAction, shareSourcePageId, shareSourcePageName);
                // Overwrites any "type" already in args with the channel being shared.
                args.putString("type", type);
                // The cast relies on the instanceof FragmentActivity test above.
                SnsPublishFragment.createBuilder().addArguments(args).show((FragmentActivity) activity);
                if (editFragment != null) {
                    editFragment.setFinishActivity(false);
                    editFragment.dismiss();
                }
            }
        } catch (Exception e) {
            Logger.error("SnsManager doShare Exception:", e.toString());
        }
    }

    /**
     * Merges the per-type bundle stored under "share_type_related" into args in place and returns
     * the same Bundle. A missing map or a missing entry for the type leaves args unchanged.
     */
    @SuppressWarnings("unchecked")
    public static Bundle getArgsByType(Bundle args, String type) {
        Logger.info("Share_Log", "SnsManager getArgsByType()  type: " + type);
        //根据type看看有没有设置特定的bundle,如有单独设置,则merge对应的参数,如没有,使用默认bundle即可.
        HashMap<String, Bundle> archive = (HashMap<String, Bundle>) args.getSerializable("share_type_related");
        if (archive != null) {
            Bundle temp = archive.get(type);
            if (temp != null) {
                for (String key : temp.keySet()) {
                    // Each key is read by its expected type: "share_other" as a Bundle, "req_type"
                    // as an int, and the two flags as booleans. Every other key is read with
                    // getString, so values of other types arrive as null.
                    if (key.equals("share_other")) {
                        args.putBundle("share_other", temp.getBundle(key));
                    } else if ("req_type".equals(key)) {
                        args.putInt(key, temp.getInt(key));
                    } else if ("sns_share_url_use_original".equals(key) || "force_img".equals(key)) {
                        args.putBoolean(key, temp.getBoolean(key));
                    } else {
                        args.putString(key, temp.getString(key));
                    }
                }
            }
        }
        return args;
    }
}
