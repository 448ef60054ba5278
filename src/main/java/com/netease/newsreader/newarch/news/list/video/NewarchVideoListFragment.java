/*
 * Shows one video sub-channel as a paged list with ads and an optional header banner, and plays
 * videos inline or in a separate player activity. Server pages come in through createRequest and
 * are tagged and de-duplicated in processData. They are merged into the shared videoList, which is
 * locked on itself, and saved to VideoTable on a background thread. The adapter is then rebuilt
 * from videoList plus listExtraAds. Item events arrive in onItemBind as numeric codes and lead to
 * the detail page, the action menu, inline play or a related-video switch. The lazily created
 * scrollHelper, together with playingIndex, lastPlayPosition and returnFromPlayer, carries
 * playback state across a player launch and its result.
 */
package com.netease.newsreader.newarch.news.list.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.exposure.ExposureRecord;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.bean.PagedBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.live.LiveSupport;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.media.PlayHistoryCache;
import com.netease.newsreader.newarch.news.TasteDialogHelper;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.base.BaseNewsListAdModel;
import com.netease.newsreader.newarch.news.list.base.BaseNewsListFragment;
import com.netease.newsreader.newarch.news.list.base.NewsListCallback;
import com.netease.newsreader.newarch.news.list.base.NewsListDelegate;
import com.netease.newsreader.newarch.news.list.base.NewsListHelper;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.news.list.base.PersonalizedController;
import com.netease.newsreader.newarch.news.list.base.action.ItemClickCallback;
import com.netease.newsreader.newarch.news.list.base.action.ListItemClickHandler;
import com.netease.newsreader.newarch.news.list.video.ad.AdVideoCardHolder;
import com.netease.newsreader.newarch.news.list.video.ad.AdVideoItemPresenter;
import com.netease.newsreader.newarch.news.list.video.ad.AdVideoViewHolder;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.scroll.VideoColumnPlayController;
import com.netease.newsreader.newarch.view.actionbar.ActionMenuAdapter;
import com.netease.newsreader.newarch.view.actionbar.ActionMenuItemBean;
import com.netease.newsreader.newarch.view.actionbar.ActionMenuPopup;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.db.tableManager.BeanVideo;
import com.netease.nr.base.db.tableManager.VideoTable;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.collect.favorite.FavContract;
import com.netease.nr.biz.collect.favorite.FavPresenterImpl;
import com.netease.nr.biz.fb.ReportFragment;
import com.netease.nr.biz.navi.NavigationTitles;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.score.ScoreTaskHelper;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.nr.biz.sns.util.qq.QqShareHelper;
import com.netease.nr.biz.sync.FeedbackReporter;
import com.netease.nr.biz.taste.ReasonPopup;
import com.netease.nr.biz.video.VideoEntity;
import com.netease.nr.phone.main.MainVideoTabFragment;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.net.NetUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Takes four callback roles: clicks from the action menu, list data callbacks, popup state changes
 * (used to defer related-video switching while the menu is open) and favourite results.
 */
public class NewarchVideoListFragment extends BaseNewsListFragment implements ItemClickCallback<ActionMenuItemBean, BeanVideo>, NewsListCallback<BeanVideo>, ActionMenuPopup.PopupStateListener, FavContract.FavView {
    /*Delegate to handle item events*/
    private ListItemClickHandler actionPopup = new ListItemClickHandler<>();
    /**
     * Shows loading and status, builds the read-state part of the request URL and merges each page
     * into videoList; it is given this fragment as its callback.
     */
    private PersonalizedController<BeanVideo> videoListHelper = new PersonalizedController<>(this);
    /**
     * Holds the videos shown in the list, with ads kept apart in listExtraAds; code in this class
     * that changes it synchronizes on the list itself, including the network callback in
     * loadRelativeVideos. playingIndex and the positions used for related-video swaps index into
     * it.
     */
    private List<BeanVideo> videoList = new ArrayList<>();

    /**
     * 控制是否支持视频列表顺序播放的开关
     */
    private boolean serverRelativeEnabled = false;
    /**
     * Progress returned by the player while no inline controller existed; handleVideoClick copies
     * it to videoList[playingIndex] when it creates the controller.
     */
    private long lastPlayPosition = 0L;
    /**
     * Index in videoList of the video last opened in a player, -1 when none; a refresh with no
     * inline controller resets it to -1.
     */
    private int playingIndex = -1;
    /**
     * Sub-channel key read in onCreate; it keys the local VideoTable column, the saved ads, the
     * page tag and the request URL.
     */
    private String subTabEname;
    /**
     * Display name, returned as the column name when this fragment sits inside
     * MainVideoTabFragment.
     */
    private String subTabCname;
    /**
     * Captured in onCreate; onTabPageChanged enables inline playback only when the new tab's
     * navigation title equals it.
     */
    private String defaultColumnId = "";
    /**
     * Data position of the item whose action menu was last opened; playRelativeVideo compares
     * against it to defer a switch, and removeVideoAndRefresh uses it to shift the highlight.
     */
    private int clickedPosition;
    /**
     * Created on first use and reused, with its items replaced each time the menu opens.
     */
    private ActionMenuAdapter actionMenu;
    /**
     * The view the action menu was last shown at; the unlike dialog opens there too.
     */
    private View actionAnchor;
    /**
     * Inline playback controller, null until first needed; getScrollHelper, handleVideoClick or
     * openVideoDetail create it, which is why most callers check for null.
     */
    private VideoColumnPlayController scrollHelper;
    /**
     * Stores the four arguments of a deferred playRelativeVideo call under the keys PARAM_1 to
     * PARAM_4; onPopupStateChanged replays them when the popup reports reason 1.
     */
    private WeakHashMap<String, Object> pendingArgs = new WeakHashMap<>();
    /**
     * True while pendingArgs holds a call to replay; reset together with pendingArgs in
     * clearPendingPlay.
     */
    private boolean hasPendingPlay = false;

    /**
     * Supplies the base class with the same header PagedBean that createAdapter builds, or null
     * when there are neither saved ads nor a banner.
     */
    @Override
    protected Object createAdData() {
        return createAdapter();
    }

    /**
     * Untyped bridge from the base class: casts the response and runs processData, so the base
     * class gets the tagged, de-duplicated items, or null for null or empty input.
     */
    @Override
    public Object transform(Object o) {
        return processData((List<IListBean>) o);
    }

    /**
     * Bridge to the typed updateAdapterData; the base class passes the output of transform as
     * processedRtnData.
     */
    @Override
    protected void onAdapterDataReady(HeaderOnlyAdapter adapter, Object processedRtnData, boolean refresh, boolean emptyFlag) {
        updateAdapterData(adapter, (List<IListBean>) processedRtnData, refresh, emptyFlag);
    }

    /**
     * Calls the typed overload with isFirstPage() as its refresh flag.
     */
    @Override
    protected void onDataLoaded(boolean isLoadLocalData, Object data) {
        onDataLoaded(isLoadLocalData, isFirstPage(), (List<IListBean>) data);
    }

    /**
     * Empty means null or no items, see isEmptyItems.
     */
    @Override
    protected boolean isEmptyData(Object processedRtnData) {
        return isEmptyItems((List<IListBean>) processedRtnData);
    }

    protected boolean hasNewsData(Object userData) {
        return hasItems((List) userData);
    }

