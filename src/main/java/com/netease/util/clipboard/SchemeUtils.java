/*
 * Routes newsapp-style deep-link URIs to app screens. handleUri switches on the URI host, and each
 * private handler reads ids from the path segments and writes the target fragment, its argument
 * bundle and sometimes a style resource into the caller's Intent through FragmentIntentFactory.
 * Each handler then returns a tracking path such as /doc/123. A non-empty path means the link was
 * understood: handleUri reports the open, records its source in NewsListHelper and returns true.
 * Handlers write into the Intent they are given rather than building a new one, and
 * createIntentForUri separately builds a starting Intent for a URI.
 */
package com.netease.util.clipboard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.ad.util.AdUriResolver;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.live.studio.LiveStudioFragment;
import com.netease.newsreader.newarch.news.column.ColumnFragmentFactory;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.column.bean.BeanNewsColumn;
import com.netease.newsreader.newarch.news.list.base.NewsListHelper;
import com.netease.newsreader.newarch.news.special.SpecialNewsListFragment;
import com.netease.newsreader.newarch.video.segment.SegmentVideoDetailFragment;
import com.netease.newsreader.newarch.video.special.VideoSpecialFragment;
import com.netease.nr.base.activity.BaseActivity;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.fragment.BaseWebFragment;
import com.netease.nr.biz.ask.ask.AskDetailFragment;
import com.netease.nr.biz.ask.subject.SubjectDetailFragment;
import com.netease.nr.biz.comment.common.CommentFragmentRouter;
import com.netease.nr.biz.news.detailpage.NewsPageActivity;
import com.netease.nr.biz.pc.account.AccountLoginFragment;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.account.MyProfileFragment;
import com.netease.nr.biz.pc.account.ProfileFragment;
import com.netease.nr.biz.pics.PicShowFragment;
import com.netease.nr.biz.subscribe.source.SubsSourceFragment;
import com.netease.nr.biz.video.VideoDetailsImmersiveFragment;
import com.netease.nr.biz.video.detail.VideoDetailFragment;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Holds only static methods and no fields, so all routing state lives in the Intent passed in and
 * in the external helpers it calls.
 */
public class SchemeUtils {

    /**
     * 判断是否是因为newsapp协议而启动Activity
     *
     * @return boolean
     */
    public static boolean handleIntent(Context context, Intent intent) {
        // A null intent gives a null URI, which handleUri turns into false without doing anything
        // else.
        return handleUri(context, intent, intent == null ? null : intent.getData());
    }


