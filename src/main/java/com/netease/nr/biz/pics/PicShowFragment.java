/*
 * Shows a photo set in a full-screen pager, either from image maps a caller passes in
 * (source-images mode, as openPicShow sets up) or from a set loaded by id through PicSetLoadTask
 * and PicSetLoader. Loaded data is written into the photos and relatedSets lists, which the
 * anonymous PhotoPagerAdapter reads directly; in set mode the adapter adds an ad page and a
 * related-sets page after the photos. Each page made primary drives updatePageInfo, read progress
 * and the coin reward check, and loadPhotoImage fetches snapshots and full GIFs using tags on the
 * image views. The adapter is built in onCreate, before onViewCreated attaches it.
 */
package com.netease.nr.biz.pics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.netease.newsreader.base.slide.SlideCallback;
import com.netease.newsreader.framework.location.CityLocationManager;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.ThreadTask;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.newsreader.newarch.ad.AdProvider;
import com.netease.newsreader.newarch.ad.AppInfo;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideCacheUtils;
import com.netease.newsreader.newarch.glide.GlideDownloadTask;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.news.list.pics.PhotoSetKeys;
import com.netease.newsreader.newarch.utils.CollectionUtils;
import com.netease.newsreader.newarch.image.ImageUrlBuilder;
import com.netease.newsreader.newarch.view.RatioByWidthImageView;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.adapter.PhotoPagerAdapter;
import com.netease.nr.base.config.explorerconfig.ExploreConfigData;
import com.netease.nr.base.db.tableManager.CoinTaskTable;
import com.netease.nr.base.fragment.BaseLoaderContentFragment;
import com.netease.nr.base.fragment.ListDialogFragment;
import com.netease.nr.base.misc.FontManager;
import com.netease.nr.base.misc.ReadHistory;
import com.netease.nr.base.misc.ShareImageTask;
import com.netease.nr.base.read.ReadStatusManager;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.util.FileNameUtils;
import com.netease.nr.base.view.FitImageView;
import com.netease.nr.base.view.MenuIconHelper;
import com.netease.nr.base.view.MyImageView;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.base.view.SubMenuActionProvider;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.city.CityLocationCallback;
import com.netease.nr.biz.collect.favorite.FavContract;
import com.netease.nr.biz.collect.favorite.FavPresenterImpl;
import com.netease.nr.biz.fb.ReportFragment;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pics.bean.PhotoState;
import com.netease.nr.biz.pics.bean.PicSetBean;
import com.netease.nr.biz.pics.bean.PicShowBean;
import com.netease.nr.biz.reward.share.ShareRewardHelper;
import com.netease.nr.biz.score.CoinFlushRegistry;
import com.netease.nr.biz.score.ScoreCallback;
import com.netease.nr.biz.sns.ui.publish.SnsPublishFragment;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.nr.biz.sns.util.qq.QqShareHelper;
import com.netease.nr.biz.tie.comment.CommentActionProvider;
import com.netease.nr.biz.tie.comment.common.CommentInputBar;
import com.netease.nr.biz.tie.comment.common.CommentResponseChecker;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.tie.commentbean.CommentCountResultBean;
import com.netease.util.data.JsonUtils;
import com.netease.util.data.ResultUtils;
import com.netease.util.fragment.ClickActionProvider;
import com.netease.util.fragment.DataLoader;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.fragment.FragmentAsyncTask;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.fragment.ProgressAsyncTask;
import com.netease.util.gif.GifDetector;
import com.netease.util.permission.PermissionUtils;
import com.netease.util.annotation.GroupLevel;
import com.netease.util.annotation.OrderLevel;
import com.netease.util.annotation.PriorityLevel;
import com.netease.util.system.AppUtils;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.netease.util.common.UrlUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nt.topline.R;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图集浏览页
 */
