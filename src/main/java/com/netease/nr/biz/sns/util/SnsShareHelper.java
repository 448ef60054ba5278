/*
 * Builds share content for social channels and keeps share state that several screens use. Static
 * methods turn caller data into a Bundle (buildShareBundle), expand or shorten the link stored
 * under share_www_url (buildShareUrl, fetchShareShortUrl), and find a local copy of the share
 * image in the Glide or file caches. Static fields hold the current share source and weakly held
 * success and dismiss listeners, which the notify methods walk. An instance, built with a Context,
 * keeps an ordered map of share menu items limited to a channel whitelist. getShareItems filters
 * that map by the channels a caller allows.
 */
package com.netease.nr.biz.sns.util;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.netease.newsreader.framework.cache.FileCacheFinder;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.glide.GlideCacheUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.util.FilePathProvider;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.sns.bean.ShareShortUrlBean;
import com.netease.nr.biz.sns.util.qq.QqShareHelper;
import com.netease.util.number.NumberUtils;
import com.netease.util.common.UrlUtils;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class SnsShareHelper {

    /**
     * 客户端系统分享总开关，暂时关闭系统分享
     *
     * @return true 则表示客户端本地系统分享可用
     */
    public static boolean isLocalShareEnabled() {
        // Because this returns false, isShareEnabled is false whatever the server flag says, since
        // both conditions must hold.
        return false;
    }

    /**
     * 服务器开关与本地系统分享开关都打开时才可用
     *
     * @return true 则表示这个按钮可用
     */
    public static boolean isShareEnabled() {
        // The server flag is read first, and the && requires both it and the local switch to be
        // true.
        return ServerConfigCache.getInstance().isHongbaoGuide() && isLocalShareEnabled();
    }

    public static boolean isChannelAvailable(String channel) {
        // 易信类型需要手机唤起易信客户端，直接根据是否安装了易信客户端来判断该项是否存在
        boolean isChannelAvailable = true;
        // Only Yixin types depend on the device; every other channel reports true without any
        // check.
        if (SnsManager.isYixinType(channel)) {
            isChannelAvailable = SystemUtils.isPackageInstalled("im.yixin");
        }
        return isChannelAvailable;
    }

    /**
     * 微信分享类型标识
     */
    public static String getWeixinShareType() {
        // Maps the stored channel code to a short tag: 1 gives "wx", 2 gives "wxpyq", and any
        // other value gives an empty string.
        return shareChannel == 1 ? "wx" : shareChannel == 2 ? "wxpyq" : "";
    }

    /**
     * QQ分享类型标识
     */
    public static String getQqShareType() {
        // Uses the same scheme as the WeChat tag: 3 gives "qq", 4 gives "qzone", and any other
        // value gives an empty string.
        return shareChannel == 3 ? "qq" : shareChannel == 4 ? "qzone" : "";
    }

    /**
     * 生成含wap链接的分享文字
     */
    public static String buildWapShareText(Context context, @StringRes int resShareText, String replace) {
        // The resource text must take two format arguments. The first receives replace and the
        // second the literal "%%wap%%" marker, which stays in the output because it is passed as
        // an argument rather than as part of the pattern. The x1 string is appended after
        // formatting.
        return String.format(context.getString(resShareText), replace, "%%wap%%") + context.getString(R.string.x1);
    }

    /**
     * 分享频道与分享来源参数
     */
    private static int shareChannel;
    /**
     * Read through getShareSourceName, which substitutes "other" when this is null or empty.
     */
    private static String sourceName;
    private static int sourceId;

    public static void setShareSource(int sourceId, String name) {
        SnsShareHelper.sourceId = sourceId;
        SnsShareHelper.sourceName = name;
    }

    public static int getShareSourceId() {
        return sourceId;
    }

    public static String getShareSourceName() {
        // For example, after setShareSource(5, "") this returns "other", while getShareSourceId
        // still returns 5.
        return !TextUtils.isEmpty(sourceName) ? sourceName : "other";
    }

    public static void resetShareSource() {
        // Restores id 0 and the name "other", which matches the fallback used by
        // getShareSourceName.
        setShareSource(0, "other");
    }

    /**
     * 分享成功的监听器
     */
    private static final WeakHashMap<SharedSuccessListener, Object> sharedSuccessListeners = new WeakHashMap<SharedSuccessListener, Object>();

    /**
     * 添加分享成功的监听器，用于做一些在分享成功后的操作。
     *
     * @param listener 要添加的监听器
     */
    public static void addSharedSuccessListener(SharedSuccessListener listener) {
        // WeakHashMap keys are held weakly, so registering does not keep a listener alive, and a
        // listener with no other references can vanish without being removed. The value is unused,
        // so the map acts as a set, and the checks skip nulls and duplicates.
        if ((listener != null) && !sharedSuccessListeners.containsKey(listener)) {
            sharedSuccessListeners.put(listener, null);
        }

    }

    /**
     * 移除分享成功的监听器
     *
     * @param listener 要移除的监听器
     */
    public static void removeSharedSuccessListener(SharedSuccessListener listener) {
        // Null or unregistered listeners are ignored.
        if ((listener != null) && sharedSuccessListeners.containsKey(listener)) {
            sharedSuccessListeners.remove(listener);
        }

    }

    /**
     * 告诉监听器已经分享成功。
     */
    public static void notifySharedSuccess() {
        // Iterates the live key set, so each listener still reachable at this moment is called
        // once.
        Set<SharedSuccessListener> keySet = sharedSuccessListeners.keySet();
        for (SharedSuccessListener it : keySet) {
            it.onSnsSharedSuccess();
        }
    }

    /**
     * Held weakly like the success listeners; notifyCallbacks calls onDismiss on each key still
     * present.
     */
    private static final WeakHashMap<ShareCallback, Object> callbacks = new WeakHashMap<ShareCallback, Object>();

    /**
     * 通知所有回调
     *
     * @param context 发出者的 Context
     */
    public static void notifyCallbacks(Context context) {
        // The context parameter is not read, and every registered callback is dismissed.
        Iterator<ShareCallback> iterator = callbacks.keySet().iterator();
        if (null != iterator) {
            while (iterator.hasNext()) {
                iterator.next().onDismiss();
            }
        }
    }

    /**
     * 构建分享的链接
     *
     * @param context context
     * @param bundle  传进来的链接bundle bundle里应该包含分享链接 share_www_url
     * @param isFetchShortUrl 是否用于请求短链接
     * @return 返回经过拼接处理的的链接
     */
    public static String buildShareUrl(Context context, Bundle bundle, boolean isFetchShortUrl) {
        // A null bundle yields "", while a bundle without share_www_url yields the null that
        // Bundle.getString returns for a missing key.
        String url = "";
        if (bundle != null) {
            url = bundle.getString("share_www_url");
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("%%SPLITTER%%")) {//经过包装处理的url
                    StringBuilder tmpShareUrl = new StringBuilder("");//分享出去的url
                    try {
                        String prefixStr = null;
                        String urlStr = null;
                        String[] bunleUrl = url.split("%%SPLITTER%%");//请求的url
                        if (null != bunleUrl && bunleUrl.length > 0) {
                            for (int i = 0; i < bunleUrl.length; i++) {
                                prefixStr = null;
                                urlStr = null;
                                // Empty segments are skipped entirely, including the separating
                                // space.
                                if (!TextUtils.isEmpty(bunleUrl[i])) {
                                    if (bunleUrl[i].contains("%%PREFIX%%")) {//拼接的特殊链接
                                        String item[] = bunleUrl[i].split("%%PREFIX%%");
                                        // A segment such as "text%%PREFIX%%" splits into one
                                        // element, because split drops trailing empty strings.
                                        // urlStr then stays null, and only the trailing space can
                                        // be appended.
                                        if (null != item && item.length > 1) {
                                            prefixStr = item[0];
                                            urlStr = item[1];
                                        }
                                    } else {//普通的拼接url
                                        urlStr = bunleUrl[i];
                                    }
                                    if (!TextUtils.isEmpty(urlStr)) {
                                        if (!isFetchShortUrl && !TextUtils.isEmpty(prefixStr)) tmpShareUrl.append(prefixStr);//不请求短链接时才加前缀
                                        tmpShareUrl.append(UrlUtils.resolveShortUrl(context, urlStr));
                                    }
                                    // The break follows the first non-empty segment even when that
                                    // segment held no URL, so short-link requests use at most one
                                    // segment.
                                    if (isFetchShortUrl) break;//短链接 只取第一个分享链接
                                    if (i != bunleUrl.length - 1) tmpShareUrl.append(" ");//不是最后一条也不是短链接
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Any exception inside the loop is swallowed, so whatever was appended before
                    // it becomes the result.
                    url = tmpShareUrl.toString();
                } else {
                    // Plain URLs skip splitting and are resolved once.
                    url = UrlUtils.resolveShortUrl(context, url);
                }
            }
        }
        return url;
    }


    public static String resolveImagePath(Context context, String pic) {
        String img = pic;
        if (null != context) {
            // Network URLs are resolved like share links. Empty values, existing local files and
            // strings starting with "http" that isNetUrl rejects are returned unchanged.
            if (UrlUtils.isNetUrl(pic)) {//http 在线图片路径
                img = UrlUtils.resolveShortUrl(context, pic);
            } else if (!TextUtils.isEmpty(pic) && !pic.startsWith("http") && !new File(pic).exists()) {//本地文件不存在
                //去glide 缓存中找此文件
                File file = GlideCacheUtils.getCacheFile(pic);//去glide中找
                // The Glide disk cache is checked before FileCacheFinder. A path is returned only
                // if the found file exists; otherwise the result is "".
                if (null != file && file.exists()) {
                    img = file.toString();
                } else {
                    //找不到从imageloader 中找
                    file = FileCacheFinder.findCachedFile(BaseApplication.getInstance(), pic);
                    if (null != file && file.exists()) {
                        img = file.toString();
                    } else {
                        img = "";
                    }
                }
            }
        } else {
            // Without a context the image is dropped entirely.
            img = "";
        }
        return img;
    }

    public static Bundle buildShareBundle(Context context, String type, String content,
                                          String sharedPlain, String wwwUrl, String image, String title
    ) {
        Bundle bundle = new Bundle();
        String filePath = image;
        // For QQ, WeChat and Yixin, the link is stored only when non-empty, and sharedPlain
        // replaces the image only when image is empty.
        if (SnsManager.isQqType(type) || SnsManager.isWeixinType(type) || SnsManager.isYixinType(type)) {
            if (!TextUtils.isEmpty(wwwUrl)) {
                bundle.putString("share_www_url", wwwUrl);
            }
            bundle.putString("share_title", title);
            bundle.putString("share_content", content);
            if (!TextUtils.isEmpty(image)) {
                filePath = image;
            } else {
                filePath = sharedPlain;//兜底分享字段
            }
        } else if ("email".equals(type)) {//邮箱的分享文字拼装有点不一样
            bundle.putString("share_title", title);
            bundle.putString("share_content", content + " " + wwwUrl);
            filePath = "";//邮箱不加图片
        } else if ("sms".equals(type)) {
            bundle.putString("share_title", title);
            bundle.putString("share_content", content + wwwUrl);
            filePath = "";
        } else {
            bundle.putString("share_title", title);
            bundle.putString("share_content", content);
            if (!TextUtils.isEmpty(sharedPlain)) filePath = sharedPlain;//兜底分享字段
        }
        // 添加分享图片
        if (!TextUtils.isEmpty(filePath)) {
            // QQ takes the image under imageUrl, and every other type uses share_pic.
            if (SnsManager.isQqType(type))
                bundle.putString("imageUrl", filePath);
            else
                bundle.putString("share_pic", filePath);
        }

        if (SnsManager.isWeixinType(type) || SnsManager.isYixinType(type)) {//设置微信和易信 otherbundle
            Bundle otherBundle = new Bundle();
            // Yixin gets an empty share_other bundle; only WeChat carries weixin_web_url.
            if (!TextUtils.isEmpty(wwwUrl) && !SnsManager.isYixinType(type)) {
                otherBundle.putString("weixin_web_url", wwwUrl);
            }
            bundle.putBundle("share_other", otherBundle);
        } else if (SnsManager.isQqType(type)) {
            // Defaults are filled in so the QQ call always receives a title and a link. The bundle
            // built above is passed in and replaced by the one QqShareHelper returns.
            if (TextUtils.isEmpty(title)) {
                title = context.getString(R.string.ak);
            }
            if (TextUtils.isEmpty(wwwUrl)) {
                wwwUrl = "http://m.163.com/newsapp/";
            }
            bundle = QqShareHelper.shareByPlatform(context, type, title, content, null, wwwUrl, bundle);
        }
        return bundle;
    }


    /**
     * 获取的短链接
     *
     * @param context context
     * @param type    分享的类型
     * @param share   分享的内容
     */
    public static String fetchShareShortUrl(Context context, String type, Bundle share) {
        Logger.log("Share_Log", "SnsModel  getShareShortUrl() ");
        String finallUrl = "";
        // Each early exit returns an empty string: a missing type or bundle, a missing
        // share_url_id, or a type outside the five handled below (sms, for example).
        if (TextUtils.isEmpty(type) || null == share) {
            return finallUrl;
        }
        String sourceName = share.getString("share_url_source");//分享文章的来源
        String mShareId = share.getString("share_url_id");//id
        //兜底参数 请求短链接出错的情况下 使用此参数
        String snsSpareSharelink = share.getString("sns_spare_sharelink");
        // An empty source becomes "default".
        if (TextUtils.isEmpty(sourceName)) sourceName = "default";
        if (TextUtils.isEmpty(mShareId)) return finallUrl;
        String key = null;
        // The channel key sent to the server is wb for Sina, wx for WeChat, yx for Yixin, qq for
        // QQ and mail for email.
        if (SnsManager.isSinaType(type)) {
            key = "wb";
        } else if (SnsManager.isWeixinType(type)) {
            key = "wx";
        } else if (SnsManager.isYixinType(type)) {
            key = "yx";
        } else if (SnsManager.isQqType(type)) {
            key = "qq";
        } else if ("email".equals(type)) {
            key = "mail";
        } else {
            return finallUrl;
        }

        if (!TextUtils.isEmpty(mShareId)) {
            try {
                // The id goes through NumberUtils.encode and is then URL-encoded. If
                // UnsupportedEncodingException is thrown, the id stays unencoded.
                mShareId = URLEncoder.encode(NumberUtils.encode(mShareId, "UTF-8"), "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
        //生成请求短链接的的链接
        Logger.log("Share_Log", "SnsModel  getShareShortUr() 请求request getRequestShareShortUrl() ");
        RequestInfo requestInfo = RequestFactory2.getRequestShareShortUrl(sourceName, key, mShareId);
        // requestSync returns the parsed bean directly, so this method waits for the response
        // before continuing.
        ShareShortUrlBean data = VolleyManager.requestSync(new ApiRequest<ShareShortUrlBean>(requestInfo, new ResponseParser<ShareShortUrlBean>() {

            @Override
            public ShareShortUrlBean parse(String response) {
                return parseShareShortUrl(response);
            }

            // Parses the JSON body into ShareShortUrlBean through JsonUtils.
            public ShareShortUrlBean parseShareShortUrl(String response) {
                Logger.log("Share_Log", "SnsModel  请求request getRequestShareShortUrl() parseNetworkResponse： " + response);
                return JsonUtils.fromJson(response, ShareShortUrlBean.class);
            }
        }
        ));
        Logger.log("Share_Log", "SnsModel  请求request getRequestShareShortUrl() parseNetworkResponse： bean: " + data);

        // A null bean or an empty short URL falls back to sns_spare_sharelink, which is itself
        // null when the bundle lacks that key.
        finallUrl = null == data ? "" : data.getShortURL();
        Logger.log("Share_Log", "SnsModel  请求request getRequestShareShortUrl() parseNetworkResponse： bean: " + data + ", shortUrl:" + finallUrl);
        if (TextUtils.isEmpty(finallUrl)) {
            finallUrl = snsSpareSharelink;//如果网络获取分享链接失败 就用保底的分享链接
            Logger.log("Share_Log", "SnsModel  请求request getRequestShareShortUrl() 如果网络获取分享链接失败，获取保底的分享链接: " + finallUrl);
        }
        Logger.debug("SnsModel", "shortUrl = " + finallUrl);
        return finallUrl;
    }

    /**
     * Whitelist of channel types; addShareItem ignores any type not listed here.
     */
    private static final Map<String, String> validChannels;

    /**
     * Insertion-ordered map from channel type to an item map holding type, icon and name, so the
     * order of the addShareItem calls is the menu order.
     */
    private final Map<String, Map<String, Object>> shareItems;

    static {
        // Keys and values are identical, and only the keys are checked.
        validChannels = new HashMap<>();
        validChannels.put("weixin", "weixin");
        validChannels.put("weixin_timeline", "weixin_timeline");
        validChannels.put("sina", "sina");
        validChannels.put("qzone", "qzone");
        validChannels.put("qq", "qq");
        validChannels.put("face_to_face_invite", "face_to_face_invite");
        validChannels.put("more", "more");
    }

    public SnsShareHelper(Context context) {
        shareItems = new LinkedHashMap<>();

        // Of the twelve calls below, screenshot, yixin, yixin_timeline, email and ydnote are not
        // in validChannels and are dropped. That leaves seven items, in order: weixin,
        // weixin_timeline, sina, qq, qzone, face_to_face_invite, more.
        addShareItem(context, "screenshot", R.string.wc, R.drawable.a7v);

        addShareItem(context, "weixin", R.string.xu, R.drawable.a83);
        addShareItem(context, "weixin_timeline", R.string.xv, R.drawable.a84);

        addShareItem(context, "sina", R.string.xs, R.drawable.a82);

        addShareItem(context, "qq", R.string.xq, R.drawable.a7z);
        addShareItem(context, "qzone", R.string.xr, R.drawable.a80);

        addShareItem(context, "face_to_face_invite", R.string.fa, R.drawable.a7x);

        addShareItem(context, "yixin", R.string.xx, R.drawable.a86);
        addShareItem(context, "yixin_timeline", R.string.xy, R.drawable.a87);

        addShareItem(context, "email", R.string.xp, R.drawable.a7w);
        addShareItem(context, "ydnote", R.string.xw, R.drawable.a85);

        addShareItem(context, "more", R.string.fb, R.drawable.a7y);

    }

    public static String getChannelName(Context context, String plat) {
        // Unknown platforms, null included, return "". "sms" has a name here even though it has no
        // share item.
        if ("sina".equals(plat)) {
            return context.getString(R.string.xs);
        } else if ("sms".equals(plat)) {
            return context.getString(R.string.xt);
        } else if ("email".equals(plat)) {
            return context.getString(R.string.xp);
        } else if ("weixin".equals(plat)) {
            return context.getString(R.string.xu);
        } else if ("qzone".equals(plat)) {
            return context.getString(R.string.xr);
        } else if ("weixin_timeline".equals(plat)) {
            return context.getString(R.string.xv);
        } else if ("qq".equals(plat)) {
            return context.getString(R.string.xq);
        } else if ("yixin".equals(plat)) {
            return context.getString(R.string.xx);
        } else if ("yixin_timeline".equals(plat)) {
            return context.getString(R.string.xy);
        } else if ("ydnote".equals(plat)) {
            return context.getString(R.string.xw);
        } else if ("more".equals(plat)) {
            return context.getString(R.string.fb);
        } else if ("face_to_face_invite".equals(plat)) {
            return context.getString(R.string.fa);
        } else {
            return "";
        }
    }

    /**
     * 根据渠道编码获取分享平台，未知编码返回 null
     */
    public static String getChannelByCode(String code) {
        String platform = null;
        // Codes not listed here, and a null code, return null.
        if ("201".equals(code)) {
            platform = "sina";
        } else if ("204".equals(code)) {
            platform = "qzone";
        } else if ("205".equals(code)) {
            platform = "yixin";
        } else if ("206".equals(code)) {
            platform = "yixin_timeline";
        } else if ("207".equals(code)) {
            platform = "qq";
        } else if ("208".equals(code)) {
            platform = "weixin";
        } else if ("209".equals(code)) {
            platform = "weixin_timeline";
        } else if ("211".equals(code)) {
            platform = "face_to_face_invite";
        }
        return platform;
    }

    private void addShareItem(Context context, String type, int resNameId, int resIcon) {
        // The name is resolved from resources at this point, so items carry the text of the
        // Context passed to the constructor.
        if (!TextUtils.isEmpty(type) && validChannels.containsKey(type)) {
            Map<String, Object> item = new HashMap<>();
            item.put("type", type);
            item.put("icon", resIcon);
            item.put("name", context.getString(resNameId));
            // A repeated type replaces the earlier item but keeps its original position in the
            // LinkedHashMap.
            shareItems.put(type, item);

        }
    }

    private List<Map<String, Object>> buildShareItems() {
        List<Map<String, Object>> shareItemArray = new ArrayList<>();
        // The list is new, but it holds the same item maps, so a caller that edits an item changes
        // it in this helper too.
        shareItemArray.addAll(shareItems.values());
        return shareItemArray;
    }

    public List<Map<String, Object>> getShareItems(List<String> shareAvailableList) {
        List<Map<String, Object>> shareItemArray = null;
        // Results follow the constructor order, not the order of shareAvailableList, and names in
        // the list with no item are ignored. A null or empty list returns every item.
        if (shareAvailableList != null && !shareAvailableList.isEmpty()) {
            shareItemArray = new ArrayList<>();
            Set<String> keys = shareItems.keySet();
            for (String key : keys) {
                if (shareAvailableList.contains(key)) {
                    shareItemArray.add(shareItems.get(key));
                }
            }
        } else {
            shareItemArray = buildShareItems();
        }
        return shareItemArray;
    }

    /**
     * 分享成功的监听器
     */
    public interface SharedSuccessListener {
        /**
         * Called by notifySharedSuccess for each listener still registered.
         */
        void onSnsSharedSuccess();
    }

    /**
     * 分享回调
     */
    public interface ShareCallback {
        /**
         * Called by notifyCallbacks for each callback still held.
         */
        void onDismiss();
    }

    /**
     * 分享图片的本地保存路径
     */
    public static String getShareImagePath(String fileName) {
        // The parts are joined without a separator, so fileName "a.jpg" gives a path ending in
        // "SHARE_IMAGEa.jpg" under the base path.
        return FilePathProvider.getBasePath() + "SHARE_IMAGE" + fileName;
    }

    /**
     * 根据图片地址 获取本地缓存
     */
    public static String getLocalImagePath(String imgUrl) {
        // imgUrl must not be null, because new File(null) throws NullPointerException. An existing
        // file returns its own path; otherwise the caches are searched in the same order as in
        // resolveImagePath, with "" when nothing is found. Unlike resolveImagePath, network URLs
        // are not resolved.
        File file = new File(imgUrl);
        if (!file.exists()) {
            //去glide 缓存中找此文件
            file = GlideCacheUtils.getCacheFile(imgUrl);//去glide中找
            if (file != null && file.exists()) {
                return file.toString();
            } else {
                file = FileCacheFinder.findCachedFile(BaseApplication.getInstance(), imgUrl);//去uil中找文件
                if (file != null && file.exists()) {
                    return file.toString();
                } else {
                    //缓存中都找不到
                    return "";
                }
            }
        }
        return file.toString();
    }
}