    /**
     * NewsApp scheme规范:<br/>
     * &nbsp;&nbsp;a.  Scheme: newsapp://doc/                <br/>
     * &nbsp;&nbsp;b.  Description:进入新闻详情页         <br/>
     * &nbsp;&nbsp;c.  params:docId  <br/>
     * <br/>
     * &nbsp;&nbsp;a.  Scheme: newsapp://channel/            <br/>
     * &nbsp;&nbsp;b.  Description:进入频道                 <br/>
     * &nbsp;&nbsp;c.  params:channelId channelName          <br/>
     * <br/>
     * &nbsp;&nbsp;a.  Scheme: newsapp://topic/              <br/>
     * &nbsp;&nbsp;b.  Description:进入专题                 <br/>
     * &nbsp;&nbsp;c.  params:topicId<br/>
     * <br/>
     * &nbsp;&nbsp;a.  Scheme: newsapp://live/                 <br/>
     * &nbsp;&nbsp;b.  Description:直播间                     <br/>
     * &nbsp;&nbsp;c.  params:liveId    <br/>
     * <br/>
     * &nbsp;&nbsp;a.  Scheme: newsapp://web/                  <br/>
     * &nbsp;&nbsp;b.  Description:进入网页                  <br/>
     * &nbsp;&nbsp;c.  params:url <br/>
     * <br/>
     * &nbsp;&nbsp;a.  Scheme: newsapp://video/                <br/>
     * &nbsp;&nbsp;b.  Description:进入视频                    <br/>
     * &nbsp;&nbsp;c.  params:videoId <br/>
     * <br/>
     * &nbsp;&nbsp;a.  Scheme: newsapp://vtopic/               <br/>
     * &nbsp;&nbsp;b.  Description:进入视频专题                 <br/>
     * &nbsp;&nbsp;c.  params:vtopicId <br/>
     * <br/>
     * &nbsp;&nbsp;a.  Scheme: newsapp://reader/               <br/>
     * &nbsp;&nbsp;b.  Description:进入订阅号                  <br/>
     * &nbsp;&nbsp;c.  params:tid <br/>
     * <br/>
     * &nbsp;&nbsp;a.  Scheme: newsapp://expert/               <br/>
     * &nbsp;&nbsp;b.  Description:进入专家页                  <br/>
     * &nbsp;&nbsp;c.  params:expertId <br/>
     * <br/>
     * &nbsp;&nbsp;a.  Scheme: newsapp://photo/                <br/>
     * &nbsp;&nbsp;b.  Description:进入图集                    <br/>
     * &nbsp;&nbsp;c.  params:channelId setId <br/>
     * <br/>
     * &nbsp;&nbsp;a.  Scheme: newsapp://subject/              <br/>
     * &nbsp;&nbsp;b.  Description:进入意见众包<br/>
     * &nbsp;&nbsp;c.  params:subjectId <br/>
     * <br/>
     * &nbsp;&nbsp;a.  Scheme: newsapp://profile/              <br/>
     * &nbsp;&nbsp;b.  Description:进入个人页<br/>
     * &nbsp;&nbsp;c.  params:userId <br/>
     * <br/>
     * &nbsp;&nbsp;a.  Scheme: newsapp://tie/                  <br/>
     * &nbsp;&nbsp;b.  Description:进入跟帖<br/>
     * &nbsp;&nbsp;c.  params:docId p
     */