public class PicShowFragment extends BaseLoaderContentFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        SlideCallback, AdProvider.Listener, ButtonClickListener,
        ShareImageTask.ShareResultCallback, FavContract.FavView, HackyViewPager.OnScrollChangedListener,
        HackyViewPager.OnSwipeOutListener, SnsSelectFragment.SnsArgsBuilder, SnsShareHelper.SharedSuccessListener, CommentInputBar.ClickInterceptor,
        ClickActionProvider.ActionCallback, PhotoViewAttacher.OnPhotoTapListener {

    // 页面类型
    private static final int IMAGE_PAGE = 0;
    /**
     * Page types returned by the adapter's getPageType; createPageView, updatePageInfo,
     * onPageSelected and onPrepareOptionsMenu branch on them.
     */
    private static final int RELATE_SET_PAGE = 1;
    private static final int PANORAMA_PAGE = 2;
    private static final int AD_PAGE = 3;

    /**
     * Bottom comment bar, created in onViewCreated and set to null in onDestroyView, so most uses
     * check it for null first.
     */
    private CommentInputBar commentBar;
    private PhotoPagerAdapter pagerAdapter;
    private HackyViewPager viewPager;
    private LayoutInflater inflater;

    private String adKey;
    private String adType;
    /**
     * Non-null once onAdLoaded fetched an ad; in set mode it adds one page to getCount, and
     * updatePageInfo subtracts it again from the displayed total.
     */
    private AdItemBean adItem;

    private String channel; // 图集所属的频道id
    private String setId;// 图集ID
    private String pageKey;// channel|id 用于统计功能
    private String imgTitle; // 图集标题
    private String clientCover; // 图集封面
    private String imgSum; // 图片数量
    private int commentCount; // 跟帖数量
    private String boardId; // 跟帖版块id
    private String postId; // 帖子id
    private String shareUrl;
    private String readDocId; //列表页docid
    private String openType;
    private boolean fromPush;
    private boolean fromRealPush;

    // 保存图片按钮的防重复点击间隔
    private final long clickIntervalMs = 2000L;
    /**
     * Time of the last accepted tap on the save button; showPicActions resets it to 0 so the next
     * tap on the button is accepted at once.
     */
    private long lastClickTime;

    /**
     * Backing list for every photo page, cleared and refilled in place by loadPhotosFromMaps and
     * applyPicSetData and indexed by pager position, so positions below photos.size() are photo
     * pages.
     */
    private final List<PicSetBean.PhotosBean> photos = new ArrayList<PicSetBean.PhotosBean>(); // 保存图片
    private final List<PicShowBean> relatedSets = new ArrayList<PicShowBean>(); // 相关图集
    private PicSetBean picSet; // 图集数据
    private final int initialPadding = 16;
    private final int defaultFlags = 17;
    private String innerAdUrl; // 原图广告
    /**
     * Highest pager position made primary, ad and related pages included; drives getReadProgress
     * and the duration report sent in onDestroyView.
     */
    private int maxPageReached;
    private boolean showRelated = true; // 是否显示相关图集

    /**
     * A non-empty list switches the fragment into source-images mode, which isNoSourceImages
     * checks throughout.
     */
    private List<Map<String, Object>> sourceImages; // 新闻页传过来的图片数据
    private int screenWidth = 0;
    private int screenHeight = 0;

    private int lastTouchY;
    /**
     * Set when the expanded description reached its anchor and began scrolling its text; while
     * set, drags do not resize the view until the text is scrolled back to the top.
     */
    private boolean descriptionScrolled;

    /**
     * Screen y that the description layout's top may rise to; computed lazily on first touch as
     * half the screen height minus the action bar height, 0 meaning not yet computed.
     */
    private int descOffset = 0;
    /**
     * Pixel value of R.dimen.ib, read in onCreate; a loaded image whose top lies at or below it is
     * shifted up by this amount once.
     */
    private int topInset = 0;

    /**
     * Toggled by taps on a photo in set mode; when true the action bar, top bar and comment bar
     * are hidden and the bottom counter bar is shown. Moving to an ad or related page turns it
     * off.
     */
    private boolean immersiveMode;
    /**
     * Last visibility chosen for the action bar, replayed by theme event 101 when it resets the
     * bar's look.
     */
    private boolean actionBarVisible;
    /**
     * Photo view of position 0 only, set in createPageView; canPageSlide checks its scale.
     */
    private PhotoView currentPhotoView;

    /**
     * Favorite presenter created once in initCollect and toggled from both the options menu and
     * the comment bar.
     */
    private FavContract.FavPresenter collectPresenter;
    /**
     * Last favorite state reported through updateFavStatus, used to skip updates that do not
     * change it.
     */
    private boolean favorited;
    private Object pendingObject;
    private int pendingFlag;

    /**
     * Pending save-to-album task; a new download cancels it, as does onDestroyView.
     */
    private ShareImageTask downloadTask;
    /**
     * Set by the delayed runnable of startCoinTimer once the coin task's duration has passed; one
     * of the conditions checkScoreReward requires.
     */
    private boolean readTimerElapsed;

    /**
     * Guards checkScoreReward so the score request is sent at most once per fragment instance.
     */
    private boolean scorePosted;

    /**
     * Container of the top-bar description, re-read on each updatePageInfo; the description touch
     * listener measures against its top and bottom.
     */
    private RelativeLayout descriptionLayout;
    private int touchStartX;
    private int lineHeight;

    /**
     * Last photo position for which the column report was sent; -1 makes the next update report,
     * and applyPicSetData resets it.
     */
    private int lastPosition;
    /**
     * Position last made primary, written in setPrimaryItem; -1 before any page has been shown.
     */
    private int currentPage;

    /**
     * True once startCoinTimer found a coin task with a duration; while false, checkScoreReward
     * starts the timer instead of checking.
     */
    private Boolean coinTaskStarted;
    private ExploreConfigData.CoinTask coinTask;

    /**
     * Resets every state field to its starting value; several already have the same field
     * initialisers, and pendingFlag starts at defaultFlags.
     */
    public PicShowFragment() {
        lineHeight = 0;
        lastPosition = -1;
        showRelated = true;
        screenWidth = 0;
        screenHeight = 0;
        descriptionScrolled = false;
        descOffset = 0;
        topInset = 0;
        currentPage = -1;
        pendingObject = null;
        pendingFlag = defaultFlags;
        actionBarVisible = true;
        lastClickTime = 0;
        maxPageReached = 0;
        favorited = false;
        readTimerElapsed = false;
        scorePosted = false;
        coinTaskStarted = false;
    }

    /**
     * Opens the fragment in source-images mode for one image: the url and title become the src and
     * alt keys that loadPhotosFromMaps reads back. Nothing is started when the url is empty or
     * null.
     */
    public static void openPicShow(String imageUrl, String title, Context context) {
        if (!TextUtils.isEmpty(imageUrl)) {
            List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("src", imageUrl);
            map.put("alt", title);
            maps.add(map);
            Bundle data = new Bundle();
            // The list travels as a Serializable under from_newspage; ArrayList and HashMap are
            // both serializable, so the cast holds.
            data.putSerializable("from_newspage", (Serializable) maps);
            Intent intent = FragmentIntentFactory.createIntent(context, PicShowFragment.class.getName(), "PicShowFragment", data, R.style.cs);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.h8;
    }

    /**
     * Reads launch arguments, picks the data path and registers for ads. Order matters: arguments
     * must be read before isNoSourceImages is asked, and initPagerAdapter must run here because
     * onViewCreated hands the adapter to the pager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SnsShareHelper.addSharedSuccessListener(this);
        this.setHasOptionsMenu(true);
        ((FragmentActivity) getActivity()).enableGesture();
        enableThemeTracking();
        enableAsyncLoad();
        ((FragmentActivity) getActivity()).setWindowBackground(android.R.color.black);
        screenWidth = SystemUtils.getScreenWidth();
        screenHeight = SystemUtils.getScreenHeight();
        Bundle data = getArguments();

        if (data != null) {
            channel = data.getString("channel");
            setId = data.getString("setid");
            // Built even when the arguments lack these keys, giving the text null|null; favorites,
            // sharing and reports all key on it.
            pageKey = channel + "|" + setId;
            imgTitle = data.getString("imgTitle");
            clientCover = data.getString("clientcover");
            imgSum = data.getString("imgsum");
            innerAdUrl = data.getString("inner_ad_url");

            // pastenum arrives as a string; a missing or non-numeric value throws, and
            // commentCount stays 0 until loadComments returns a count.
            try {
                commentCount = Integer.valueOf(data.getString("pastenum"));
            } catch (Exception ignore) {
            }

            boardId = data.getString("boardid");
            postId = data.getString("postid");
            readDocId = data.getString("read_docid");

            boolean isRealPhotoSetFromNews = data.getBoolean("real_photoset", false);
            // Appends a query marker to the cover url; when clientcover was absent this gives
            // null?from=real_photoset, which applyPicSetData later replaces with the set's cover
            // because it contains null.
            if (isRealPhotoSetFromNews) {
                String imageurl = clientCover + "?from=real_photoset";
                clientCover = imageurl;
            }

            sourceImages = (List<Map<String, Object>>) data.getSerializable("from_newspage");
            showRelated = data.getBoolean("have_relative", true);

            if (!TextUtils.isEmpty(setId) && !TextUtils.isEmpty(channel)) {
                GalaxyEventReporter.reportColumnCurrent();
            }
            openType = data.getString("para_open_type");
            fromPush = data.getBoolean("from_push", false);
            fromRealPush = data.getBoolean("from_real_push", false);
        }

        //获取赠送金币信息
        if (AccountModel.isLoggedIn()) {
            // A logged-in user's coin task for photos comes from the local table and its timer
            // starts now; otherwise checkScoreReward loads it when pages turn after a later login.
            coinTask = CoinTaskTable.loadCoinTask(AccountModel.getMainAccount(), "photos");
            startCoinTimer();
        }

        // Without source images the set is loaded through executeTask, which runs createTask; with
        // them the photos are built locally, RESULT_OK is set on the activity and the action bar
        // is hidden.
        if (isNoSourceImages()) {
            executeTask();
        } else {
            loadPhotosFromMaps(sourceImages);
            getActivity().setResult(FragmentActivity.RESULT_OK);
            ActionBar bar = getActionBarFlat();
            if (null != bar) {
                bar.hide();
            }
        }

        adKey = getAdKey();
        adType = getAdType();
        // Registers this fragment as the ad listener only when both slot keys are set; onDestroy
        // removes it with the same keys.
        if (!TextUtils.isEmpty(adKey) && !TextUtils.isEmpty(adType)) {
            AdManager manager = BaseApplication.getInstance().getAdManager();
            if (manager != null) {
                CityLocationManager.getInstance().registerCallback(adKey, adType, new CityLocationCallback());
                manager.setListener(adKey, adType, this, 0);
            }
        }

        initPagerAdapter();
        topInset = (int) getResources().getDimension(R.dimen.ib);

        // Requested after the listener is set, so the result can reach onAdLoaded.
        loadAd();
    }

    /**
     * Starts the coin read timer: the duration string is parsed as seconds on the pool thread and
     * turned into milliseconds, so 30 becomes 30000, then a Handler flips readTimerElapsed after
     * that delay. Does nothing without a coin task or with an empty duration.
     */
    private void startCoinTimer() {
        if (coinTask == null || TextUtils.isEmpty(coinTask.getDuration())) {
            return;
        }

        // Marked started before the delay is known, so repeated checkScoreReward calls do not
        // start a second timer.
        coinTaskStarted = true;

        ThreadPool.execute(new ThreadTask() {
            @Override
            public Object doInBackground() {
                return getDelayMs();
            }

            @Override
            public void onPostExecute(Object result) {
                scheduleTimer((Long) result);
            }

            public Long getDelayMs() {
                String duration = coinTask.getDuration();
                Long durationTime = Long.valueOf(duration);
                return durationTime * 1000L;
            }

            public void scheduleTimer(Long durationTime) {
                // The Handler binds to the looper of whichever thread runs onPostExecute.
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        readTimerElapsed = true;
                    }
                };
                handler.postDelayed(r, durationTime.longValue());
            }
        });
    }

    /**
     * Describes the page by channel, set id and title from the arguments, e.g.
     * channelId=c,setId=s,imgTitle=t; absent keys print as null.
     */
    @Override
    protected String getActivityTag() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String channelId = arguments.getString("channel");
            String setId = arguments.getString("setid");
            String imgTitle = arguments.getString("imgTitle");
            return String.format("channelId=%s,setId=%s,imgTitle=%s", channelId, setId, imgTitle);
        }
        return super.getActivityTag();
    }

    /**
     * Task that executeTask runs in set mode; its result arrives in onDataReady.
     */
    @Override
    protected FragmentAsyncTask createTask() {
        return new PicSetLoadTask(getActivity(), setId);
    }

    /**
     * Loader whose result arrives in onRefreshDataLoaded.
     */
    @Override
    public DataLoader<Map<String, Object>> createRefreshLoader(Bundle argument) {
        return new PicSetLoader(getActivity(), channel, setId);
    }

    /**
     * Accepts only callbacks for this fragment's slot. If the user was on the related-sets page,
     * the new ad is inserted before it, so the pager steps forward to stay there: with five photos
     * and related sets the related page is at 5; after the ad, the ad sits at 5 and the related
     * page at 6.
     */
    @Override
    public void onAdLoaded(AdProvider adProvider) {
        Logger.debug("PicShowFragment", "picShow onAdLoaded");
        if (adProvider != null && !TextUtils.isEmpty(adKey) && adKey.equals(adProvider.getSlotId())) {
            boolean updateFlag = false;
            int currentIndex = 0;
            if (viewPager != null) {
                currentIndex = viewPager.getCurrentItem();
                if (pagerAdapter.getPageType(currentIndex) == RELATE_SET_PAGE) {
                    updateFlag = true;
                }
            }
            if (adProvider.fetchAd(adType) != null) {
                adItem = adProvider.fetchAd(adType);
                preloadAdImage();
                if (pagerAdapter != null && adItem != null && viewPager != null) {
                    pagerAdapter.notifyDataSetChanged();
                    if (updateFlag) {
                        viewPager.setCurrentItem(currentIndex + 1);
                    }
                }
            }
        }
    }

    /**
     * Warms the image cache with the ad image on the thread pool, sized to the screen width with
     * unbounded height, as the ad page later requests it.
     */
    public void preloadAdImage() {
        if (null != adItem && !TextUtils.isEmpty(adItem.getImgUrl())) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    GlideDownloadTask preloadTask = new GlideDownloadTask(getImageLoader(), adItem.getImgUrl()).preload();
                    preloadTask.override(screenWidth, Integer.MAX_VALUE);
                }
            });
        }
    }

    /**
     * True in set mode; false when a caller passed a non-empty image list, which turns off the ad
     * page, related page, top bar, comment bar and options menu.
     */
    private boolean isNoSourceImages() {
        return sourceImages == null || sourceImages.size() <= 0;
    }

    /**
     * Rebuilds photos from src and alt entries; imgSum becomes the number of maps, so a two-image
     * list gives 2.
     */
    private void loadPhotosFromMaps(List<Map<String, Object>> maps) {
        photos.clear();
        for (Map<String, Object> map : maps) {
            PicSetBean.PhotosBean bean = new PicSetBean.PhotosBean();
            bean.setImgurl(JsonUtils.getString(map, "src"));
            bean.setNote(JsonUtils.getString(map, "alt"));
            photos.add(bean);
        }
        imgSum = String.valueOf(photos.size());
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.h5, container, false);
    }

    /**
     * Wires the close button, comment bar and pager. The pager opens at picset_index clamped to
     * the last page, so index 9 with 6 pages opens page 5. initCollect runs last and sees pageKey,
     * postId and imgTitle as they stand at this point.
     */
    @Override
    @SuppressWarnings("all")
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        inflater = LayoutInflater.from(getActivity());

        ImageView close = (ImageView) contentView.findViewById(R.id.f2);
        close.setOnClickListener(this);

        ViewGroup root = (ViewGroup) contentView.findViewById(R.id.lf);
        commentBar = new CommentInputBar((FragmentActivity) getActivity(), root, 0, 5, "图集");
        commentBar.setClickInterceptor((CommentInputBar.ClickInterceptor) this);
        // Initial favorite state comes from PicFavoriteChecker for pageKey; updateFavStatus
        // changes it later.
        commentBar.setFavorited(PicFavoriteChecker.isFavorite(pageKey));

        if (!isNoSourceImages()) {
            // Source-images mode has no comment target, so the bar stays hidden.
            commentBar.setRootVisible(false);
        }

        viewPager = (HackyViewPager) contentView.findViewById(R.id.u9);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnScrollChangedListener(this);
        viewPager.setOnSwipeOutListener(this);
        viewPager.setOnPageChangeListener(this);
        // A touch on the pager cancels an open comment edit; returning false lets the pager still
        // handle the touch.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if ((commentBar != null) && commentBar.isActive() && commentBar.isEditing()) {
                        commentBar.reset();
                    }
                }
                return false;
            }
        });
        int index = 0;
        if (getArguments() != null) {
            index = getArguments().getInt("picset_index");
        }
        viewPager.setCurrentItem(Math.min(pagerAdapter.getCount() - 1, index));
        getActivity().supportInvalidateOptionsMenu();
        initCollect();
    }

    /**
     * Finds the child whose left edge equals the scroll x, which is the page in view, and sets
     * each other page's drawable back on its PhotoView; with no exact match nothing is touched.
     */
    @Override
    public void onScrollChanged(ViewPager pager, final int left, int top, int oldLeft, int oldTop) {
        int focusIndex = -1;
        // 查看当前有没有"手指接触的view和子view匹配的"
        for (int i = pager.getChildCount() - 1; i >= 0; i--) {
            if (pager.getChildAt(i).getLeft() == left) {
                focusIndex = i;
                break;
            }
        }
        // 有的话，避免其他view image状态错误
        if (focusIndex >= 0) {
            for (int i = pager.getChildCount() - 1; i >= 0; i--) {
                if (focusIndex != i) {
                    PhotoView view = (PhotoView) pager.getChildAt(i).findViewById(R.id.u8);
                    if (view != null) {
                        Drawable drawable = view.getDrawable();
                        view.setImageDrawable(drawable);
                    }
                }
            }
        }
    }

    /**
     * Refreshes the bars for the primary page. Photo pages fill the counter and text:
     * source-images mode shows the joined title and note at the bottom, set mode fills the top bar
     * and an expandable description. Ad and related pages leave immersive mode.
     */
    private void updatePageInfo(int position, int type) {
        View view = getView();
        if (view == null) {
            return;
        }
        View topBar = view.findViewById(R.id.a4t);
        View bottomBar = view.findViewById(R.id.a51);

        switch (type) {
            case IMAGE_PAGE:
            case PANORAMA_PAGE: {
                // An empty adapter hides the top bar and leaves everything else as it is.
                if ((pagerAdapter == null) || pagerAdapter.isEmpty()) {
                    topBar.setVisibility(View.GONE);
                    return;
                }
                PicSetBean.PhotosBean bean = photos.get(position);
                // Title and note are joined with a full stop: title A and note B give A。B, while a
                // title already ending in 。 keeps its single stop.
                String title = bean == null ? "" : bean.getImgtitle();
                String note = bean == null ? "" : bean.getNote();
                title = title == null ? "" : title;
                note = note == null ? "" : note;

                // The displayed total counts photo pages only: with five photos, related sets and
                // an ad the adapter holds 7 pages and this yields 5.
                int count = hasRelatedSets() ? (pagerAdapter.getCount() - 1) : pagerAdapter.getCount();
                if (isNoSourceImages() && adItem != null) {
                    count--;
                }
                String total = "/" + count;
                String current = String.valueOf(position + 1);

                if (!TextUtils.isEmpty(title) && !title.endsWith("。")) {
                    title += "。";
                }
                if (!TextUtils.isEmpty(note)) {
                    title += note;
                }

                TextView description = (TextView) bottomBar.findViewById(R.id.a55);

                // With one photo the counters are not set and the slash is hidden.
                if (count > 1) {
                    TextView totalView = (TextView) bottomBar.findViewById(R.id.a53);
                    totalView.setText(total);
                    TextView currentView = (TextView) bottomBar.findViewById(R.id.a54);
                    currentView.setText(current);
                } else {
                    View slash = bottomBar.findViewById(R.id.a52);
                    slash.setVisibility(View.GONE);
                }

                if (!isNoSourceImages()) {
                    topBar.setVisibility(View.GONE);
                    description.setText(title);
                } else {
                    description.setVisibility(View.INVISIBLE);
                    // Set mode shows the bottom counter only in immersive mode, when the top bar
                    // is hidden.
                    bottomBar.setVisibility(immersiveMode ? View.VISIBLE : View.GONE);
                    TextView title1 = (TextView) topBar.findViewById(R.id.a4z);
                    title1.setText(imgTitle);
                    TextView total1 = (TextView) topBar.findViewById(R.id.a4x);
                    total1.setText(total);
                    TextView current1 = (TextView) topBar.findViewById(R.id.a4y);
                    current1.setText(current);

                    descriptionLayout = (RelativeLayout) topBar.findViewById(R.id.a4v);
                    final TextView descView = (TextView) topBar.findViewById(R.id.a50);
                    descView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    // The description is reset to four lines tall and scrolled to the top on every
                    // page change; longer text relies on the drag handling below.
                    descView.setMaxLines(4);
                    descView.scrollTo(0, 0);
                    lineHeight = descView.getLineHeight();
                    descriptionScrolled = false;
                    descView.setText(title);
                    descView.setHeight(lineHeight * 4);

                    // Drag-to-expand for long descriptions: upward drags (positive dy) grow the
                    // view and downward drags shrink it. Height is clamped to at least four lines,
                    // at most anchorHeight and at most the full text height. With lineHeight 40,
                    // ten lines and anchorHeight 300, a new height of 120 becomes 160, 350 becomes
                    // 300, and 250 stays 250.
                    descView.setOnTouchListener(new View.OnTouchListener() {
                        // Largest description height, computed on first touch from the layout's
                        // bottom minus descOffset and the gaps above and below the text view; 0
                        // means not computed yet.
                        int anchorHeight = 0;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            boolean handled = false;
                            int lineCount = descView.getLineCount();
                            // Four lines or fewer fit without resizing; the touch is consumed so
                            // nothing scrolls.
                            if (lineCount <= 4) {
                                return true;
                            }

                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY();

                            if (descOffset == 0) {
                                descOffset = SystemUtils.getScreenHeight() / 2 - getActionBarFlat().getHeight();
                            }
                            if (anchorHeight == 0) {
                                anchorHeight = descriptionLayout.getBottom() - descOffset - descView.getTop() - (descriptionLayout.getHeight() - descView.getBottom());
                            }

                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
                                    touchStartX = x;
                                    lastTouchY = y;
                                    handled = false;
                                    break;
                                }
                                case MotionEvent.ACTION_MOVE: {
                                    int dy = lastTouchY - y;
                                    int newHeight = descView.getHeight() + dy;

                                    lastTouchY = y;

                                    // Once the layout's top has reached descOffset, further upward
                                    // drags pin the height and return false so the text view
                                    // scrolls its content instead.
                                    if (descriptionLayout.getTop() <= descOffset && dy > 0) {
                                        descView.setHeight(anchorHeight);
                                        descriptionScrolled = true;
                                        return false;
                                    }

                                    if (descriptionScrolled) {
                                        // 文字滚回顶部之前不调整高度
                                        if (descView.getScrollY() != 0) {
                                            return false;
                                        }
                                        descriptionScrolled = false;
                                    }

                                    if (newHeight < lineHeight * 4) {
                                        descView.setHeight(lineHeight * 4);
                                    } else if (newHeight > anchorHeight) {
                                        descView.setHeight(anchorHeight);
                                    } else if (newHeight > lineHeight * lineCount) {
                                        descView.setHeight(lineHeight * lineCount);
                                    } else {
                                        descView.setHeight(newHeight);
                                    }
                                    handled = true;
                                    break;
                                }
                            }
                            return handled;
                        }
                    });
                }

                // Sends the column report once per new position in set mode; applyPicSetData
                // resets lastPosition so a reload reports the current page again.
                if (lastPosition != position) {
                    lastPosition = position;
                    if (isNoSourceImages()) {
                        GalaxyEventReporter.reportColumnCurrent();
                    }
                }
            }
            break;
            // Ad and related pages both leave immersive mode the same way: the action bar is shown
            // again and the top bar hidden.
            case AD_PAGE:
                if (immersiveMode) {
                    ActionBar bar = getActionBarFlat();
                    if (null != bar) {
                        bar.show();
                        actionBarVisible = true;
                    }
                    topBar.setVisibility(View.GONE);
                    immersiveMode = !immersiveMode;
                }
                break;
            case RELATE_SET_PAGE:
                if (immersiveMode) {
                    ActionBar bar = getActionBarFlat();
                    if (null != bar) {
                        bar.show();
                        actionBarVisible = true;
                    }
                    topBar.setVisibility(View.GONE);
                    immersiveMode = !immersiveMode;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Sets bar visibility for the newly selected page. Photo pages in set mode follow
     * immersiveMode: top and comment bars when it is off, bottom bar when it is on. Ad and related
     * pages hide both bars and the comment bar, and both send the related-set report when set id
     * and channel are known.
     */
    @Override
    @SuppressWarnings("all")
    public void onPageSelected(int position) {
        View view = getView();
        if (view == null) {
            return;
        }
        int type = pagerAdapter.getPageType(position);
        View topBar = view.findViewById(R.id.a4t);
        View bottomBar = view.findViewById(R.id.a51);
        if (type == AD_PAGE) {
            // The ad impression is reported when its page is selected.
            AdHelper.reportShow(adItem);
        }

        if (type != AD_PAGE && type != RELATE_SET_PAGE) {
            if (isNoSourceImages()) {
                topBar.setVisibility(immersiveMode ? View.GONE : View.VISIBLE);
                bottomBar.setVisibility(immersiveMode ? View.VISIBLE : View.GONE);
                ActionBar bar = getActionBarFlat();
                if (null != bar) {
                    bar.setTitle(null);
                }
                // The menu is rebuilt so onPrepareOptionsMenu can show or hide the more item for
                // this page type.
                getActivity().supportInvalidateOptionsMenu();

                if (commentBar != null && isNoSourceImages()) {
                    commentBar.setRootVisible(!immersiveMode);
                }
            }
        } else {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            getActivity().supportInvalidateOptionsMenu();

            if (!TextUtils.isEmpty(setId) && !TextUtils.isEmpty(channel)) {
                GalaxyEventReporter.reportRelateSetX(PhotoSetKeys.buildKey(channel, setId));
            }

            if (commentBar != null) {
                commentBar.setRootVisible(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Swiping past the last page opens the comment thread through openDetail.
     */
    @Override
    public void onSwipeOut() {
        openDetail(boardId, postId, imgTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when leaving while the comment bar is active.
        if (commentBar != null && commentBar.isActive()) {
            commentBar.hideKeyboard(getActivity());
        }
    }

    /**
     * The stat tag uses the loaded set's post id; before data arrives the base tag is used.
     */
    @Override
    public String getStatTag() {
        return picSet != null ? "picset_" + picSet.getPostid() : super.getStatTag();
    }

    /**
     * Needs both board and post id, so it does nothing before these are known. With openType
     * type_photo_set it goes back instead of opening a comment screen.
     */
    private void openDetail(String boardId, String postId, String title) {
        if (TextUtils.isEmpty(boardId) || TextUtils.isEmpty(postId)) {
            return;
        }
        if ("type_photo_set".equals(openType)) {
            goBack();
        } else {
            NewsRouter.openCommentIndependent(getContext(), boardId, postId, "图集");
        }
    }

    /**
     * Handles theme events; each case falls through to the next when the action bar is null. Event
     * 100 fades in the R.drawable.m9 background from alpha 0 to 255 over 1000 ms; event 101
     * replays actionBarVisible with a transparent background; event 8 is consumed when there is no
     * pager or it is on its last page, otherwise the base class handles it.
     */
    @Override
    public boolean onEvent(int eventCode, IEventData data) {
        ActionBar bar = null;
        if (getActivity() instanceof FragmentActivity) {
            bar = ((FragmentActivity) getActivity()).getSupportActionBar();
        }
        boolean handled;
        switch (eventCode) {
            case 100:
                if (bar != null) {
                    Drawable bg = getThemeHelper().getDrawable(getActivity(), R.drawable.m9);
                    ObjectAnimator fadeIn = ObjectAnimator.ofInt(bg, "alpha", new int[]{0, 255});
                    fadeIn.setDuration(1000L);
                    fadeIn.start();

                    bar.setBackgroundDrawable(bg);
                    bar.setHomeAsUpIndicator(getThemeHelper().getDrawable(getActivity(), R.drawable.q8));
                    handled = true;
                    break;
                }
                // falls through
            case 101:
                if (bar != null) {
                    if (actionBarVisible) {
                        bar.show();
                    } else {
                        bar.hide();
                    }

                    bar.setBackgroundDrawable(getActivity().getResources().getDrawable(android.R.color.transparent));
                    bar.setHomeAsUpIndicator(getThemeHelper().getDrawable(getActivity(), R.drawable.q7));
                    handled = true;
                    break;
                }
                // falls through
            case 8:
                // Precedence reads as: no pager, or an adapter present and the current item the
                // last one; with 7 pages, item 6 is consumed.
                if (viewPager == null || viewPager.getAdapter() != null
                        && viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                    handled = true;
                    break;
                }
                // falls through
            default:
                handled = super.onEvent(eventCode, data);
                break;
        }
        return handled;
    }

    /**
     * Returns false while a pics_comment fragment is visible, leaving the press unhandled here;
     * otherwise an open comment edit is closed and the press consumed.
     */
    @Override
    protected boolean onBackPressed() {
        Fragment fragment = getFragmentManager().findFragmentByTag("pics_comment");
        if (fragment != null && fragment.isVisible()) {
            return false;
        }
        if ((commentBar != null) && commentBar.isActive() && commentBar.isEditing()) {
            commentBar.reset();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Builds share arguments for the chosen platform from the current photo. Returns null when the
     * pager is not on a photo, as on the ad or related page, or the photo entry is null. Each
     * platform gets its own keys; when set id and channel are known, link keys and a share report
     * are added.
     */
    @Override
    public Bundle buildSnsArgs(DialogFragment fragment, final String platform) {
        Bundle args = new Bundle();

        // Computed before the position checks, so a null return discards it.
        String www_url = UrlUtils.buildUrlReplacingWww(shareUrl, "www");
        args.putString("share_www_url", www_url);

        int picturePosition = viewPager.getCurrentItem();
        if (photos == null || photos.isEmpty()) {
            return null;
        }
        if (picturePosition < 0 || picturePosition >= photos.size()) {
            return null;
        }
        PicSetBean.PhotosBean bean = photos.get(picturePosition);
        if (bean == null) {
            return null;
        }

        String imageUrl = bean.getImgurl();

        // Platforms for which isQqType holds take the image under imageUrl, all others under
        // share_pic.
        if (SnsManager.isQqType(platform)) {
            args.putString("imageUrl", imageUrl);
        } else {
            args.putString("share_pic", imageUrl);
        }

        if ("sms".equals(platform)) {
            StringBuilder smsTitle = new StringBuilder();
            smsTitle.append(getString(R.string.x5)).append("《").append(imgTitle).append("》")
                    .append(getString(R.string.x4)).append("%%img%%").append(getString(R.string.xh));
            // The stored text keeps the %%img%% token literally.
            args.putString("share_content", smsTitle.toString());
        } else if (SnsManager.isQqType(platform)) {
            // For isQqType platforms the bundle is replaced by the one QqShareHelper returns.
            args = QqShareHelper.shareByPlatform(getActivity(), platform, imgTitle, null, null, shareUrl, args);
        } else if ("email".equals(platform)) {
            args.putString("share_title", getString(R.string.wp));
            args.putString("share_content", buildShareHtml(-1));
        } else if ("ydnote".equals(platform)) {
            StringBuilder title = new StringBuilder();
            title.append(getString(R.string.x8)).append(" 《").append(imgTitle).append("》");
            args.putString("share_title", title.toString());
        } else if ("more".equals(platform)) {
            args.putString("share_content", SnsShareHelper.buildWapShareText(getContext(), R.string.wx, imgTitle));
        } else {
            StringBuilder content = new StringBuilder();
            content.append(getString(R.string.x8)).append(" 《").append(imgTitle).append("》");
            // The four weixin and yixin keys get title and content separately; the content is the
            // note of the first photo, not of the current one.
            if ("weixin".equals(platform) || "weixin_timeline".equals(platform)
                    || "yixin".equals(platform) || "yixin_timeline".equals(platform)) {
                args.putString("share_title", content.toString());
                PicSetBean.PhotosBean pictureBean = photos != null && photos.size() > 0 ? photos.get(0) :
                        null;
                args.putString("share_content", pictureBean == null ? "" : pictureBean.getNote());

                Bundle weixinArgs = new Bundle();
                // With a set id the web url is ApiUrls.photoShareUrl filled with set id then
                // channel, otherwise shareUrl. Only the weixin keys receive it; yixin keys get an
                // empty share_other bundle.
                String webUrl = !TextUtils.isEmpty(setId) ? String.format(ApiUrls.photoShareUrl, setId, channel) : shareUrl;
                if (!"yixin".equals(platform) && !"yixin_timeline".equals(platform)) {
                    weixinArgs.putString("weixin_web_url", webUrl);
                }
                args.putBundle("share_other", weixinArgs);
            } else {
                args.putString("share_content", content.toString());
            }
        }

        if (!TextUtils.isEmpty(setId) && !TextUtils.isEmpty(channel)) {

            // docId puts set id before channel, while pageKey puts channel first; share_action_id
            // takes pageKey.
            String docId = setId + "|" + channel;
            args.putString("share_url_source", "photos");
            args.putString("share_url_id", docId);
            args.putInt("share_content_type", 2);
            args.putString("share_content_key", docId);
            args.putString("share_action_skiptype", "photoset");
            args.putString("share_action_id", pageKey);
            if (!TextUtils.isEmpty(pageKey)) {
                GalaxyEventReporter.reportShare("photos", pageKey, platform);
            }
        }
        return args;
    }

    /**
     * Builds the email body: R.string.x5 followed by a centered bold title. Type 4 adds a linked
     * image using the %%www%% and %%img%% tokens; any other type, such as the -1 passed from
     * buildSnsArgs, puts %%www%% after the title.
     */
    private String buildShareHtml(int targetType) {
        StringBuilder html = new StringBuilder();
        html.append(getString(R.string.x5)).append("<html><head></head><body style=\"margin:0px; padding:0px;\">")
                .append("<center><div style=\"color:#464646;font-size:18px;font-weight:bold;\" >").append(imgTitle);
        if (targetType == 4) {
            html.append("</div>").append("<a href=\"").append("%%www%%").append("\"><img src=\"").append
                    ("%%img%%\"></a>").append("</body></html>");
        } else {
            html.append(" ").append("%%www%%").append("</div>").append("</body></html>");
        }
        return html.toString();
    }

    /**
     * Releases view-bound objects: calls onFailure on the favorite presenter, resets the comment
     * bar, cancels a pending download and sends the duration report before the base class tears
     * the view down. Fields are nulled so later callbacks find no view.
     */
    @Override
    public void onDestroyView() {
        if (collectPresenter != null) {
            collectPresenter.onFailure();
        }
        if (commentBar != null) {
            commentBar.reset();
            commentBar = null;
        }
        inflater = null;
        viewPager = null;

        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }

        // Reports the highest page reached and the read progress, e.g. maxPageReached 4 with 8
        // photos gives 0.63.
        GalaxyEventReporter.reportPicDuration(channel, setId, maxPageReached, getPageStats(), getReadProgress());
        super.onDestroyView();
    }

    /**
     * Fraction of photos seen, (maxPageReached + 1) / photos.size(), rounded to two decimals: 5 /
     * 8 = 0.625 becomes 0.63. Zero photos give 0. Ad and related pages count toward
     * maxPageReached, so the value can exceed 1: position 8 with 8 photos gives 1.125, rounded to
     * 1.13.
     */
    private float getReadProgress() {
        int totalCount = 0;
        if (photos != null) {
            totalCount = photos.size();
        }

        float progress = 0f;

        if (totalCount > 0) {
            progress = (float) (maxPageReached + 1) / (float) totalCount;
        }

        progress = (float) Math.round(progress * 100) / 100.f;

        return progress;
    }

    /**
     * Undoes the registrations from onCreate: the ad listener for the same slot keys and the
     * share-success listener.
     */
    @Override
    public void onDestroy() {
        if (!TextUtils.isEmpty(adKey) && !TextUtils.isEmpty(adType)) {
            AdManager manager = BaseApplication.getInstance().getAdManager();
            if (manager != null) {
                manager.removeListener(adKey, adType, this);
            }
        }
        SnsShareHelper.removeSharedSuccessListener(this);
        super.onDestroy();
    }

    /**
     * The ad slot id is the app key; onAdLoaded compares it with the provider's slot id.
     */
    private String getAdKey() {
        return AppInfo.getAppKey();
    }

    /**
     * Ad type for this page; protected, so a subclass can override it.
     */
    protected String getAdType() {
        return "41";
    }

    /**
     * Builds the adapter that maps positions to photos, then the ad page, then the related page.
     * Its getCount, getPageType and getItemPosition read photos, adItem and relatedSets on each
     * call, so callers change those lists and then call notifyDataSetChanged.
     */
    private void initPagerAdapter() {
        pagerAdapter = new PhotoPagerAdapter() {
            private ThemeManager themeManager;

            // Views are tagged with their position under R.id.aa. Photo positions stay in place
            // after notifyDataSetChanged, while ad, related or untagged views return POSITION_NONE
            // and are rebuilt, which is how an arriving ad shifts the related page.
            @Override
            public int getItemPosition(Object object) {
                int position;
                if (object instanceof View) {
                    Object tag = ((View) object).getTag(R.id.aa);
                    if (tag instanceof Integer) {
                        position = (Integer) tag;
                        if (photos != null && position < photos.size()) {
                            return POSITION_UNCHANGED;
                        }
                    }
                }
                return POSITION_NONE;
            }

            // In set mode the last position is the related page when related sets exist, else the
            // ad page when an ad exists; with both, the ad sits second to last. Five photos with
            // both give 0-4 photos, 5 ad, 6 related. Other positions are panorama pages when their
            // photo has a panorama url.
            @Override
            public int getPageType(int position) {
                if (position == (getCount() - 1) && isNoSourceImages()) {
                    return hasRelatedSets() ? RELATE_SET_PAGE : ((adItem != null) ? AD_PAGE : (isPanoramaAt(position) ? PANORAMA_PAGE : IMAGE_PAGE));
                } else if (position == (getCount() - 2) && hasRelatedSets() && adItem != null) {
                    return AD_PAGE;
                } else {
                    return isPanoramaAt(position) ? PANORAMA_PAGE : IMAGE_PAGE;
                }
            }

            // Builds or recycles the view for a position by page type and tags it with that
            // position for getItemPosition. Photo pages start loadPhotoImage in gif_snapshot mode,
            // which draws a static snapshot first for uncached GIFs.
            @Override
            public View createPageView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                themeManager = ThemeManager.getInstance();
                int pageType = getPageType(position);
                if (pageType == RELATE_SET_PAGE) {
                    // 显示图集相关页面
                    CoverHolder holder;
                    if (convertView == null) {
                        holder = new CoverHolder();
                        view = inflater.inflate(R.layout.h9, parent, false);
                        holder.coverViews[0] = (RatioByWidthImageView) view.findViewById(R.id.a56);
                        holder.coverViews[1] = (RatioByWidthImageView) view.findViewById(R.id.a58);
                        holder.coverViews[2] = (RatioByWidthImageView) view.findViewById(R.id.a5_);
                        holder.coverViews[3] = (RatioByWidthImageView) view.findViewById(R.id.a5b);
                        holder.titleView = (TextView) view.findViewById(R.id.cl);
                        holder.nameViews[0] = (TextView) view.findViewById(R.id.a57);
                        holder.nameViews[1] = (TextView) view.findViewById(R.id.a59);
                        holder.nameViews[2] = (TextView) view.findViewById(R.id.a5a);
                        holder.nameViews[3] = (TextView) view.findViewById(R.id.a5c);
                        holder.countView = (TextView) view.findViewById(R.id.dv);
                        holder.setupRatios();
                        view.setTag(holder);
                    } else {
                        holder = (CoverHolder) convertView.getTag();
                        view = convertView;
                    }

                    // Fills up to four covers; slots past the end of relatedSets are cleared. A
                    // missing cover falls back to getClientcover1.
                    if (relatedSets != null && !relatedSets.isEmpty()) {
                        for (int i = 0; i < holder.coverViews.length; i++) {
                            if (i < relatedSets.size()) {
                                String cover_url = relatedSets.get(i).getCover();
                                if (TextUtils.isEmpty(cover_url)) {
                                    cover_url = relatedSets.get(i).getClientcover1();
                                }
                                holder.coverViews[i].loadImage(getImageLoader(), cover_url);
                                holder.nameViews[i].setText(relatedSets.get(i).getSetname());
                            } else {
                                holder.coverViews[i].loadImage(getImageLoader(), null);
                                holder.nameViews[i].setText("");
                            }
                        }
                    }

                    themeManager.applyTextColor(holder.titleView, R.color.ot);
                    themeManager.applyCompoundDrawables(holder.titleView, R.drawable.a1j, 0, 0, 0);
                    themeManager.applyTextColor(holder.nameViews[0], R.color.ot);
                    themeManager.applyTextColor(holder.nameViews[1], R.color.ot);
                    themeManager.applyTextColor(holder.nameViews[2], R.color.ot);
                    themeManager.applyTextColor(holder.nameViews[3], R.color.ot);
                    themeManager.applyBackground((View) holder.nameViews[0], R.color.os);
                    themeManager.applyBackground((View) holder.nameViews[1], R.color.os);
                    themeManager.applyBackground((View) holder.nameViews[2], R.color.os);
                    themeManager.applyBackground((View) holder.nameViews[3], R.color.os);

                    holder.bindClickListeners();

                    // The GIF icon is hidden on ad and related pages and shown again by photo
                    // pages.
                    setGifIconVisible(false);
                } else if (pageType == PANORAMA_PAGE) {
                    // 全景图页面直接沿用传入的View
                } else if (pageType == AD_PAGE) {
                    view = createAdView(convertView, parent);
                } else {
                    // 显示图片
                    if (null == convertView) {
                        view = inflater.inflate(R.layout.h7, parent, false);
                        PicShowView imageView = (PicShowView) view.findViewById(R.id.u8);
                        // New photo pages route taps on the image and on the R.id.a4m cover to
                        // this fragment's onClick.
                        imageView.setOnPhotoTapListener(PicShowFragment.this);
                        View container = view.findViewById(R.id.a4m);
                        container.setOnClickListener(PicShowFragment.this);
                    } else {
                        view = convertView;
                    }
                    ImageView image = (ImageView) view.findViewById(R.id.u8);
                    // Only position 0 sets currentPhotoView, which canPageSlide checks for the
                    // slide gesture.
                    if (position == 0) {
                        if (image instanceof PhotoView) {
                            currentPhotoView = (PhotoView) image;
                        } else {
                            currentPhotoView = null;
                        }
                    }

                    // The cover view carries its position so onClick can retry a failed load for
                    // it.
                    view.findViewById(R.id.a4m).setTag(position);

                    PicSetBean.PhotosBean bean = photos.get(position);
                    String url = bean == null ? "" : bean.getImgurl();

                    loadPhotoImage(url, image, false, view, "gif_snapshot");
                    setGifIconVisible(true);
                    // With an inner ad url, zooming is turned off on PicShowView pages;
                    // loadPhotoImage positions that ad from the image matrix.
                    if (!TextUtils.isEmpty(innerAdUrl) && PicShowView.class.isInstance(image)) {
                        ((PicShowView) image).setZoomable(false);
                    }
                }
                view.setTag(R.id.aa, position);
                return view;
            }

            // Reuses the holder kept as the view's tag. Overlay and bottom views are hidden; the
            // title falls back to R.string.ne when the ad has no tag, and the image loads only for
            // network urls.
            @NonNull
            public View createAdView(View convertView, ViewGroup parent) {
                View view;
                AdItemHolder holder;
                if (null == convertView) {
                    view = inflater.inflate(R.layout.h4, parent, false);
                    holder = new AdItemHolder();
                    holder.titleText = (MyTextView) view.findViewById(R.id.a4p);
                    holder.adImage = (FitImageView) view.findViewById(R.id.a4o);
                    holder.adContainer = (FrameLayout) view.findViewById(R.id.a4n);
                    holder.overlayView = view.findViewById(R.id.a4m);
                    holder.bottomView = view.findViewById(R.id.a4l);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = ((AdItemHolder) view.getTag());
                }
                holder.overlayView.setVisibility(View.GONE);
                holder.bottomView.setVisibility(View.GONE);
                setGifIconVisible(false);
                if (null != adItem) {
                    String imageUrl = adItem.getImgUrl();
                    String title = adItem.getTag();
                    if (TextUtils.isEmpty(title)) {
                        holder.titleText.setText(getString(R.string.ne));
                    } else {
                        holder.titleText.setText(title);
                    }

                    if (URLUtil.isNetworkUrl(imageUrl)) {
                        loadAdImage(imageUrl, holder.adImage, holder.adContainer);
                    }
                    holder.adImage.setOnClickListener(PicShowFragment.this);
                }
                return view;
            }

            // Photos, plus one for related sets and one for an ad, but only in set mode: five
            // photos with both give 7, while in source-images mode they give 5.
            @Override
            public int getCount() {
                int count = photos.size();
                if (isNoSourceImages()) {
                    if (hasRelatedSets()) {
                        count++;// 关联图集
                    }
                    if (adItem != null) {
                        count++;// 广告
                    }
                }
                return count;
            }

            // Called for the page in view: raises maxPageReached, checks the coin reward when
            // logged in, refreshes page info except on panorama pages, and records currentPage.
            @Override
            public void setPrimaryItem(ViewGroup container, final int position, Object object) {
                super.setPrimaryItem(container, position, object);
                if (position > maxPageReached) {
                    maxPageReached = position;
                }
                if (AccountModel.isLoggedIn()) {
                    checkScoreReward();
                }
                if (!isPanoramaAt(position)) {
                    updatePageInfo(position, getPageType(position));
                }
                currentPage = position;
            }
        };
    }

    /**
     * Posts a score once when all hold: the read timer has elapsed, progress is at least the
     * task's progress percent minus 0.1, show equals 1, and the posts so far are below the task's
     * limit. If the timer has not started yet, it is started and the check waits for a later page.
     */
    private void checkScoreReward() {
        if (null == coinTask) {
            coinTask = CoinTaskTable.loadCoinTask(AccountModel.getMainAccount(), "photos");
        }

        if (!coinTaskStarted) {
            startCoinTimer();
            return;
        }

        // Task progress is a percent string: 60 gives 0.6, lowered to 0.5, which 4 of 8 photos
        // reaches.
        float progress = Float.valueOf(coinTask.getProgress()) / 100.f;
        progress -= 0.1F;

        boolean progressAck = Float.compare(getReadProgress(), progress) >= 0;

        boolean isShow = "1".equals(coinTask.getShow());

        int postTime = Integer.valueOf(coinTask.getTime());
        // Compares posts already made with the limit from getTime: a limit of 3 allows posts at
        // counts 0, 1 and 2.
        boolean timeAck = coinTask.getHasPostTime() < postTime;

        if (!scorePosted && readTimerElapsed && progressAck && isShow && timeAck) {
            // Set before the request so later page turns cannot send it again; onComplete only
            // raises the stored post count.
            scorePosted = true;
            new CoinFlushRegistry.ScorePostTask(getActivity(), "article", setId,
                    fromPush && fromRealPush).post(new ScoreCallback() {
                @Override
                public void onComplete() {
                    coinTask.setHasPostTime(coinTask.getHasPostTime() + 1);
                }
            });
        }
    }

    /**
     * Shows or hides the shared GIF icon in the fragment layout; does nothing without a view.
     */
    private void setGifIconVisible(boolean visible) {
        if (getView() != null) {
            ImageView gifIcon = (ImageView) getView().findViewById(R.id.a4u);
            if (gifIcon != null) {
                gifIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Loads the ad image as a file sized to the screen width, hiding the image and cover while
     * loading. A failure retries once through the same downloader after setSkipCache(false); a
     * second failure hides the image through showAdFile.
     */
    private void loadAdImage(final String imageUrl, final ImageView imageView, final ViewGroup container) {
        if (imageView == null) {
            return;
        }

        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageDrawable(null);
        } else {
            final GlideDownloadTask downloader = new GlideDownloadTask(getImageLoader(), imageUrl).preload();
            final BaseTarget<File> target = new BaseTarget<File>() {
                private boolean firstAttempt = true;

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    if (imageView != null) {
                        imageView.setVisibility(View.GONE);
                    }
                    if (container != null) {
                        View cover = container.findViewById(R.id.a4m);
                        if (cover != null) {
                            cover.setVisibility(View.GONE);
                        }
                    }

                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (firstAttempt) {
                        firstAttempt = false;
                        downloader.setSkipCache(false).into(this);
                        Logger.debug("PicShowFragment", "show ad resize image error, retry");
                    } else {
                        showAdFile(container, imageView, null);
                    }
                }

                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    showAdFile(container, imageView, resource);
                    Logger.debug("PicShowFragment", "show ad");

                }

                @Override
                public void getSize(SizeReadyCallback cb) {
                    if (cb != null) {
                        cb.onSizeReady(screenWidth, Integer.MAX_VALUE);
                    }
                }
            };

            downloader.into(target);
        }
    }

    /**
     * Shows the image only for a non-null file, drawing it through GlideHelper; a null container
     * skips everything.
     */
    private void showAdFile(View container, ImageView imageView, File file) {
        if (container == null) {
            return;
        }
        imageView.setVisibility(file != null ? View.VISIBLE : View.GONE);
        if (file != null) {
            GlideHelper.loadFile(getImageLoader(), imageView, file);
        }
    }

    /**
     * Downloads a photo to a file and shows it. Only gif_snapshot and gif_full run, and not while
     * tag -2 marks a load in flight. For an uncached .gif, gif_snapshot stores the original url in
     * tag -1 and loads a static snapshot; when it arrives the full GIF loads as gif_full, and tag
     * -1 is cleared on its success. Other urls load as gif_unrelated.
     */
    private void loadPhotoImage(final String strUrl, final ImageView imageView, final boolean zoomed, final View container, final String imageType) {
        if (imageView == null) {
            return;
        }

        // Any other imageType returns below without loading.
        boolean shouldLoad = "gif_snapshot".equals(imageType) || "gif_full".equals(imageType);
        if (shouldLoad && (imageView.getTag(-2) != null)) {
            return;
        }

        if (!shouldLoad) {
            return;
        }

        if (TextUtils.isEmpty(strUrl)) {
            imageView.setImageDrawable(null);
        } else {
            // -2: 加载中标记；-1: 待加载的GIF原图地址；-3: 是否已做过顶部偏移
            imageView.setTag(-2, "");
            final String imageUrl;
            final String type;
            if ("gif_snapshot".equals(imageType)) {
                // Cached GIFs and non-GIF urls skip the snapshot and load directly as
                // gif_unrelated.
                if (strUrl.endsWith(".gif") && !GlideCacheUtils.isCached(strUrl)) {
                    imageView.setTag(-1, strUrl);
                    imageUrl = ImageUrlBuilder.buildStaticUrl(strUrl, screenWidth, Integer.MAX_VALUE);
                    type = imageType;
                } else {
                    type = "gif_unrelated";
                    imageUrl = strUrl;
                }
            } else {
                imageUrl = strUrl;
                type = imageType;
            }

            if (TextUtils.isEmpty(imageUrl)) {
                imageView.setImageDrawable(null);
                return;
            }

            final GlideDownloadTask downloader = new GlideDownloadTask(getImageLoader(), imageUrl);
            // zoomed is true for loads started by a tap, and makes the downloader call preload.
            if (zoomed) {
                downloader.preload();
            }

            downloader.into(new BaseTarget<File>() {
                // Allows one retry per load.
                private boolean retry = true;

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    // updateLoadState switches the page's progress views for this type.
                    ImageView view = new WeakReference<ImageView>(imageView).get();
                    if (view != null) {
                        updateLoadState(view, type);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    Logger.error("NTESImageView_PicShowFragment", "onException:" + (e == null ? "" : e.toString()) + " ; " + imageUrl + " ,should retry:" + retry);
                    // One retry with setSkipCache(false) for non-GIF URLs. GIFs are not retried,
                    // and the final failure clears the in-flight tag so a tap can reload.
                    if (retry && !strUrl.endsWith(".gif")) {
                        retry = false;
                        downloader.setSkipCache(false).into(this);
                    } else {
                        ImageView view = new WeakReference<ImageView>(imageView).get();
                        if (view != null) {
                            updateLoadProgress(view, false, type);
                            view.setTag(-2, null);
                        }
                    }
                }

                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    // The view is cast to PhotoView here, so the image view passed in must be one.
                    final PhotoView view = new WeakReference<PhotoView>((PhotoView) imageView).get();
                    if (view != null) {
                        updateLoadProgress(view, resource != null, type);
                        view.setTag(-2, null);
                        if (resource != null) {
                            // Snapshots and plain images fade in; a full GIF replaces the snapshot
                            // without a fade.
                            showGifOrImage(view, resource.getAbsolutePath(), !"gif_full".equals(type), ImageUrlBuilder.buildUrl(imageUrl, screenWidth, Integer.MAX_VALUE));
                            if (view.getTag(-1) != null && "gif_full".equals(type)) {
                                view.setTag(-1, null);
                            }
                            // Layout-dependent work is posted so the display rect and image matrix
                            // reflect the new drawable.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    Object offsetOnce = view.getTag(-3);
                                    RectF rect = view.getDisplayRect();
                                    if (rect != null) {
                                        int top = (int) rect.top;
                                        // Applied once per view through tag -3: an image whose top
                                        // is at or below topInset is scrolled up, so with top 300
                                        // and topInset 48 the view scrolls to 48.
                                        if ((top >= topInset) && !isTrue(offsetOnce)) {
                                            view.scrollTo(0, topInset);
                                            scrollParentBy(view, top - topInset);
                                            view.setTag(-3, true);
                                        }
                                    }
                                    // Places the inner ad at the image's vertical translation
                                    // minus any applied offset: translation 200 with the offset
                                    // applied and topInset 48 gives a top margin of 152.
                                    if (!TextUtils.isEmpty(innerAdUrl) && container != null) {
                                        final MyImageView adImageView = (MyImageView) container.findViewById(R.id.a4s);
                                        if (adImageView != null) {
                                            float values[] = new float[9];
                                            view.getImageMatrix().getValues(values);
                                            int top = (int) values[Matrix.MTRANS_Y];

                                            Object offsetTag = view.getTag(-3);
                                            int offsetTop = isTrue(offsetTag) ? topInset : 0;

                                            Class<FrameLayout.LayoutParams> clz = FrameLayout.LayoutParams.class;
                                            ViewGroup.LayoutParams lp = adImageView.getLayoutParams();
                                            if (clz.isInstance(lp)) {
                                                ((FrameLayout.LayoutParams) lp).setMargins(0, top - offsetTop, 0, 0);
                                            }
                                            adImageView.setNightStyle(2);

                                            GlideDownloadTask adDownloader = new GlideDownloadTask(getImageLoader(), innerAdUrl);
                                            adDownloader.placeholder(R.color.zt).display(adImageView);
                                        }
                                    }
                                }
                            });

                            // After a snapshot of an uncached GIF arrives, the full GIF load
                            // starts at once from the url in tag -1; tag -2 was cleared above, so
                            // this load is not skipped.
                            Object origin = imageView.getTag(-1);
                            if (origin != null && (origin instanceof String)) {
                                if ("gif_snapshot".equals(type)) {
                                    loadPhotoImage((String) origin, imageView, zoomed, container, "gif_full");
                                } else {
                                    imageView.setTag(-1, null);
                                }
                            }
                        }
                    }
                }

                @Override
                public void getSize(SizeReadyCallback cb) {
                    if (cb != null) {
                        cb.onSizeReady(screenWidth, Integer.MAX_VALUE);
                    }
                }

                // Scrolls the sibling R.id.a4q container by topInset when it exists.
                private void scrollParentBy(ImageView view, final int scrollY) {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    if (parent != null) {
                        View innerContainer = parent.findViewById(R.id.a4q);
                        if (innerContainer != null) {
                            innerContainer.scrollBy(0, topInset);
                        }
                    }
                }

                // True only for a Boolean true; null or any other tag counts as false.
                private boolean isTrue(Object offsetOnce) {
                    return offsetOnce != null && (offsetOnce instanceof Boolean) && (Boolean) offsetOnce;
                }
            });
        }
    }

    /**
     * Decides by file content, not by extension, whether to build a GifDrawable or a
     * BitmapDrawable. Snapshots fade in over 200 ms. Any Exception or Error, such as a failed
     * decode, leaves the view as it was.
     */
    private void showGifOrImage(ImageView imageView, String filePath, boolean runAnim, String resizedUrl) {
        if ((imageView == null)) {
            return;
        }

        if (TextUtils.isEmpty(filePath)) {
            imageView.setImageDrawable(null);
            return;
        }

        try {
            boolean isGif = GifDetector.isGifFile(filePath);
            if (isGif) {
                if (runAnim) {
                    Drawable drawable = new GifDrawable(filePath);
                    fadeInDrawable(imageView, drawable, 200);
                } else {
                    imageView.setImageDrawable(new GifDrawable(filePath));
                }

            } else {
                // This first decode only checks whether the bitmap can be read, logging resizedUrl
                // when not; a second drawable is decoded for display.
                BitmapDrawable bd = new BitmapDrawable(imageView.getResources(), filePath);
                if (null == bd.getBitmap()) {
                    Logger.error("pictest", resizedUrl);
                }
                Drawable drawable = new BitmapDrawable(imageView.getResources(), filePath);
                fadeInDrawable(imageView, drawable, 200);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
        }

    }

    /**
     * Cross-fades from a transparent layer to the drawable with a TransitionDrawable over the
     * given number of milliseconds.
     */
    private void fadeInDrawable(ImageView imageView, Drawable drawable, int duration) {
        if ((imageView == null) || (drawable == null)) {
            return;
        }
        Drawable drawable1 = new ColorDrawable(getResources().getColor(android.R.color.transparent));
        TransitionDrawable td = new TransitionDrawable(
                new Drawable[]{
                        drawable1,
                        drawable
                }
        );
        imageView.setImageDrawable(td);
        td.startTransition(duration);
    }

    /**
     * A related page exists only when have_relative allowed it and at least one related set is
     * loaded.
     */
    private boolean hasRelatedSets() {
        return showRelated && (relatedSets != null && !relatedSets.isEmpty());
    }

    /**
     * False for positions past the photo list, so ad and related pages are never panoramas.
     */
    private boolean isPanoramaAt(int position) {
        if (photos == null || photos.isEmpty() || (photos.size() - 1) < position) {
            return false;
        }
        PicSetBean.PhotosBean bean = photos.get(position);
        String panoramaUrl = bean == null ? "" : bean.getPanoImgurl();
        boolean hasPanoramaUrl = !TextUtils.isEmpty(panoramaUrl);
        return hasPanoramaUrl;
    }

    private boolean isPanorama(PicSetBean.PhotosBean bean) {
        String panoramaUrl = bean == null ? "" : bean.getPanoImgurl();
        boolean hasPanoramaUrl = !TextUtils.isEmpty(panoramaUrl);
        return hasPanoramaUrl;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        onClick(view);
    }

    /**
     * Opens a related set in a new screen with have_relative false, so that screen shows no
     * related page of its own. Needs channel, set id and an attached activity.
     */
    private void openPicSetActivity(String channel, String setId, String title, String coverUrl) {
        if (!TextUtils.isEmpty(setId) && !TextUtils.isEmpty(channel) && getActivity() != null) {
            Bundle data = new Bundle();
            data.putString("channel", channel);
            data.putString("setid", setId);
            data.putString("imgTitle", title);
            data.putString("clientcover", coverUrl);
            data.putBoolean("have_relative", false);
            Intent intent = FragmentIntentFactory.createIntent(getActivity(), PicShowFragment.class.getName(), "PicShowFragment", data, R.style.cs);
            startActivity(intent);
        }
    }

    // 回调函数
    @Override
    public void onClick(View v) {
        // Central tap handler for photos, the ad image, the save button and the retry cover; does
        // nothing once the view is gone.
        if (getView() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.u8:
            case R.id.a_: {
                if (pagerAdapter == null) {
                    return;
                }
                ViewGroup parent = (ViewGroup) v.getParent();
                if (parent == null) {
                    return;
                }
                // 是GIF动画
                Object gifTag = v.getTag(-1);
                // Tag -1 holds an original GIF url while its full version has not loaded, so
                // tapping the photo starts or restarts that load instead of toggling the bars.
                if (gifTag != null && (gifTag instanceof String)) {
                    // 更新指示进度条
                    loadPhotoImage((String) gifTag, (ImageView) v, true, parent, "gif_full");
                } else {
                    // 点击图片
                    if (!isNoSourceImages()) {
                        goBack();
                    } else {
                        // In set mode a tap first closes an open comment edit; otherwise it flips
                        // immersive mode and shows or hides the bars to match.
                        if (!immersiveMode && commentBar != null && commentBar.isActive() && commentBar.isEditing()) {
                            commentBar.reset();
                        } else {
                            immersiveMode = !immersiveMode;
                            if (immersiveMode) {
                                hideBottomBars();
                            } else {
                                showBottomBars();
                            }
                        }
                    }
                }
                break;
            }
            case R.id.a4o:
                openAdDetail();
                break;
            case R.id.f2: {
                long now = System.currentTimeMillis();
                // Taps within 2000 ms of the last accepted one are dropped: taps at 0 and 1500 ms
                // count once, a tap at 2100 ms counts again.
                if (now - lastClickTime >= clickIntervalMs) {
                    lastClickTime = now;
                    int position = viewPager.getCurrentItem();
                    if (position >= 0 && position < photos.size()) {
                        // GIF urls offer a choice of share or save; other photos go straight to
                        // the permission request. Taps while on an ad or related page do nothing.
                        if (photos.get(position).getImgurl() != null && photos.get(position).getImgurl().endsWith(".gif")) {
                            showPicActions();
                        } else {
                            requestStoragePermission();
                        }
                    }
                }
                break;
            }
            // Retry cover shown by updateLoadProgress after a failed load; tapping it reloads the
            // snapshot for the position in its tag. Panorama positions are skipped.
            case R.id.a4m: {
                int position = -1;
                Object tag = v.getTag();
                if (tag != null && (tag instanceof Integer)) {
                    position = (Integer) tag;
                }

                if (position >= 0 && position < photos.size()) {
                    ViewGroup parent1 = (ViewGroup) v.getParent();
                    if (null != parent1) {
                        PicSetBean.PhotosBean bean = photos.get(position);
                        if (!isPanoramaAt(position)) {
                            ImageView imageView = (ImageView) parent1.findViewById(R.id.u8);
                            if (imageView != null) {
                                imageView.setTag(position);
                                String url = bean.getImgurl();
                                loadPhotoImage(url, imageView, true, parent1, "gif_snapshot");
                            }
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Lists two actions for a GIF: item 0 shares to weixin, item 1 saves through the permission
     * request. Choosing either clears lastClickTime so the save button accepts the next tap at
     * once.
     */
    private void showPicActions() {
        List<String> picActions = Arrays.asList(getResources().getString(R.string.sb), getResources().getString(R.string.s9));

        new ListDialogFragment.Builder()
                .setItems(picActions)
                .setListener(new ListDialogFragment.Builder.OnItemClickListener() {
                    @Override
                    public void onItemClick(ListDialogFragment fragment, int which) {
                        fragment.removeFromActivity();
                        lastClickTime = 0;
                        switch (which) {
                            case 0:
                                shareToWeixin();
                                break;
                            case 1:
                                requestStoragePermission();
                                break;
                            default:
                                break;
                        }
                    }
                }).build().addToActivity(getActivity());
    }

    /**
     * Shares the current photo url to weixin through SnsPublishFragment. Needs both weixin keys
     * supported and the app package installed, with a toast otherwise; returns quietly when the
     * pager is not on a photo.
     */
    private void shareToWeixin() {
        FragmentActivity activity = (FragmentActivity) getActivity();
        if (activity == null) {
            return;
        }

        if (SnsManager.isSupported("weixin") && SnsManager.isSupported("weixin_timeline")) {
            if (!SystemUtils.isPackageInstalled("com.tencent.mm")) {
                ToastHelper.showToast(activity, R.string.xi);
                return;
            }

            int picturePosition = viewPager.getCurrentItem();

            if (picturePosition < 0 || picturePosition >= photos.size()) {
                return;
            }

            String url = photos.get(picturePosition).getImgurl();

            Bundle args = new Bundle();
            args.putString("type", "weixin");
            args.putString("share_pic", url);
            SnsPublishFragment.createBuilder().addArguments(args).show(activity);

            // The report id is pageKey for a loaded set, else the last 37 characters of the url,
            // or the whole url when shorter: a 50-character url is cut to its last 37.
            String id;
            if ((!TextUtils.isEmpty(channel)) && !TextUtils.isEmpty(setId)) {
                id = pageKey;
            } else {
                if (TextUtils.isEmpty(url)) {
                    id = "";
                } else {
                    if (url.length() >= 37) {
                        url = url.substring(url.length() - 37);
                    }
                    id = url;
                }
            }
            if (!TextUtils.isEmpty(id)) {
                GalaxyEventReporter.reportShare("gif", id, "weixin");
            }
        } else {
            ToastHelper.showToast(activity, "该功能暂不可用");
        }
    }

    private void openAdDetail() {
        NewsRouter.openAdItem(getActivity(), adItem);
    }

    /**
     * Leaves immersive mode: shows the action bar, top bar and comment bar, and animates the
     * bottom counter bar out.
     */
    private void showBottomBars() {
        ActionBar bar = getActionBarFlat();
        if (null != bar) {
            bar.show();
        }
        actionBarVisible = true;
        View view = getView();
        if (view == null) {
            return;
        }
        View topBar = view.findViewById(R.id.a4t);
        View bottomBar = view.findViewById(R.id.a51);
        topBar.setVisibility(View.VISIBLE);

        topBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.m));
        bottomBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.n));
        bottomBar.setVisibility(View.GONE);
        commentBar.setRootVisible(true);
    }

    /**
     * Enters immersive mode: hides the action bar, top bar and comment bar, and animates the
     * bottom counter bar in; the top bar animates out only if it is currently shown.
     */
    private void hideBottomBars() {
        ActionBar bar = getActionBarFlat();
        if (null != bar) {
            bar.hide();
        }
        actionBarVisible = false;
        View view = getView();
        if (view == null) {
            return;
        }
        View topBar = getView().findViewById(R.id.a4t);
        View bottomBar = view.findViewById(R.id.a51);
        if (topBar.getVisibility() != View.GONE) {
            topBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.n));
            topBar.setVisibility(View.GONE);
        }

        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.m));
        commentBar.setRootVisible(false);
    }

    /**
     * Receives the PicSetLoadTask result, a pair of set and cached related sets. Without a set the
     * first page is reloaded; otherwise the data is applied in cache mode, related sets are
     * requested only if none were cached, and the comment count is fetched.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onDataReady(Object result) {
        super.onDataReady(result);
        Map<String, Object> map = (Map<String, Object>) result;
        Pair<PicSetBean, List<PicShowBean>> data = (Pair<PicSetBean, List<PicShowBean>>) ResultUtils.getResultData(map);
        if (data == null || data.first == null) {
            reloadFirstPage();
            return;
        }
        applyPicSetData(data, true);
        boolean needLoadRelated = showRelated && (data.second == null || data.second.isEmpty());
        if (needLoadRelated) {
            loadRelatedSets();
        }
        loadComments();
    }

    /**
     * Applies the set from PicSetLoader with no related sets, which empties relatedSets until
     * loadRelatedSets answers, then records the set as read and saves it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onRefreshDataLoaded(Loader<Map<String, Object>> loader, Map<String, Object> data) {
        super.onRefreshDataLoaded(loader, data);
        PicSetBean bean = (PicSetBean) ResultUtils.getResultData(data);
        applyPicSetData(new Pair<PicSetBean, List<PicShowBean>>(bean, null), false);

        // Uses picSet as just assigned by applyPicSetData.
        openPicSetPage(picSet);
        if (showRelated) {
            loadRelatedSets();
        }
        loadComments();
    }

    /**
     * Requests related sets for this set and channel; on success the current picSet is re-applied
     * with the list and the list is stored. Errors are ignored, leaving no related page.
     */
    private void loadRelatedSets() {
        BaseRequest<List<PicShowBean>> relatedRequest = PicRepository.createRelatedRequest(setId, channel);
        relatedRequest.setResponseListener(new ResponseListener<List<PicShowBean>>() {
            @Override
            public void onSuccess(int statusCode, List<PicShowBean> relatedSets) {
                applyPicSetData(new Pair<PicSetBean, List<PicShowBean>>(picSet, relatedSets), false);
                saveRelatedSets(relatedSets);
            }

            @Override
            public void onError(int statusCode, VolleyError t) {

            }
        });
        sendRequest(relatedRequest);
    }

    /**
     * Requests an ad for the slot; the result comes back through onAdLoaded.
     */
    private void loadAd() {
        if (!TextUtils.isEmpty(adKey) && !TextUtils.isEmpty(adType)) {
            AdManager manage = BaseApplication.getInstance().getAdManager();
            if (manage != null) {
                manage.loadAdWithCacheFlag(adKey, adType, 0, false);
            }
        }
    }

    /**
     * Central update for loaded data: replaces photos and relatedSets in place, refreshes the
     * adapter and empty state, then copies ids, title, share url and cover from the set. A null
     * set clears photos and sets those strings to empty.
     */
    private void applyPicSetData(Pair<PicSetBean, List<PicShowBean>> data, boolean cacheMode) {
        PicSetBean set = data != null ? data.first : null;
        List<PicShowBean> related = data != null ? data.second : null;
        picSet = set;
        List<PicSetBean.PhotosBean> sets = set != null ? set.getPhotos() : null;
        photos.clear();
        if (sets != null) {
            photos.addAll(sets);
        }

        boolean firstPage = photos.isEmpty();
        // 无网络且缓存中没有图片时直接显示空页面
        boolean cacheFailed = !NetworkUtils.isConnected(getContext()) && cacheMode && firstPage;

        // Offline with nothing cached stops here, leaving related sets, ids and title as they
        // were.
        if (cacheFailed) {
            updateEmptyState();// 显示空页面
            return;
        }

        relatedSets.clear();
        if (related != null && !related.isEmpty()) {
            relatedSets.addAll(related);
        }

        // An imgSum from the arguments is kept unless it is empty or 0.
        if (TextUtils.isEmpty(imgSum) || imgSum.equals("0")) {
            imgSum = String.valueOf(photos.size());
        }

        lastPosition = -1;

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

        updateEmptyState();

        boardId = set != null ? set.getBoardid() : "";
        postId = set != null ? set.getPostid() : "";
        imgTitle = set != null ? set.getSetname() : "";
        shareUrl = set != null ? set.getUrl() : "";
        // A cover containing null, such as null?from=real_photoset from onCreate, is replaced with
        // the set's cover.
        if (TextUtils.isEmpty(clientCover) || clientCover.contains("null")) {
            clientCover = set != null ? set.getCover() : "";
        }

        if (commentBar != null) {
            // The comment bar now targets the thread of the loaded set.
            commentBar.setTarget(boardId, postId);
        }
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Records the set in read history, saves it with shareUrl through PicRepository, and marks the
     * list item's doc id as read.
     */
    private void openPicSetPage(PicSetBean target) {
        ReadHistory.recordPhotoSet(channel, setId, imgTitle);
        PicRepository.savePicSet(getActivity(), channel, setId, target, true, shareUrl);

        ReadStatusManager.markRead(readDocId);
    }

    private void saveRelatedSets(List<PicShowBean> related) {
        if (related != null) {
            PicRepository.saveRelatedSets(setId, channel, related);
        }
    }

    // 获取主题的跟帖数量
    private void loadComments() {
        // Uses boardId and postId, so it must run after applyPicSetData has set them.
        RequestInfo info = RequestFactory2.createThreadTotalRequest(boardId, postId);
        ApiRequest apiRequest = new ApiRequest(info, new ResponseParser() {
            @Override
            public Object parse(String content) {
                // Parses the JSON body into a CommentCountResultBean.
                return toCountResult(content);
            }

            public CommentCountResultBean toCountResult(String content) {
                return com.netease.newsreader.framework.util.JsonUtils.fromJson(content, CommentCountResultBean.class);
            }
        }, new ResponseListener<CommentCountResultBean>() {
            @Override
            public void onSuccess(int statusCode, CommentCountResultBean bean) {
                applyCommentCount(bean);
            }

            @Override
            public void onError(int statusCode, VolleyError t) {
            }
        });
        sendRequest(apiRequest);
    }

    /**
     * Load-more is enabled only while no photos are present.
     */
    @Override
    protected boolean isLoadMoreEnabled() {
        return photos == null || photos.isEmpty();
    }

    //处理评论数量的返回
    private void applyCommentCount(CommentCountResultBean object) {
        // A locked thread switches the bar to its compact layout and leaves the count alone.
        // Otherwise the count and label are updated, emoji input is disabled when needCheck is 1,
        // and the menu is rebuilt so CommentActionProvider shows the new count.
        if (object != null) {
            if (CommentResponseChecker.isLocked(object.getCode()) && commentBar != null) {
                commentBar.applyCompactLayout();
            } else {
                commentCount = CommentUtils.getTotalCount(object);
                if (commentBar != null) {
                    commentBar.setCommentNumber(String.valueOf(commentCount));
                    if (getActivity() != null) {
                        commentBar.setLabel(
                                commentCount == 0 ? getActivity().getString(R.string.zm) : getActivity().getString(R.string.zl));
                    }
                    String needCheck = object.getNeedCheck();
                    commentBar.setEmojiEnabled(!TextUtils.equals("1", needCheck));
                }
                if (getActivity() != null) {
                    getActivity().supportInvalidateOptionsMenu();
                }
            }
        }
    }

    /**
     * A dialog tagged storage_permission opens the app settings; always returns false.
     */
    @Override
    public boolean onPositiveClick(SimpleDialogHelper dialog) {
        if (getView() == null || dialog == null) {
            return false;
        }
        if ("storage_permission".equalsIgnoreCase(dialog.getCallbackTag())) {
            AppUtils.openAppSettings(getActivity());
        }

        return false;
    }

    @Override
    public boolean onNegativeClick(SimpleDialogHelper dialog) {
        return false;
    }

    private void requestStoragePermission() {
        PermissionUtils.requestStoragePermission(this);
    }

    /**
     * grantedStoragePermission runs downloadPicture; the denied and ignored callbacks both show
     * the same settings dialog tagged storage_permission.
     */
    @OrderLevel(3)
    protected void grantedStoragePermission(String... permission) {
        downloadPicture();
    }

    @PriorityLevel(3)
    protected void deniedStoragePermission(String... permission) {
        PermissionUtils.showPermissionDialog(getActivity(), this, null, getActivity().getString(R.string.gk),
                "storage_permission");
    }

    @GroupLevel(3)
    protected void ignoreStoragePermission(String... permission) {
        PermissionUtils.showPermissionDialog(getActivity(), this, null, getActivity().getString(R.string.gk),
                "storage_permission");
    }

    /**
     * Saves the current photo to the album only when GlideCacheUtils reports it cached. Panoramas
     * use their panorama url at twice the screen height wide; others the screen width. If the
     * resized url is not cached the original is tried, else a toast shows. The file name is the
     * current millis, an underscore and the url's file name, plus .jpg unless it ends in .jpg,
     * .png or .gif: abc.webp becomes <millis>_abc.webp.jpg.
     */
    private void downloadPicture() {
        if (getView() == null) {
            return;
        }
        if (viewPager.getCurrentItem() < 0 || viewPager.getCurrentItem() >= photos.size()) {
            return;
        }
        PicSetBean.PhotosBean photoBean = photos.get(viewPager.getCurrentItem());
        String url = photoBean == null ? "" : photoBean.getImgurl();
        boolean panorama = isPanorama(photoBean);
        if (panorama) {
            url = photoBean == null ? "" : photoBean.getPanoImgurl();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
        String imageUrl;
        if (panorama) {
            imageUrl = ImageUrlBuilder.buildUrl(url, screenHeight * 2, screenHeight);
        } else {
            imageUrl = ImageUrlBuilder.buildUrl(url, screenWidth, Integer.MAX_VALUE);
        }

        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        if (!GlideCacheUtils.isCached(imageUrl)) {
            if (GlideCacheUtils.isCached(url)) {
                imageUrl = url;
            } else {
                ToastHelper.makeToast(getActivity(), R.string.s8, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        String fileName = System.currentTimeMillis() + "_" + FileNameUtils.getFileNameFromUrl(url);

        if (!(fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".gif"))) {
            fileName += ".jpg";
        }

        // The task reports back to onResult and shows no progress dialog.
        downloadTask = new ShareImageTask(getActivity(), imageUrl, fileName, this);
        Bundle bundle = new Bundle();
        bundle.putBoolean(ProgressAsyncTask.KEY_SHOW_PROGRESS, false);
        downloadTask.setProgressArgs(bundle);
        downloadTask.setSaveToAlbum(true);
        PhotoState state = new PhotoState();
        state.setIndex(screenWidth);
        state.setTotal(Integer.MAX_VALUE);
        state.setChecked(url.endsWith(".gif"));
        downloadTask.setPhotoState(state);

        downloadTask.runTask();
    }

    /**
     * Shows the saved toast only for a non-empty result while the fragment is still attached.
     */
    @Override
    public void onResult(ShareImageTask task, String result, String exception) {
        if (!TextUtils.isEmpty(result) && isAdded()) {
            ToastHelper.showToast(getActivity(), R.string.s_);
        }
    }

    /**
     * Source-images mode gets no menu. The comment item shows commentCount when its view is
     * created, and the more item refreshes its titles through updateMenuTitles each time its
     * submenu is filled.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!isNoSourceImages()) {
            return;
        }
        inflater.inflate(R.menu.k, menu);
        MenuItem item = menu.findItem(R.id.ax5);
        if (item != null) {
            final int menuId = R.id.ax5;
            MenuItemCompat.setActionProvider(item, new CommentActionProvider(getActivity(), menuId, this) {
                @Override
                public View createContentView() {
                    setCommentCount(commentCount);
                    return super.createContentView();
                }
            });
        }
        item = menu.findItem(R.id.ax6);
        if (item != null) {
            final Menu menu2 = menu;
            MenuItemCompat.setActionProvider(item, new SubMenuActionProvider(getActivity(), item.getTitle(), R.menu.l) {
                @Override
                public void populateSubMenu(SubMenu subMenu) {
                    updateMenuTitles(menu2);
                }
            });
        }
    }

    /**
     * Uses the styled title from FontManager and falls back to the plain string if that throws.
     */
    private void setMenuTitle(Context activity, MenuItem item, int resId) {
        try {
            item.setTitle(FontManager.getInstance().getStyledTextById(activity, resId));
        } catch (Exception e) {
            item.setTitle(activity.getString(resId));
        }
    }

    /**
     * Hides the whole group until there are pages. The comment item needs a board id and is hidden
     * for openType type_photo_set; the more item is hidden on ad and related pages.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuIconHelper.setMenuIcon(getActivity(), getThemeHelper(), menu, R.id.ax6, R.drawable.a74);

        if (viewPager == null || (pagerAdapter == null) || pagerAdapter.isEmpty()) {
            menu.setGroupVisible(R.id.ax4, false);
            return;
        }
        menu.setGroupVisible(R.id.ax4, true);
        boolean hasBoardId = !TextUtils.isEmpty(boardId);
        MenuItem item = menu.findItem(R.id.ax5);// 跟帖
        if (item != null) {
            boolean visible = hasBoardId;
            if ("type_photo_set".equals(openType)) {
                visible = false;
            }
            item.setVisible(visible);
        }
        item = menu.findItem(R.id.ax6);// 下载+收藏
        if (item != null) {
            int position = viewPager.getCurrentItem();
            int pageType = pagerAdapter.getPageType(position);
            boolean visible = pageType != AD_PAGE && pageType != RELATE_SET_PAGE;
            item.setVisible(visible);
        }

        updateMenuTitles(menu);
    }

    /**
     * Favorite title and icon follow PicFavoriteChecker for pageKey rather than the favorited
     * field; ax7 always stays hidden.
     */
    private void updateMenuTitles(Menu menu) {
        MenuItem item = menu.findItem(R.id.ax9);// 收藏
        if (null != item) {
            if (PicFavoriteChecker.isFavorite(pageKey)) {
                setMenuTitle(getContext(), item, R.string.kp);
                item.setIcon(R.drawable.ys);
            } else {
                setMenuTitle(getContext(), item, R.string.ks);
                item.setIcon(R.drawable.yt);
            }
        }

        item = menu.findItem(R.id.ax7);// 一键评论
        if (item != null) {
            setMenuTitle(getContext(), item, R.string.kr);
            item.setVisible(false);
        }
        item = menu.findItem(R.id.ax8);// 分享
        if (null != item) {
            setMenuTitle(getContext(), item, R.string.l0);
        }
        item = menu.findItem(R.id.ax_);// 下载
        if (null != item) {
            setMenuTitle(getContext(), item, R.string.ky);
        }
        item = menu.findItem(R.id.axa);// 举报
        if (null != item) {
            setMenuTitle(getContext(), item, R.string.kv);
        }
    }

    /**
     * Every item is routed to onActionSelected and reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onActionSelected(item.getItemId());
        return true;
    }

    /**
     * Handles the comment bar's comment, favorite and share buttons; returns false for other ids,
     * or when the bar is gone, so the bar keeps its own handling.
     */
    @Override
    public boolean onInterceptClick(int menuId) {
        if (commentBar == null) {
            return false;
        }
        if (menuId == R.id.ahu) {
            if (getView() != null) {
                openDetail(boardId, postId, imgTitle);
            }
        } else if (menuId == R.id.ahv) {
            GalaxyEventReporter.reportEntrance("图集底部-收藏");
            if (collectPresenter != null) {
                collectPresenter.toggleFav();
            }
        } else if (menuId == R.id.ahw) {
            openShareSelect();
        } else {
            return false;

        }
        return true;
    }

    /**
     * Menu actions, ignored until photos exist.
     */
    @Override
    public void onActionSelected(int menuId) {
        if (photos == null || photos.isEmpty()) {
            return;
        }
        switch (menuId) {
            case R.id.ax5:
                openDetail(boardId, postId, imgTitle);
                break;
            case R.id.ax7:
                if ((commentBar != null) && commentBar.isActive()) {
                    commentBar.showInput();
                    commentBar.setKeepOpen(true);
                }
                break;
            case R.id.ax_:
                downloadPicture();
                break;
            case R.id.ax8:
                openShareSelect();
                break;
            case R.id.axa:
                openReport();
                break;
            case R.id.ax9: // 收藏
                GalaxyEventReporter.reportEntrance("图集顶部更多-收藏");
                if (collectPresenter != null) {
                    collectPresenter.toggleFav();
                }
                break;
            default:
                break;
        }
    }

    public void openReport() {
        ReportFragment.startReport(getContext(), null, imgTitle, "图集", shareUrl, pageKey, null, false, false, false);
    }

    /**
     * Shows the platform picker with this fragment as target; the builder calls back into
     * buildSnsArgs for each platform chosen.
     */
    private void openShareSelect() {
        SnsSelectFragment.Builder builder = new SnsSelectFragment.Builder() {
            @Override
            public Bundle buildSnsArgs(DialogFragment fragment, String platform) {
                return PicShowFragment.this.buildSnsArgs(fragment, platform);
            }
        };
        builder.withDefaultTypes().setTitle(getActivity().getString(R.string.wj)).setTargetFragment(this).show((FragmentActivity) getActivity());
    }

    /**
     * Creates the favorite presenter once, with postId, pageKey and imgTitle as they are at that
     * moment, and calls onSuccess on it.
     */
    private void initCollect() {
        if (collectPresenter == null) {
            FavContract.FavParam param = new FavContract.FavParam();
            param.setDocId(postId);
            param.setSkipId(pageKey);
            param.setTitle(imgTitle);
            param.setSkipType("photoset");
            collectPresenter = new FavPresenterImpl(this, param);
            collectPresenter.onSuccess();
        }
    }

    @Override
    public void showFavToast(String msg) {
        if (CollectionUtils.isValid(msg)) {
            ToastHelper.showToast(getContext(), msg);
        }
    }

    /**
     * Acts only on a change: refreshes the menu and the comment bar's favorite state.
     */
    @Override
    public void updateFavStatus(boolean isFav) {
        if (favorited != isFav) {
            favorited = isFav;
            refreshOptionsMenu();
            if (commentBar != null) {
                commentBar.setFavorited(favorited);
            }
        }
    }

    /**
     * Opens login with the collect hint when favoriting needs an account.
     */
    @Override
    public void peformFavToLogin() {
        Bundle data = new Bundle();
        data.putString("param_login_hint_type", "param_login_hint_type_collect");
        AccountModel.launchLoginWithPosition(getContext(), "图集收藏", data);
    }

    private void refreshOptionsMenu() {
        android.support.v4.app.FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Applies theme colors to the bar texts and the comment bar, and sets the action bar
     * background to R.drawable.yx.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    protected void onApplyTheme(ThemeManager manager, View container) {
        super.onApplyTheme(manager, container);
        if (null != commentBar) {
            commentBar.applyTheme(manager);
        }
        TextView title = (TextView) container.findViewById(R.id.a4z);
        manager.applyTextColor(title, R.color.on);
        title = (TextView) container.findViewById(R.id.a4x);
        manager.applyTextColor(title, R.color.op);
        title = (TextView) container.findViewById(R.id.a4y);
        manager.applyTextColor(title, R.color.op);
        title = (TextView) container.findViewById(R.id.a50);
        manager.applyTextColor(title, R.color.or);
        title = (TextView) container.findViewById(R.id.a55);
        manager.applyTextColor(title, R.color.oo);
        title = (TextView) container.findViewById(R.id.a53);
        manager.applyTextColor(title, R.color.oq);
        title = (TextView) container.findViewById(R.id.a54);
        manager.applyTextColor(title, R.color.oq);

        ActionBar bar = getActionBarFlat();
        if (null != bar) {
            Drawable bg = getResources().getDrawable(R.drawable.yx);
            bar.setBackgroundDrawable(bg);
        }
    }

    @Override
    protected void applyEmptyTheme(ThemeManager manager, View emptyView) {
        ImageView bigImage = (ImageView) emptyView.findViewById(android.R.id.empty);
        manager.applyImageDrawable(bigImage, R.drawable.night_qg);
    }

    @Override
    protected void applyContentTheme(ThemeManager manager, View contentView) {
    }

    /**
     * Prepares a page for a starting load, only for the R.id.u8 image with a LoadGifProgressBar
     * sibling. gif_full starts the bar's timer and keeps the snapshot visible; other types show
     * the R.id.a4l bottom view and hide the cover and image until the load ends.
     */
    private void updateLoadState(ImageView imageView, String type) {
        if ((imageView == null) || (imageView.getId() != R.id.u8)) {
            return;
        }
        ViewGroup parent = (ViewGroup) imageView.getParent();
        if (parent != null) {
            final LoadGifProgressBar loading = (LoadGifProgressBar) parent.findViewById(R.id.a4r);
            if (loading != null) {
                if ("gif_full".equals(type)) {
                    loading.startTimer();
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    View bottomView = parent.findViewById(R.id.a4l);
                    if (bottomView != null) {
                        bottomView.setVisibility(View.VISIBLE);
                    }

                    View coverView = parent.findViewById(R.id.a4m);
                    if (coverView != null) {
                        coverView.setVisibility(View.GONE);
                    }

                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Ends a load: hides the bottom view, then for gif_full either finishes and hides the bar or
     * restarts it; for other types a failure shows the retry cover and hides the image, while
     * success shows the image and, for snapshots, the bar through showTag.
     */
    private void updateLoadProgress(ImageView imageView, boolean success, String type) {
        if ((imageView == null) || (imageView.getId() != R.id.u8)) {
            return;
        }
        ViewGroup parent = (ViewGroup) imageView.getParent();
        if (parent != null) {
            View bottomView = parent.findViewById(R.id.a4l);
            if (bottomView != null) {
                bottomView.setVisibility(View.GONE);
            }

            final LoadGifProgressBar loading = (LoadGifProgressBar) parent.findViewById(R.id.a4r);
            if (loading != null) {
                if ("gif_full".equals(type)) {
                    if (success) {
                        loading.showFinished();
                        loading.setVisibility(View.GONE);
                    } else {
                        loading.restartLoading();
                    }
                } else {
                    if (!success) {
                        View coverView = parent.findViewById(R.id.a4m);
                        if (coverView != null) {
                            coverView.setVisibility(View.VISIBLE);
                        }
                        imageView.setVisibility(View.GONE);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                        if ("gif_snapshot".equals(type)) {
                            loading.setVisibility(View.VISIBLE);
                            loading.showTag();
                        }
                    }
                }
            }
        }
    }

    /**
     * Allows the slide gesture only on the first page, when it is not a panorama and its photo
     * sits at scale 1; a null currentPhotoView blocks it.
     */
    @Override
    public boolean canPageSlide(MotionEvent ev) {
        return viewPager != null && !viewPager.canScrollHorizontally(-1)
                && !isPanoramaAt(0)
                && currentPhotoView != null && CollectionUtils.isFloatEqual(currentPhotoView.getScale(), 1.0f);
    }

    @Override
    public boolean onLeftGestureFling() {
        return false;
    }

    @Override
    public void onPageSlide(int direction, int max) {

    }

    /**
     * Views of an ad page, kept as the view's tag by createAdView.
     */
    private class AdItemHolder {
        TextView titleText;
        FitImageView adImage;
        FrameLayout adContainer;
        View overlayView;
        View bottomView;
    }

    /**
     * Loads the set and its related sets by id away from the UI thread. Returns code 0 with the
     * pair when a set is found, else code 2 with no data; exceptions give code 2 as well.
     */
    private static class PicSetLoadTask extends FragmentAsyncTask {
        private final String picSetId;

        public PicSetLoadTask(Context context, String picSetId) {
            super(context);
            this.picSetId = picSetId;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Object computeResult() {
            try {
                Pair result = PicRepository.loadPicSetPair(getContext(), picSetId);
                boolean okay = result != null && result.first != null;
                if (okay) {
                    return ResultUtils.makeResult(0, result);
                }
            } catch (Exception error) {
                // ignore error
            }
            return ResultUtils.makeResult(2, null);
        }
    }

    /**
     * Loads the set alone by channel and id: code 0 with the set, or code 2 when there is none.
     */
    static class PicSetLoader extends DataLoader {
        private final String channel;
        private final String setId;

        public PicSetLoader(Context context, String channel, String setId) {
            super(context);
            this.channel = channel;
            this.setId = setId;
        }

        @Override
        public Object loadInBackground() {
            return loadPicSetMap();
        }

        public Map<String, Object> loadPicSetMap() {
            PicSetBean set = PicRepository.loadPicSet(getContext(), channel, setId);
            return set == null ? ResultUtils.makeResult(2, null) : ResultUtils.makeResult(0, set);
        }
    }

    /**
     * Views of the related page: four covers with their names, a title and a count view.
     */
    private class CoverHolder {
        TextView titleView;
        TextView countView;
        final RatioByWidthImageView[] coverViews = new RatioByWidthImageView[4];
        final TextView[] nameViews = new TextView[4];

        public CoverHolder() {
        }

        /**
         * Sets width-to-height ratios: the first cover 540/230, about 2.35, the last 3.0, and the
         * middle two 360/280, about 1.29.
         */
        public void setupRatios() {
            if (coverViews != null) {
                for (int i = 0; i < coverViews.length; i++) {
                    coverViews[i].setImageOptions(true, false);
                    if (i == 0) {
                        coverViews[i].setWHRatio(540.0f / 230.0f);
                    } else if (i == 3) {
                        coverViews[i].setWHRatio(3.0f);
                    } else {
                        coverViews[i].setWHRatio(360.0f / 280.0f);
                    }
                }
            }
        }

        /**
         * Creates a new listener per cover on every bind; each knows only its index into
         * relatedSets.
         */
        public void bindClickListeners() {
            if (coverViews != null) {
                for (int i = 0; i < coverViews.length; i++) {
                    coverViews[i].setOnClickListener(new CoverClickListener(i));
                }
            }
        }
    }

    /**
     * Opens the related set at its index and reports the click when this set's id and channel are
     * known; indexes past the list do nothing.
     */
    private class CoverClickListener implements View.OnClickListener {
        private final int index;

        public CoverClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            if ((index >= 0) && (index < relatedSets.size()) && (relatedSets.get(index) != null)) {
                openPicSetActivity(
                        channel,
                        relatedSets.get(index).getSetid(),
                        relatedSets.get(index).getSetname(),
                        relatedSets.get(index).getClientcover()
                );
                if (!TextUtils.isEmpty(setId) && !TextUtils.isEmpty(channel)) {
                    GalaxyEventReporter.reportRelateSetY(PhotoSetKeys.buildKey(channel, setId));
                }
            }
        }
    }

    /**
     * A share success from SnsShareHelper hands the reward step to ShareRewardHelper.
     */
    @Override
    public void onSnsSharedSuccess() {
        Log.d("ExploreShareTask", "PicShowFragment");
        ShareRewardHelper.onShareSuccess(getActivity());
    }
}
