/*
 * Static helpers for a news detail page. They pick the HTML template URL, compare dotted version
 * strings, load an article, open the reward screen and build share bundles for each platform.
 * loadDetailPage reads from offline storage, the local cache (loadCachedDetail) or the network
 * (fetchRemoteDetail). fetchRemoteDetail writes back to the cache, and the cache read and cache
 * write share one lock. The raw page JSON is then parsed under its docid key into a NewsPageBean.
 * For sharing, buildArticleShareBundle chooses either the segment helper or
 * buildDefaultShareBundle and then stamps docid keys and an invite-code link. Tokens such as
 * %%www%%, %%wap%% and %%img%% are left in the built text as literal markers.
 */
package com.netease.newsreader.newarch.news.detailpage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.cache.CacheManager;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.parser.PassThroughParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.framework.util.codec.TextCodec;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.detailpage.bean.DetailPageBean;
import com.netease.newsreader.newarch.news.detailpage.bean.NewsPageBean;
import com.netease.newsreader.newarch.news.detailpage.model.DocTemplateManager;
import com.netease.newsreader.newarch.news.list.segment.NewsSegmentUtils;
import com.netease.newsreader.newarch.news.list.segment.ShareBundleHelper;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDebug;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.db.BaseContentProvider;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.util.FilePathProvider;
import com.netease.nr.biz.comment.common.CommentFragmentRouter;
import com.netease.nr.biz.live.bean.LiveDataBean;
import com.netease.nr.biz.offline.newarch.repo.OfflineLocalDataSource;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.nr.biz.sns.util.qq.QqShareHelper;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.util.db.SqlWhereBuilder;
import com.netease.util.bitmap.FileUtils;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.net.NetUtils;
import com.netease.util.common.DateUtils2;
import com.netease.util.common.UrlUtils;
import com.nt.topline.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class DetailPageHelper {
    /**
     * Absolute path of the downloaded template's index.html, computed once when the class loads
     * from the template directory.
     */
    public static final String indexUrl = FilePathProvider.getTemplateDir() + "index.html";

    /**
     * @return 正文模板路径，如果有新版本返回新模板，否则返回默认模板
     */
    public static String getDocTemplateUrl() {
        String docUrl;

        if (!ConfigDebug.getAllowWebviewTest(false)) {
            //稳定版本
            //新模板不可用或不存在时使用app自带的默认模板
            if (DocTemplateManager.getInstance().isTemplateUpToDate() || !FileUtils.exists(indexUrl)) {
                Logger.info("正文版本号", ConfigDefault.getKeyDocDefaultTemplateVersion());
                docUrl = "file:///android_asset/doc_template/index.html";
            } else {
                Logger.info("正文版本号", ConfigDefault.getKeyDocNewTemplateVersion());
                docUrl = "file://" + indexUrl;
            }
        } else {
            //测试版 用assets中固定的
            Logger.info("正文测试版本", ConfigDefault.getKeyDocNewTemplateVersion());
            // Test mode always uses a fixed test page from assets, whatever template has been
            // downloaded.
            docUrl = "file:///android_asset/doc_template/index_test.html";
        }
        return docUrl;
    }

    /**
     * 比较版本大小
     *
     * @param compareVersion 要比较的版本号："1.1.11"
     * @param baseVersion    被比较的版本号
     * @return 主版本号相同且 baseVersion 高于 compareVersion 时，返回 false；其余情况返回 true
     */
    public static boolean isVersionCompatible(String compareVersion, String baseVersion) {
        // Any empty input, fewer than three dot-separated parts, or a non-numeric part yields
        // true. Parts after the third are ignored.
        if (TextUtils.isEmpty(compareVersion) || TextUtils.isEmpty(baseVersion)) {
            return true;
        }
        String[] onlineVer = compareVersion.split("\\.");
        String[] localVer = baseVersion.split("\\.");
        if (onlineVer.length < 3 || localVer.length < 3) {
            return true;
        }
        try {
            // Returns false only when the majors match and base is ahead in minor, or the minors
            // also match and base is ahead in patch. Compare "1.1.11" with base "1.2.0": the minor
            // differs, so false. With base "1.1.12", 12 > 11 gives false. With base "1.1.11" or
            // "2.0.0" the result is true.
            if (Integer.parseInt(localVer[0]) == Integer.parseInt(onlineVer[0])
                    && Integer.parseInt(localVer[1]) >= Integer.parseInt(onlineVer[1])) {
                // Reaching here means the majors are equal and base minor >= compare minor, so a
                // differing minor means base is strictly newer.
                if (Integer.parseInt(localVer[1]) != Integer.parseInt(onlineVer[1])) {
                    return false;
                }
                // Parts compare as integers, not text: base "1.1.9" against "1.1.11" gives 9 > 11,
                // which is false, so the result stays true.
                if (Integer.parseInt(localVer[2]) > Integer.parseInt(onlineVer[2])) {
                    return false;
                }
            }
        } catch (Exception e) {
            return true;
        }
        return true;
    }

    /**
     * 比较版本大小
     *
     * @param baseVersion    被比较的版本号:"99.9.9"
     * @param compareVersion 要比较的版本号
     * @return 当 compareVersion >= baseVersion 时，返回true，反之则返回 false
     */
    public static boolean isVersionNotBelow(String baseVersion, String compareVersion) {
        // As in isVersionCompatible, empty input, fewer than three parts, or a parse failure all
        // count as not below.
        if (TextUtils.isEmpty(baseVersion) || TextUtils.isEmpty(compareVersion)) {
            return true;
        }
        // onlineVer holds baseVersion's parts and localVer holds compareVersion's parts, despite
        // the names.
        String[] onlineVer = baseVersion.split("\\.");
        String[] localVer = compareVersion.split("\\.");
        if (onlineVer.length < 3 || localVer.length < 3) {
            return true;
        }
        try {
            // Compares major, then minor, then patch as integers and decides at the first part
            // that differs. Base "99.9.9" against "99.10.0" gives 10 > 9 at the minor, so true.
            // Equal versions give true at the patch step.
            if (Integer.parseInt(localVer[0]) > Integer.parseInt(onlineVer[0])) {
                return true;
            } else if (Integer.parseInt(localVer[0]) < Integer.parseInt(onlineVer[0])) {
                return false;
            } else if (Integer.parseInt(localVer[1]) > Integer.parseInt(onlineVer[1])) {
                return true;
            } else if (Integer.parseInt(localVer[1]) < Integer.parseInt(onlineVer[1])) {
                return false;
            } else if (Integer.parseInt(localVer[2]) >= Integer.parseInt(onlineVer[2])) {
                return true;
            } else if (Integer.parseInt(localVer[2]) < Integer.parseInt(onlineVer[2])) {
                return false;
            }
        } catch (Exception e) {
            return true;
        }
        return true;
    }

    public static void showFirstReward(Context context, NewsPageBean newsBean) {
        // Only the first reward entry is opened. A null or empty list opens nothing. newsBean
        // itself must be non-null.
        List<NewsPageBean.RewardsEntity> items = newsBean.getRewards();
        if (!(items == null || items.isEmpty())) {
            openRewardActivity(context, items.get(0), newsBean.getReplyBoard(), newsBean.getDocid(), newsBean.getTitle());
        }
    }

    public static void openRewardActivity(Context context, NewsPageBean.RewardsEntity reward, String boardId, String docId, String docTitle) {
        String rewardJson, title;
        int defaultHeadId;
        String headUrl, desc, headImgUrl;
        // Nothing is started unless docId is non-empty and the reward id is non-negative. reward
        // must be non-null.
        if (!TextUtils.isEmpty(docId) && reward.getId() >= 0) {
            rewardJson = JsonUtils.toJson(reward.getRewardOptions());
            defaultHeadId = reward.getId();
            title = reward.getName();
            headUrl = reward.getHead();
            desc = reward.getDescription();
            headImgUrl = reward.getImage();
            Bundle bundle = new Bundle();
            //以下几个系相关联的字段，修改替换之前需看这个类及其调用类。
            bundle.putString("reward_list", rewardJson);
            bundle.putInt("id", defaultHeadId);
            bundle.putString("reward_title", title);
            bundle.putString("reward_description", desc);
            bundle.putString("head_img", headImgUrl);
            bundle.putString("boardid", boardId);
            bundle.putString("docid", docId);
            bundle.putString("doctitle", docTitle);
            bundle.putString("head", headUrl);

            // The second group writes "docid" and "doctitle" again with the same values. It also
            // stores boardId under "boirdid" in addition to "boardid", so a reader of either key
            // gets it.
            bundle.putBoolean("independent", true);
            bundle.putString("boirdid", boardId);
            bundle.putString("docid", docId);
            bundle.putString("doctitle", docTitle);
            String name = CommentFragmentRouter.getRewardFragmentName();
            Intent intent = FragmentIntentFactory.createIntent(context, name, name, bundle);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
            // SINGLE_TOP reuses the reward screen if it is already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * 判断cid是否是一个包含视频的直播
     */
    public static boolean hasLiveVideo(LiveDataBean bean) {
        // The result is true when either the multi-video field or the single video field is
        // non-null. bean must be non-null.
        boolean hasVideo = bean.getMultiVideo() != null;

        LiveDataBean.VideoBean normalVideo = bean.getVideo();
        if (normalVideo != null) {
            if ("on".equals(normalVideo.getVideoFull())) {
            }
            hasVideo = true;
        }
        return hasVideo;
    }

    public static String getNetworkType() {
        String busiType = null;
        BaseApplication application = BaseApplication.getInstance();

        // Reports "bad" with no network and "wifi" on Wi-Fi. Every other connected state is
        // reported as "4g".
        if (!NetworkUtils.isNetworkAvailable(application)) {
            busiType = "bad";
        } else if (NetUtils.isWifiConnected(application)) {
            busiType = "wifi";
        } else {
            busiType = "4g";
        }
        return busiType;
    }

    public static int getMaxReplyCount(NewsPageBean bean, String commentData) {
        int localCount = 0;
        if (bean != null) {
            // A null bean counts as 0 local replies.
            localCount = bean.getReplyCount();
        }
        int remoteCount = 0;
        if (!TextUtils.isEmpty(commentData)) {
            try {
                // A non-numeric string falls back to 0. For example, local 12 with "30" returns
                // 30, and local 12 with "abc" returns 12.
                remoteCount = Integer.valueOf(commentData);
            } catch (Exception e) {
                remoteCount = 0;
            }
        }
        return Math.max(localCount, remoteCount);
    }

    @NonNull
    public static String getPhotoTypeName(int aType) {
        String type;
        // Maps numeric photo types to names. Type 3 and every unmapped value both give "media", so
        // the result is never null.
        switch (aType) {
            case 3:
                type = "media";
                break;
            case 10:
                type = "banner";
                break;
            case 11:
                type = "multiImage";
                break;
            case 13:
                type = "video";
                break;
            case 18:
                type = "gif";
                break;
            case 16:
                type = "mediaApp";
                break;
            case 15:
                type = "bannerApp";
                break;
            default:
                type = "media";
                break;
        }

        return type;
    }

    /**
     * 加载详情页数据
     */
    public static DetailPageBean loadDetailPage(Context context, final String docid, String lmodify, String skipType) {
        // An empty docid returns null before any cache, offline or network access.
        if (TextUtils.isEmpty(docid)) {
            return null;
        }

        DetailPageBean detailPageBean = null;
        //离线阅读
        if ("news_detail_offline".equals(skipType)) {
            // In offline reading, only the offline store is consulted. It may return null, and no
            // network fallback is tried.
            detailPageBean = OfflineLocalDataSource.getInstance().getDetailPage(docid);
        } else if (!TextUtils.isEmpty(lmodify) || !NetworkUtils.isNetworkAvailable(context)) {
            // This branch runs when a modify stamp is supplied or there is no network, and it
            // starts from the cached copy.
            detailPageBean = loadCachedDetail(docid);
            String cacheVersion = null;
            String newVersion = lmodify;
            if (detailPageBean != null) {
                cacheVersion = detailPageBean.getLmodify();
            }

            // A refetch happens only if the cached stamp is not at least the new stamp and the
            // network is up. With no network, a cache miss leaves the result null. With lmodify
            // "1700" and cached "1650", the data is refetched.
            if (isModifyTimeExpired(newVersion, cacheVersion) && NetworkUtils.isNetworkAvailable(context)) {
                detailPageBean = fetchRemoteDetail(docid, lmodify);
            }
        } else {
            // With no lmodify and the network up, the page is always fetched fresh.
            detailPageBean = fetchRemoteDetail(docid, lmodify);
        }


        if (detailPageBean != null) {
            String page = detailPageBean.getPageData();
            if (!TextUtils.isEmpty(page)) {
                try {
                    // The page JSON is an object keyed by docid. A missing key or a parse error is
                    // logged, and the bean is returned without a NewsPageBean.
                    JSONObject object = new JSONObject(page);
                    String newsPage = object.getString(docid);
                    NewsPageBean newsPageBean = JsonUtils.fromJson(newsPage, new TypeToken<NewsPageBean>(){});

                    if (newsPageBean != null) {
                        detailPageBean.setNewsPageBean(newsPageBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return detailPageBean;
    }

    /**
     * 获取正文内容
     */
    @NonNull
    public static String requestPageData(final String docid, String type) {
        // A null RequestInfo returns an empty string, which callers treat as no data.
        RequestInfo requestInfo = RequestFactory2.createDocRequest(docid, type);
        if (requestInfo == null) {
            return "";
        }
        // Runs the request through requestSync at HIGH priority with cacheable(false), so
        // HTTP-layer caching is bypassed. The response string is returned as the page data.
        return VolleyManager.requestSync(new ApiRequest(requestInfo,
                new PassThroughParser()).setPriority(Request.Priority.HIGH).setCacheable(false));
    }

    /**
     * Guards CacheManager access so a write in fetchRemoteDetail and a read in loadCachedDetail
     * never run at the same time.
     */
    private static final Object lock = new Object();

    private static DetailPageBean fetchRemoteDetail(final String docid, String lmodify) {
        String detailPage = requestPageData(docid, "full");
        // Only a non-empty response is cached, so a failed fetch does not overwrite a good cached
        // copy.
        if (!TextUtils.isEmpty(detailPage)) {
            synchronized (lock) {
                cacheDetailPage(detailPage, docid, lmodify);
            }
        }
        // Always returns a new bean, even for an empty response. Its pageData may then be empty
        // and its lmodify is the passed value, possibly null. loadDetailPage skips parsing when
        // pageData is empty.
        DetailPageBean detailPageBean = new DetailPageBean();
        detailPageBean.setPageData(detailPage);
        detailPageBean.setLmodify(lmodify);
        return detailPageBean;
    }

    private static void cacheDetailPage(String detailPage, String docid, String lmodify) {
        DetailPageBean detailPageBean = new DetailPageBean();

        if (!TextUtils.isEmpty(detailPage)) {
            // Without a server stamp, the current time is stored so that a later
            // isModifyTimeExpired call has a cached value to compare against.
            if (TextUtils.isEmpty(lmodify)) {
                detailPageBean.setLmodify(DateUtils2.getCurrentTime());
            } else {
                detailPageBean.setLmodify(lmodify);
            }
            detailPageBean.setPageData(detailPage);
            // The entry is keyed by docid, which is the same key loadCachedDetail reads.
            CacheManager.save(BaseApplication.getInstance(), docid, detailPageBean);
        }
    }

    /**
     * 判断缓存中的数据的更新时间是否过期
     */
    public static boolean isModifyTimeExpired(String newTime, String cachedTime) {
        boolean expired = true;
        // An empty new stamp or an empty cached stamp means expired. Otherwise the data is fresh
        // only when newTime <= cachedTime.
        if (!TextUtils.isEmpty(newTime)) {
            try {
                // This is a plain String comparison, so it follows time order only when both
                // stamps share one fixed-width format. "1650" against "1650" is not expired, while
                // "1700" against "1650" is.
                if (!TextUtils.isEmpty(cachedTime) && newTime.compareTo(cachedTime) <= 0) {
                    expired = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return expired;
    }

    private static DetailPageBean loadCachedDetail(final String docid) {
        synchronized (lock) {
            DetailPageBean detailPageBean = null;
            try {
                // Returns null on a cache miss, and also when loading throws, since the exception
                // is only logged.
                detailPageBean = CacheManager.load(BaseApplication.getInstance(), docid, DetailPageBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return detailPageBean;
        }
    }


    /**
     * 按分享平台组装帖子分享所需的参数
     *
     * @return bundle
     */
    public static Bundle buildShareBundle(final DialogFragment dialogFragment, String sharePlatform, String docid, String title) {
        // Every value read from the dialog arguments becomes null when the dialog has no
        // arguments.
        String articlePostId = dialogFragment.getArguments() == null ? null : dialogFragment.getArguments().getString("postid");

        CommentUtils.setSharePostId(docid, articlePostId);
        //统计帖子的分享
        if (!TextUtils.isEmpty(articlePostId)) {
            // The share is reported only when a post id is present.
            GalaxyEventReporter.reportShare("post", articlePostId, sharePlatform);
        }
        Bundle bundle = new Bundle();
        String wapUrl = dialogFragment.getArguments() == null ? null : dialogFragment.getArguments().getString("share_wap_url");
        String wwwUrl = dialogFragment.getArguments() == null ? null : dialogFragment.getArguments().getString("share_www_url");
        String picUrl = dialogFragment.getArguments() == null ? null : dialogFragment.getArguments().getString("share_pic");

        //增加www链接和分享图片
        bundle.putString("share_www_url", wwwUrl);
        bundle.putString("share_pic", picUrl);
        // The SMS and email texts keep %%wap%%, %%www%% and %%img%% as literal tokens in place of
        // real URLs.
        if ("sms".equals(sharePlatform)) {
            StringBuilder sb = new StringBuilder()
                    .append(BaseApplication.getInstance().getString(R.string.x7))
                    .append("《").append(title).append("》")
                    .append(BaseApplication.getInstance().getString(R.string.xh)).append(":")
                    .append(BaseApplication.getInstance().getString(R.string.xf))
                    .append(" ").append("%%wap%%").append(" ")
                    .append(BaseApplication.getInstance().getString(R.string.xg))
                    .append(" ").append("%%www%%");
            bundle.putString("share_content", sb.toString());
        } else if (SnsManager.isWeixinType(sharePlatform) || SnsManager.isWeixinTimelineType(sharePlatform)) {
            bundle.putString("share_title", BaseApplication.getInstance().getString(R.string.x_));
            bundle.putString("share_content", title + BaseApplication.getInstance().getString(R.string.xb));
            bundle.putBoolean("force_img", true);
        } else if (SnsManager.isQqType(sharePlatform)) {
            // QQ-type platforms get request type 5 and the picture URL. For "qzone", targetUrl is
            // also set to the picture URL.
            bundle.putInt("req_type", 5);
            bundle.putString("imageUrl", picUrl);
            bundle.putBoolean("force_img", true);
            if ("qzone".equals(sharePlatform)) {
                bundle.putString("title", BaseApplication.getInstance().getString(R.string.xa));
                bundle.putString("targetUrl", picUrl);
            }
        } else if ("email".equals(sharePlatform)) {
            StringBuilder sb = new StringBuilder()
                    .append(BaseApplication.getInstance().getString(R.string.x7)).append("：")
                    .append("<html><head></head><body style=\"margin:0px; padding:0px;\">")
                    .append("<center>")
                    .append("<div style=\"color:#464646;font-size:18px;font-weight:bold;\" >")
                    .append(title)
                    .append("</div>")
                    .append("<p>")
                    .append(BaseApplication.getInstance().getString(R.string.xd))
                    .append("<a href=\"")
                    .append("%%www%%")
                    .append("\">")
                    .append("%%www%%")
                    .append("</a></p>");
            sb.append("<p>")
                    .append(BaseApplication.getInstance().getString(R.string.xc))
                    .append("<a href=\"")
                    .append("%%img%%")
                    .append("\">")
                    .append("%%img%%")
                    .append("</a></p>");
            sb
                    .append("</div>").append("</body></html>");
            String text = sb.toString();
            bundle.putString("share_title", BaseApplication.getInstance().getString(R.string.xa));
            bundle.putString("share_content", text);
        } else if ("more".equals(sharePlatform)) {
            // "more" adds only the force_img flag on top of the common keys.
            bundle.putBoolean("force_img", true);
        } else if ("ydnote".equals(sharePlatform)) {
            StringBuilder content = new StringBuilder();
            content.append(BaseApplication.getInstance().getString(R.string.xa))
                    .append(" 《")
                    .append(title)
                    .append("》")
            ;
            bundle.putString("share_title", content.toString());
        } else {
            StringBuilder content = new StringBuilder();
            content
                    .append("//")
                    .append(BaseApplication.getInstance().getString(R.string.xa))
                    .append(" 《")
                    .append(title)
                    .append("》")
            ;
            bundle.putString("share_content", content.toString());
        }

        // These two keys are added for every platform, including when articlePostId is null.
        bundle.putString("share_action_skiptype", "comment");
        bundle.putString("share_action_skipid", CommentUtils.getCommentIdPart(articlePostId));
        return bundle;
    }

    public static Bundle buildArticleShareBundle(Context context, NewsPageBean bean, String channel, ShareBundleHelper shareBundleHelper) {
        Bundle bundle = null;
        String docid = bean.getDocid();

        // A null context or empty docid leaves the bundle null, and null is returned. bean must be
        // non-null because getDocid is called first.
        if (context != null && !TextUtils.isEmpty(docid)) {
            boolean isNewsSegShare = shouldUseSegmentShare(bean, shareBundleHelper);
            if (isNewsSegShare) {
                bundle = shareBundleHelper.buildShareBundle(NewsSegmentUtils.buildPageBean(bean), channel);
            } else {
                bundle = buildDefaultShareBundle(context, bean, channel);
            }
        }
        // Each successful bundle, from either builder, gets docid under the three id keys.
        if (bundle != null && !TextUtils.isEmpty(docid)) {
            bundle.putString("share_url_id", docid);
            bundle.putString("share_content_key", docid);
            bundle.putString("share_action_id", docid);

            // The share link gets "&code=%s", which is filled with the URL-encoded invite code. An
            // invite code of "a b" becomes "&code=a+b". UTF-8 is always supported, so the catch
            // normally leaves the link set.
            String spareLinkFormat = bean.getShareLink() + "&code=%s";
            String inviteCode = ConfigDefault.getUserInviteCode("");
            String sparelink = null;
            try {
                sparelink = String.format(spareLinkFormat, URLEncoder.encode(inviteCode, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            bundle.putString("sns_spare_sharelink", sparelink);
        }
        return bundle;
    }

    private static boolean shouldUseSegmentShare(NewsPageBean bean, ShareBundleHelper shareBundleHelper) {
        String tid = bean.getTid();
        // Segment share applies when any of the three weights is not -1, or when tid equals one of
        // the two listed values. It also requires a non-null helper.
        boolean isNewsSeg = bean.getLaughWeight() != -1
                || bean.getEnjoyWeight() != -1
                || bean.getBoredWeight() != -1
                || (!TextUtils.isEmpty(tid) && ("T1456112189138".equals(tid) || "T1456112438822".equals(tid)));
        return shareBundleHelper != null && isNewsSeg;
    }

    /**
     * 文章内容分享
     * 按分享平台组装调用服务端接口所需的各个字段及参数，然后填充分享图片的链接。
     */
    private static Bundle buildDefaultShareBundle(Context context, NewsPageBean bean, String channel) {
        Bundle bundle = new Bundle();
        // Empty docid, null context or null bean return an empty bundle rather than null.
        if (context != null && bean != null && !TextUtils.isEmpty(bean.getDocid())) {
            String docid = bean.getDocid();
            if (!TextUtils.isEmpty(docid)) {
                //统计文章的分享
                GalaxyEventReporter.reportShare("article", docid, channel);
            }
            // "more" gets only wap text and a wap URL. It also skips share_url_source, which is
            // set only in the else branch.
            if ("more".equals(channel)) {
                String content = SnsShareHelper.buildWapShareText(context, R.string.wx, bean.getTitle());

                bundle.putString("share_content", content);
                bundle.putString("share_wap_url", UrlUtils.buildUrl(docid, "wap"));
            } else {
                bundle.putString("share_wap_url", UrlUtils.buildUrl(docid, "wap"));
                bundle.putString("share_www_url", UrlUtils.buildUrl(docid, "www"));

                // Uses the first static body image, falling back to the image stored for this
                // docid in the news list table.
                String photoUrl = getFirstImageSrc(bean);
                if (TextUtils.isEmpty(photoUrl)) {
                    photoUrl = queryNewsImage(context, docid);
                }
                // QQ-type channels get imageUrl. Other channels get share_pic unless isQZoneShare
                // is true, in which case neither key is set.
                if (SnsManager.isQqType(channel)) {
                    bundle.putString("imageUrl", photoUrl);
                } else if (!SnsManager.isQZoneShare(channel)) {
                    bundle.putString("share_pic", photoUrl);
                }
                if ("sms".equals(channel)) {
                    StringBuilder sb = new StringBuilder()
                            .append(context.getString(R.string.x6)).append("《").append(bean.getTitle()).append("》")
                            .append(context.getString(R.string.xh)).append(":")
                            .append(context.getString(R.string.xf)).append(" ")
                            .append("%%wap%%").append(" ").append(context.getString(R.string.xg)).append(" ")
                            .append("%%www%%");
                    bundle.putString("share_content", sb.toString());
                } else if (SnsManager.isWeixinType(channel) || SnsManager.isWeixinTimelineType(channel)) {
                    bundle.putString("share_title", bean.getTitle());
                    String body = bean.getBody();

                    if (!TextUtils.isEmpty(body)) {
                        body = TextCodec.toPlainText(body.trim());
                        //内容最多保留200字
                        if (body.length() > 200) {
                            body = body.substring(0, 200) + "...";
                        }
                    }
                    bundle.putString("share_content", body);
                    Bundle extrasBundle = new Bundle();

                    // The web URL extra is added only for Weixin chat, not Timeline. share_other
                    // is set in both cases, possibly empty.
                    if (!SnsManager.isWeixinTimelineType(channel)) {
                        extrasBundle.putString("weixin_web_url", SnsManager.getWeixinWebUrl(docid));
                    }
                    bundle.putBundle("share_other", extrasBundle);
                } else if (SnsManager.isQqType(channel)) {
                    String webUrl = SnsManager.getQQWebUrl(docid);
                    String body = bean.getBody();
                    if (!TextUtils.isEmpty(body)) {
                        body = TextCodec.toPlainText(body.trim());
                        //内容最多保留200字
                        if (body.length() > 200) {
                            body = body.substring(0, 200) + "...";
                        }
                    }
                    // The bundle is replaced by whatever QqShareHelper returns for the URLs and
                    // images already put in. share_url_source below is written into that returned
                    // bundle.
                    bundle = QqShareHelper.shareByPlatform(context, channel, bean.getTitle(), body, null, webUrl, bundle);
                } else if ("email".equals(channel)) {
                    // Passing false makes body images appear as links rather than inline img tags.
                    String html = buildEmailHtml(context, bean, false);

                    bundle.putString("share_title", context.getString(R.string.ws));
                    bundle.putString("share_content", html);
                } else if ("ydnote".equals(channel)) {
                    bundle.putString("share_title", bean.getTitle());
                } else {
                    StringBuilder content = new StringBuilder()
                            .append(context.getString(R.string.x_)).append(" 《")
                            .append(bean.getTitle())
                            .append("》")
                            ;
                    bundle.putString("share_content", content.toString());
                }
                bundle.putString("share_url_source", "article");
            }
        }
        return bundle;
    }

    private static String buildEmailHtml(Context context, NewsPageBean bean, boolean isDefaultImgShown4Email) {
        // Builds HTML with the title, publish time and source, the body with image refs replaced,
        // and a %%www%% link.
        StringBuilder sb = new StringBuilder()
                .append(context.getString(R.string.wq))
                .append("<html><head></head><body style=\"margin:0px; padding:0px;\">")
                .append("<center>")
                .append("<div style=\"color:#464646;font-size:18px;font-weight:bold;\" >")
                .append(bean.getTitle())
                .append("</div>")
                .append("<div style=\"color:#949494;font-size:12px\" >").append(bean.getPtime()).append("</div>")
                .append("<div style=\"color:#949494;font-size:12px\" >").append(context.getString(R.string.lt)).append("： ").append(bean.getSource()).append("</div>")
                .append("</center>")
                .append("<div style=\"color:#5c5c5c;font-size:16px;\" > ")
                //插值
                .append("<p>").append(context.getString(R.string.wq))
                .append(replaceImageRefs(bean, isDefaultImgShown4Email))
                .append("</div>")
                .append(context.getString(R.string.ls)).append("：")
                .append("<a href='").append("%%www%%").append("'>").append("%%www%%").append("</a>")
                .append("</body></html>");
        String text = sb.toString();

        return text;
    }

    /**
     * 插值
     */
    @NonNull
    private static String replaceImageRefs(NewsPageBean bean, boolean isDefaultImgShown4Email) {
        // An empty body returns "". A body without an image list is returned unchanged.
        String body = bean.getBody();
        if (!TextUtils.isEmpty(body)) {
            List<NewsPageBean.ImgEntity> imgEntities = bean.getImg();
            if (imgEntities != null) {
                int tail;
                String pholder;
                int pholderLen;
                for (int i = 0; i < imgEntities.size(); i++) {
                    NewsPageBean.ImgEntity img = imgEntities.get(i);
                    pholder = img.getRef();
                    // Entries with an empty ref are skipped. The substring taken equals the ref
                    // itself, and String.replace swaps every occurrence, so a ref that appears
                    // twice is replaced both times.
                    if (!TextUtils.isEmpty(pholder)) {
                        StringBuilder sb = new StringBuilder(img.getSrc());
                        pholderLen = pholder.length();
                        tail = body.indexOf(pholder);
                        if (tail != -1) {
                            body = body.replace(body.substring(tail, tail + pholderLen)
                                    , isDefaultImgShown4Email ? "<p><img src=\"" + sb.toString() + "\" /></p>" : "<p><a href=\"" + sb.toString() + "\">" + sb.toString() + "</a></p>");
                        }
                    }
                }
            }
        } else {
            body = "";
        }
        return body;
    }

    /**
     * 在 img 列表中，获取第一张非gif静图的url
     */
    public static String getFirstImageSrc(NewsPageBean bean) {
        // Returns "" when the list is null or no entry qualifies, which lets
        // buildDefaultShareBundle fall back to queryNewsImage.
        String imageUrl = "";
        List<NewsPageBean.ImgEntity> imgList = bean.getImg();

        if (imgList != null) {
            for (NewsPageBean.ImgEntity ie : imgList) {
                //排除图集和ICON
                if (!ie.isIcon() && TextUtils.isEmpty(ie.getPhotosetID())
                        //排除gif
                        && !ie.getSrc().endsWith("gif")
                        ) {
                    imageUrl = ie.getSrc();
                    break;
                }
            }
        }
        return imageUrl;
    }

    private static String queryNewsImage(Context ctx, String docid) {
        Uri uri = BaseContentProvider.getTableUri("news_list");
        SqlWhereBuilder whereBuilder = new SqlWhereBuilder();
        whereBuilder.appendEquals("news_doc_id");

        final String[] args = new String[]{docid};
        final String[] projection = new String[]{"news_img_src"};
        // Queries the news_list table for the news_img_src column, with the where clause bound to
        // docid through args.
        Cursor cursor = ctx.getContentResolver().query(uri,
                projection, whereBuilder.toString(), args, null);

        String imgSrc = "";
        {
            // A null cursor or no matching row returns "". Only the first row's value is used.
            if (null == cursor) {
                return imgSrc;
            }

            if (cursor.moveToFirst()) {
                imgSrc = cursor.getString(0);
            }
            // The cursor is closed once the value has been read.
            cursor.close();
        }
        return imgSrc;
    }
}