    public static boolean handleUri(Context context, Intent intent, Uri uri) {
        // Any exception thrown while routing, whether from a handler or a helper, is swallowed by
        // the catch below, so the method answers false rather than propagating the error to the
        // launching screen.
        try {
            // Both are required because every handler writes its target into the intent and reads
            // its ids from the uri.
            if (intent == null || uri == null) return false;
            Logger.log("SchemeUtils", "handleNewsappProtocolIntent uri:" + uri);

            // Launch bookkeeping runs before routing and whatever the host is, so even an
            // unrecognised link passes its intent to BaseActivity.handleLaunchIntent when
            // shouldStartMain holds.
            if (SystemUtils.shouldStartMain()) {
                BaseActivity.handleLaunchIntent(intent);
            }

            String openPath = null;
            String host = uri.getHost();
            // Each case leaves openPath null when its required id is missing, and hosts not listed
            // here leave it null too; both end in a false result. A null host throws in the
            // switch, and the catch turns that into false.
            switch (host) {
                // startup has no target screen and changes nothing in the intent; it only yields a
                // path, so the open is still counted and the method returns true.
                case "startup":
                    openPath = "/startup";
                    break;
                //直播房打开
                case "live":
                    openPath = handleLiveUri(intent, uri);
                    break;
                case "vtopic":
                    openPath = handleVideoSpecialUri(intent, uri);
                    break;
                //video打开
                case "video":
                    openPath = handleVideoUri(intent, uri);
                    break;
                //网页打开
                case "web":
                    openPath = handleWebUri(intent, uri);
                    break;
                //专题页打开
                case "topic":
                    openPath = handleTopicUri(intent, uri);
                    break;
                //频道打开
                case "channel":
                    openPath = handleChannelUri(context, intent, uri);
                    break;
                //订阅号打开
                case "reader":
                    openPath = handleReaderUri(intent, uri);
                    break;
                //评论页打开
                case "comment":
                    openPath = handleCommentUri(intent, uri);
                    break;
                //图集打开
                case "photo":
                    openPath = handlePhotoUri(intent, uri);
                    break;
                //新闻详情页打开
                case "doc":
                    openPath = handleDocUri(context, intent, uri);
                    break;
                //专家页面打开
                case "expert":
                    openPath = handleExpertUri(intent, uri);
                    break;
                case "subject":
                    openPath = handleSubjectUri(intent, uri);
                    break;
                case "tie":
                    openPath = handleTieUri(intent, uri);
                    break;
                case "profile":
                    openPath = handleProfileUri(intent, uri);
                    break;
                case "ad":
                    // The ad host is rewritten by AdUriResolver and routed again through this
                    // method with the same intent. Its result is returned directly, so the
                    // reporting below runs only inside the recursive call, for the resolved URI.
                    return handleUri(context, intent, Uri.parse(AdUriResolver.resolve(uri)));
            }

            // 从这里开始就是生效的并且知道应该去哪里的url了
            if (!TextUtils.isEmpty(openPath)) {
                String source = uri.getQueryParameter("s");
                if (TextUtils.isEmpty(source)) source = "默认";
                if (!"push://".contains(uri.getScheme())) {
                    GalaxyEventReporter.reportSchemeOpen(openPath, source, uri);
                }

                // When the main screen is to be started, the open type and path are handed to
                // NewsListHelper: push for push links, otherwise scheme_ plus the source, e.g.
                // scheme_weibo with path /doc/123.
                if (SystemUtils.shouldStartMain()) {
                    if ("push://".contains(uri.getScheme())) {
                        NewsListHelper.setOpen("push");
                        NewsListHelper.setOpenPath(openPath);
                    } else {
                        NewsListHelper.setOpen("scheme_" + source);
                        NewsListHelper.setOpenPath(openPath);
                    }
                }
                return true;
            }

        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 用于将Uri转换成Intent
     */
    public static Intent createIntentForUri(Context context, Uri uri) {
        // Returns null when the uri is null, its host is empty, or a doc link has no id; only doc
        // gets a dedicated NewsPageActivity intent.
        Intent intent = null;
        if (uri != null) {
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                if ("doc".equals(host)) {
                    List<String> pathSegmentList = uri.getPathSegments();
                    String docId = "";

                    if (pathSegmentList != null && pathSegmentList.size() > 0) {
                        docId = pathSegmentList.get(0);
                    }
                    if (!TextUtils.isEmpty(docId)) {
                        intent = NewsPageActivity.createIntent(context, docId);
                    }
                } else {
                    // Every other host gets a bare SingleFragmentActivity intent with no fragment
                    // set; the handle methods below are what put a fragment and its arguments into
                    // such an intent.
                    intent = new Intent(context, SingleFragmentActivity.class);
                }
            }
        }
        return intent;
    }


    /**
     * 拉起网页
     * newsapp://web/{url}
     */
    private static
    String handleWebUri(Intent intent,
                        Uri uri) {
        String openPath = null;
        if (intent != null && uri != null) {
            String uriString = uri.toString();
            uriString = uriString.substring(uriString.indexOf("web/") +
                    "web/".length());
            //uselocation等参数可能会混到url当中， 我们去处理将url和问号后面的参数隔开
            String uriParams = "";
            int paramsindex = uriString.indexOf("?");
            // The split happens at the first question mark, and only when that mark is not the
            // first character. In the example, uriParams becomes ?s=push and uriString becomes
            // https%3A%2F%2Fa.com%2Fx.
            if (paramsindex > 0) {
                uriParams = uriString.substring(paramsindex, uriString.length());
                uriString = uriString.substring(0, paramsindex);
            }
            try {
                //url可能是经过urlencode的，所以可能需要decode一次
                uriString = URLDecoder.decode(uriString, "utf-8");
                uriString = uriString + uriParams;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String url = uriString;
            if (TextUtils.isEmpty(url)) return null;
            Bundle bundle = new Bundle();
            // The whole URL, query included, goes to BaseWebFragment under param_url and is also
            // embedded in the tracking path.
            bundle.putString("param_url", url);
            FragmentIntentFactory.putFragment(
                    intent,
                    BaseWebFragment.class.getName(),
                    "BaseWebFragment",
                    bundle);
            openPath = String.format("/web/%s", url);
        }
        return openPath;
    }

    /**
     * 评论页
     * newsapp://comment/{boardId}/{docId}/{docTitle}
     */
    private static
    String handleCommentUri(Intent intent,
                            Uri uri) {
        String openPath = null;
        if (intent != null && uri != null) {
            // Path segments are read by position as boardId, docId and then an optional docTitle;
            // missing ones stay empty strings, never null.
            List<String> pathSegmentList = uri.getPathSegments();
            String boardId = "";
            if (pathSegmentList != null && pathSegmentList.size() > 0) {
                boardId = pathSegmentList.get(0);
            }
            String docId = "";
            if (pathSegmentList != null && pathSegmentList.size() > 1) {
                docId = pathSegmentList.get(1);
            }
            String docTitle = "";
            if (pathSegmentList != null && pathSegmentList.size() > 2) {
                docTitle = pathSegmentList.get(2);
            }

            if (TextUtils.isEmpty(boardId) || TextUtils.isEmpty(docId)) return null;

            Bundle bundle = new Bundle();
            bundle.putString("boardid", boardId);
            bundle.putString("docid", docId);
            bundle.putString("doctitle", docTitle);
            bundle.putBoolean("independent", true);
            // These flags are identical to those set for tie links, so both routes open the
            // comment fragment in the same mode.
            bundle.putBoolean("is_scheme", true);
            bundle.putBoolean("hasAd", true);

            // This extra goes on the Intent itself rather than in the fragment bundle, so it is
            // visible to the hosting screen, not only to the fragment.
            intent.putExtra("extra_info", "enable gesture");

            // CommentFragmentRouter chooses the comment fragment class, and its name is reused as
            // the fragment tag.
            String fragmentName = CommentFragmentRouter.getNewsCommentFragmentName();

            FragmentIntentFactory.putFragment(
                    intent,
                    fragmentName,
                    fragmentName,
                    bundle);
            openPath = String.format("/comment/%s/%s/%s", boardId, docId, docTitle);
        }
        return openPath;
    }

    /**
     * 图集详情
     */
    private static
    String handlePhotoUri(Intent intent,
                          Uri uri) {
        String openPath = null;
        if (intent != null && uri != null) {
            //图集打开
            List<String> pathSegmentList = uri.getPathSegments();
            String channelId = "";
            if (pathSegmentList != null && pathSegmentList.size() > 0) {
                channelId = pathSegmentList.get(0);
            }
            String setId = "";
            if (pathSegmentList != null && pathSegmentList.size() > 1) {
                setId = pathSegmentList.get(1);
            }
            if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(setId)) return null;

            Bundle bundle = new Bundle();
            bundle.putString("channel", channelId);
            bundle.putString("setid", setId);

            // The withTheme variant passes a style resource along with the fragment, its tag and
            // its bundle.
            FragmentIntentFactory.putFragmentWithTheme(
                    intent,
                    PicShowFragment.class.getName(),
                    "PicShowFragment",
                    bundle,
                    R.style.cs);
            openPath = String.format("/photo/%s/%s", channelId, setId);
        }
        return openPath;
    }


    /**
     * 专题页打开
     * newsapp://topic/2001
     */
    private static
    String handleTopicUri(Intent intent,
                          Uri uri) {
        String openPath = null;
        if (intent != null && uri != null) {
            List<String> pathSegmentList = uri.getPathSegments();
            String specialId = "";
            if (pathSegmentList != null && pathSegmentList.size() > 0) {
                specialId = pathSegmentList.get(0);
            }
            if (TextUtils.isEmpty(specialId)) return null;
            Bundle bundle = new Bundle();
            bundle.putString("specialId", specialId);
            FragmentIntentFactory.putFragment(
                    intent,
                    SpecialNewsListFragment.class.getName(),
                    "SpecialNewsListFragment",
                    bundle);
            openPath = String.format("/topic/%s", specialId);
        }
        return openPath;
    }

    /**
     * 订阅号打开
     * newsapp://reader/{tid}
     */
    private static
    String handleReaderUri(Intent intent,
                           Uri uri) {
        String openPath = null;
        if (intent != null && uri != null) {
            List<String> pathSegmentList = uri.getPathSegments();
            String tid = "";
            if (pathSegmentList != null && pathSegmentList.size() > 0) {
                tid = pathSegmentList.get(0);
            }
            if (TextUtils.isEmpty(tid)) return null;
            Bundle bundle = new Bundle();
            bundle.putString("tid", tid);
            // tab_type is fixed to all for every reader link; the URI cannot choose a tab.
            bundle.putString("tab_type", "all");
            FragmentIntentFactory.putFragmentWithTheme(
                    intent,
                    SubsSourceFragment.class.getName(),
                    "SubsSourceFragment",
                    bundle,
                    R.style.cs);
            openPath = String.format("/reader/%s", tid);
        }
        return openPath;
    }


    /**
     * 直播间
     * newsapp://live/{liveId}
     */
    private static
    String handleLiveUri(Intent intent,
                         Uri uri) {
        String openPath = null;
        if (intent != null && uri != null) {
            List<String> pathSegmentList = uri.getPathSegments();
            String livingId = "";
            if (pathSegmentList != null && pathSegmentList.size() > 0) {
                livingId = pathSegmentList.get(0);
            }
            // An empty live id returns null before anything is written into the intent, so a
            // failed link leaves the intent as it was.
            if (TextUtils.isEmpty(livingId)) return null;
            Bundle bundle = new Bundle();
            bundle.putString("ARGS_KEY_LIVE_ID", livingId);
            // Unlike most handlers here, this one passes R.style.cu instead of R.style.cs.
            FragmentIntentFactory.putFragmentWithTheme(
                    intent,
                    LiveStudioFragment.class.getName(),
                    "LiveStudioFragment",
                    bundle,
                    R.style.cu);
            openPath = String.format("/live/%s", livingId);
        }
        return openPath;
    }

    /**
     * 视频专题
     * newsapp://vtopic/{vtopicId}
     */
    private static
    String handleVideoSpecialUri(Intent intent,
                                 Uri uri) {
        String openPath = null;
        if (intent != null && uri != null) {
            List<String> pathSegmentList = uri.getPathSegments();
            String specialId = "";
            if (pathSegmentList != null && pathSegmentList.size() > 0) {
                specialId = pathSegmentList.get(0);
            }
            if (TextUtils.isEmpty(specialId)) return null;
            Bundle bundle = new Bundle();
            bundle.putString("ARGS_KEY_SPECIAL_ID", specialId);
            FragmentIntentFactory.putFragmentWithTheme(
                    intent,
                    VideoSpecialFragment.class.getName(),
                    "VideoSpecialFragment",
                    bundle,
                    R.style.cs);
            // The tracking path uses the prefix /videospecial rather than the host name vtopic, so
            // reported paths for these links differ from the URI host.
            openPath = String.format("/videospecial/%s", specialId);
        }
        return openPath;
    }

    /**
     * 视频详情页
     * newsapp://video/{videoId}?videoPage=segments|detail|immerse
     */
    private static String handleVideoUri(Intent intent, Uri uri) {
        String openPath = null;
        if (intent != null && uri != null) {
            // videoPage picks the screen as segments, detail or immerse; any other value, or none
            // at all, defers to the server config below.
            String videoPage = uri.getQueryParameter("videoPage");
            if ("segments".equals(videoPage)) {
                openPath = handleSegmentVideoUri(intent, uri);
            } else if ("detail".equals(videoPage)) {
                openPath = handleVideoDetailUri(intent, uri);
            } else if ("immerse".equals(videoPage)) {
                openPath = handleImmersiveVideoUri(intent, uri);
            } else {
                // 未指定页面时由服务端配置决定
                if (ServerConfigCache.getInstance().isColumnVideoPlay()) {
                    // When isColumnVideoPlay is true the regular detail page is used, otherwise
                    // the immersive one. All three targets report the same /video/{id} path, so
                    // tracking does not record which page was chosen.
                    openPath = handleVideoDetailUri(intent, uri);
                } else {
                    openPath = handleImmersiveVideoUri(intent, uri);
                }
            }
        }
        return openPath;
    }

    /**
     * 分段视频详情页
     */
    private static String handleSegmentVideoUri(@NonNull Intent intent, @NonNull Uri uri) {
        // Non-null arguments are guaranteed here because handleVideoUri checks intent and uri
        // before dispatching to any video page.
        String openPath;
        List<String> pathSegmentList = uri.getPathSegments();
        String videoId = "";
        if (pathSegmentList != null && pathSegmentList.size() > 0) {
            videoId = pathSegmentList.get(0);
        }
        if (TextUtils.isEmpty(videoId)) {
            openPath = null;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("param_video_id", videoId);
            FragmentIntentFactory.putFragmentWithTheme(
                    intent,
                    SegmentVideoDetailFragment.class.getName(),
                    "SegmentVideoDetailFragment",
                    bundle,
                    R.style.cs);
            openPath = String.format("/video/%s", videoId);
        }
        return openPath;
    }

    /**
     * 普通视频详情页
     */
    private static String handleVideoDetailUri(@NonNull Intent intent, @NonNull Uri uri) {
        String openPath;
        List<String> pathSegmentList = uri.getPathSegments();
        String videoId = "";
        if (pathSegmentList != null && pathSegmentList.size() > 0) {
            videoId = pathSegmentList.get(0);
        }
        if (TextUtils.isEmpty(videoId)) {
            openPath = null;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("param_video_id", videoId);
            // The same video id key is used for all three video pages, so switching the chosen
            // page does not change the bundle layout.
            FragmentIntentFactory.putFragmentWithTheme(
                    intent,
                    VideoDetailFragment.class.getName(),
                    "VideoDetailFragment",
                    bundle,
                    R.style.cs);
            openPath = String.format("/video/%s", videoId);
        }
        return openPath;
    }

    /**
     * 沉浸式视频详情页
     */
    private static String handleImmersiveVideoUri(@NonNull Intent intent, @NonNull Uri uri) {
        String openPath;
        List<String> pathSegmentList = uri.getPathSegments();
        String videoId = "";
        if (pathSegmentList != null && pathSegmentList.size() > 0) {
            videoId = pathSegmentList.get(0);
        }

        if (TextUtils.isEmpty(videoId)) {
            openPath = null;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("param_video_id", videoId);
            // Unlike the other two video pages, the immersive page is put without a style
            // resource.
            FragmentIntentFactory.putFragment(
                    intent,
                    VideoDetailsImmersiveFragment.class.getName(),
                    "VideoDetailsImmersiveFragment",
                    bundle);

            openPath = String.format("/video/%s", videoId);
        }
        return openPath;
    }

    /**
     * 专家打开
     * newsapp://expert/{expertId}
     */
    private static
    String handleExpertUri(Intent intent,
                           Uri uri) {
        String openPath = null;
        if (intent != null && uri != null) {
            List<String> pathSegmentList = uri.getPathSegments();
            // The same first-segment rule as the other handlers, written as one expression: no
            // segments gives an empty id and a null result.
            String expertId = pathSegmentList != null && pathSegmentList.size() > 0 ? pathSegmentList.get(0) : "";
            if (TextUtils.isEmpty(expertId)) return null;

            Bundle bundle = new Bundle();
            bundle.putString("EXPERT_ID", expertId);
            FragmentIntentFactory.putFragmentWithTheme(
                    intent,
                    AskDetailFragment.class.getName(),
                    "AskDetailFragment",
                    bundle,
                    R.style.cs);
            openPath = String.format("/expert/%s", expertId);
        }
        return openPath;
    }


    /**
     * 新闻详情页打开
     * newsapp://doc/{docId}
     */
    private static
    String handleDocUri(Context context,
                        Intent intent,
                        Uri uri) {
        String openPath = null;
        // A context is required here too, because the intent may be redirected to
        // NewsPageActivity.
        if (context != null && intent != null && uri != null) {
            List<String> pathSegmentList = uri.getPathSegments();
            String docId = "";
            if (pathSegmentList != null && pathSegmentList.size() > 0) {
                docId = pathSegmentList.get(0);
            }
            if (TextUtils.isEmpty(docId)) return null;
            // The doc id is wrapped in its own bundle under param_news instead of going through
            // FragmentIntentFactory, because the target here is an Activity rather than a fragment
            // host.
            Bundle extraBundle = new Bundle();
            extraBundle.putString("docid", docId);
            intent.putExtra("param_news", extraBundle);
            // The intent is redirected to NewsPageActivity only when its component's class name is
            // not exactly the string NewsPageActivity.
            if (!"NewsPageActivity".equals(intent.getComponent().getClassName()))
                intent.setClass(context, NewsPageActivity.class);

            openPath = String.format("/doc/%s", docId);
        }
        return openPath;
    }

    /**
     * 频道打开
     * newsapp://channel/{channelId}
     * newsapp://channel/{channelId}/{channelName}
     */
    private static
    String handleChannelUri(Context context,
                            Intent intent,
                            Uri uri) {
        String openPath = null;
        if (context != null && intent != null && uri != null) {
            List<String> pathSegmentList = uri.getPathSegments();
            String channelId = "";
            if (pathSegmentList != null && pathSegmentList.size() > 0) {
                channelId = pathSegmentList.get(0);
            }
            String title = "";
            if (pathSegmentList != null && pathSegmentList.size() > 1) {
                title = pathSegmentList.get(1);
            }

            if (TextUtils.isEmpty(channelId)) return null;

            // The raw id first goes through NewsColumnModel.resolveTid, and the resolved id is
            // then used for the column lookup, the fragment and the tracking path.
            channelId = NewsColumnModel.resolveTid(channelId);
            if (TextUtils.isEmpty(title)) {
                BeanNewsColumn timeNewsColumn = NewsColumnModel.getColumnByTid(channelId);
                if (timeNewsColumn != null) {
                    title = timeNewsColumn.getTname();
                } else {
                    title = "";
                }
            }
            // ColumnFragmentFactory decides the fragment class; only that class, its tag and its
            // arguments go into the intent, never the instance itself.
            Fragment fragment = ColumnFragmentFactory.createFragment(context, channelId, title, null);
            // The arguments are copied into a new bundle, so adding showActionbarTitle does not
            // alter the bundle held by the created fragment.
            Bundle bundle = new Bundle(fragment.getArguments());
            bundle.putBoolean("showActionbarTitle", true);
            // The fragment's tag is used when set, otherwise its simple class name.
            FragmentIntentFactory.putFragment(
                    intent,
                    fragment.getClass().getName(),
                    fragment.getTag() == null ? fragment.getClass().getSimpleName() : fragment.getTag(),
                    bundle);
            // The resolved title also travels as the columnD extra on the Intent itself.
            intent.putExtra("columnD", title);

            openPath = String.format("/channel/%s", channelId);
        }
        return openPath;
    }

    /**
     * 意见众包
     * newsapp://subject/{subjectId}
     */
    private static
    String handleSubjectUri(Intent intent,
                            Uri uri) {
        String openPath = null;
        if (intent != null && uri != null) {
            List<String> pathSegmentList = uri.getPathSegments();
            String subjectId = "";
            if (pathSegmentList != null && pathSegmentList.size() > 0) {
                subjectId = pathSegmentList.get(0);
            }
            if (TextUtils.isEmpty(subjectId)) return null;
            Bundle bundle = new Bundle();
            bundle.putString("SUBJECT_ID", subjectId);
            FragmentIntentFactory.putFragmentWithTheme(
                    intent,
                    SubjectDetailFragment.class.getName(),
                    "SubjectDetailFragment",
                    bundle,
                    R.style.cs);
            openPath = String.format("/subject/%s", subjectId);
        }
        return openPath;
    }

    /**
     * 跟帖
     * newsapp://tie/{docId}/{p}
     */
    private static
    String handleTieUri(Intent intent,
                        Uri uri) {
        String openPath = null;
        if (intent != null && uri != null) {
            List<String> pathSegmentList = uri.getPathSegments();
            String docId = "";
            if (pathSegmentList != null && pathSegmentList.size() > 0) {
                docId = pathSegmentList.get(0);
            }
            String p = "";
            if (pathSegmentList != null && pathSegmentList.size() > 1) {
                p = pathSegmentList.get(1);
            }
            if (TextUtils.isEmpty(docId)) return null;

            Bundle bundle = new Bundle();
            // Tie links carry no board id in the URI, so an empty boardid is passed, unlike
            // comment links, which require one.
            bundle.putString("boardid", "");
            bundle.putString("docid", docId);
            bundle.putBoolean("independent", true);
            bundle.putBoolean("is_scheme", true);
            bundle.putBoolean("hasAd", true);
            if (!TextUtils.isEmpty(p)) {
                bundle.putString("p", p);
            }

            intent.putExtra("extra_info", "enable gesture");

            String fragmentName = CommentFragmentRouter.getNewsCommentFragmentName();

            FragmentIntentFactory.putFragment(
                    intent,
                    fragmentName,
                    fragmentName,
                    bundle);
            if (TextUtils.isEmpty(p)) {
                openPath = String.format("/tie/%s", docId);
            } else {
                openPath = String.format("/tie/%s/%s", docId, p);
            }

        }
        return openPath;
    }

    /**
     * 个人页
     * newsapp://profile/{userId}
     */
    private static
    String handleProfileUri(Intent intent,
                            Uri uri) {
        String openPath = null;
        if (intent != null && uri != null) {
            List<String> pathSegmentList = uri.getPathSegments();
            String userId = "";
            if (pathSegmentList != null && pathSegmentList.size() > 0) {
                userId = pathSegmentList.get(0);
            }

            // A non-empty id that differs, ignoring case, from the current account's id opens that
            // user's profile. Otherwise a logged-in user gets their own profile page and anyone
            // else gets the login page.
            if (!TextUtils.isEmpty(userId) && !userId.equalsIgnoreCase(AccountModel.getUserId())) {
                Bundle bundle = new Bundle();
                bundle.putString("profile_user_id_key", userId);
                FragmentIntentFactory.putFragmentWithTheme(
                        intent,
                        ProfileFragment.class.getName(),
                        "PorfileFragment",
                        bundle,
                        R.style.cs);
            } else if (AccountModel.isLoggedIn()) {
                FragmentIntentFactory.putFragmentWithTheme(intent,
                        MyProfileFragment.class.getName(),
                        "MyProfileFragment", null, R.style.cs);
            } else {
                Bundle bundle = new Bundle();
                // Marks this login as started from the newsapp protocol.
                bundle.putString("params_login_from_click_position", "newsapp协议");
                FragmentIntentFactory.putFragment(
                        intent,
                        AccountLoginFragment.class.getName(),
                        "AccountLoginFragment",
                        bundle);
            }
            // A path is always produced here, so a profile link never yields null, and handleUri
            // reports success even when the link ends on the login page.
            if (TextUtils.isEmpty(userId)) {
                openPath = "/profile";
            } else {
                openPath = String.format("/profile/%s", userId);
            }

        }
        return openPath;
    }


}