    /**
     * Another page is assumed whenever the last page held any item at all, including a page of
     * only ads.
     */
    @Override
    protected boolean hasMoreData(Object userData) {
        return hasNonEmptyItems((List) userData);
    }

    /**
     * Reads the cached list for this sub-channel and also seeds videoList, see loadLocalList.
     */
    @Override
    public Object loadLocal() {
        return loadLocalList();
    }


    /**
     * Reads the arguments before super.onCreate, so both sub-tab names are set before the base
     * class starts working; a missing or empty value falls back to a string resource.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 读取子频道参数，缺省时使用默认频道
        if (getArguments() != null) {
            subTabEname = getArguments().getString("param_video_sub_tab_ename");
            subTabCname = getArguments().getString("param_video_sub_tab_cname");
        }
        subTabEname = TextUtils.isEmpty(subTabEname) ? getString(R.string.a1d) : subTabEname;
        subTabCname = TextUtils.isEmpty(subTabCname) ? getString(R.string.a1c) : subTabCname;
        defaultColumnId = NewsColumnModel.getPendingColumnId();

        super.onCreate(savedInstanceState);
        // Server switch for inline play; while it is false, handleVideoClick opens the detail page
        // instead of playing in the list.
        serverRelativeEnabled = ServerConfigCache.getInstance().isVideoListPlay();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Depends on the views that super.initViews has just set up.
        videoListHelper.showDefaultActions();
    }

    /**
     * Joins page id, column id and sub-tab key with underscores, e.g. page P, column C and sub-tab
     * E give "P_C_E".
     */
    protected String getStatTag() {
        return getPageId() + "_" + getColumnId() + "_" + subTabEname;
    }

    @Override
    protected String readColumnName() {
        // Inside the video tab host the sub-tab's own name is the column name; elsewhere the base
        // class name is used.
        if (getParentFragment() instanceof MainVideoTabFragment) {
            return subTabCname;
        }

        return super.readColumnName();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set up once the view exists; onDestroyView calls onFailure on the same helper.
        initFavHelper();
    }

    /**
     * On a refresh marked empty, it passes videoListHelper the loading flag and the last index of
     * data: -1 for null, and also -1 for an empty list because size() - 1 gives -1. Non-empty data
     * rebuilds the adapter from videoList rather than from data.
     */
    protected void updateAdapterData(HeaderOnlyAdapter<IListBean, PagedBean<BeanVideo.VideoBanner>> adapter, List<IListBean> data, boolean refresh, boolean emptyFlag) {
        Logger.debug("EXPLORE_AD", "NewarchVideoListFragment updateAdapterData() 信息列表数据：" + ((data == null) ? 0 : data.size()));
        if (refresh && emptyFlag) {
            videoListHelper.updateStatus(isLoading(), data == null ? -1 : data.size() - 1);
        }
        if (data != null && !data.isEmpty()) {
            if (refresh) {
                // Replaces the header ads and banner on every refresh; the value may be null when
                // neither exists.
                setHeaderData(createAdapter());
            }
            refreshAdapter();
        }
    }

    @Override
    protected HeaderOnlyAdapter newAdapter() {
        // The adapter handles highlighting, which onPositionChanged and removeVideoAndRefresh use.
        return new VideoListAdapter(getRequestManager());
    }

    /**
     * Builds header content rather than an adapter: the saved ad item for this sub-tab, turned
     * into a list, plus a banner parsed from stored JSON only for the recommend column. It returns
     * null when the ads are empty and the banner is null, e.g. for a non-recommend column with no
     * saved ad.
     */
    protected PagedBean<BeanVideo.VideoBanner> createAdapter() {
        List<IListBean> ads = VideoListUtils.buildListWithAds(VideoListUtils.loadAds(subTabEname));
        // The stored JSON is written by onDataLoaded, which writes an empty string when the head
        // banner lacks a url or image.
        BeanVideo.VideoBanner banner = isRecommendColumn() ? JsonUtils.fromJson(ConfigDefault.getColumnVideoRecommendBannerData(), BeanVideo.VideoBanner.class) : null;
        if (CollectionUtils.isEmpty(ads) && banner == null) {
            return null;
        }
        return new PagedBean<>(ads, banner);
    }

