package com.netease.util.clipboard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.column.bean.BeanNewsColumn;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.framework.log.Logger;
import com.netease.nr.base.activity.BaseActivity;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.comment.common.CommentFragmentRouter;
import com.netease.nr.biz.news.detailpage.NewsPageActivity;
import com.netease.nr.biz.news.detailpage.NewsPageParams;
import com.netease.nr.biz.pc.sync.SyncFeatureFlags;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static helpers, and each call compiles its Patterns anew, so calls share no state.
 */
public class UrlUtils {
    /**
     * Passes no extras, so the start_main and param_from_ad flags both read as false.
     */
    public static boolean openUrl(Context context, String url) {
        return openUrlWithExtras(context, url, null);
    }

    /**
     * Returns true when the URL was acted on: either a local addcolumn or diamond command ran, or
     * an Intent was found and started. An http link that no matcher recognises yields false,
     * because resolveIntent is called with launching set and so skips the web fallback.
     */
    public static boolean openUrlWithExtras(Context context, String url, Bundle bundle) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (handleLocalAction(context, url)) {
            return true;
        }
        Intent intent = resolveIntent(context, url, bundle, true);
        if (intent == null) {
            return false;
        }
        // Exceptions from startActivity, such as ActivityNotFoundException, are not caught here
        // and reach the caller.
        context.startActivity(intent);
        return true;
    }

    /**
     * Resolves without launching and without extras, so an unrecognised URL still gets the generic
     * Intent from NewsRouter.buildWebIntent; an empty URL gives null.
     */
    public static Intent buildIntent(Context context, String url) {
        return resolveIntent(context, url, null, false);
    }

    /**
     * The URL goes to the earliest matcher in this chain that returns an Intent, and later
     * matchers never see it. The generic web Intent is tried last and only when not launching. If
     * the extras carry start_main=true, the chosen Intent is wrapped by
     * BaseActivity.withStartMain.
     */
    private static Intent resolveIntent(Context context, String url, Bundle bundle, boolean launching) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        boolean startMain;
        // start_main is read only from a non-null bundle; a missing bundle or key leaves it false.
        if (bundle == null || !bundle.getBoolean("start_main", false)) {
            startMain = false;
        } else {
            startMain = true;
        }
        Intent intent = createSchemeIntent(context, url);
        if (intent == null) {
            intent = createArticleIntent(context, url, bundle);
        }
        if (intent == null) {
            intent = createPhotoSetIntent(context, url);
        }
        if (intent == null) {
            intent = createLiveIntent(context, url);
        }
        if (intent == null) {
            intent = createVideoIntent(context, url);
        }
        if (intent == null) {
            intent = createSubscriptionIntent(context, url);
        }
        if (intent == null) {
            intent = createSpecialIntent(context, url);
        }
        if (intent == null) {
            intent = createTopicIntent(context, url);
        }
        if (intent == null) {
            intent = createQuestionIntent(context, url);
        }
        if (intent == null) {
            intent = createCommentIntent(context, url);
        }
        // Only plain intent lookups fall back to the generic page
        if (intent == null && !launching) {
            intent = NewsRouter.buildWebIntent(context, url);
        }
        // A null Intent is returned unchanged even when start_main is set, so withStartMain only
        // ever receives an Intent.
        if (intent == null || !startMain) {
            return intent;
        }
        return BaseActivity.withStartMain(intent);
    }

    private static Intent createSchemeIntent(Context context, String url) {
        Intent intent;
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.startsWith("topline://")) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            intent = SchemeUtils.createIntentForUri(context, uri);
            if (SchemeUtils.handleUri(context, intent, uri)) {
                return intent;
            }
        } catch (Exception e) {
            return null;
        }
        try {
            intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setData(Uri.parse(url));
            return intent;
        } catch (Exception e) {
            try {
                intent = new Intent("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setData(Uri.parse(url));
                return intent;
            } catch (Exception ignored) {
                return null;
            }
        }
    }

    /**
     * Tries three patterns in turn and stops at the first that yields a doc id. Because matches()
     * needs the whole URL to fit, query text after the id defeats the first pattern. The ad flag
     * comes from the caller's param_from_ad extra and is false without a bundle.
     */
    private static Intent createArticleIntent(Context context, String url, Bundle bundle) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // Accepts a 16-character word id after one of three path shapes: two-, four- and
            // two-digit segments; a touch/article.html query ending in docid=; or article/detail/.
            // The ".html" suffix is optional. Example: a path ending
            // "/18/0512/10/ABCDEFGHIJKLMNOP.html" gives the id "ABCDEFGHIJKLMNOP".
            Pattern pattern = Pattern.compile("^(?:http|https)://.*\\.newsportal\\.example/(?:.*\\d{2}/\\d{4}/\\d{2}/|touch/article\\.html\\?.*docid=|.*article/detail/)(\\w{16})(?:\\.html|)");
            Matcher matcher = pattern.matcher(url);
            String docId = "";
            if (matcher.matches()) {
                docId = matcher.group(1);
            }
            if (TextUtils.isEmpty(docId)) {
                pattern = Pattern.compile("^(?:http|https)://c\\.m\\.newsportal\\.example/news/a/(\\w+)\\.html");
                matcher = pattern.matcher(url);
                if (matcher.matches()) {
                    docId = matcher.group(1);
                }
            }
            if (TextUtils.isEmpty(docId)) {
                pattern = Pattern.compile("^(?:http|https)://c\\.m\\.newsportal\\.example/news/d/(\\w+)\\.html");
                matcher = pattern.matcher(url);
                if (matcher.matches()) {
                    docId = matcher.group(1);
                }
            }
            if (TextUtils.isEmpty(docId)) {
                return null;
            }
            return NewsPageActivity.createIntentWithParams(context, new NewsPageParams.NewsPageParamsBuilder(docId).setFromAd(bundle != null && bundle.getBoolean("param_from_ad", false)).build());
        } catch (Exception e) {
            // Logs at debug level and returns null, so resolveIntent moves on to the next matcher.
            Logger.d("UrlUtils", e.getMessage());
            return null;
        }
    }

    /**
     * A photo set needs both a channel and a set id. The viewer Intent is built with have_relative
     * set to false in its extras.
     */
    private static Intent createPhotoSetIntent(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // The greedy ".*" before (\d{4}) makes the channel the last four digits before the
            // final "/". For ".../photoview/00AP0001/12345.html" the channel is "0001" and the set
            // id "12345". Text after ".html" is allowed.
            Matcher matcher = Pattern.compile("^(?:http|https)://.*\\.newsportal\\.example/.*photoview/.*(\\d{4})/(\\d+)\\.html.*").matcher(url);
            String channel = "";
            String setId = "";
            if (matcher.matches()) {
                channel = matcher.group(1);
                setId = matcher.group(2);
            } else {
                // The short-link form splits "<channel>_<id>.html" at the underscore, and the
                // channel must be exactly four word characters.
                matcher = Pattern.compile("^(?:http|https)://c\\.m\\.newsportal\\.example/news/p/(\\w{4})_(\\w+)\\.html").matcher(url);
                if (matcher.matches()) {
                    channel = matcher.group(1);
                    setId = matcher.group(2);
                }
            }
            if (TextUtils.isEmpty(setId) || TextUtils.isEmpty(channel)) {
                return null;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("have_relative", false);
            return NewsRouter.createPicShowIntent(context, channel, setId, null, null, null, null, null, false, bundle);
        } catch (Exception e) {
            Logger.d("UrlUtils", e.getMessage());
            return null;
        }
    }

    private static Intent createVideoIntent(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // Matches any host beginning with "v." that contains the portal domain. The id is the
            // word between a "/" and ".html", and greedy matching picks the rightmost such place;
            // anything may follow it.
            Matcher matcher = Pattern.compile("^(?:http|https)://v\\..*newsportal\\.example/.*/(\\w+)\\.html.*").matcher(url);
            String videoId = "";
            if (matcher.matches()) {
                videoId = matcher.group(1);
            }
            if (TextUtils.isEmpty(videoId)) {
                return null;
            }
            return NewsRouter.buildVideoIntent(context, videoId);
        } catch (Exception e) {
            Logger.d("UrlUtils", e.getMessage());
            return null;
        }
    }

    private static Intent createLiveIntent(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // Tries a numeric id in the livelog path first, then the /news/l/<id>.html short link.
            Matcher matcher = Pattern.compile("^(?:http|https)://live\\.newsportal\\.example/3g/livelog/(\\d+)/.*").matcher(url);
            String liveId = "";
            if (matcher.matches()) {
                liveId = matcher.group(1);
            }
            if (TextUtils.isEmpty(liveId)) {
                matcher = Pattern.compile("^(?:http|https)://c\\.m\\.newsportal\\.example/news/l/(\\w+)\\.html").matcher(url);
                if (matcher.matches()) {
                    liveId = matcher.group(1);
                }
            }
            if (TextUtils.isEmpty(liveId)) {
                return null;
            }
            return NewsRouter.buildLiveIntent(context, liveId);
        } catch (Exception e) {
            Logger.d("UrlUtils", e.getMessage());
            return null;
        }
    }

    private static Intent createSpecialIntent(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // Only the /news/s/<id>.html short link is recognised for specials.
            Matcher matcher = Pattern.compile("^(?:http|https)://c\\.m\\.newsportal\\.example/news/s/(\\w+)\\.html").matcher(url);
            String specialId = "";
            if (matcher.matches()) {
                specialId = matcher.group(1);
            }
            if (TextUtils.isEmpty(specialId)) {
                return null;
            }
            return NewsRouter.buildSpecialIntent(context, specialId);
        } catch (Exception e) {
            Logger.d("UrlUtils", e.getMessage());
            return null;
        }
    }

    private static Intent createTopicIntent(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // The id must come straight after "?id=", and anything after it is ignored. Example:
            // "topic.html?id=ABC&x=1" gives "ABC".
            Matcher matcher = Pattern.compile("^(?:http|https)://.*\\.newsportal\\.example/nc/qa/newsapp/topic\\.html\\?id=(\\w+).*").matcher(url);
            if (matcher.matches()) {
                String topicId = matcher.group(1);
                if (TextUtils.isEmpty(topicId)) {
                    return null;
                }
                return NewsRouter.buildSubjectDetailIntent(context, topicId);
            }
            return null;
        } catch (Exception e) {
            Logger.d("UrlUtils", e.getMessage());
            return null;
        }
    }

    private static Intent createQuestionIntent(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // Same shape as the topic pattern but for question.html; the id goes to
            // NewsRouter.buildAskDetailIntent.
            Matcher matcher = Pattern.compile("^(?:http|https)://.*\\.newsportal\\.example/nc/qa/newsapp/question\\.html\\?id=(\\w+).*").matcher(url);
            if (matcher.matches()) {
                String questionId = matcher.group(1);
                if (TextUtils.isEmpty(questionId)) {
                    return null;
                }
                return NewsRouter.buildAskDetailIntent(context, questionId);
            }
            return null;
        } catch (Exception e) {
            Logger.d("UrlUtils", e.getMessage());
            return null;
        }
    }

    private static Intent createSubscriptionIntent(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // Takes either a source id in the URL fragment, "T" followed by exactly 13 digits with
            // nothing after it, or any word id from the /news/sub/<id>.html short link.
            Matcher matcher = Pattern.compile("^(?:http|https)://.*\\.newsportal\\.example/nc/qa/rss/default\\.html\\#/source/(T\\d{13})").matcher(url);
            String sourceId = "";
            if (matcher.matches()) {
                sourceId = matcher.group(1);
            }
            if (TextUtils.isEmpty(sourceId)) {
                matcher = Pattern.compile("^(?:http|https)://c\\.m\\.newsportal\\.example/news/sub/(\\w+)\\.html").matcher(url);
                if (matcher.matches()) {
                    sourceId = matcher.group(1);
                }
            }
            if (TextUtils.isEmpty(sourceId)) {
                return null;
            }
            return NewsRouter.buildSubscriptionIntent(context, sourceId);
        } catch (Exception e) {
            Logger.d("UrlUtils", e.getMessage());
            return null;
        }
    }

    private static boolean handleLocalAction(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url) || !url.startsWith("topline://")) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if ("addcolumn".equals(host)) {
                // The last path segment is the column tid. An empty segment changes nothing but
                // still counts as handled.
                String lastPathSegment = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(lastPathSegment)) {
                    BeanNewsColumn column = NewsColumnModel.getColumnByTid(lastPathSegment);
                    // On success, the column name is shown in a toast when it is non-empty, the
                    // change is saved through ConfigDefault, and SyncFeatureFlags.requestSync is
                    // called. When setTopColumn returns false, none of this runs.
                    if (NewsColumnModel.setTopColumn(column, true)) {
                        if (!TextUtils.isEmpty(column.getTname())) {
                            ToastHelper.showToast(context, context.getString(R.string.ll, new Object[]{column.getTname()}));
                        }
                        ConfigDefault.setTopColumnChanged(true);
                        SyncFeatureFlags.requestSync();
                    }
                }
                return true;
            }
            if ("diamond".equals(host)) {
                Bundle bundle = new Bundle();
                // The diamond purchase screen receives key_args_from set to args_from_diamond.
                bundle.putString("key_args_from", "args_from_diamond");
                NewsRouter.openDiamondBuy(context, bundle);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    private static Intent createCommentIntent(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // Group 1 is the host part between "comment." and the portal domain and becomes the
            // board id. Group 2 is one path segment with no "/", group 3 the doc id, and the
            // optional group 4 a numeric page. Example: host "comment.news." with path
            // "/bbs/ABC123/2.html" gives board "news", doc "ABC123" and page "2".
            Matcher matcher = Pattern.compile("^(?:http|https)://comment\\.(.*)\\.newsportal\\.example/((?!/).)*/(\\w+)(?:/(\\d+)|)\\.html").matcher(url);
            if (matcher.matches()) {
                String boardId = matcher.group(1);
                String docId = matcher.group(3);
                String page = matcher.group(4);
                Bundle bundle = new Bundle();
                bundle.putString("boardid", boardId);
                bundle.putString("docid", docId);
                bundle.putBoolean("independent", true);
                // Group 4 is null when the URL has no page part, so "p" is added only when a page
                // number was present.
                if (!TextUtils.isEmpty(page)) {
                    bundle.putString("p", page);
                }
                bundle.putString("extra_info", "enable gesture");
                // The comment fragment's name is passed twice to FragmentIntentFactory, and the
                // fragment opens with the bundle above, including independent set to true.
                String fragmentName = CommentFragmentRouter.getCommentFirstFragmentName();
                return FragmentIntentFactory.createIntent(context, fragmentName, fragmentName, bundle);
            }
            return null;
        } catch (Exception e) {
            Logger.d("UrlUtils", e.getMessage());
            return null;
        }
    }

    /**
     * Tests the photo-set pattern before the video one and returns "" when neither matches.
     */
    public static String getUrlType(String url) {
        if (Pattern.compile("^(?:http|https)://.*\\.newsportal\\.example/.*photoview/.*(\\d{4})/(\\d+)\\.html.*").matcher(url).matches()) {
            return "type_photo_set";
        }
        if (Pattern.compile("^(?:http|https)://v\\..*newsportal\\.example/.*/(\\w+)\\.html.*").matcher(url).matches()) {
            return "type_video_detail";
        }
        return "";
    }

    /**
     * Returns an empty Bundle for any other URL. For photo sets, group 2 goes to photo_set_id and
     * group 1 to photo_set_channel, the same split as in createPhotoSetIntent. For videos, group 1
     * goes to video_id.
     */
    public static Bundle getUrlExtras(String url) {
        Bundle bundle = new Bundle();
        if (isPhotoUrl(url)) {
            Matcher matcher = Pattern.compile("^(?:http|https)://.*\\.newsportal\\.example/.*photoview/.*(\\d{4})/(\\d+)\\.html.*").matcher(url);
            if (matcher.matches()) {
                try {
                    bundle.putString("photo_set_id", matcher.group(2));
                    bundle.putString("photo_set_channel", matcher.group(1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (isVideoUrl(url)) {
            Matcher matcher = Pattern.compile("^(?:http|https)://v\\..*newsportal\\.example/.*/(\\w+)\\.html.*").matcher(url);
            if (matcher.matches()) {
                try {
                    bundle.putString("video_id", matcher.group(1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bundle;
    }

    public static boolean isPhotoUrl(String url) {
        return Pattern.compile("^(?:http|https)://.*\\.newsportal\\.example/.*photoview/.*(\\d{4})/(\\d+)\\.html.*").matcher(url).matches();
    }

    public static boolean isVideoUrl(String url) {
        return Pattern.compile("^(?:http|https)://v\\..*newsportal\\.example/.*/(\\w+)\\.html.*").matcher(url).matches();
    }

    /**
     * Keeps at most the last 37 characters, and empty or null input gives null. Example: a
     * 50-character string returns its substring from index 13.
     */
    public static String formatUrl(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        if (str.length() > 37) {
            return str.substring(str.length() - 37);
        }
        return str;
    }
}
