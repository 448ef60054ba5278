/*
 * Turns list items, skip descriptors and plain ids into Android Intents and starts them, as a
 * static routing layer with no shared state. Most destinations come in pairs: a build or create
 * method checks its id, packs a Bundle under the keys the target fragment reads, and asks
 * FragmentIntentFactory for an Intent; an open method then starts that Intent only when it is
 * non-null. The item entry points (openNewsItem, openHeaderFiller, createNewsItemIntent) pick a
 * builder from a type string and fall back to an article or web page. A few helpers build system
 * Intents for mail, APK install and launching other packages.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.bean.NewsHeaderFillerItemBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.live.studio.LiveStudioFragment;
import com.netease.newsreader.newarch.news.list.live.bean.LiveItemBean;
import com.netease.newsreader.newarch.news.list.live.biz.preview.LivePreviewListFragment;
import com.netease.newsreader.newarch.news.list.live.biz.sub.LiveSubsListFragment;
import com.netease.newsreader.newarch.news.list.maintop.MainTopNews24ListFragment;
import com.netease.newsreader.newarch.news.list.pics.PhotoSetKeys;
import com.netease.newsreader.newarch.news.special.SpecialNewsListFragment;
import com.netease.newsreader.newarch.video.segment.SegmentVideoDetailFragment;
import com.netease.newsreader.newarch.video.special.VideoSpecialFragment;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.fragment.BaseWebFragment;
import com.netease.nr.biz.ask.ask.AskDetailFragment;
import com.netease.nr.biz.ask.ask.MyAskActivity;
import com.netease.nr.biz.ask.search.ask.AskCategoryHomeFragment;
import com.netease.nr.biz.ask.search.subject.SubjectCategoryHomeFragment;
import com.netease.nr.biz.ask.subject.SubjectDetailFragment;
import com.netease.nr.biz.audio.AudioPlayActivity;
import com.netease.nr.biz.audio.AudioPlayFragment;
import com.netease.nr.biz.city.NewarchSelectCityFragment;
import com.netease.nr.biz.comment.common.CommentFragmentRouter;
import com.netease.nr.biz.fb.FeedBackList;
import com.netease.nr.biz.news.detailpage.NewsPageActivity;
import com.netease.nr.biz.news.detailpage.NewsPageParams;
import com.netease.nr.biz.pc.account.msg.MyMessageFragment;
import com.netease.nr.biz.pc.account.task.MyGoldTaskFragment;
import com.netease.nr.biz.pc.addownload.AdDownloadManageFragment;
import com.netease.nr.biz.pc.wallet.MyWalletFragment;
import com.netease.nr.biz.pics.PicShowFragment;
import com.netease.nr.biz.plugin.searchnews.newsearch.SearchResultMoreTopicListFragment;
import com.netease.nr.biz.plugin.video.VideoPlayActivity;
import com.netease.nr.biz.reward.DiamondBuyFragment;
import com.netease.nr.biz.reward.TransactionRecordListFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sports.add.SportsCategoryListFragment;
import com.netease.nr.biz.sports.league.LeagueSourceFragment;
import com.netease.nr.biz.sports.team.TeamSourceFragment;
import com.netease.nr.biz.subscribe.add.fragment.live.LiveSubsCategoryHomeFragment;
import com.netease.nr.biz.subscribe.add.fragment.ntes.NtesSubsCategoryHomeFragment;
import com.netease.nr.biz.subscribe.recommend.DailyRecommendSubsFragment;
import com.netease.nr.biz.subscribe.source.SubsSourceFragment;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.video.VideoDetailsImmersiveFragment;
import com.netease.nr.biz.video.detail.VideoDetailFragment;
import com.netease.util.bitmap.FileUtils;
import com.netease.util.clipboard.UrlUtils;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static methods. The caller's Context is used both to build each Intent and to start
 * it, so it must be able to start activities.
 */
public class NewsRouter {
    /**
     * Items whose skip type is "interest" are dropped before any Intent is built. Otherwise the
     * Intent comes from createNewsItemIntent, and nothing starts when that returns null, for
     * example for an item with no usable skip pair and an empty docid.
     */
    public static void openNewsItem(Context context, NewsItemBean bean) {
        if (bean == null || "interest".equals(bean.getSkipType())) {
            return;
        }
        Intent intent = createNewsItemIntent(context, bean);
        if (intent == null){
            return;
        }
        // Only items in this one column get their interest string copied into the "columnD" extra,
        // and only when that string is non-empty; items from other columns start the Intent
        // unchanged.
        if ("T1348647909107".equals(bean.getColumnId())) {
            String interest  = bean.getInterest();
            if (!TextUtils.isEmpty(interest)) {
                intent.putExtra("columnD", interest);
            }
        }
        context.startActivity(intent);
    }

    /**
     * Hands the whole action to AdHelper.doAdAction, and skips the call when either argument is
     * null.
     */
    public static void openAdItem(Context context, AdItemBean bannerBean) {
        if (bannerBean == null || context == null) {
            return;
        }
        AdHelper.doAdAction(context, bannerBean);
    }