    /**
     * In landscape with an inline controller, back first switches the player to portrait and
     * counts as handled; otherwise the base class decides.
     */
    @Override
    protected boolean onBackPressed() {
        boolean handled = false;
        if (scrollHelper != null && LiveSupport.isLandscape(getContext())) {
            // 横屏时返回操作先切换为竖屏
            scrollHelper.setPortraitOrientation();
            handled = true;
        } else {
            handled = super.onBackPressed();
        }

        return handled;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Entering landscape closes the action menu and any open share dialog before the
        // controller sees the change.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (actionPopup != null) {
                actionPopup.dismiss();
            }
            if (getActivity() != null) {
                SnsSelectFragment.dismissDialog(getActivity(), SnsSelectFragment.class);
            }
        }
        // The controller is told of every configuration change, not only of rotation to landscape.
        if (scrollHelper != null) {
            scrollHelper.onConfigurationChanged(newConfig);
        }
    }

    /**
     * The int is compared against fixed event codes; the positions the actions need come from the
     * holder's adapter position through getRealPosition. Codes that are not listed are ignored.
     */
    @Override
    public void onItemBind(BaseHolder holder, int pos) {
        super.onItemBind(holder, pos);

        if (holder.getData() instanceof AdItemBean) {
            final AdItemBean data = (AdItemBean) holder.getData();
            // An ad bound to a holder of another type gets no handling.
            if (!(holder instanceof AdVideoViewHolder)) {
                return;
            }

            AdVideoViewHolder adHolder = (AdVideoViewHolder) holder;
            switch (pos) {
                // Code 2021 opens the ad and reports the click from the item's exposure record.
                case 2021:
                    NewsRouter.openAdItem(adHolder.getContext(), data);
                    reportItemGalaxy(holder);
                    break;
                // Code 2023 starts the ad video inline, but only for card holders, see
                // handleAdCardAction.
                case 2023:
                    handleAdCardAction(adHolder, data);
                    break;
                default:
                    break;
            }
        }

        if (holder.getData() instanceof BeanVideo) {
            final BeanVideo video = (BeanVideo) holder.getData();
            if (video != null && holder instanceof VideoItemViewHolder2) {
                VideoItemViewHolder2 videoHolder = (VideoItemViewHolder2) holder;
                switch (pos) {
                    // Codes 1023, 1024 and 1026 all open the video page and report the click.
                    case 1023:
                        openVideoDetail(video, getRealPosition(videoHolder.getAdapterPosition()), videoHolder);
                        reportItemGalaxy(holder);
                        break;
                    // Code 1015 comes from the history divider: it starts a refresh and reports it
                    // with that label.
                    case 1015:
                        setRefreshing(true);
                        GalaxyEventReporter.reportNewsListRefresh("历史分割线");
                        break;
                    case 1024:
                        openVideoDetail(video, getRealPosition(videoHolder.getAdapterPosition()), videoHolder);
                        reportItemGalaxy(holder);
                        break;
                    // Code 1025 opens the share, favourite, report and unlike menu at the comment
                    // view.
                    case 1025:
                        showActionMenuAt(videoHolder, video);
                        break;
                    case 1026:
                        openVideoDetail(video, getRealPosition(videoHolder.getAdapterPosition()), videoHolder);
                        reportItemGalaxy(holder);
                        break;
                    case 1027:
                        /*Handle video play events.*/
                        handleVideoClick(videoHolder.getCoverView(), getRealPosition(videoHolder.getAdapterPosition()), video, videoHolder);
                        break;
                    // Code 2011 means a video was picked in the holder's related-video strip.
                    case 2011:
                        updateRelativeVideoItem(holder);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Holders other than AdVideoCardHolder are ignored, since only the card holder exposes the
     * action view used to start play.
     */
    private void handleAdCardAction(AdVideoViewHolder adHolder, AdItemBean data) {
        if (adHolder instanceof AdVideoCardHolder) {
            AdVideoCardHolder cardHolder = (AdVideoCardHolder) adHolder;
            startAdVideo(cardHolder.getActionView(), getRealPosition(adHolder.getAdapterPosition()), data, cardHolder);
        }
    }

    /**
     * getScrollHelper creates the controller if needed, so the field is set when startItemAdVideo
     * runs; the method returns early when canShowAd is true for the holder.
     */
    private void startAdVideo(View view, int position, AdItemBean data, AdVideoCardHolder cardHolder) {
        if (getScrollHelper().canShowAd(cardHolder)) {
            return;
        }
        if (data != null) {
            scrollHelper.startItemAdVideo(view, position, data);
        }
    }

    /**
     * Creates the controller lazily from dismissFloatAd(), which returns a new
     * VideoColumnPlayController, and tags it with showFloatAd()'s string; subclasses can override
     * both to change the controller or the tag.
     */
    protected VideoColumnPlayController getScrollHelper() {
        if (scrollHelper == null) {
            scrollHelper = dismissFloatAd().setSourceTag(showFloatAd());
        }
        return scrollHelper;
    }

    protected String showFloatAd() {
        return "列表";
    }

    protected VideoColumnPlayController dismissFloatAd() {
        return new VideoColumnPlayController(getView(), this);
    }

    /**
     * Converts an adapter position to a data position through the adapter; without an adapter the
     * value is returned unchanged.
     */
    private int getRealPosition(int adapterPosition) {
        return getAdapter() != null ? getAdapter().toDataPosition(adapterPosition) : adapterPosition;
    }

    /**
     * clickedPosition is recorded after the menu opens, and playRelativeVideo reads it to hold off
     * switching for this item while the menu shows.
     */
    private void showActionMenuAt(VideoItemViewHolder2 videoHolder, BeanVideo video) {
        showActionMenu(videoHolder.getCommentView(), video);
        clickedPosition = getRealPosition(videoHolder.getAdapterPosition());
    }

    /**
     * Nothing opens when VideoMenuBuilder yields no items, and actionAnchor then keeps its old
     * value. Each time it opens, the popup is wired to this fragment for clicks and state, with
     * video as the click data that onItemClick receives.
     */
    private void showActionMenu(View anchor, BeanVideo video) {
        List<ActionMenuItemBean> menuItems = VideoMenuBuilder.createActionMenus(video);
        if (!CollectionUtils.isEmpty(menuItems)) {
            if (actionMenu == null) {
                actionMenu = new ActionMenuAdapter();
            }
            actionMenu.setItems(menuItems);
            actionPopup.setAdapter(actionMenu);
            actionPopup.setClickData(video);
            actionPopup.setItemClickListener(this);
            actionPopup.setPopupStateListener(this);
            actionPopup.show(getActivity(), anchor);
            actionAnchor = anchor;
        }
    }

    /**
     * With the server switch off, a tap opens the video page. Otherwise play starts inline,
     * creating the controller if the fragment is attached. When it starts, the click is reported
     * and related videos are requested; if loadRelativeVideos sends nothing, the full video entity
     * is requested instead.
     */
    private void handleVideoClick(View anchorView, int itemPosition, BeanVideo video, VideoItemViewHolder2 videoHolder) {
        if (!serverRelativeEnabled) {
            openVideoDetail(video, itemPosition, videoHolder);
            return;
        }
        if (scrollHelper == null && getActivity() != null && getView() != null) {
            scrollHelper = new VideoColumnPlayController(getView(), this);
            //未创建过自动播放视频时，设置默认播放进度
            if (playingIndex != -1 && playingIndex >= 0 && playingIndex < videoList.size()) {
                // playingIndex and lastPlayPosition are set by onActivityResult when the player
                // returned before any controller existed, so the first inline play resumes from
                // there.
                videoList.get(playingIndex).setLastPlayPos(lastPlayPosition);
            }
        }

        if (scrollHelper != null) {
            // Follow-up work runs only when this call reports that play started.
            if (scrollHelper.startItemVideoAtPos(anchorView, itemPosition, video, videoHolder)) {
                if (videoHolder != null) {
                    reportItemGalaxy((BaseHolder) videoHolder);
                }
                // 请求相关视频
                if (video.getRelativeVideo() == null && !loadRelativeVideos(video)) {
                    // 请求完整视频信息
                    requestVideoEntity(video);
                }
            }
        }
    }

    /**
     * Returns true once a request is sent, and false when the video or vid is missing, the default
     * switch is off or the relative time is not positive. The response is matched to videoList by
     * vid, not to the argument, so a video no longer in the list gets nothing.
     */
    public boolean loadRelativeVideos(BeanVideo video) {
        boolean result = false;
        if (video != null
                && !TextUtils.isEmpty(video.getVid())
                && ServerConfigCache.getInstance().isDefaultEnabled()
                && ServerConfigCache.getInstance().getRelativeVideoTime() > 0) {
            // Uses the same detail URL as requestVideoEntity but through a raw-URL request with
            // its own listener.
            String url = String.format(ApiUrls.videoDetailUrl, video.getVid());
            Logger.info("NewarchVideoListFragment", "获取相关视频");
            RequestInfo requestInfo = RequestFactory2.createRawUrlRequest(url);
            ApiRequest<VideoEntity> request = new ApiRequest<>(requestInfo, new ObjectParser(VideoEntity.class));
            request.setResponseListener(new ResponseListener<VideoEntity>() {
                @Override
                public void onSuccess(int id, VideoEntity entity) {
                    if (entity != null) {
                        // Locked like the other writers of videoList, since this callback changes
                        // entries in it.
                        synchronized (videoList) {
                            for (int i = 0; i < videoList.size(); i++) {
                                // Only the first entry with the response's vid is updated, then
                                // the loop stops.
                                if (videoList.get(i).getVid().equals(entity.getVid())) {
                                    BeanVideo video = videoList.get(i);
                                    // The main video goes to index 0 and all entries are numbered:
                                    // two related videos give positions 0 (main), 1 and 2.
                                    // isMainVideo later decides whether a switch back to it
                                    // requests the full entity.
                                    List<BeanVideo> list = entity.getRelativeBeanVideoList(video);
                                    if (list != null && !list.isEmpty()) {
                                        video.setIsMainVideo(true);
                                        //相关视频插入列表第一个
                                        list.add(0, video);
                                        // 高亮当前
                                        video.setIsHighLightInRelativeVideo(true);
                                        for (int j = 0; j < list.size(); j++) {
                                            BeanVideo relativeVideo = list.get(j);
                                            relativeVideo.setPosInRelativeVideo(j);
                                            relativeVideo.setEvColumnName(getColumnName());
                                        }
                                        video.setRelativeVideo(list);
                                        Logger.info("NewarchVideoListFragment", "获取相关视频成功 " + list.size());
                                    } else {
                                        if (list == null) {
                                            Logger.info("NewarchVideoListFragment", "获取相关视频成功 列表 null");
                                        } else {
                                            Logger.info("NewarchVideoListFragment", "获取相关视频成功 列表 0");
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(int error, VolleyError volleyError) {

                }
            });
            // result is true once the request is sent; it doesn't wait for the response.
            sendRequest(request);
            result = true;
        }
        return result;
    }

    /**
     * Handles a pick in the related strip when the picked vid differs from the bound one. The
     * picked video replaces the bound one in videoList, the list is rebuilt, the holder is
     * re-bound and scrolled, and inline play restarts at that position. The play is reported with
     * 1 as the last argument and the main video's vid as its source.
     */
    private void updateRelativeVideoItem(BaseHolder<IListBean> holder) {
        // Cast through Object because the parameter is typed BaseHolder<IListBean> while the
        // holder class is checked separately.
        if ((Object) holder instanceof VideoItemViewHolder2) {
            VideoItemViewHolder2 videoHolder = (VideoItemViewHolder2) (Object) holder;
            final BeanVideo video = videoHolder.getData();
            final BeanVideo selectedVideo = videoHolder.getSelectedVideo();
            // A pick of the video that is already bound changes nothing and reports nothing.
            if (selectedVideo != null && video != null && !video.getVid().equals(selectedVideo.getVid())) {
                int position = -1;
                if (videoList != null) {
                    synchronized (videoList) {
                        // Fast path: the adapter position is used only if it is in range and its
                        // entry has the bound vid; otherwise the whole list is scanned.
                        if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < videoList.size() && videoList.get(holder.getAdapterPosition()).getVid().equals(video.getVid())) {
                            //检查位置是否正确
                            position = holder.getAdapterPosition();
                            videoList.set(position, selectedVideo);
                        } else {
                            // The first entry with the bound vid is replaced; if none matches,
                            // position stays -1 and the UI is left alone.
                            for (int i = 0; i < videoList.size(); i++) {
                                if (videoList.get(i).getVid().equals(video.getVid())) {
                                    position = i;
                                    //替换数据
                                    videoList.set(position, selectedVideo);
                                    break;
                                }
                            }
                        }
                    }

                }

                // The UI is updated only when a replacement happened; the play report below is
                // sent either way.
                if (position >= 0 && getRecyclerView() != null) {
                    // Highlight state is cleared before the picked video is marked, so only it is
                    // highlighted.
                    selectedVideo.clearRelativeVideoHighlight();
                    // 高亮当前
                    selectedVideo.setIsHighLightInRelativeVideo(true);

                    if (scrollHelper != null) {
                        // The current inline player is hidden before the rebuild and re-bind, and
                        // play restarts below.
                        scrollHelper.hide();
                    }
                    if (getAdapter() != null) {
                        refreshAdapter();
                    }
                    videoHolder.bindVideo(selectedVideo);
                    videoHolder.refreshRelativeVideos();
                    final VideoItemViewHolder2 holder1 = videoHolder;
                    // The 200 ms delay lets the re-bound strip lay out before it scrolls to the
                    // picked index; an exception there is only printed.
                    getRecyclerView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                holder1.scrollRelativeTo(selectedVideo.getPosInRelativeVideo());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 200);


                    // Play uses the position found above; only when the picked video is the main
                    // one is its full entity requested.
                    if (scrollHelper != null && scrollHelper.startItemVideoAtPos(videoHolder.getCoverView(), position, selectedVideo, videoHolder)) {

                        // 如果是主相关视频，则请求完整信息
                        if (selectedVideo.isMainVideo()) {
                            requestVideoEntity(selectedVideo);
                        }
                    }

                }
                // The source vid is entry 0 of the bound video's related list, the main video set
                // by loadRelativeVideos, when present; otherwise it is the bound vid.
                String from = video.getVid();
                if (video.getRelativeVideo() != null && !video.getRelativeVideo().isEmpty()) {
                    BeanVideo mainVideo = video.getRelativeVideo().get(0);
                    if (mainVideo != null) {
                        from = mainVideo.getVid();
                    }
                }
                GalaxyEventReporter.reportRelativeVideoPlay(selectedVideo.getVid(), from, 1);
            }
        }
    }

    /**
     * Moves to the related video after the given one: next = getPosInRelativeVideo() + 1. It does
     * nothing for index -1 or when next is past the end, e.g. with 3 entries, current 1 moves to
     * 2, but current 2 stops. While the menu is open for this position, the call is stored and
     * onPopupStateChanged replays it.
     */
    public void playRelativeVideo(BeanVideo video, int position, VideoItemViewHolder2 holder, boolean autoplay) {
        // 菜单显示期间不切换视频，先暂存参数
        if (actionPopup.isShowing() && clickedPosition == position) {
            hasPendingPlay = true;
            pendingArgs.put("PARAM_1", video);
            pendingArgs.put("PARAM_2", position);
            pendingArgs.put("PARAM_3", holder);
            pendingArgs.put("PARAM_4", autoplay);
            return;
        } else {
            // Any call that is not deferred drops a call stored earlier.
            clearPendingPlay();
        }
        if (video != null && video.getRelativeVideo() != null && !video.getRelativeVideo().isEmpty()) {
            int index = video.getPosInRelativeVideo();
            final int nextIndex = index + 1;
            if (index == -1 || nextIndex >= video.getRelativeVideo().size()) {
                return;
            }
            final BeanVideo selectedVideo = video.getRelativeVideo().get(nextIndex);
            if (videoList != null) {
                synchronized (videoList) {
                    // Same replacement rule as updateRelativeVideoItem: use the given position if
                    // its vid matches, else the first entry with that vid.
                    if (position >= 0 && position < videoList.size() && videoList.get(position).getVid().equals(video.getVid())) {
                        //检查位置是否正确
                        videoList.set(position, selectedVideo);
                    } else {
                        for (int i = 0; i < videoList.size(); i++) {
                            if (videoList.get(i).getVid().equals(video.getVid())) {
                                //替换数据
                                videoList.set(i, selectedVideo);
                                break;
                            }
                        }
                    }
                }

            }

            // Without an adapter or RecyclerView, the list data is still replaced and the play is
            // still reported, but the UI is not touched.
            if (getAdapter() != null && getRecyclerView() != null) {
                //播放下一个视频，重置当前视频高亮数据
                video.clearRelativeVideoHighlight();
                // 高亮当前
                selectedVideo.setIsHighLightInRelativeVideo(true);
                // With autoplay, the list is rebuilt and 300 ms later, only on Wi-Fi, a click is
                // simulated on the new item's cover; the adapter position adds 1 when the adapter
                // has a header.
                if (autoplay) {
                    refreshAdapter();
                    getRecyclerView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                boolean wifiAvailable = NetworkUtils.isNetworkAvailable(getActivity()) && NetUtils.isWifiConnected(getActivity());
                                if (wifiAvailable && getRecyclerView() != null && getAdapter() != null) {
                                    // 模拟点击
                                    VideoItemViewHolder2 holder1 = (VideoItemViewHolder2) getRecyclerView().findViewHolderForAdapterPosition(position + (getAdapter().hasHeader() ? 1 : 0));
                                    if (holder1 != null) {
                                        holder1.getCoverView().performClick();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 300);
                } else {
                    // Without autoplay: hide the player, rebuild, re-bind the given holder, scroll
                    // its strip to nextIndex after 300 ms and, on Wi-Fi only, start inline play
                    // directly.
                    if (scrollHelper != null) {
                        scrollHelper.hide();
                    }
                    refreshAdapter();
                    if (holder != null) {
                        holder.bindVideo(selectedVideo);
                        holder.refreshRelativeVideos();
                        if (getRecyclerView() != null) {
                            getRecyclerView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (holder != null) {
                                            holder.scrollRelativeTo(nextIndex);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 300);
                        }
                        // Needs a network connection and Wi-Fi; on other networks the item is
                        // re-bound but does not start playing.
                        boolean wifiAvailable = NetworkUtils.isNetworkAvailable(getActivity()) && NetUtils.isWifiConnected(getActivity());

                        if (wifiAvailable && scrollHelper != null) {
                            if (scrollHelper.startItemVideoAtPos(holder.getCoverView(), position, selectedVideo, holder)) {
                                // 如果是主相关视频，则请求完整信息
                                if (selectedVideo.isMainVideo()) {
                                    requestVideoEntity(selectedVideo);
                                }
                            }
                        }
                    }
                }
            }
            // The play is reported with 0 as the last argument, which marks the automatic advance
            // apart from a pick in updateRelativeVideoItem.
            String from = video.getVid();
            if (video.getRelativeVideo() != null && !video.getRelativeVideo().isEmpty()) {
                BeanVideo mainVideo = video.getRelativeVideo().get(0);
                if (mainVideo != null) {
                    from = mainVideo.getVid();
                }
            }
            GalaxyEventReporter.reportRelativeVideoPlay(selectedVideo.getVid(), from, 0);
        }
    }

    /**
     * Set when a player activity starts; onPause and onResume pass its negation to the controller,
     * and onResume then clears it.
     */
    private boolean returnFromPlayer;

    /**
     * Launches the player with request code 101, which onActivityResult matches, and requests a
     * score task when online. With both switches on, the detail intent is used, related videos are
     * fetched if absent and the controller records the item. The resume position and fullscreen
     * flag are read before any controller is created, so without one they are 0 and false.
     */
    private void openVideoDetail(BeanVideo video, int position, VideoItemViewHolder2 videoHolder) {
        if (video != null) {
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                ScoreTaskHelper.ScoreAwardTask task = new ScoreTaskHelper.ScoreAwardTask(getContext(), "score_task_video_read_key");
                task.requestScore();
            }
            Intent intent;
            if (serverRelativeEnabled && ServerConfigCache.getInstance().isDefaultEnabled()) {
                intent = NewsRouter.createVideoDetailIntent(getActivity(), video.getVid(), scrollHelper != null ? video.getLastPlayPos() : 0L,
                        scrollHelper != null && scrollHelper.showFullscreen());
                if (video.getRelativeVideo() == null) {
                    loadRelativeVideos(video);
                }
                if (scrollHelper == null) {
                    scrollHelper = new VideoColumnPlayController(getView(), this);
                }
                scrollHelper.setItemVideoPlayInfo(videoHolder.getCoverView(), position, video, videoHolder);
            } else {
                intent = NewsRouter.createVideoIntent(getActivity(), video.getVid(), false,
                        scrollHelper != null ? video.getLastPlayPos() : 0L,
                        scrollHelper != null && scrollHelper.showFullscreen());
            }

            if (intent != null) {
                // Started on the activity; onActivityResultEvent is what forwards a result to
                // onActivityResult here.
                getActivity().startActivityForResult(intent, 101);
            }
            // The index and flag are set even when no intent was built.
            playingIndex = position;
            returnFromPlayer = true;
        }
    }

    /**
     * A null item or an empty vid sends nothing; the request is built with RequestFactory.get,
     * unlike the raw-URL request in loadRelativeVideos.
     */
    private void requestVideoEntity(BeanVideo videoItem) {
        String vid = null;
        if (videoItem != null) {
            vid = videoItem.getVid();
        }
        if (!TextUtils.isEmpty(vid)) {
            String url = String.format(ApiUrls.videoDetailUrl, vid);
            RequestInfo requestInfo = RequestFactory.get(url, null);
            ApiRequest<VideoEntity> request = new ApiRequest<>(requestInfo, new ObjectParser(VideoEntity.class));
            sendRequest(request);
        }
    }

    /**
     * A click is reported only when the item view carries an ExposureRecord under the tag id used
     * here; views without one are skipped.
     */
    private void reportItemGalaxy(BaseHolder<IListBean> holder) {
        if (holder != null) {
            View view = holder.getItemView();
            if (view != null) {
                Object tag = view.getTag(R.id.ee);
                if (tag != null && tag instanceof ExposureRecord) {
                    GalaxyEventReporter.reportNewsListItemClick((ExposureRecord) tag, "");
                }
            }
        }
    }

    @Override
    public HeaderOnlyAdapter getAdapter() {
        return super.getAdapter();
    }

    /**
     * True only when the saved ad item exists and its has-head value, turned into a string, equals
     * "1"; any other value gives false.
     */
    @Override
    protected boolean isSpecialColumn() {
        NewsItemBean item = VideoListUtils.loadAds(subTabEname);
        return item != null && "1".equals("" + item.getHasHead());
    }

    protected boolean hasItems(List<IListBean> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Same test as hasItems; hasMoreData uses this one.
     */
    protected boolean hasNonEmptyItems(List<IListBean> list) {
        return list != null && !list.isEmpty();
    }

    @Override
    protected BaseRequest<List<IListBean>> createRequest(boolean isRefresh) {
        // The request takes the column, sub-tab, the product of page index and limit from
        // getPageSize, the limit and a read-state value from videoListHelper.
        String url = NewsListHelper.buildTopicUrl(getColumnId(), subTabEname, getPageSize(), getPageLimit(),
                videoListHelper.syncReadState(isLoading(), !isRefresh, subTabEname));

        // An empty URL gives null instead of a request.
        return !TextUtils.isEmpty(url)
                ? new VideoListRequest(url, this) : null;
    }

    /**
     * Tags each video with the sub-tab, the column name and a refresh id if it has none. It then
     * de-duplicates against videoList, saves the head ad on the first page, merges into videoList
     * and saves a copy in the background. It returns the items, possibly trimmed by
     * de-duplication, or null for null or empty input.
     */
    public List<IListBean> processData(List<IListBean> items) {
        Logger.debug("EXPLORE_AD", "NewarchVideoListFragment processData() 信息列表数据：" + (CollectionUtils.isEmpty(items) ? 0 : items.size()));
        if (items != null && !items.isEmpty()) {
            // One timestamp per call, so every video in this page without its own id shares the
            // same refresh id.
            String timestamp = String.valueOf(System.currentTimeMillis());

            for (IListBean item : items) {
                if (item != null && item instanceof BeanVideo) {
                    BeanVideo video = (BeanVideo) item;
                    video.setColumn(subTabEname);
                    if (TextUtils.isEmpty(video.getRefreshId())) {
                        video.setRefreshId(timestamp);
                    }
                    video.setEvColumnName(getColumnName());
                }
            }

            synchronized (videoList) {
                removeDuplicateVideos(videoList, items);
                if (!CollectionUtils.isEmpty(items)) {
                    // On the first page, item 0 is saved as the ad when it is a NewsItemBean;
                    // otherwise null is passed.
                    if (isFirstPage()) {
                        VideoListUtils.saveAds(subTabEname, (items.get(0) instanceof NewsItemBean) ? (NewsItemBean) items.get(0) : null);
                    }
                }

                // The merge takes the filtered items, the first-page flag and the loading flag, so
                // videoListHelper decides whether to replace or append.
                videoListHelper.mergeData(videoList, VideoListUtils.filterVideos(items), isFirstPage(), isLoading());
            }

            // The background save works on this copy rather than on videoList itself.
            final List<BeanVideo> snapshot = new ArrayList<>(videoList);

            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Clearing and then saving makes the stored column match the copy.
                    VideoTable.clearColumn(subTabEname);
                    VideoTable.saveColumn(subTabEname, snapshot);
                }
            });
            Logger.debug("EXPLORE_AD", "NewarchNewsListFragment processData() 处理完的数据：" + (!CollectionUtils.isEmpty(items) ? items.size() : 0));
        } else {
            items = null;
        }
        return items;
    }

    protected void onDataLoaded(boolean isLoadLocalData, boolean refresh, List<IListBean> list) {
        IListBean headData = LiveValueUtils.getItemAt(list, 0);
        boolean isAd = headData instanceof NewsItemBean;
        // Only for a cached first page of the recommend column whose head is a video: the head
        // banner is stored as JSON for createAdapter, or as an empty string when its url or image
        // is missing, and its program is reported.
        if (isRecommendColumn() && isLoadLocalData && refresh && LiveValueUtils.isNotNull(headData) && !isAd) {
            // 保存最新的banner数据，供下次使用缓存时显示
            BeanVideo headVideoData = (BeanVideo) headData;
            BeanVideo.VideoBanner banner = headVideoData.getVideoBanner();
            if (LiveValueUtils.isNotNull(banner) && LiveValueUtils.hasText(banner.getUrl()) && LiveValueUtils.hasText(banner.getImage())) {
                ConfigDefault.setColumnVideoRecommendBannerData(JsonUtils.toJson(banner));
            } else {
                ConfigDefault.setColumnVideoRecommendBannerData("");
            }
            VideoListUtils.reportVideoProgram(headVideoData.getProgram());
        }
        // The base class runs between the banner update and the prompt and playback steps below.
        super.onDataLoaded(isLoadLocalData, list);
        if (getAdapter() != null && !getAdapter().isEmpty()) {
            // For a cached refresh, videoListHelper gets the head item's prompt, or an empty one
            // when the list or its head is missing.
            if (refresh && isLoadLocalData) {
                if (list != null && !list.isEmpty() && list.get(0) != null) {
                    String prompt = "";
                    if (headData instanceof NewsItemBean) {
                        prompt = ((NewsItemBean) headData).getPrompt();
                    } else if (headData instanceof BeanVideo) {
                        prompt = ((BeanVideo) headData).getPrompt();
                    }
                    videoListHelper.showError(prompt);
                } else {
                    // 空数据
                    videoListHelper.showError("");
                }
            }
            // A refresh hides the inline player, or, when there is no controller, drops
            // playingIndex to -1 so a later player result is not applied to a stale row.
            if (list != null && !list.isEmpty()) {
                if (scrollHelper != null) {
                    if (refresh) {
                        scrollHelper.hide();
                    }
                } else {
                    if (refresh) {
                        //后台自动播放的下标归零
                        playingIndex = -1;
                    }
                }
            }
        }
        // Play history is cleared only on a cached refresh.
        if (isLoadLocalData && refresh) {
            PlayHistoryCache.getInstance().clear();
        }
        // Prefetch runs only for cached data, only when the configured count is positive, and only
        // while NetworkAvailableChecker reports a fast network.
        int prefetchCount = ServerConfigCache.getInstance().getPrefetchVideoSize();
        if (prefetchCount > 0 && isLoadLocalData) {
            VideoPrefetchManager.getInstance().prefetch(VideoListUtils.filterVideos(list), prefetchCount, new NetworkAvailableChecker());
        }
    }

    @Override
    public void onError(boolean network, VolleyError volleyError) {
        super.onError(network, volleyError);
        // Hides the loading state after the base class has handled the error.
        videoListHelper.hideLoading();
    }


    @Override
    public void onPause() {
        // Playback is stopped and the system UI restored before super.onPause; whether a player
        // was just launched is passed on.
        if (scrollHelper != null) {
            scrollHelper.stopPlayback(!returnFromPlayer);
            scrollHelper.restoreSystemUi();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (scrollHelper != null) {
            // The controller is told if the fragment is resuming from the launched player, and the
            // flag is then cleared for later resumes.
            scrollHelper.onEnabledChanged(!returnFromPlayer);
        }
        returnFromPlayer = false;
    }

    @Override
    protected void onUserVisibleChanged(boolean visibleToUser) {
        super.onUserVisibleChanged(visibleToUser);
        // Inline playback follows the fragment's visibility to the user.
        if (scrollHelper != null) {
            scrollHelper.setEnabled(visibleToUser);
        }
    }

    @Override
    public void onTabPageChanged(String newTabName) {
        super.onTabPageChanged(newTabName);
        if (scrollHelper != null) {
            // Inline playback is enabled only when the new tab's title equals the column id
            // captured in onCreate; otherwise the system UI is also restored.
            boolean enable = NavigationTitles.getNavigationTitle(getContext(), newTabName).equals(
                    defaultColumnId);
            scrollHelper.setEnabled(enable);
            if (!enable) {
                scrollHelper.restoreSystemUi();
            }
        }
    }

    @Override
    protected int getTabClickAction() {
        return 1;
    }

    @Override
    public void onDestroyView() {
        // Pairs with initFavHelper, which calls onSuccess on the same helper.
        if (favHelper != null) {
            favHelper.onFailure();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The controller is reset and then released, the unlike dialog is dismissed and dropped,
        // and any deferred play is discarded before super.onDestroy.
        if (scrollHelper != null) {
            scrollHelper.reset();
            scrollHelper.release();
        }
        if (newsManager != null) {
            newsManager.dismissDialog();
            newsManager = null;
        }
        clearPendingPlay();
        super.onDestroy();

    }

    /**
     * Forwards the result and always reports it as handled.
     */
    protected boolean onActivityResultEvent(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with result code 101 is handled; progress, duration and end
        // default to 0, 0 and false.
        if (requestCode == 101
                && resultCode == 101) {
            final long progress = data.getExtras().getLong("param_video_progress", 0L);
            final long duration = data.getExtras().getLong("param_video_duration", 0L);
            final boolean end = data.getExtras().getBoolean("param_video_end", false);
            //初始化上一次播放进度
            if (scrollHelper == null) {
                lastPlayPosition = progress;
            } else {
                if (playingIndex >= 0 && playingIndex < videoList.size()) {
                    videoList.get(playingIndex).setLastPlayPos(progress);
                }
            }
            if (getView() != null) {
                // After 180 ms the related-video prompt may be shown for the entry at
                // playingIndex, checked again against the current list size.
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (playingIndex >= 0 && playingIndex < videoList.size()) {
                            playRelativeVideoOnProgress(videoList.get(playingIndex), progress, duration, end);
                        }
                    }
                }, 180);
            }
        }
    }

    /**
     * Related videos are shown when play ended or the remaining time is within the configured
     * seconds × 1000; e.g. duration 60000, progress 52000 and a setting of 10 give 8000 ≤ 10000,
     * so they are shown. Both values must be positive and progress may not pass duration.
     */
    private void playRelativeVideoOnProgress(BeanVideo video, long progress, long duration, boolean end) {
        if (scrollHelper != null && video != null && video.hasRelativeVideo()) {
            if (end) {
                scrollHelper.showRelativeVideo(true);
            } else if (progress > 0 && duration > 0 && duration >= progress) {
                long relativeTime = ServerConfigCache.getInstance().getRelativeVideoTime() * 1000L;
                long interval = duration - progress;
                if (interval <= relativeTime) {
                    scrollHelper.showRelativeVideo(true);
                }
            }
        }
    }

    protected int getPageSize() {
        // Page index times the limit of 10, e.g. page 2 gives 20.
        return getPageIndex() * getPageLimit();
    }

    private int getPageLimit() {
        return 10;
    }

    /**
     * Builds the cached list with the saved ad first, then the cached videos. Cached videos not
     * yet in videoList are appended to it, using BeanVideo equality, so related-video lookups by
     * vid work before any server data arrives.
     */
    public List<IListBean> loadLocalList() {
        List<BeanVideo> localList = VideoTable.queryColumn(subTabEname);
        NewsItemBean ad = VideoListUtils.loadAds(subTabEname);
        List<IListBean> data = new ArrayList<>();
        if (ad != null) {
            data.add(ad);
        }
        if (!CollectionUtils.isEmpty(localList)) {
            data.addAll(localList);
            //初始化缓存列表，方便加载本地数据以后能够有数据参与相关视频加载
            synchronized (videoList) {
                for (BeanVideo local : localList) {
                    if (!videoList.contains(local)) {
                        videoList.add(local);
                    }
                }
            }
        }
        return data;
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager manager, View topBar) {
        super.applyTheme(manager, topBar);
        // The top bar background is set after the base theme, and an inline player's system UI is
        // hidden again.
        manager.applyBackground(topBar, R.color.ar);
        if (scrollHelper != null) {
            scrollHelper.hideSystemUi();
        }
    }

    protected boolean isEmptyItems(List<IListBean> list) {
        return list == null || list.isEmpty();
    }

    @Override
    public void onPositionChanged(int position) {
        // Moves the adapter highlight to the position the controller reports; other adapter types
        // ignore it.
        if (getAdapter() != null && getAdapter() instanceof VideoListAdapter) {
            ((VideoListAdapter) getAdapter()).setHighlightPosition(position);
        }
    }

    // 分享渠道和分享参数
    private void showShareDialog(final BeanVideo video) {
        // The builder subclass supplies per-channel share arguments through buildShareArgs when
        // the user picks a channel.
        new SnsSelectFragment.Builder() {
            @Override
            public Bundle buildSnsArgs(DialogFragment fragment, String type) {
                return buildShareArgs(fragment, type, video);
            }
        }.withDefaultTypes()
                .setTitle(getActivity().getString(R.string.wj))
                .setTargetFragment(this)
                .show((FragmentActivity) getActivity());
    }

    /**
     * Reports the share when the vid is non-empty, then fills channel-specific keys. QQ replaces
     * the bundle with QqShareHelper's result, which is given share_pic. Sina and SMS get text plus
     * url. WeChat gets title and text, and the video url in share_other except on the timeline.
     * Non-Sina types get the source, id and content type 3; every type gets the skip keys.
     */
    public Bundle buildShareArgs(final DialogFragment fragment, String type, final BeanVideo video) {
        Bundle args;
        final String url = video.getVurl();
        final String title = video.getTitle();
        final String imgsrc = video.getCover();
        final String docid = video.getVid();
        if (!TextUtils.isEmpty(docid)) {
            GalaxyEventReporter.reportShare("video", docid, type);
        }
        args = new Bundle();
        String wapShareTxt = getString(R.string.a1b, title);
        args.putString("share_pic", imgsrc);
        if (SnsManager.isQqType(type)) {
            args = QqShareHelper.shareByPlatform(getActivity(), type, title, null, imgsrc, url, args);
        } else if (SnsManager.isSinaType(type)) {
            args.putString("share_content", wapShareTxt + url);
        } else if ("sms".equals(type)) {
            args.putString("share_content", wapShareTxt + url);
        } else if (SnsManager.isWeixinType(type) || SnsManager.isWeixinTimelineType(type)) {
            args.putString("share_title", title);
            args.putString("share_content", wapShareTxt);
            Bundle paymentData = new Bundle();
            if (!SnsManager.isWeixinTimelineType(type)) {
                paymentData.putString("weixin_video_url", url);
            }
            args.putBundle("share_other", paymentData);
        } else if ("ydnote".equals(type)) {
            args.putString("share_title", wapShareTxt);
        } else if ("email".equals(type)) {
            String shareEmailTitle = getString(R.string.a1a, title);
            args.putString("share_title", wapShareTxt);
            args.putString("share_content", shareEmailTitle + url);
        } else if ("more".equals(type)) {
            String shareStyle = SnsShareHelper.buildWapShareText(getContext(), R.string.wx, title);
            args.putString("share_content", shareStyle);
        }
        // Sina gets no share source, id or content-type keys; every other channel, QQ included,
        // gets them added to its bundle.
        if (!SnsManager.isSinaType(type)) {
            args.putString("share_url_source", "video");
            args.putString("share_url_id", docid);
            args.putInt("share_content_type", 3);
            args.putString("share_content_key", docid);
        }
        args.putString("share_action_skiptype", "video");
        args.putString("share_action_skipid", docid);
        return args;
    }

    /**
     * The popup is dismissed first. Ids 0, 1, 5 and 8 are share, favourite, report and unlike; any
     * other id only dismisses.
     */
    public void onItemClick(ActionMenuItemBean item, BeanVideo clickData) {
        actionPopup.dismiss();

        switch (item.getId()) {
            case 0:
                showShareDialog(clickData);
                break;
            case 1:
                favoriteVideo(clickData);
                break;
            case 5:
                ReportFragment.startReport(getContext(), null, clickData.getTitle(),
                        "视频", clickData.getVid(), clickData.getVid(), null, false, false, false);
                break;
            case 8:
                showUnlikeDialog(clickData);
                GalaxyEventReporter.reportUnlikePopupClick("不感兴趣");
                break;
        }
    }

    /**
     * Nothing happens without a controller. Reason 0 drops a deferred call; reason 1 replays it
     * once if all four arguments are present, and clears it afterwards even if the replay throws.
     */
    @Override
    public void onPopupStateChanged(int reason) {
        if (scrollHelper != null) {
            if (reason == 0) {
                clearPendingPlay();
            } else if (reason == 1) {
                try {
                    if (hasPendingPlay && pendingArgs.get("PARAM_1") != null
                            && pendingArgs.get("PARAM_2") != null
                            && pendingArgs.get("PARAM_3") != null
                            && pendingArgs.get("PARAM_4") != null
                            ) {
                        // The flag is cleared before replaying, so the replayed playRelativeVideo
                        // call starts from a clean state.
                        hasPendingPlay = false;
                        playRelativeVideo((BeanVideo) pendingArgs.get("PARAM_1"),
                                (Integer) pendingArgs.get("PARAM_2"),
                                (VideoItemViewHolder2) pendingArgs.get("PARAM_3"),
                                (Boolean) pendingArgs.get("PARAM_4"));
                    }
                } catch (Exception e) {
                }
                clearPendingPlay();
            }
        }
    }

    private void clearPendingPlay() {
        hasPendingPlay = false;
        pendingArgs.clear();
    }

    // 收藏助手
    private FavContract.FavPresenter favHelper;

    private void initFavHelper() {
        // Created once; later calls keep the existing helper.
        if (favHelper == null) {
            favHelper = new FavPresenterImpl(this);
            favHelper.onSuccess();
        }
    }

    @Override
    public void showFavToast(String msg) {
        // Empty or missing messages show no toast.
        if (LiveValueUtils.hasText(msg)) {
            ToastHelper.showToast(getContext(), msg);
        }
    }

    @Override
    public void updateFavStatus(boolean isFavorite) {

    }

    @Override
    public void peformFavToLogin() {
        // Opens login with the collect hint when favouriting needs an account.
        Bundle bundle = new Bundle();
        bundle.putString("param_login_hint_type", "param_login_hint_type_collect");
        AccountModel.launchLoginWithPosition(getContext(), "视频收藏", bundle);
    }

    /**
     * The request goes through the helper's setParam with skip type video and the vid; nothing
     * happens for a null video or before initFavHelper has run.
     */
    private void favoriteVideo(BeanVideo video) {
        if (video != null) {
            FavContract.FavParam param = new FavContract.FavParam();
            param.setSkipType("video");
            param.setSkipId(video.getVid());
            if (favHelper != null) {
                favHelper.setParam(param);
            }
        }
    }

    // 不感兴趣
    private TasteDialogHelper newsManager;

    /**
     * The dialog is anchored at the view where the action menu last opened and is given default
     * reasons if the video has none. onPrepare removes the video from the database in the
     * background and from the list at once; onSubmit reports the chosen reasons.
     */
    private void showUnlikeDialog(final BeanVideo video) {
        if (newsManager == null) {
            newsManager = new TasteDialogHelper();
        }
        View anchor = actionAnchor;
        String docId = video.getVid();
        List<String> rawReasons = video.getUnlikeReason();
        newsManager.show(getActivity(), anchor, docId, newsManager.ensureDefaultReasons(rawReasons), new ReasonPopup.ReasonCallback() {

            @Override
            public void onPrepare() {
                deleteVideoFromDb(video);
                removeVideoAndRefresh(video);
            }

            @Override
            public void onSubmit(List<String> selectedIds, String phone, boolean wantReward) {
                FeedbackReporter.reportReasons(selectedIds, phone, wantReward);
            }
        });
    }

    private void deleteVideoFromDb(final BeanVideo video) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (video != null) {
                    // The row is found by the video's own column and vid, so the stored copy is
                    // removed from the same column it was saved under.
                    VideoTable.deleteVideo(video.getColumn(), video.getVid());
                }
            }
        });
    }

    /**
     * When the removed item was at or above the highlighted position, the highlight moves up one
     * so it stays on the same video.
     */
    private void removeVideoAndRefresh(final BeanVideo video) {
        if (getAdapter() != null) {
            removeVideoFromList(video);
            if (getAdapter() instanceof VideoListAdapter) {
                VideoListAdapter videoAdapter = (VideoListAdapter) getAdapter();
                if (clickedPosition <= videoAdapter.getHighlightPosition()) {
                    videoAdapter.moveHighlightUp();
                }
            }
            // The adapter is rebuilt through buildListData, with the ads merged in.
            refreshAdapter();
        }
    }

    /**
     * Only the first entry equal to the video is removed; an absent video changes nothing.
     */
    private void removeVideoFromList(BeanVideo video) {
        if (!CollectionUtils.isEmpty(videoList)) {
            synchronized (videoList) {
                int index = videoList.indexOf(video);
                if (index != -1) {
                    videoList.remove(index);
                }
            }
        }
    }

    private boolean isRecommendColumn() {
        // The recommend column is the sub-tab whose key equals the default key resource, which is
        // also the fallback chosen in onCreate.
        return getString(R.string.a1d).equals(subTabEname);
    }

    /**
     * For the first page while not loading more, stored copies of incoming videos are dropped from
     * videoList so the new versions replace them. For later pages, incoming videos already in
     * videoList are dropped from items. Page 0 while loading does neither.
     */
    private void removeDuplicateVideos(List<BeanVideo> videoList, List<IListBean> items) {
        if (videoList == null) {
            return;
        }
        if (getPageIndex() == 0 && !isLoading()) {// first page
            if (items != null && !items.isEmpty()) {
                for (IListBean item : items) {
                    if (item instanceof BeanVideo) {
                        int index = videoList.indexOf(item);
                        if (index >= 0) {
                            videoList.remove(index);
                        }
                    }
                }
            }
        } else if (getPageIndex() > 0) {
            // Reached only when the page index is above 0; items is not null-checked here, but
            // processData only calls this with a non-empty list.
            Iterator<IListBean> iterator = items.iterator();
            while (iterator.hasNext()) {
                IListBean item = iterator.next();
                if ((item instanceof BeanVideo) && videoList.contains(item)) {
                    iterator.remove();
                }
            }
        }
    }

    //AD Related
    @Override
    protected boolean needsDelegate() {
        return true;
    }

    @Override
    protected boolean shouldProcessFloatAd() {
        return true;
    }

    @Override
    protected NewsListDelegate createDefaultDelegate() {
        // The ad presenter gets this fragment and the page tag derived from the sub-tab.
        return new AdVideoItemPresenter(this, getPageTag());
    }

    @Override
    protected String getPageTag() {
        // Underscores are removed from the sub-tab key, e.g. "a_b" gives "ab"; with no key the
        // base tag is used.
        if (!TextUtils.isEmpty(subTabEname)) {
            return subTabEname.replace("_", "");
        } else {
            return super.getPageTag();
        }
    }

    /**
     * Ads from onAdsLoaded, kept apart from videoList and combined with it only in buildListData.
     */
    private List<AdItemBean> listExtraAds = new ArrayList<>();

    @Override
    public void onAdsLoaded(List data) {
        // Ads arriving after the fragment is detached are ignored; otherwise the set is replaced
        // and the list rebuilt.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        listExtraAds.clear();
        if (data != null && !data.isEmpty()) {
            listExtraAds.addAll(data);
        }
        refreshAdapter();
    }

    public void refreshAdapter() {
        // Every rebuild composes the full list from videoList and listExtraAds, so changes to
        // either show only after this call.
        notifyAdapter(getAdapter(), true);
    }

    private void notifyAdapter(HeaderOnlyAdapter adapter, boolean updateAds) {
        if (adapter != null) {
            List<IListBean> list = buildListData();
            // The adapter gets a freshly built list each time.
            adapter.setItems(list, true);
            Logger.debug("EXPLORE_AD", "NewarchVideoListFragment notifyDatasetChanged() 信息列表数据：" + (list == null ? 0 : list.size()));
        }
    }

    private List<IListBean> buildListData() {
        // Copies are passed so composing ads into the list never changes videoList or listExtraAds.
        // videoList holds only videos (a head item shows in the header), so no entry is dropped.
        return BaseNewsListAdModel.composeListNewsAndListExtraAds(new ArrayList(videoList), new ArrayList(listExtraAds), false);
    }

    /**
     * Prefetch is allowed only while the application context reports a fast network.
     */
    private static class NetworkAvailableChecker implements VideoPrefetchManager.PrefetchFilter {
        @Override
        public boolean canPrefetch() {
            return NetUtils.isFastNetwork(BaseApplication.getInstance());
        }
    }
}