    /**
     * Picks a builder from the filler's tag, and bean.getUrl() is the id for every tag: a special
     * id, photo set key, web url, docid, live id, video id or video special id. Tags match
     * case-sensitively, except "LIVE" and "videospecial", which ignore case. The photoset branch
     * passes the filler's image source as the cover.
     */
    public static void openHeaderFiller(Context context, NewsHeaderFillerItemBean bean) {
        if (bean == null) {
            return;
        }
        Intent intent = null;
        String tag = bean.getTag();
        if ("special".equals(tag)) {
            String specialId = bean.getUrl();
            if (!TextUtils.isEmpty(specialId)) {
                intent = buildSpecialIntent(context, specialId);
            }
        } else if ("photoset".equals(tag)) {
            intent = createPhotoSetIntent(context, bean.getUrl(), null, bean.getTitle(), bean.getImgsrc());
        } else if ("link".equals(tag)) {
            intent = buildWebIntent(context, bean.getUrl());
        } else if ("doc".equals(tag)) {
            intent = NewsPageActivity.createIntentWithParams(context,
                    new NewsPageParams.NewsPageParamsBuilder(bean.getUrl()).setTid(bean.getColumnId()).build());
        } else if ("LIVE".equalsIgnoreCase(tag)) {
            intent = buildLiveIntent(context, bean.getUrl());
        } else if ("视频".equals(tag) || "video".equals(tag)) {
            intent = buildVideoIntent(context, bean.getUrl());
        } else if ("videospecial".equalsIgnoreCase(tag)) {
            intent = buildVideoSpecialIntent(context, bean.getUrl());
        }
        // The fallback covers both an unmatched tag and a builder that rejected the url. When the
        // url is empty, buildWebIntent also returns null, so nothing starts.
        if (intent == null) {
            intent = buildWebIntent(context, bean.getUrl());
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Reports the current column to GalaxyEventReporter before routing. Live type 0 builds the
     * studio Intent and starts it directly, and type 3 goes through openLive. Any other type does
     * nothing after the report. The int room id becomes a string, so room 0 becomes "0", which is
     * non-empty and passes the builder's check.
     */
    public static void openLiveItem(Context context, LiveItemBean bean) {
        if (context == null || bean == null) {
            return;
        }

        GalaxyEventReporter.reportColumnCurrent();
        int liveType = bean.getLiveType();
        int roomId = bean.getRoomId();

        switch (liveType) {
            case 0:
                context.startActivity(buildLiveIntent(context, String.valueOf(roomId)));
                break;
            case 3:
                openLive(context, String.valueOf(roomId));
                break;
        }
    }

    /**
     * Resolves an item in three tiers: first the skip type and skip id pair, then an audio player
     * when the item's tags end with the audio label, then the article page for the docid. The
     * first non-null Intent wins. Null comes back when the docid is empty and neither earlier tier
     * applies.
     */
    public static Intent createNewsItemIntent(Context context, NewsItemBean bean) {
        if (bean == null) {
            return null;
        }

        String docid = bean.getDocid();
        // For comment skips, the docid handed to the comment page comes from the comment's post id
        // through CommentUtils.getDocIdPart. It replaces the item's own docid only when the post
        // id is non-empty.
        if ("comment".equals(bean.getSkipType()) && bean.getCommentInfo() != null) {
            String postId = bean.getCommentInfo().getPostId();
            if (!TextUtils.isEmpty(postId)) {
                docid = CommentUtils.getDocIdPart(postId);
            }
        }

        Intent intent = createSkipIntent(context, bean.getSkipType(), bean.getSkipID(), docid, bean.getTitle());
        if (intent != null) {
            return intent;
        }

        // 特殊处理音频
        String docId = bean.getDocid();
        if (!TextUtils.isEmpty(docId)) {
            // The TAGS string is split into words and only the last word is compared with the
            // audio label, so an item whose audio tag is not last goes on to the article page.
            if ("音频".equals(NewsListHelper.pickLastWord(NewsListHelper.splitWords(bean.getTAGS())))) {
                intent = createAudioPlayIntent(context, docId, bean.getLmodify(), bean.getSource(), false);
                if (intent != null) {
                    return intent;
                }
            }
        }

        if (!TextUtils.isEmpty(docId)) {
            // The article page gets the column id as tid, the last-modify time and the reply
            // count. The count is turned into a string by concatenation, so 12 becomes "12".
            intent = NewsPageActivity.createIntentWithParams(context,
                    new NewsPageParams.NewsPageParamsBuilder(docId).setTid(bean.getColumnId())
                            .setLastModify(bean.getLmodify()).setReplyCount(bean.getReplyCount() + "").build());
        }
        return intent;
    }

    /**
     * Maps a skip type to its builder. It returns null for a null context, an empty type or id, or
     * a type that is not listed. Only the photoset and comment types use docId and docTitle. For a
     * comment skip, docId becomes the thread id, the skip id becomes the "p" argument and "列表" is
     * the page-view source.
     */
    public static Intent createSkipIntent(Context context, String skipType, String skipID, String docId, String docTitle) {

        if (context == null || TextUtils.isEmpty(skipType) || TextUtils.isEmpty(skipID)) {
            return null;
        }
        Intent intent = null;

        if ("special".equals(skipType)) {
            intent = buildSpecialIntent(context, skipID);
        } else if ("live".equals(skipType)) {
            intent = buildLiveIntent(context, skipID);
        } else if ("video".equals(skipType)) {
            intent = buildVideoIntent(context, skipID);
        } else if ("photoset".equals(skipType)) {
            intent = createPhotoSetIntent(context, skipID, docId, docTitle, null);
        } else if ("qa".equals(skipType)) {
            intent = buildAskDetailIntent(context, skipID);
        } else if ("subject".equals(skipType)) {
            intent = buildSubjectDetailIntent(context, skipID);
        } else if ("comment".equals(skipType)) {
            intent = createCommentIntent(context, null, docId, skipID, docTitle, null, "列表");
        } else if ("videospecial".equals(skipType)) {
            intent = buildVideoSpecialIntent(context, skipID);
        }
        return intent;

    }

    /**
     * Mirrors createSkipIntent but starts each page through its open method. The result says
     * whether the type was recognised, not whether anything was started. There is no "comment"
     * branch here, so a comment skip returns false, and photo sets get no title or cover.
     */
    public static boolean openBySkipType(Context context, String docId, String skipType, String skipID) {
        if (TextUtils.isEmpty(skipType) || TextUtils.isEmpty(skipID)) {
            return false;
        }
        boolean bSuccess = true;
        if ("special".equals(skipType)) {
            openSpecial(context, skipID);
        } else if ("live".equals(skipType)) {
            openLive(context, skipID);
        } else if ("video".equals(skipType)) {
            openVideo(context, skipID);
        } else if ("photoset".equals(skipType)) {
            openPhotoSet(context, skipID, docId, null, null);
        } else if ("qa".equals(skipType)) {
            openAskDetail(context, skipID);
        } else if ("subject".equals(skipType)) {
            openSubjectDetail(context, skipID);
        } else if ("videospecial".equals(skipType)) {
            openVideoSpecial(context, skipID);
        } else {
            bSuccess = false;
        }
        return bSuccess;
    }

    /**
     * Starts the article page for docId only when NewsPageActivity yields an Intent.
     */
    public static void openNewsPage(Context context, String docId) {
        Intent intent = NewsPageActivity.createIntent(context, docId);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Same as openNewsPage, but the column id goes through the params builder as tid.
     */
    public static void openNewsPageWithColumn(Context context, String docId, String columnId) {
        Intent intent = NewsPageActivity.createIntentWithParams(context,
                new NewsPageParams.NewsPageParamsBuilder(docId).setTid(columnId).build());
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * An empty id returns null, so the open methods can skip starting. The id is stored under
     * "specialId", the key the special list fragment receives in its Bundle.
     */
    public static Intent buildSpecialIntent(Context context, String specialId) {
        if (TextUtils.isEmpty(specialId)) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("specialId", specialId);

        return FragmentIntentFactory.createIntent(context,
                SpecialNewsListFragment.class.getName(), "SpecialNewsListFragment", bundle);
    }

    public static void openSpecial(Context context, String specialId) {
        Intent intent = buildSpecialIntent(context, specialId);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Uses the factory overload that names SingleFragmentActivity as host with style R.style.cu,
     * while most other builders here pass R.style.cs or no style.
     */
    public static Intent buildLiveIntent(Context context, String liveId) {
        if (TextUtils.isEmpty(liveId)) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("ARGS_KEY_LIVE_ID", liveId);

        return FragmentIntentFactory.createIntent(context,
                LiveStudioFragment.class.getName(), "LiveStudioFragment", bundle, SingleFragmentActivity.class, R.style.cu);
    }

    public static void openLive(Context context, String id) {
        Intent intent = buildLiveIntent(context, id);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Only this video builder stores isFromBottom. playVideo is stored unchanged under
     * "param_video_pause", the key all three video builders share for it, next to the id and
     * progress keys.
     */
    public static Intent createImmersiveVideoIntent(Context context, String id, boolean isFromBottom, long videoPosition, boolean playVideo) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("param_video_id", id);
        bundle.putBoolean("param_is_bottom_slide", isFromBottom);
        bundle.putLong("param_video_progress", videoPosition);
        bundle.putBoolean("param_video_pause", playVideo);

        return FragmentIntentFactory.createIntent(context, VideoDetailsImmersiveFragment.class.getName(), "VideoDetailsImmersiveFragment", bundle);
    }

    /**
     * Same Bundle as createVideoDetailIntent without the bottom-slide flag, but aimed at
     * SegmentVideoDetailFragment with style R.style.cs.
     */
    public static Intent buildSegmentVideoIntent(Context context, String id, long videoPosition, boolean playVideo) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("param_video_id", id);
        bundle.putLong("param_video_progress", videoPosition);
        bundle.putBoolean("param_video_pause", playVideo);

        return FragmentIntentFactory.createIntent(context, SegmentVideoDetailFragment.class.getName(), "SegmentVideoDetailFragment", bundle, R.style.cs);
    }

    public static Intent createVideoDetailIntent(Context context, String id, long videoPosition, boolean playVideo) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("param_video_id", id);
        bundle.putLong("param_video_progress", videoPosition);
        bundle.putBoolean("param_video_pause", playVideo);
        return FragmentIntentFactory.createIntent(context, VideoDetailFragment.class.getName(), "VideoDetailFragment", bundle, R.style.cs);
    }

    public static Intent buildVideoSpecialIntent(Context context, String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("ARGS_KEY_SPECIAL_ID", id);

        return FragmentIntentFactory.createIntent(context, VideoSpecialFragment.class.getName(), "VideoSpecialFragment", bundle, R.style.cs);
    }

    public static void openVideoSpecial(Context context, String id) {
        Intent intent = buildVideoSpecialIntent(context, id);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Opens a video from position 0 with the bottom-slide and play flags both false.
     */
    public static Intent buildVideoIntent(Context context, String id) {
        return createVideoIntent(context, id, false, 0L, false);
    }

    /**
     * The server config chooses the page. When shouldUseVideoDetailPage() is true, the detail page
     * gets the position and play flag; otherwise the immersive page gets them plus isFromBottom.
     * An empty id returns null before the config is read.
     */
    public static Intent createVideoIntent(Context context, String id, boolean isFromBottom, long videoPosition, boolean playVideo) {
        return TextUtils.isEmpty(id) ? null : ServerConfigCache.getInstance().shouldUseVideoDetailPage()
                ? createVideoDetailIntent(context, id, videoPosition, playVideo)
                : createImmersiveVideoIntent(context, id, isFromBottom, videoPosition, playVideo);
    }

    public static void openVideo(Context context, String id) {
        Intent intent = buildVideoIntent(context, id);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Unlike the other builders, the caller chooses the fragment class, which is hosted in
     * VideoPlayActivity and always tagged "VideoPlayFragment". Only url is checked; every other
     * value, including null ad or panorama maps, goes into the Bundle as given.
     */
    public static Intent createVideoPlayIntent(Context context, String fragmentClassName, String url, String commentId,
                           String commentBoard, HashMap<String, Object> adInfo, HashMap<String, Object> panoInfo, int videoTime,
                           String vid, int videoLength, int videoSize, boolean hideSwitch) {
        Intent intent = null;
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("video_comment_id", commentId);
            bundle.putString("video_comment_board", commentBoard);
            bundle.putSerializable("video_ad_info", adInfo);
            bundle.putSerializable("pano_info", panoInfo);
            bundle.putInt("video_time", videoTime);
            bundle.putString("video_vid", vid);
            bundle.putInt("video_length", videoLength);
            bundle.putInt("video_size", videoSize);
            bundle.putBoolean("hide_switch", hideSwitch);

            intent = FragmentIntentFactory.createIntent(context, fragmentClassName, "VideoPlayFragment", bundle, VideoPlayActivity.class);
        }
        return intent;
    }

    /**
     * Short form that passes no ad info, zero length and size, and hideSwitch false.
     */
    public static void openVideoPlay(Context context, String fragmentClassName, String url, String commentId, String commentBoard, HashMap<String, Object> panoInfo, int videoTime, String vid) {
        openVideoPlay(context, fragmentClassName, url, commentId, commentBoard, null, panoInfo, videoTime, vid, 0, 0, false);
    }

    public static void openVideoPlay(Context context, String fragmentClassName, String url, String commentId,
                         String commentBoard, HashMap<String, Object> adInfo, HashMap<String, Object> panoInfo, int videoTime,
                         String vid, int videoLength, int videoSize, boolean hideSwitch) {
        Intent intent = createVideoPlayIntent(context, fragmentClassName, url, commentId, commentBoard, adInfo, panoInfo, videoTime, vid, videoLength, videoSize, hideSwitch);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Treats the id as a photo set key, with no doc, title or cover.
     */
    public static Intent buildPhotoSetByIdIntent(Context context, String photoSetId) {
        return createPhotoSetIntent(context, photoSetId, null, null, null);
    }

    /**
     * Defaults to a real photo set with no image count, paste count or extra Bundle.
     */
    public static Intent createPhotoSetIntent(Context context, String skipID, String docId, String docTitle, String clientcover) {
        return createPhotoSetIntent(context, skipID, docId, docTitle, clientcover, null, null, true, null);
    }

    /**
     * PhotoSetKeys.parseKey splits the skip id into a code, used as the channel, and a target,
     * used as the set id. An id that does not parse yields null, and createPicShowIntent then
     * rejects an empty code or target.
     */
    public static Intent createPhotoSetIntent(Context context, String skipID, String docId, String docTitle, String clientcover, String imgsum, String pastenum, boolean isRealPhoto, Bundle extra) {
        if (TextUtils.isEmpty(skipID)) {
            return null;
        }

        PhotoSetKeys.PhotoSetKey key = PhotoSetKeys.parseKey(skipID);
        if (key == null) {
            return null;
        }
        return createPicShowIntent(context, key.getCode(), key.getTarget(), docId, docTitle, clientcover, imgsum, pastenum, isRealPhoto, extra);

    }

    /**
     * Both channel and set id must be non-empty; the other values may be null. The extra Bundle is
     * merged last, so any key in it with the same name, such as "channel" or "setid", overrides
     * the value set above.
     */
    public static Intent createPicShowIntent(Context context, String channel, String setId, String docId, String imgTitle, String clientCover, String imgSum, String pasteNum, boolean isRealPhotoSet, Bundle extra) {
        if (TextUtils.isEmpty(setId) || TextUtils.isEmpty(channel)) {
            return null;
        }

        Bundle newBundle = new Bundle();
        newBundle.putString("channel", channel);
        newBundle.putString("setid", setId);
        newBundle.putString("read_docid", docId);

        newBundle.putString("imgTitle", imgTitle);
        newBundle.putString("clientcover", clientCover);
        newBundle.putString("imgsum", imgSum);
        newBundle.putString("pastenum", pasteNum);
        newBundle.putBoolean("real_photoset", isRealPhotoSet);

        if (extra != null) {
            newBundle.putAll(extra);
        }

        return FragmentIntentFactory.createIntent(context, PicShowFragment.class.getName(), "PicShowFragment", newBundle, R.style.cs);
    }

    public static void openPhotoSet(Context context, String skipID, String docId, String docTitle, String clientcover) {
        Intent intent = createPhotoSetIntent(context, skipID, docId, docTitle, clientcover);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Same Bundle as playPicShow, with no counts, a real photo set and no extras.
     */
    public static void openPicShow(Context context, String channel, String setId,
                         String docId, String imgTitle, String clientCover) {
        Intent intent = createPicShowIntent(context, channel, setId, docId, imgTitle, clientCover, null, null, true, null);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void playPicShow(Context context, String channel, String setId, String docId, String imgTitle, String clientCover, String imgSum, String pasteNum, boolean isRealPhotoSet, Bundle extra) {
        Intent intent = createPicShowIntent(context, channel, setId, docId, imgTitle, clientCover, imgSum, pasteNum, isRealPhotoSet, extra);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Short variant for callers that already hold a channel and set id. It adds the open type and
     * always marks the set as real, with no doc, title or cover.
     */
    public static Intent createPicShowIntent(Context context, String channel, String setId, String openType) {
        if (TextUtils.isEmpty(setId) || TextUtils.isEmpty(channel)) {
            return null;
        }

        Bundle newBundle = new Bundle();
        newBundle.putString("channel", channel);
        newBundle.putString("setid", setId);
        newBundle.putString("para_open_type", openType);
        newBundle.putBoolean("real_photoset", true);

        return FragmentIntentFactory.createIntent(context, PicShowFragment.class.getName(), "PicShowFragment", newBundle, R.style.cs);
    }

    /**
     * Starts the short photo set variant only when both ids were present.
     */
    public static void openPhotoSetSimple(Context context, String channel, String setId, String openType) {
        Intent intent = createPicShowIntent(context, channel, setId, openType);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * An empty expert id returns null; otherwise the id goes under "EXPERT_ID" with style
     * R.style.cs.
     */
    public static Intent buildAskDetailIntent(Context context, String expertId) {


        if (TextUtils.isEmpty(expertId)) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("EXPERT_ID", expertId);

        return FragmentIntentFactory.createIntent(context, AskDetailFragment.class.getName(), "AskDetailFragment", bundle, R.style.cs);
    }

    /**
     * The id is checked here and again in the builder, so an empty id never reaches startActivity.
     */
    public static void openAskDetail(Context context, String expertId) {
        if (TextUtils.isEmpty(expertId)) {
            return;
        }
        Intent intent = buildAskDetailIntent(context, expertId);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * An empty id returns null; the id goes under "SUBJECT_ID".
     */
    public static Intent buildSubjectDetailIntent(Context context, String subjectId) {
        if (TextUtils.isEmpty(subjectId)) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("SUBJECT_ID", subjectId);

        return FragmentIntentFactory.createIntent(context, SubjectDetailFragment.class.getName(), "SubjectDetailFragment", bundle, R.style.cs);
    }

    public static void openSubjectDetail(Context context, String subjectId) {
        Intent intent = buildSubjectDetailIntent(context, subjectId);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Hosted in AudioPlayActivity with style R.style.cs. Only an empty docId returns null; lmodify
     * and newsSource are stored even when null.
     */
    public static Intent createAudioPlayIntent(Context context, String docId, String lmodify, String newsSource, boolean fromNotification) {
        Intent intent = null;
        if (!TextUtils.isEmpty(docId)) {
            Bundle bundle = new Bundle();
            bundle.putString("docId", docId);
            bundle.putString("lastModify", lmodify);
            bundle.putString("newsSource", newsSource);
            bundle.putBoolean("fromNotification", fromNotification);

            intent = FragmentIntentFactory.createIntent(context, AudioPlayFragment.class.getName(), "AudioPlayFragment", bundle, AudioPlayActivity.class, R.style.cs);
        }
        return intent;
    }

    public static void openAudioPlay(Context context, String docId, String lmodify, String newsSource, boolean fromNotification) {
        Intent intent = createAudioPlayIntent(context, docId, lmodify, newsSource, fromNotification);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Builds the in-app web page with no title or extras.
     */
    public static Intent buildWebIntent(Context context, String url) {
        return createWebIntent(context, url, null);
    }

    public static Intent createWebIntent(Context context, String url, String title) {
        return createWebIntent(context, url, title, (Bundle) null);
    }

    /**
     * An empty url returns null. The title is stored only when non-empty, and a fixed user agent
     * string is always set before the extras are merged, so extras may replace the url, title or
     * user agent.
     */
    public static Intent createWebIntent(Context context, String url, String title, Bundle extras) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("param_url", url);
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("param_title", title);
        }
        bundle.putString("param_user_agent", "example_news_android");
        if (extras != null) {
            bundle.putAll(extras);
        }

        return FragmentIntentFactory.createIntent(context, BaseWebFragment.class.getName(), "BaseWebFragment", bundle);
    }

    /**
     * openWeb and openWebWithTitle only fill in a null title and null extras before reaching
     * openWebFull.
     */
    public static void openWeb(Context context, String url) {
        openWebWithTitle(context, url, null);
    }

    public static void openWebWithTitle(Context context, String url, String title) {
        openWebFull(context, url, title, (Bundle) null);
    }

    /**
     * UrlUtils.openUrl gets the url first. Only when it returns false is the in-app web page built
     * and started, so a url it handles never opens BaseWebFragment.
     */
    public static void openWebFull(Context context, String url, String title, Bundle extra) {
        if (!UrlUtils.openUrl(context, url)) {
            Intent intent = createWebIntent(context, url, title, extra);
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Builds the message page with no arguments.
     */
    public static Intent createMyMessageIntent(Context context) {
        return FragmentIntentFactory.createIntent(context, MyMessageFragment.class.getName(), "MyMessageFragment", null);
    }

    /**
     * A plain activity Intent, not built through the fragment factory.
     */
    public static Intent createFeedBackIntent(Context context) {
        return new Intent(context, FeedBackList.class);
    }

    /**
     * The from id is stored under "fromid" as given, even when null.
     */
    public static void openDailyRecommendSubs(Context context, String fromID) {
        Bundle bundle = new Bundle();
        bundle.putString("fromid", fromID);
        context.startActivity(FragmentIntentFactory.createIntent(context, DailyRecommendSubsFragment.class.getName(), "DailyRecommendSubsFragment", bundle));
    }

    /**
     * The caller's Bundle is copied, so writes to the new Bundle don't reach the caller's
     * instance; null becomes an empty Bundle.
     */
    public static void openNtesSubsCategory(Context context, Bundle bundle) {
        Bundle localBundle = (bundle == null ? new Bundle() : new Bundle(bundle));
        context.startActivity(FragmentIntentFactory.createIntent(context, NtesSubsCategoryHomeFragment.class.getName(), "NtesSubsCategoryHomeFragment", localBundle));
    }

    /**
     * openMyAsk and openMySubject both start MyAskActivity; they differ only in the column id
     * extra.
     */
    public static void openMyAsk(Context context) {
        Intent intent = new Intent(context, MyAskActivity.class);
        intent.putExtra("columnId", "T1488432474929");
        context.startActivity(intent);
    }

    /**
     * The fragment's full class name is both the class and the tag, with an empty Bundle.
     */
    public static void openAskCategoryHome(Context context) {
        Bundle bundle = new Bundle();
        context.startActivity(FragmentIntentFactory.createIntent(context, AskCategoryHomeFragment.class.getName(), AskCategoryHomeFragment.class.getName(), bundle));
    }

    public static void openMySubject(Context context) {
        Intent intent = new Intent(context, MyAskActivity.class);
        intent.putExtra("columnId", "T1488432440430");
        context.startActivity(intent);
    }

    public static void openSubjectCategoryHome(Context context) {
        Bundle bundle = new Bundle();
        context.startActivity(FragmentIntentFactory.createIntent(context, SubjectCategoryHomeFragment.class.getName(), SubjectCategoryHomeFragment.class.getName(), bundle));
    }

    /**
     * Opens the source with the default tab.
     */
    public static Intent buildSubscriptionIntent(Context context, String tid) {
        return createSubsSourceIntent(context, tid, null);
    }

    /**
     * An empty tid returns null; a missing show type sets the tab to "all".
     */
    public static Intent createSubsSourceIntent(Context context, String tid, String showType) {
        if (TextUtils.isEmpty(tid)) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString("tid", tid);
        if (!TextUtils.isEmpty(showType)) {
            bundle.putString("tab_type", showType);
        } else {
            bundle.putString("tab_type", "all");
        }
        return FragmentIntentFactory.createIntent(context, SubsSourceFragment.class.getName(),
                "SubsSourceFragment", bundle, R.style.cs);
    }

    /**
     * openSubsSource passes a null show type, so the tab becomes "all".
     */
    public static void openSubsSource(Context context, String tid) {
        openSubsSourceWithTab(context, tid, null);
    }

    public static void openSubsSourceWithTab(Context context, String tid, String showType) {
        Intent intent = createSubsSourceIntent(context, tid, showType);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * The comment-first fragment name comes from CommentFragmentRouter and is both the class and
     * the tag, hosted in SingleFragmentActivity with style R.style.cu. No argument is checked, so
     * null values are stored as given. The gesture and action bar extras go on the Intent itself,
     * not in the Bundle, and only when the factory returned an Intent.
     */
    public static Intent createCommentIntent(Context context, String boardID, String tid, String p, String docTitle, String readStatusId, String pagePvType) {
        Bundle bundle = new Bundle();
        bundle.putString("boardid", boardID);
        bundle.putString("docid", tid);
        bundle.putString("p", p);
        bundle.putString("doctitle", docTitle);
        bundle.putBoolean("is_comment_first", true);
        bundle.putBoolean("independent", true);
        bundle.putString("read_status_id", readStatusId);
        bundle.putString("param_events_from", pagePvType);

        String fragmentClassName = CommentFragmentRouter.getCommentFirstFragmentName();
        Intent intent = FragmentIntentFactory.createIntent(context, fragmentClassName, fragmentClassName, bundle, SingleFragmentActivity.class, R.style.cu);
        if (intent != null) {
            intent.putExtra("extra_info", "enable gesture");
            intent.putExtra("fragment_actionbar_type", 3);
        }
        return intent;

    }

    /**
     * Returns early on a null context; otherwise it builds through createCommentIntent with the
     * same arguments and starts the result.
     */
    public static void openComment(Context context, String boardID, String tid, String p, String docTitle, String readStatusId, String pagePvType) {
        if (null == context) {
            return;
        }
        Intent intent = createCommentIntent(context, boardID, tid, p, docTitle, readStatusId, pagePvType);
        context.startActivity(intent);
    }

    /**
     * Opens the news comment fragment in the factory's default host and style, with no
     * comment-first flag and no title.
     */
    public static void openCommentIndependent(Context context, String boardID, String docId, String pagePvType) {
        if (null == context) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("boardid", boardID);
        bundle.putString("docid", docId);
        bundle.putBoolean("independent", true);
        bundle.putString("param_events_from", pagePvType);

        String fragmentClassName = CommentFragmentRouter.getNewsCommentFragmentName();
        context.startActivity(FragmentIntentFactory.createIntent(context, fragmentClassName, fragmentClassName, bundle));

    }

    /**
     * Opens the floor fragment in SingleFragmentActivity with style R.style.cu. The reply type
     * string marks the page, and no events-from source is set.
     */
    public static void openHotFloorComments(Context context, String boardID, String docId) {
        if (null == context) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("boardid", boardID);
        bundle.putString("docid", docId);
        bundle.putBoolean("independent", true);
        bundle.putString("replyType", "精彩盖楼页");
        String fragmentClassName = CommentFragmentRouter.getFloorFragmentName();
        context.startActivity(FragmentIntentFactory.createIntent(context, fragmentClassName, fragmentClassName, bundle, SingleFragmentActivity.class, R.style.cu));
    }

    /**
     * Video comments set both the events source and the reply type to the video label, and hide
     * the title container.
     */
    public static void openVideoComment(Context context, String boardID, String docId, String docTitle) {
        if (null == context) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("boardid", boardID);
        bundle.putString("docid", docId);
        bundle.putString("doctitle", docTitle);
        bundle.putBoolean("independent", true);
        bundle.putString("param_events_from", "视频");
        bundle.putString("replyType", "视频");
        bundle.putBoolean("show_title_container", false);

        String fragmentClassName = CommentFragmentRouter.getVideoCommentFragmentName();
        context.startActivity(FragmentIntentFactory.createIntent(context, fragmentClassName, fragmentClassName, bundle));
    }

    /**
     * Opens city selection with no arguments.
     */
    public static void openCity(Context context) {
        openSelectCity(context, (Bundle) null);
    }

    /**
     * A null context is ignored; the Bundle is passed on unchanged, null included.
     */
    public static void openSelectCity(Context context, Bundle bundle) {
        if (null == context) {
            return;
        }
        context.startActivity(FragmentIntentFactory.createIntent(context, NewarchSelectCityFragment.class.getName(), "NewarchSelectCityFragment", bundle));
    }

    /**
     * Opens the live subscription categories with an empty Bundle.
     */
    public static void openLiveSubsCategory(Context context) {
        Bundle bundle = new Bundle();
        context.startActivity(FragmentIntentFactory.createIntent(context, LiveSubsCategoryHomeFragment.class.getName(), "LiveSubsCategoryHomeFragment", bundle));
    }

    /**
     * Uses the full class name as the tag and passes no arguments.
     */
    public static void openMySubscriptions(Context context) {
        context.startActivity(FragmentIntentFactory.createIntent(context, LiveSubsListFragment.class.getName(), LiveSubsListFragment.class.getName(), null));
    }

    /**
     * The keyword and click position go under the search keys as given.
     */
    public static void openSearchMoreTopics(Context context, String key_word, String click_position) {
        Bundle bundle = new Bundle();
        bundle.putString("search_from_click_position", click_position);
        bundle.putString("search_key_word_newspage", key_word);
        context.startActivity(FragmentIntentFactory.createIntent(context, SearchResultMoreTopicListFragment.class.getName(),
                "SearchResultMoreTopicListFragment", bundle));
    }

    /**
     * The attachment and its type are set only when a file path is given. Without a path the
     * Intent keeps the plain mail type.
     */
    public static void sendEmail(Context context, String receiver, String subject, String extraText, String filePath) {
        // The receiver goes in as a one-element array because EXTRA_EMAIL expects a String array.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{receiver});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, extraText);
        //附件路径为空则不处理
        if (!TextUtils.isEmpty(filePath)) {
            // With an attachment the type is replaced by "application/extension", and the file Uri
            // comes from FileUtils.getFileUri.
            intent.setType("application/extension");
            Uri uri = FileUtils.getFileUri(new File(filePath));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        // The send is always wrapped in a chooser titled with the send-mail label, so the user
        // picks the app.
        context.startActivity(Intent.createChooser(intent, "发送邮件"));
    }

    /**
     * Returns quietly for an empty path, a null context or a file that does not exist.
     */
    public static void installApk(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath) || context == null) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri mUri = FileUtils.getFileUri(file);
        intent.setDataAndType(mUri, "application/vnd.android.package-archive");
        // setFlags replaces any earlier flags with REORDER_TO_FRONT, and the two addFlags calls
        // then add to it, so all three flags end up set. NEW_TASK lets a non-Activity context
        // start it, and the read grant lets the installer open the Uri.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * MailTo.parse splits a mailto: URI into to, subject, cc and body. The to field goes in as a
     * one-element array while cc is passed as the raw string. The chooser comes from SnsManager
     * with a title from resources.
     */
    public static void sendMail(Context context, String mailToUri) {
        MailTo mt = MailTo.parse(mailToUri);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
        intent.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
        intent.putExtra(Intent.EXTRA_CC, mt.getCc());
        intent.putExtra(Intent.EXTRA_TEXT, mt.getBody());
        context.startActivity(SnsManager.createChooser(intent, context.getString(R.string.wm)));
    }

    /**
     * The simple class name is the tag, and the caller's Bundle is passed as given.
     */
    public static void openDiamondBuy(Context context, Bundle bundle) {
        context.startActivity(FragmentIntentFactory.createIntent(context, DiamondBuyFragment.class.getName(), DiamondBuyFragment.class.getSimpleName(), bundle));
    }

    /**
     * Wallet and transaction records both use the simple class name as the tag with no arguments.
     */
    public static void openWallet(Context context) {
        context.startActivity(FragmentIntentFactory.createIntent(context, MyWalletFragment.class.getName(), MyWalletFragment.class.getSimpleName(), null));
    }

    public static void openTransactionRecords(Context context) {
        context.startActivity(FragmentIntentFactory.createIntent(context, TransactionRecordListFragment.class.getName(), TransactionRecordListFragment.class.getSimpleName(), null));
    }

    /**
     * The list is cast to Serializable, so it must be a Serializable implementation such as
     * ArrayList; any other list type throws ClassCastException here.
     */
    public static void openLivePreviewList(Context context, List<LiveItemBean> dataList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("livePreviewListData", (Serializable) dataList);
        context.startActivity(FragmentIntentFactory.createIntent(context, LivePreviewListFragment.class.getName(), "LivePreviewListFragment", bundle, SingleFragmentActivity.class));
    }

    /**
     * Hosted in SingleFragmentActivity with no arguments.
     */
    public static void openSportsCategory(Context context) {
        context.startActivity(FragmentIntentFactory.createIntent(context, SportsCategoryListFragment.class.getName(), "SportsCategoryListFragment", null, SingleFragmentActivity.class));
    }

    /**
     * Returns on an empty pid or skip type. The pid goes under "tid" and the skip type under
     * "type", the same keys openLeagueSource uses.
     */
    public static void openTeamSource(Context context, String pid, String skipType) {
        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(skipType)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("tid", pid);
        bundle.putString("type", skipType);
        context.startActivity(FragmentIntentFactory.createIntent(context, TeamSourceFragment.class.getName(), "TeamSourceFragment",  bundle, R.style.cs));
    }

    /**
     * Same checks and keys as openTeamSource, aimed at the league fragment.
     */
    public static void openLeagueSource(Context context, String pid, String skipType) {
        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(skipType)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("tid", pid);
        bundle.putString("type", skipType);
        context.startActivity(FragmentIntentFactory.createIntent(context, LeagueSourceFragment.class.getName(), "LeagueSourceFragment",  bundle, R.style.cs));
    }

    /**
     * A null context is ignored; no arguments are passed.
     */
    public static void openGoldTask(Context context) {
        if (context == null) {
            return;
        }

        context.startActivity(FragmentIntentFactory.createIntent(context, MyGoldTaskFragment.class.getName(), "MyGoldTaskFragment", null));
    }

    /**
     * Passes a fixed column id under "columnId" with style R.style.cu.
     */
    public static void openMainTopNews24(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("columnId", "T1501473317216");
        context.startActivity(FragmentIntentFactory.createIntent(context, MainTopNews24ListFragment.class.getName(), "MainTopNews24ListFragment", bundle, R.style.cu));
    }

    /**
     * Opens ApiUrls.phoneBindUrl with a title read from the application's resources. Because this
     * goes through openWebFull, UrlUtils may handle the url before the in-app page.
     */
    public static void openDefaultColumn(Context context) {
        openWebWithTitle(context, ApiUrls.phoneBindUrl, BaseApplication.getInstance().getString(R.string.hv));
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed or has no launcher
     * activity, and then nothing starts.
     */
    public static void launchPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Builds the download manager page with no arguments.
     */
    public static Intent buildAdDownloadManageIntent(Context context) {
        return FragmentIntentFactory.createIntent(context, AdDownloadManageFragment.class.getName(), "AdDownloadManageFragment", null);
    }
}
