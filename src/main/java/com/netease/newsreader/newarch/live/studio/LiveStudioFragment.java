/*
 * Runs a live studio screen. A fragment serves as the view for a LiveStudioContract presenter,
 * which it builds from the live id argument, and it also drives share, favourite, key-point and
 * emoji presenters once page data arrives. The presenter pushes data back through the View2
 * callbacks. Most callbacks either inflate a ViewStub or pass the data on to the tab fragments
 * through dispatchEvent with a numeric event type. Inner classes handle clicks, video player
 * callbacks, the tab pager and the comment input bar, and they share fields such as isCollapsed,
 * commentBar, videoView and replyData. The lifecycle methods start, resume, pause and stop the
 * presenters in step with the fragment.
 */
package com.netease.newsreader.newarch.live.studio;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.newsreader.base.slide.SlideCallback;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.base.BaseFragment2;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.base.event.IntEventData;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.live.LiveSupport;
import com.netease.newsreader.newarch.live.LiveTextUtils;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.LiveViewUtils;
import com.netease.newsreader.newarch.live.TabEntry;
import com.netease.newsreader.newarch.live.share.KeyPointPresenter;
import com.netease.newsreader.newarch.live.share.LiveEmojiContract;
import com.netease.newsreader.newarch.live.share.LiveEmojiPresenter;
import com.netease.newsreader.newarch.live.share.LiveMediaContract;
import com.netease.newsreader.newarch.live.share.ShareActionPresenter;
import com.netease.newsreader.newarch.live.share.ShareContract;
import com.netease.newsreader.newarch.live.studio.data.bean.ChatRoomData;
import com.netease.newsreader.newarch.live.studio.data.bean.ChatRoomMessage;
import com.netease.newsreader.newarch.live.studio.data.bean.ChatRoomRouteData;
import com.netease.newsreader.newarch.live.studio.data.bean.LiveHintData;
import com.netease.newsreader.newarch.live.studio.data.bean.LivePageData;
import com.netease.newsreader.newarch.live.studio.data.bean.LiveRoomData;
import com.netease.newsreader.newarch.live.studio.sub.ChatRoomFragment;
import com.netease.newsreader.newarch.live.studio.sub.LiveRoomFragment;
import com.netease.newsreader.newarch.live.studio.sub.host.LiveHostFragment;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomBannerInfo;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomItemData;
import com.netease.newsreader.newarch.live.studio.widget.LiveAlertButton;
import com.netease.newsreader.newarch.live.studio.widget.LiveHintTextView;
import com.netease.newsreader.newarch.live.studio.widget.MultiVideoLayout;
import com.netease.newsreader.newarch.live.studio.widget.QualityPopup;
import com.netease.newsreader.newarch.live.studio.widget.SurpriseRainLayout;
import com.netease.newsreader.newarch.media.NTESVideoView;
import com.netease.newsreader.newarch.media.listener.VideoPlayerLogger;
import com.netease.newsreader.newarch.media.model.StreamStats;
import com.netease.newsreader.newarch.media.model.VideoConfig;
import com.netease.newsreader.newarch.news.list.live.bean.LiveSourceInfo;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.newsreader.newarch.view.RatioByWidthRelativeLayout;
import com.netease.newsreader.newarch.view.actionbar.NTESActionBar;
import com.netease.nr.base.activity.BaseActivity;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.tableManager.BeanCity;
import com.netease.nr.base.misc.FontManager;
import com.netease.nr.base.view.LoadingViewHelper;
import com.netease.nr.base.view.SlidingTabLayout;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.base.view.ViewUtils;
import com.netease.nr.base.view.ViewPagerForSlider;
import com.netease.nr.biz.city.CityManager;
import com.netease.nr.biz.collect.favorite.FavContract;
import com.netease.nr.biz.collect.favorite.FavPresenterImpl;
import com.netease.nr.biz.input.ImageItem;
import com.netease.nr.biz.input.PicsSelectManager;
import com.netease.nr.biz.input.emoji.EmojiGroup;
import com.netease.nr.biz.input.emoji.EmojiInfo;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.tie.comment.common.CommentInputBar;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.fragment.FragmentStatePagerAdapterImpl;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the view for several contracts at once. The presenters call back into it, and it
 * forwards most page data to child fragments as events.
 */
public class LiveStudioFragment extends BaseFragment2 implements ViewPager.OnPageChangeListener, SlideCallback, LiveEmojiContract.LiveEmojiView, LiveMediaContract.LiveMediaView, ShareContract.ShareView, LiveStudioContract.View2, LiveHintTextView.HintClickListener, FavContract.FavView {

    /**
     * A single handler serves the clickable views, the multi-video strip and the quality popup, so
     * every id it reacts to is dispatched in one switch.
     */
    private ClickHandler clickHandler;
    /**
     * This panel slides vertically: it is pushed up out of view at start and while expanded, and
     * it slides back in while the video area is collapsed.
     */
    private View slideView;
    /**
     * Holds the most recent slide animation, so a new slide can cancel a running one and
     * onDestroyView can cancel whatever is still running.
     */
    private ViewPropertyAnimator animator;
    private Interpolator interpolator = new LinearInterpolator();
    private LiveStudioContract.Presenter liveStudioPresenter;
    private NTESActionBar actionBar;
    /**
     * Becomes true once showEmptyView has added the host fragment. After that, online-count views
     * are left alone, the chat tab is never auto-selected, and vote and praise counts are
     * forwarded as events.
     */
    private boolean hostAdded;
    private ViewPager viewPager;

    /**
     * True while the video area is collapsed. Player callbacks, the vote label and the media popup
     * read it to decide whether to show controls or start playback.
     */
    private boolean isCollapsed;
    /**
     * Stays null until showLoading has inflated the player layout, which is why every use is
     * guarded.
     */
    private NTESVideoView videoView;

    /**
     * Stays null when onCreate found no live id. It counts room-info hits, takes the current tab
     * title as its key, and reports stay duration on view destruction.
     */
    private HeartbeatTracker liveStats;
    /**
     * Holds the room item being replied to. Event 20005 sets it, CommentListener.onReset clears
     * it, and it is passed to sendComment.
     */
    private RoomItemData replyData;
    private CommentInputBar commentBar;
    /**
     * Becomes true when onOpen inserted a non-empty prefix into the input. interceptSend reads it,
     * and onDeleteKey clears it.
     */
    private boolean hasPrefixText;
    private FavContract.FavPresenter collectPresenter;
    private ShareContract.SharePresenter popupPresenter;
    /**
     * Holds the share info built from the first page data. Every share click passes it to
     * popupPresenter.
     */
    private ShareContract.ShareInfo popupConfig;
    /**
     * Created lazily by the first showMediaList call and then reused, anchored on view aoh.
     */
    private QualityPopup playlistPopup;
    private MultiVideoLayout multiVideoLayout;
    private LiveHintTextView hintView;
    private KeyPointPresenter keyPointPresenter;
    private LiveEmojiPresenter emojiPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((FragmentActivity) getActivity()).enableGesture();
        // Without a live id the activity is closed and no presenter is made. Later lifecycle calls
        // such as onViewCreated skip liveStudioPresenter when it is null.
        String liveId = getArguments() == null ? null : getArguments().getString("ARGS_KEY_LIVE_ID");
        if (!LiveValueUtils.hasText(liveId)) {
            getActivity().finish();
        } else {
            liveStudioPresenter = new LiveStudioPresenter(this, new LiveStudioModel(liveId));
            liveStats = new HeartbeatTracker(liveId);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.np;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (liveStudioPresenter != null) {
            liveStudioPresenter.start();
        }

        // 交互监听
        clickHandler = new ClickHandler();
        slideView = view.findViewById(R.id.aoo);
        // Pushes the slide panel up by dimension l7 at once, so it starts hidden. slideView has to
        // be assigned first.
        slideOutSlideView();

        // The action bar has to be bound here, because showErrorMessage, hideActionBar and
        // showActionBar all use the field.
        initActionBar(view);

        // A click on aor restarts the presenter; see ClickHandler.onClick.
        LiveViewUtils.setClickById(view, R.id.aor, clickHandler);

        // Both aif and aok act as back buttons: in landscape they rotate to portrait, otherwise
        // they finish the activity.
        LiveViewUtils.setClickById(view, R.id.aif, clickHandler);
        LiveViewUtils.setClickById(view, R.id.aok, clickHandler);

        // a7y toggles the collapsed state, and a tap on the slide panel aoo expands it only while
        // collapsed.
        LiveViewUtils.setClickById(view, R.id.a7y, clickHandler);
        LiveViewUtils.setClickById(view, R.id.aoo, clickHandler);

        setupBackPressListener();

        applyTheme(true);
    }

    private void setupBackPressListener() {
        // The listener is installed only on a BaseActivity. On any other host the outside-tap
        // dismissal of the comment bar does not happen.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setDispatchTouchListener(new BaseActivity.DispatchTouchListener() {
                @Override
                public boolean onDispatchTouchEvent(MotionEvent motionEvent) {
                    //如果在评论条打开的时候，判断点击事件是否在评论条有效范围内，如果不是点击在该范围内的事件，判定该点击为空处等同于点击了关闭按钮。
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if (commentBar != null && commentBar.isShowing() && getView() != null) {
                            if (commentBar.isKeyboardVisible(getView())) {
                                if (!ViewUtils.isTouchInside(motionEvent, commentBar.getRootView())) {
                                    //不是点击在comment条有效范围内
                                    controlSoftKeyBoard(false);
                                    commentBar.reset();
                                    // Returning true consumes the down event, so the outside tap
                                    // only closes the keyboard and bar and reaches no view below.
                                    return true;
                                }
                            }
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (liveStudioPresenter != null) {
            liveStudioPresenter.resume();
        }
    }

    @Override
    public void onPause() {
        // The presenter is paused before the base class pause runs, the reverse of the order used
        // in onResume.
        if (liveStudioPresenter != null) {
            liveStudioPresenter.pause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        // Stops orientation sensing on the player while stopped. It is enabled again only when the
        // view is expanded or a video is prepared uncollapsed.
        toggleOrientationListening(false);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Each presenter is stopped only if it was created, because several are made lazily and
        // only under conditions in showLivePage.
        if (liveStudioPresenter != null) {
            liveStudioPresenter.stop();
        }
        if (emojiPresenter != null) {
            emojiPresenter.stop();
        }
        if (collectPresenter != null) {
            collectPresenter.onFailure();
        }
        if (keyPointPresenter != null) {
            keyPointPresenter.stop();
        }
        if (popupPresenter != null) {
            popupPresenter.stop();
        }
        if (liveStats != null) {
            // Reports the stay duration under the last tab key set by the pager before the view
            // goes away.
            liveStats.report(getStayDuration());
        }
        if (animator != null) {
            // Cancels any slide animation still running on the view being destroyed.
            animator.cancel();
        }
        super.onDestroyView();

    }

    @Override
    protected String getPageId() {
        // Reads the same argument as onCreate and falls back to the fixed text "unknown id" when
        // it is missing or empty.
        String liveId = getArguments() == null ? null : getArguments().getString("ARGS_KEY_LIVE_ID");
        return !LiveValueUtils.hasText(liveId) ? "unknown id" : liveId;
    }

    private void initActionBar(View view) {
        actionBar = (NTESActionBar) view.findViewById(R.id.d8);
        actionBar.setBackgroundResource(R.drawable.am);
        ViewGroup.LayoutParams params = actionBar.getLayoutParams();
        // Sets the height straight on the existing layout params from dimension l6, before the
        // first layout pass.
        params.height = (int) getResources().getDimension(R.dimen.l6);
        showActionBar();
    }

    /**
     * Runs only once, because of the null check. The favourite target therefore keeps the room id
     * and name from the first page data, even if later pages differ.
     */
    private void initCollectPresenter(@NonNull LivePageData pageData) {
        if (collectPresenter == null) {
            FavContract.FavParam collectInfo = new FavContract.FavParam();
            collectInfo.setSkipId(pageData.getRoomId());
            collectInfo.setSkipType("live");
            collectInfo.setTitle(pageData.getRoomName());
            collectPresenter = new FavPresenterImpl(this, collectInfo);
            // onSuccess is called on the new presenter straight away, inside the null guard, so
            // this happens only on creation.
            collectPresenter.onSuccess();
        }
    }

    /**
     * Like the favourite presenter, it is built only once. popupConfig keeps the room id, name and
     * description from the first page data.
     */
    private void initPopupPresenter(@NonNull LivePageData pageData) {
        if (popupPresenter == null) {
            ShareContract.ShareInfo pupConfig = new ShareContract.ShareInfo(1);
            pupConfig.setVideoId(pageData.getRoomId());
            pupConfig.setTitle(pageData.getRoomName());
            pupConfig.setDescription(pageData.getRoomDes());
            popupConfig = pupConfig;
            popupPresenter = new ShareActionPresenter(this);
            popupPresenter.start();
        }

    }

    /**
     * Builds a key-point presenter only for a live that LiveTextUtils reports as ended. If no
     * track URL is found, the field stays null and a later showLivePage call tries again.
     */
    private void initKeyPointPresenter(@NonNull LivePageData pageData) {
        if (keyPointPresenter == null) {
            Logger.debug("LiveStudioFragment", "start plugin key point --------- ");
            if (LiveTextUtils.isEnded(pageData)) {
                List<String> trackUrls = new ArrayList<>();
                // Every multi-video entry adds its play URL, so an ended page with three videos
                // gives three URLs.
                if (LiveValueUtils.hasItems(pageData.getMultiVideo())) {
                    for (LivePageData.Video video : pageData.getMultiVideo()) {
                        trackUrls.add(LiveTextUtils.getPlayUrl(video));
                    }
                }
                // The main video is used only when no multi-video URL was found and its host
                // trigger is off. If the trigger is on and there are no multi videos, the list
                // stays empty and no presenter is made.
                if (!LiveValueUtils.hasItems(trackUrls)) {
                    LivePageData.Video video = pageData.getVideo();
                    if (LiveValueUtils.isNotNull(video) && !LiveTextUtils.isOn(video.getHostTrigger())) {
                        trackUrls.add(LiveTextUtils.getPlayUrl(video));
                    }
                }
                if (LiveValueUtils.hasItems(trackUrls)) {
                    Logger.debug("LiveStudioFragment", "start plugin key point success --------- ");
                    LiveMediaContract.MediaSelection selection = new LiveMediaContract.MediaSelection();
                    selection.setName(pageData.getRoomName());
                    selection.setUrls(trackUrls);
                    keyPointPresenter = new KeyPointPresenter(this, selection);
                    keyPointPresenter.start();
                }
            }
        }

    }

    /**
     * Starts emoji support only when the emoji switch is on and the configured city equals the
     * device's local city name. Otherwise the field stays null and later page data can retry.
     */
    private void initEmojiPresenter(@NonNull LivePageData pageData) {
        if (emojiPresenter == null) {
            LivePageData.EmojiConfig config = pageData.getEmojiConfig();
            if (LiveValueUtils.isNotNull(config)) {
                // With the switch off, groupCity becomes empty, so hasText fails and nothing
                // further runs.
                String groupCity = LiveTextUtils.isOn(config.getEmoji()) ? config.getCity() : "";
                if (LiveValueUtils.hasText(groupCity)) {
                    BeanCity localCity = CityManager.getLocalCity(BaseApplication.getInstance(), false);
                    // An unknown local city gives an empty name, which can never equal the
                    // non-empty group city.
                    String currentCity = localCity == null ? "" : localCity.getName();
                    if (groupCity.equals(currentCity)) {
                        LiveEmojiContract.EmojiTitleHolder titleHolder = new LiveEmojiContract.EmojiTitleHolder();
                        titleHolder.setTitle(groupCity);
                        emojiPresenter = new LiveEmojiPresenter(this, titleHolder);
                        emojiPresenter.start();
                    }
                }

            }
        }

    }

    @Override
    public boolean onEvent(int type, IEventData data) {
        // Two child event types are handled here, and every event, these included, is still passed
        // to the base class afterwards.
        switch (type) {
            case 20005:
                // The payload is cast without a type check, so event 20005 must carry a
                // RoomItemData or null.
                replyData = (RoomItemData) data;
                // The reply target is stored even when the bar is hidden. Only the input and the
                // hint need the bar to be showing.
                if (commentBar != null && commentBar.isShowing()) {
                    commentBar.showInput();
                    if (replyData != null && !TextUtils.isEmpty(replyData.getUserName())) {
                        // The user name is shortened with truncateTo8 before it goes after the "回复
                        // " prefix in the hint.
                        String replyUserName = LiveTextUtils.truncateTo8(replyData.getUserName());
                        String hintText = "回复 " + replyUserName;
                        commentBar.setHint(hintText);
                    }
                }
                break;
            case 20007:
                if (hintView != null) {
                    LiveHintData hintData = (LiveHintData) data;
                    boolean isValid = true;
                    // Status 1 hints show only while the current tab is a LiveRoomFragment, and
                    // status 2 hints only while it is a ChatRoomFragment. Any other status is
                    // shown on every tab. This assumes showSubList has already set viewPager and
                    // its adapter.
                    switch (hintData.getStatus()) {
                        case 1:
                            if (!(((FragmentStatePagerAdapterImpl) this.viewPager.getAdapter()).getCurrentFragment() instanceof LiveRoomFragment)) {
                                isValid = false;
                            }
                            break;
                        case 2:
                            if (!(((FragmentStatePagerAdapterImpl) this.viewPager.getAdapter()).getCurrentFragment() instanceof ChatRoomFragment)) {
                                isValid = false;
                            }
                            break;
                    }
                    if (isValid) {
                        hintView.showHint(hintData);
                    }
                }
                break;
        }
        return super.onEvent(type, data);
    }

    @Override
    public void showTips(String cover, String tip) {
        // showTips and addRoomItem inflate the same stub aoe. A ViewStub inflates only once, so
        // whichever runs first fills the header, and later calls return as soon as the stub lookup
        // no longer finds it.
        ViewStub viewStub = (ViewStub) LiveViewUtils.findView(getView(), R.id.aoe);
        if (viewStub == null) {
            return;
        }
        RatioByWidthRelativeLayout content = (RatioByWidthRelativeLayout) viewStub.inflate();

        // The two methods pass opposite flags for aot and g5, and different ratios, so each
        // chooses its own part of the shared header layout.
        LiveViewUtils.setGoneById(content, R.id.aot, false);
        LiveViewUtils.setGoneById(content, R.id.g5, true);
        content.setWHRatio(3.9f);
        LiveViewUtils.setImageUrlOrRes((NTESImageView2) content.findViewById(R.id.aos), getRequestManager(), cover, R.drawable.an);

        // The tip goes into the action bar title only when there is no cover image to show.
        if (!LiveValueUtils.hasText(cover) && LiveValueUtils.hasText(tip)) {
            showErrorMessage(tip);
        }

        hideActionBar();
    }

    @Override
    public void addRoomItem(String cover, RoomBannerInfo bannerInfo) {
        ViewStub viewStub = (ViewStub) LiveViewUtils.findView(getView(), R.id.aoe);
        if (viewStub == null) {
            return;
        }
        RatioByWidthRelativeLayout content = (RatioByWidthRelativeLayout) viewStub.inflate();

        LiveViewUtils.setGoneById(content, R.id.aot, true);
        LiveViewUtils.setGoneById(content, R.id.g5, false);
        content.setWHRatio(2.4f);
        LiveViewUtils.setImageUrlOrRes((NTESImageView2) content.findViewById(R.id.aos), getRequestManager(), cover, R.drawable.an);

        // Without banner info only the cover is shown, and the g5 block gets neither text nor its
        // themed background.
        if (LiveValueUtils.isNotNull(bannerInfo)) {
            if (LiveValueUtils.hasText(bannerInfo.getSubtitle())) {
                TextView gameNameText = (TextView) content.findViewById(R.id.api);
                gameNameText.setText(bannerInfo.getSubtitle());
                ThemeManager.getInstance().applyTextColor(gameNameText, R.color.h7);
            }

            TextView gameTimeText = (TextView) content.findViewById(R.id.g6);
            String regex = "MM-dd HH:mm";
            String datetime = LiveTextUtils.formatChatTime(getContext(), bannerInfo.getLinkUrl(), regex);
            String text = getResources().getString(R.string.jp, datetime);
            gameTimeText.setText(text);
            ThemeManager.getInstance().applyTextColor(gameTimeText, R.color.h7);

            LiveAlertButton alertButton = (LiveAlertButton) content.findViewById(R.id.g7);
            alertButton.setAlertData(bannerInfo);
            ThemeManager.getInstance().applyBackground(content.findViewById(R.id.g5), R.color.h0);
        }
        hideActionBar();
    }

    @Override
    public void showTitle(String category) {
        ViewStub viewStub = (ViewStub) LiveViewUtils.findView(getView(), R.id.aod);
        if (viewStub != null) {
            View container = viewStub.inflate();
            switch (category) {
                case "cs":
                case "goal":
                case "worldcup":
                    // "cs", "goal" and "worldcup" share one image, "nba" and "cba" another, and
                    // any other category falls back to colour b6.
                    LiveViewUtils.setImageById(getView(), R.id.aos, R.drawable.ny);
                    break;
                case "nba":
                case "cba":
                    LiveViewUtils.setImageById(getView(), R.id.aos, R.drawable.nx);
                    break;
                default:
                    LiveViewUtils.setImageById(getView(), R.id.aos, R.color.b6);
                    break;
            }
            // The digital font goes on fu and fw, the same views that showShareInfo later fills
            // with score text.
            Typeface tf = FontManager.TypefaceCache.loadCachedTypeface(getActivity(), 0, "fonts/DS-DIGI.TTF");
            TextView tv = LiveViewUtils.findView(container, R.id.fu);
            if (tv != null) {
                tv.setTypeface(tf);
            }
            tv = LiveViewUtils.findView(container, R.id.fw);
            if (tv != null) {
                tv.setTypeface(tf);
            }

            hideActionBar();
        }
    }

    private void setupVideoView(boolean hasPipMode) {
        // One VideoListener receives events from the player and from its control, orientation and
        // gesture components, so every callback lands in the class below.
        NTESVideoView ntesVideoView = LiveViewUtils.findView(getView(), R.id.uc);
        if (ntesVideoView != null) {
            VideoListener listener = new VideoListener();
            ntesVideoView.setRatio(1.78f);
            ntesVideoView.addListener(listener);
            ntesVideoView.setupComponents(1, 4, 2, 3);
            ntesVideoView.getDisplayComp().setInteractive(true);
            ntesVideoView.getControlComp().addListener(listener);
            ntesVideoView.getOrientationComp().addListener(listener);
            ntesVideoView.getGestureComp().addListener(listener);

            // The picture-in-picture flag decides whether button 11 is added next to button 10.
            if (hasPipMode) {
                ntesVideoView.getControlComp().setupFuncButtons(10, 11);
            } else {
                ntesVideoView.getControlComp().setupFuncButtons(10);
            }
            videoView = ntesVideoView;
            // The view is stored in videoView before the presenter gets it, so callbacks triggered
            // by binding already see the field set.
            liveStudioPresenter.bindVideoView(ntesVideoView);
        }
    }

    @Override
    public void showLoading(boolean hasPipMode) {
        // Stub aoc inflates once. After that, later calls find no stub and neither rebuild the
        // player nor register more listeners.
        ViewStub viewStub = (ViewStub) LiveViewUtils.findView(getView(), R.id.aoc);
        if (viewStub != null) {
            viewStub.inflate();
            setupVideoView(hasPipMode);
            showToggleButton();
        }
    }

    @Override
    public void showEmptyView() {
        // Set first, so vote, praise and online-count callbacks that follow already take their
        // host-mode branches.
        hostAdded = true;

        LiveHostFragment host = LiveHostFragment.createAdapter();
        // commitAllowingStateLoss lets the add go through even after the state is saved, at the
        // price of losing it if the state is restored.
        getChildFragmentManager().beginTransaction()
                .add(R.id.aoj, host)
                .commitAllowingStateLoss();

        // In host mode the chat room is connected here, not when the chat tab first becomes
        // primary.
        liveStudioPresenter.connectChatRoom();
        liveStudioPresenter.loadHostData();
    }

    @Override
    public void showSubList(@NonNull List<TabEntry> items, int defaultIndex) {
        viewPager = LiveViewUtils.findView(getView(), R.id.kf);
        if (viewPager != null) {
            // Each call builds a new adapter, and with it a new chatNotified flag.
            viewPager.setAdapter(new LivePagerAdapter(getChildFragmentManager(), items));
            // Keeps up to five pages on each side of the current one alive instead of destroying
            // them.
            viewPager.setOffscreenPageLimit(5);
            // The page is selected before this fragment is added as a listener, so the initial
            // selection does not trigger updateHint.
            viewPager.setCurrentItem(defaultIndex);
            viewPager.addOnPageChangeListener(this);
        }

        SlidingTabLayout tabLayout = LiveViewUtils.findView(getView(), R.id.q4);
        if (tabLayout != null) {
            tabLayout.setDistributeEvenly(false);
            tabLayout.setViewPager(viewPager);
        }

        View decorView = LiveViewUtils.findView(getView(), R.id.aof);
        if (decorView != null) {
            ((ViewPager.LayoutParams) decorView.getLayoutParams()).isDecor = true;
        }
    }

    @Override
    public void showFloatLayer(LivePageData.FloatLayer float_layer) {
        dispatchEvent(20010, float_layer);
    }

    @Override
    public void showSource(LiveSourceInfo source) {
        View view = getView();

        if (view != null) {
            if (LiveValueUtils.isNotNull(source)) {
            }
            // The source is not used for layout. hasSourceShown is false here, so layoutTabs
            // always takes the centre-in-parent branch.
            layoutTabs(false, false, view);
        }
    }

    /**
     * Without a shown source the tabs are centred at once. With a source but no video, the choice
     * waits until the tabs have a measured width.
     */
    private void layoutTabs(boolean hasSourceShown, boolean testHasVideo, View view) {
        SlidingTabLayout tabLayout = (SlidingTabLayout) view.findViewById(R.id.q4);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        boolean shouldPlaceCenterInParent = !hasSourceShown;
        if (!shouldPlaceCenterInParent) {
            if (testHasVideo) {
                shouldPlaceCenterInParent = true;
            } else {
                final SlidingTabLayout finalTabLayout = tabLayout;
                final RelativeLayout.LayoutParams finalParams = params;
                // Posted so that getWidth returns the laid-out width. The activity check covers a
                // runnable that runs after the fragment has left.
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        int sdkWidth = getResources().getDisplayMetrics().widthPixels;
                        float offset = getResources().getDimension(R.dimen.gk);
                        float base = getResources().getDimension(R.dimen.gl);
                        // For example, a 1080px screen, offset 300, base 100 and a 700px tab strip
                        // give 1080 - 300 - 100 - 700 = -20, which counts as overflow. The strip
                        // then sits at the base margin and is only centred vertically.
                        boolean overflow = sdkWidth - offset - base - finalTabLayout.getWidth() < 0.0f;

                        if (overflow) {
                            finalParams.leftMargin = (int) getResources().getDimension(R.dimen.gl);
                            finalParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        } else {
                            finalParams.leftMargin = (int) getResources().getDimension(R.dimen.gk);
                            finalParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        }
                    }
                });
            }
        }

        if (shouldPlaceCenterInParent) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }

    @Override
    public void showLoadingState(boolean enableGift, boolean enableSnspic) {
        ViewGroup inputBarContainer = LiveViewUtils.findView(getView(), R.id.oj);
        CommentInputBar inputBar = new CommentInputBar((FragmentActivity) getActivity(), inputBarContainer, enableGift, 1, "");

        inputBar.setEditMode(true);
        inputBar.setHint(getString(R.string.js));
        inputBar.setRootVisible(true);
        inputBar.setTarget(null, null);
        inputBar.setHighlighted(enableSnspic);

        // A single listener takes all four roles, so its prefix and reply state is shared across
        // open, send, delete and submit.
        CommentListener listener = new CommentListener();
        inputBar.setCallback(listener);
        inputBar.setClickInterceptor(listener);
        inputBar.setSubmitListener(listener);
        inputBar.setDeleteKeyListener(listener);
        // The key-point entry stays hidden until showMediaList receives a non-empty stream list.
        inputBar.hideKeypoint();
        commentBar = inputBar;
    }

    @Override
    public void showVideos(List<LivePageData.Video> videoList) {
        // An empty or null list changes nothing, and an existing multiVideoLayout keeps its
        // earlier videos.
        if (LiveValueUtils.hasItems(videoList)) {
            MultiVideoLayout container = LiveViewUtils.findView(getView(), R.id.aox);
            if (container != null) {
                List<MultiVideoLayout.VideoInfo> infos = new ArrayList<>();
                for (LivePageData.Video ruleItem : videoList) {
                    MultiVideoLayout.VideoInfo info = new MultiVideoLayout.VideoInfo();
                    // The play URL goes into the subtitle, the pano trigger into hasIcon, and
                    // isVideoTypeTwo into playable. onVideoClick reads these three back as URI,
                    // auto-play and loop.
                    info.setSubtitle(LiveTextUtils.getPlayUrl(ruleItem));
                    info.setHasIcon(LiveTextUtils.isOn(ruleItem.getPanoTrigger()));
                    info.setPlayable(LiveTextUtils.isVideoTypeTwo(ruleItem));
                    info.setTitle(ruleItem.getTitle());
                    infos.add(info);
                }
                container.setVideos(infos);
                container.setOnItemClickListener(clickHandler);
                multiVideoLayout = container;
            }
        }
    }

    @Override
    public void showOnlineCount(int status) {
        // Once the host fragment is added, these header views are left as they were.
        if (!hostAdded) {
            // Status 1 passes false for aoq, and status 2 passes false for aor. Any other status
            // passes true for both.
            LiveViewUtils.setGoneById(getView(), R.id.aoq, status != 1);
            LiveViewUtils.setGoneById(getView(), R.id.aor, status != 2);
        }
    }

    @Override
    public void showFavToast(String msg) {
        if (LiveValueUtils.hasText(msg)) {
            ToastHelper.showToast(getContext(), msg);
        }
    }

    @Override
    public void updateFavStatus(boolean hasFavored) {
        if (commentBar != null) {
            commentBar.setFavorited(hasFavored);
        }
    }

    @Override
    public void peformFavToLogin() {
        Bundle bundle = new Bundle();
        // Marks the login request as coming from a favourite attempt, so the login screen can show
        // the matching hint.
        bundle.putString("param_login_hint_type", "param_login_hint_type_collect");
        AccountModel.launchLoginWithPosition(getContext(), "直播收藏", bundle);
    }

    @Override
    public void showErrorMessage(String errorMsg) {
        // Writes into title view cc of the action bar, which showTips also uses for its tip text.
        LiveViewUtils.setTextById(actionBar, R.id.cc, errorMsg);
    }

    @Override
    public void showVoteProgress(int status) {
        NTESImageView2 voteState = LiveViewUtils.findView(getView(), R.id.fs);
        // The view is made visible first. A status other than 1, 2 or 3 keeps whatever image it
        // already had.
        LiveViewUtils.setGone(voteState, false);
        switch (status) {
            case 1:
                LiveViewUtils.setImageRes(voteState, R.drawable.wy);
                break;
            case 2:
                LiveViewUtils.setImageRes(voteState, R.drawable.wz);
                break;
            case 3:
                LiveViewUtils.setImageRes(voteState, R.drawable.x1);
                break;
        }
    }

    @Override
    public void showVoteResult(int result, boolean isFromService) {
        // A vote result that did not come from the service goes to label aom, whose visibility
        // follows isCollapsed. A service result goes to aou instead.
        boolean shouldPassiveUpdate = !isFromService;
        String msg = getString(R.string.a39, result);
        if (shouldPassiveUpdate) {
            LiveViewUtils.setTextById(getView(), R.id.aom, msg, true);
            LiveViewUtils.setGoneById(getView(), R.id.aom, isCollapsed);
        } else {
            LiveViewUtils.setTextById(getView(), R.id.aou, msg, true);
        }

        // Host-mode screens also pass the raw result to their host fragment as event 20011.
        if (hostAdded) {
            dispatchEvent(20011, new IntEventData(result));
        }
    }

    @Override
    public void showPraiseCount(int count) {
        // The praise count is passed on only in host mode, as event 20012. Otherwise it is
        // dropped.
        if (hostAdded) {
            dispatchEvent(20012, new IntEventData(count));
        }
    }

    @Override
    public void showUserInfo(String star_name, String star_icon, String host_name, String host_icon) {
        LiveViewUtils.setTextById(getView(), R.id.fz, star_name);
        LiveViewUtils.setImageUrlById(getView(), R.id.fy, getRequestManager(), star_icon);
        LiveViewUtils.setTextById(getView(), R.id.g1, host_name);
        LiveViewUtils.setImageUrlById(getView(), R.id.g0, getRequestManager(), host_icon);
    }

    @Override
    public void showShareInfo(String vs, String vsBoxScore, String title) {
        // Empty score values leave the previous text on fu and fw. The title is written every
        // time, empty or not.
        if (LiveValueUtils.hasText(vs)) {
            LiveViewUtils.setTextById(getView(), R.id.fu, vs);
        }
        if (LiveValueUtils.hasText(vsBoxScore)) {
            LiveViewUtils.setTextById(getView(), R.id.fw, vsBoxScore);
        }
        LiveViewUtils.setTextById(getView(), R.id.aow, title);
    }

    @Override
    public void hideEmptyView() {
        // Nothing is hidden here. The theme is applied again to the current views, including any
        // stubs inflated since the last pass.
        applyTheme(true);
    }

    @Override
    public void showToast(String msg) {
        if (LiveValueUtils.hasText(msg)) {
            ToastHelper.showToast(getContext(), msg);
        }
    }

    @Override
    public void appendMessages(List<ChatRoomMessage> messages) {
    }

    @Override
    public void showFollowState(String productId, boolean hasSubed) {
    }

    @Override
    public void controlSoftKeyBoard(boolean state) {
        if (commentBar != null && getContext() != null) {
            commentBar.hideKeyboard(getContext());
        }
    }

    @Override
    public void showNotice(String msg) {
        // A layout that is already inflated is reused. The stub aop is inflated only the first
        // time, so repeated notices share one rain view.
        SurpriseRainLayout container = LiveViewUtils.findView(getView(), R.id.anw);
        if (container == null) {
            ViewStub viewStub = LiveViewUtils.findView(getView(), R.id.aop);
            if (viewStub != null) {
                container = (SurpriseRainLayout) viewStub.inflate();
            }
        }
        if (container != null) {
            container.startRain(msg);
        }
    }

    @Override
    public void onLoadMore() {
        // Until this binds hintView, event 20007 and updateHint both do nothing. It also registers
        // this fragment for hint and count clicks.
        hintView = LiveViewUtils.findView(getView(), R.id.aoi);
        if (hintView != null) {
            hintView.setHintClickCallback(this);
        }
    }

    @Override
    public void showLivePage(@NonNull LivePageData pageData) {
        // The children get the page data before the presenters are set up. Each init method is
        // guarded, so repeated calls do not create presenters twice.
        dispatchEvent(20001, pageData);
        initCollectPresenter(pageData);
        initPopupPresenter(pageData);
        initKeyPointPresenter(pageData);
        initEmojiPresenter(pageData);
    }

    @Override
    public void showRoomInfo(@NonNull LiveRoomData roomData) {
        dispatchEvent(20002, roomData);

        // Every room-info push counts as one hit, so repeated pushes increase the count.
        if (liveStats != null) {
            liveStats.countHit();
        }
    }

    @Override
    public void showRouteInfo(@NonNull ChatRoomRouteData routeInfo) {
        dispatchEvent(20003, routeInfo);
    }

    @Override
    public void showChatRoom(@NonNull ChatRoomData chatData, boolean isFake) {
        // The fake flag is written onto the data object itself before it is dispatched.
        chatData.setFake(isFake);
        dispatchEvent(20004, chatData);
    }

    @Override
    public void updateLivePage(@NonNull LivePageData pageData) {
        dispatchEvent(20006, pageData);
    }

    @Override
    public void showContentView() {
        View contentView = LiveViewUtils.findView(getView(), R.id.aon);
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
            // Once shown, a click on the content view opens sharing through ClickHandler.
            contentView.setOnClickListener(clickHandler);
        }
    }

    @Override
    public void onRefresh() {
        if (commentBar != null) {
            commentBar.applyCompactLayout();
        }
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager T, View view) {
        super.applyTheme(T, view);
        if (view != null) {
            T.applyTextColor((TextView) view.findViewById(R.id.aom), R.color.ho);
            T.applyBackground(view.findViewById(R.id.aom), R.drawable.dz);

            LoadingViewHelper.applyLoadingStyle(getContext(), T, view.findViewById(R.id.aoq));

            T.applyBackground(view.findViewById(R.id.aoq), R.color.ar);
            T.applyImageDrawable((ImageView) view.findViewById(R.id.ajo), R.drawable.qg);
            T.applyBackground(view.findViewById(R.id.aor), R.color.ar);
            T.applyImageDrawable((ImageView) view.findViewById(R.id.a7y), R.drawable.j5);
            T.applyBackground(view.findViewById(R.id.kf), R.color.ar);
            T.applyBackground(view.findViewById(R.id.aof), R.drawable.bh);
            T.applyBackground(view.findViewById(R.id.q4), R.drawable.nz);
            ViewPagerForSlider.applyTabTheme(getActivity(), T, view.findViewById(R.id.q4), 0);

            T.applyTextColor((TextView) view.findViewById(R.id.aou), R.color.xy);
            T.applyBackground(view.findViewById(R.id.aou), R.drawable.dz);
            T.applyImageDrawable((ImageView) view.findViewById(R.id.fv), R.drawable.uj);
            T.applyTextColor((TextView) view.findViewById(R.id.fu), R.color.xw);
            T.applyTextColor((TextView) view.findViewById(R.id.fw), R.color.xw);
            T.applyTextColor((TextView) view.findViewById(R.id.fz), R.color.xw);
            T.applyTextColor((TextView) view.findViewById(R.id.g1), R.color.xw);
            T.applyTextColor((TextView) view.findViewById(R.id.aow), R.color.xx);

            if (commentBar != null) {
                commentBar.applyTheme(T);
            }
        }
    }

    private void showToggleButton() {
        if (getView() != null) {
            // The collapse toggle a7y is shown only after the player is set up, so it cannot be
            // pressed before videoView exists.
            getView().findViewById(R.id.a7y).setVisibility(View.VISIBLE);
        }
    }

    private void hideActionBar() {
        LiveViewUtils.setGone(actionBar, false);
    }

    private void showActionBar() {
        LiveViewUtils.setGone(actionBar, true);
    }

    private void slideInSlideView() {
        // Cancelling first stops the earlier slide from fighting the new one.
        if (animator != null) {
            animator.cancel();
        }

        // Moves the panel back to its laid-out position over 300 ms at a constant speed.
        animator = slideView.animate()
                .translationY(0)
                .setDuration(300L)
                .setInterpolator(interpolator);
        animator.start();
    }

    private void slideOutSlideView() {
        if (animator != null) {
            animator.cancel();
        }

        // Slides the panel up by dimension l7, the same amount toggleCollapse uses as the
        // collapsed height.
        animator = slideView.animate()
                .translationY(-getResources().getDimension(R.dimen.l7))
                .setDuration(300L)
                .setInterpolator(interpolator);
        animator.start();
    }

    /**
     * Switches between the full video area and a collapsed strip of height l7. The pager's margin
     * is moved and animated, the slide panel and player state are toggled, and orientation sensing
     * follows.
     */
    private void toggleCollapse() {
        View view = getView();
        if (view != null) {
            View videoLayout = view.findViewById(R.id.aob);

            // The pager offset is l7 minus the video height. For example, l7 = 150 and a 600px
            // video give -450.
            int toDegree = (int) getResources().getDimension(R.dimen.l7) - videoLayout.getHeight();

            View main = view.findViewById(R.id.kf);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) main.getLayoutParams();
            ImageView image = (ImageView) view.findViewById(R.id.a7y);
            if (isCollapsed) {
                params.topMargin = 0;
                main.setLayoutParams(params);

                // Expanding works the other way: the margin returns to 0 and a translation of -450
                // keeps the pager where it was before it slides down.
                main.setTranslationY(toDegree);
                main.animate()
                        .translationY(0)
                        .setDuration(300L)
                        .start();

                slideOutSlideView();
                isCollapsed = false;

                // Image level 0 or 1 swaps the toggle icon between the two states.
                image.setImageLevel(0);
                if (videoView != null) {
                    videoView.setPlayWhenReady(true);
                }
                toggleOrientationListening(true);
            } else {
                // Collapsing sets a topMargin of -450 and a translation of +450, so the pager
                // first stays in place and then slides up 450px as the translation runs to 0.
                params.topMargin = toDegree;
                main.setLayoutParams(params);

                main.setTranslationY(-toDegree);
                main.animate()
                        .translationY(0)
                        .setDuration(300L)
                        .start();

                slideInSlideView();
                isCollapsed = true;

                image.setImageLevel(1);
                if (videoView != null) {
                    videoView.setPlayWhenReady(false);
                    // While collapsed, the player is paused, its controls and the multi-video
                    // strip are hidden, and the action bar is shown. onControlViewChanged then
                    // leaves them alone.
                    videoView.getControlComp().setVisible(false);

                    LiveViewUtils.setInvisible(multiVideoLayout, true);
                    showActionBar();
                }

                toggleOrientationListening(false);
            }
        }
    }

    private void toggleOrientationListening(boolean isStart) {
        // Does nothing before the player exists.
        if (videoView != null) {
            if (isStart) {
                videoView.getOrientationComp().enable();
            } else {
                videoView.getOrientationComp().disable();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // All work depends on the player, so rotation before showLoading changes nothing here.
        if (videoView != null) {
            boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (isLandscape) {
                // A ratio of 0 drops the 1.78 width-to-height limit for landscape. The quality
                // popup and any open share dialog are closed.
                videoView.setRatio(0f);

                if (playlistPopup != null) {
                    playlistPopup.dismiss();
                }
                if (getActivity() != null) {
                    SnsSelectFragment.dismissDialog(getActivity(), SnsSelectFragment.class);
                }

                LiveViewUtils.setGoneById(getView(), R.id.aif, true);
                LiveViewUtils.setInvisibleById(getView(), R.id.aok, false);
            } else {
                // Portrait restores the 1.78 ratio and brings back kf, anw and aoh, which
                // onBeforeOrientationChange hid before the turn to landscape.
                videoView.setRatio(1.78f);

                LiveViewUtils.setGoneById(getView(), R.id.kf, false);
                LiveViewUtils.setGoneById(getView(), R.id.anw, false);
                LiveViewUtils.setGoneById(getView(), R.id.aoh, false);
                LiveViewUtils.setGoneById(getView(), R.id.aif, false);

                LiveViewUtils.setInvisibleById(getView(), R.id.aok, true);
            }

            if (commentBar != null) {
                if (isLandscape) {
                    // In landscape the bar is reset and hidden, and returning to portrait shows it
                    // again.
                    commentBar.reset();
                }
                commentBar.setRootVisible(!isLandscape);
            }

            if (multiVideoLayout != null) {
                multiVideoLayout.setOrientation(isLandscape);
            }

        }
    }

    @Override
    protected boolean onBackPressed() {
        boolean isHandled = true;
        // Back is handled in this order: close the comment bar, close the quality popup, rotate
        // from landscape to portrait. Only when none applies does the base class decide.
        if (commentBar == null || !commentBar.tryClose()) {
            if (playlistPopup != null && playlistPopup.isShowing()) {
                playlistPopup.dismiss();
            } else {
                if (LiveSupport.isLandscape(getResources().getConfiguration())) {
                    if (videoView != null) {
                        videoView.getOrientationComp().setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    isHandled = true;
                } else {
                    isHandled = super.onBackPressed();
                }
            }

        } else {
            isHandled = true;
        }
        return isHandled;
    }

    private void selectChatRoomTab() {
        // In host mode there is no chat tab to pick, so nothing is done.
        if (!hostAdded) {
            View view = getView();
            if (view != null) {
                // The cast requires kf to be a ViewPagerForSlider with an adapter, so showSubList
                // must have run.
                ViewPagerForSlider viewPager = (ViewPagerForSlider) view.findViewById(R.id.kf);
                int testCount = viewPager.getAdapter().getCount();
                for (int i = 0; i < testCount; i++) {
                    CharSequence testTitle = viewPager.getAdapter().getPageTitle(i);
                    // The loop does not stop at a match, so if several tabs are titled "聊天室", the
                    // last one is selected.
                    if ("聊天室".equals(testTitle)) {
                        viewPager.setCurrentItem(i);
                    }
                }
            }
        }
    }

    @Override
    public void showShareWindow(SnsSelectFragment.Builder builder) {
        // Sets this fragment as the dialog's target before showing it on the activity.
        builder.setTargetFragment(this).show((FragmentActivity) getActivity());
    }

    @Override
    public void showMediaList(List<StreamStats> streams) {
        if (getContext() != null && getView() != null && isAdded()) {
            boolean hasStreams = LiveValueUtils.hasItems(streams);
            // The popup is created once and anchored on aoh. Later calls only replace its items.
            if (playlistPopup == null) {
                ViewGroup originView = LiveViewUtils.findView(getView(), R.id.aoh);
                playlistPopup = new QualityPopup(getContext(), originView);
                playlistPopup.setListener(clickHandler);
            }
            playlistPopup.setItems(streams);

            // The list opens by itself only when there are streams, the device is in portrait and
            // the view is not collapsed. Orientation is read from the application configuration.
            if (hasStreams && !LiveSupport.isLandscape(BaseApplication.getInstance().getResources().getConfiguration()) && !isCollapsed) {
                playlistPopup.show();
            }

            if (videoView != null) {
                videoView.getControlComp().setStreamStats(streams);
            }

            if (commentBar != null) {
                // Streams make the bar's key-point entry active and reset the bar. An empty list
                // hides that entry again.
                if (hasStreams) {
                    commentBar.setKeypointListener(clickHandler);
                    commentBar.reset();
                } else {
                    commentBar.hideKeypoint();
                }
            }
        }

    }

    @Override
    public void showMediaItem(StreamStats info, boolean isEnd) {
        if (playlistPopup != null) {
            // The popup selection follows every call, but the player seeks only when isEnd is true
            // and info is not null.
            playlistPopup.setSelected(info);
        }

        if (videoView != null && LiveValueUtils.isNotNull(info) && isEnd) {
            // The seek position comes from the stream's getByteCount value.
            videoView.seekTo(info.getByteCount());
        }
    }

    @Override
    public void showEmojis(List<EmojiGroup> groups) {
        // An empty group list leaves the bar's emoji list unchanged.
        if (commentBar != null && LiveValueUtils.hasItems(groups)) {
            commentBar.showEmojiList(groups);
        }
    }

    @Override
    public boolean canPageSlide(MotionEvent ev) {
        // Returns false. onLeftGestureFling also returns false, and onPageSlide does nothing.
        return false;
    }

    @Override
    public boolean onLeftGestureFling() {
        return false;
    }

    @Override
    public void onPageSlide(int distance, int totalDistance) {

    }

    @Override
    public void onHintClicked() {
        // Passes the hint click to child fragments as event 20008 with no payload.
        dispatchEvent(20008, null);
    }

    @Override
    public void onCountClicked(int status) {
        // The chat tab is selected before event 20009 is sent, so the receiving fragment is the
        // current page.
        selectChatRoomTab();
        dispatchEvent(20009, new IntEventData(status));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Every scroll frame and every page selection replaces the current hint with a fixed
        // LiveHintData(0, 101, null).
        updateHint();
    }

    @Override
    public void onPageSelected(int position) {
        updateHint();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A single instance listens to the player and to its control, orientation and gesture
     * components. Each callback reads the fragment's fields directly.
     */
    private final class VideoListener extends VideoPlayerLogger {

        @Override
        public void onProgressChanged(long position, boolean isSuccess) {
            // A successful progress change resets the key-point mode to 1 and the popup to entry
            // 0, the same pairing that onItemSelected uses for position 0.
            if (isSuccess) {
                if (keyPointPresenter != null) {
                    keyPointPresenter.setMode(1);
                }
                if (playlistPopup != null) {
                    playlistPopup.selectPosition(0);
                }
            }

        }


        @Override
        public void onPrepared(long position, long duration) {
            // videoView is never null here, because this listener is only attached in
            // setupVideoView after the field is assigned.
            VideoConfig config = videoView.getVideoMedia();
            // A front ad is prepared in place of the video. In that case nothing below runs: no
            // key-point update and no control or orientation change.
            boolean hasMediaError = config.getAdItem() != null;

            if (!hasMediaError) {
                if (keyPointPresenter != null && config.isControlsVisible()) {
                    // Key points are looked up by the current URI string, the same key that
                    // onPositionChanged passes to updatePosition.
                    keyPointPresenter.showKeyPoints(config.getCurrentUri().toString());
                }

                if (!isCollapsed) {
                    videoView.getControlComp().setVisible(true);
                    toggleOrientationListening(true);
                } else {
                    // A video prepared while collapsed is held instead of playing, and its
                    // controls stay hidden.
                    videoView.setPlayWhenReady(false);
                }
            }

        }

        @Override
        public void onForward(long position, long duration) {
            if (keyPointPresenter != null) {
                keyPointPresenter.setMode(1);
            }
            if (playlistPopup != null) {
                playlistPopup.selectPosition(0);
            }
        }

        @Override
        public void onRewind(long position, long duration) {
            if (keyPointPresenter != null) {
                keyPointPresenter.setMode(1);
            }
            if (playlistPopup != null) {
                playlistPopup.selectPosition(0);
            }
        }

        @Override
        public void onPositionChanged(long position, long duration) {
            if (keyPointPresenter != null) {
                // The key is read again from the current media on every position change, so
                // switching streams moves the updates to the new key.
                String key = videoView.getVideoMedia().getCurrentUri().toString();
                keyPointPresenter.updatePosition(key, position);
            }
        }

        @Override
        public void onControlViewChanged(boolean isControlLayoutVisible) {
            // Ignored while collapsed, because collapsing already fixes the controls hidden and
            // the action bar shown.
            if (!isCollapsed) {
                if (isControlLayoutVisible) {
                    hideActionBar();
                } else {
                    showActionBar();
                }
                // The multi-video strip is shown together with the player controls and hidden
                // together with them.
                LiveViewUtils.setInvisible(multiVideoLayout, !isControlLayoutVisible);
            }
        }

        @Override
        public void onBeforeOrientationChange(boolean desiredLandscape) {
            // Hides the pager, the rain layout and aoh before rotating to landscape. The portrait
            // branch of onConfigurationChanged shows them again.
            if (desiredLandscape) {
                LiveViewUtils.setGoneById(getView(), R.id.kf, true);
                LiveViewUtils.setGoneById(getView(), R.id.anw, true);
                LiveViewUtils.setGoneById(getView(), R.id.aoh, true);
            }
        }
    }

    private void updateHint() {
        // Does nothing until onLoadMore has bound hintView.
        if (hintView != null) {
            hintView.showHint(new LiveHintData(0, 101, null));
        }
    }

    /**
     * Gets tab fragments and titles straight from the TabEntry list. It connects the chat room the
     * first time the chat tab becomes primary and keys the stats by tab title.
     */
    private final class LivePagerAdapter extends FragmentStatePagerAdapterImpl {

        private List<TabEntry> items;
        /**
         * ViewPager calls setPrimaryItem repeatedly, so this flag makes connectChatRoom run at
         * most once per adapter.
         */
        private boolean chatNotified;

        LivePagerAdapter(FragmentManager fm, @NonNull List<TabEntry> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public Fragment createFragment(int position) {
            return items.get(position).getFragment();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).getTitle();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            // Only tab switches that make a ChatRoomFragment primary trigger the connection. In
            // host mode the connection is made in showEmptyView instead.
            if (ChatRoomFragment.class.isInstance(getCurrentFragment()) && !chatNotified) {
                liveStudioPresenter.connectChatRoom();
                chatNotified = true;
            }
        }

        @Override
        public void onPrimaryItemChanged(ViewGroup container, int position, Object object, Object newObject) {
            super.onPrimaryItemChanged(container, position, object, newObject);

            // The isNotNull check skips the key update when getItemAt returns no entry for the
            // position.
            TabEntry entry = LiveValueUtils.getItemAt(items, position);
            if (LiveValueUtils.isNotNull(entry) && liveStats != null) {
                liveStats.setKey(entry.getTitle());
            }
        }
    }

    private final class ClickHandler implements View.OnClickListener, MultiVideoLayout.OnVideoClickListener, QualityPopup.OnItemSelectedListener {

        @Override
        public void onVideoClick(@NonNull MultiVideoLayout.VideoInfo ruleItem) {
            VideoConfig config = new VideoConfig(Uri.parse(ruleItem.getSubtitle()))
                    .setAutoPlay(ruleItem.hasIcon())
                    .setLoop(ruleItem.isPlayable());

            liveStudioPresenter.switchVideo(config);

            if (commentBar != null) {
                // After a switch the key-point entry is hidden. It comes back only when
                // showMediaList receives streams again.
                commentBar.hideKeypoint();
            }
        }

        @Override
        public void onItemSelected(StreamStats item, int position) {
            if (keyPointPresenter != null) {
                // Entry 0 maps to key-point mode 1 and every other entry to mode 2.
                keyPointPresenter.setMode(position == 0 ? 1 : 2);
            }

            // Passing true as isEnd makes every popup selection seek the player.
            showMediaItem(item, true);

            if (position == 0) {
                GalaxyEventReporter.reportEntrance("看点完整版");
            } else {
                GalaxyEventReporter.reportEntrance("看点");
            }
        }

        @Override
        public void onClick(View v) {
                // a7y toggles collapse, aho opens the quality popup, aif and aok go back, aor
                // restarts the presenter, aon shares, and aoo expands only when collapsed.
                switch (v.getId()) {
                    case R.id.a7y:
                        toggleCollapse();
                        break;
                    case R.id.aho:
                        if (playlistPopup != null) {
                            playlistPopup.show();
                        }
                        if (commentBar != null) {
                            commentBar.reset();
                        }
                        GalaxyEventReporter.reportEntrance("看点入口");
                        break;
                    case R.id.aif:
                    case R.id.aok:
                        // In landscape the back buttons only rotate to portrait. In portrait they
                        // close the activity.
                        if (LiveSupport.isInLandscape(getContext())) {
                            if (videoView != null) {
                                videoView.getOrientationComp().setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                        } else {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                        break;
                    case R.id.aor:
                        if (liveStudioPresenter != null) {
                            // Calling start again makes the presenter run its loading once more.
                            liveStudioPresenter.start();
                        }
                        break;
                    case R.id.aon:
                        if (popupPresenter != null) {
                            popupPresenter.share(popupConfig);
                        }
                        break;
                    case R.id.aoo:
                        if (isCollapsed) {
                            toggleCollapse();
                        }
                        break;

                }
        }
    }



    /**
     * Adds a chat prefix to the comment input, blocks sends that hold only that prefix, and routes
     * favourite, share and submit actions to the presenters.
     */
    private final class CommentListener extends CommentInputBar.InputCallback implements
            CommentInputBar.DeleteKeyListener,
            CommentInputBar.ClickInterceptor,
            CommentInputBar.SubmitListener {
        /**
         * Holds the prefix wrapped by wrapWithBrackets. It is set on every open and compared in
         * interceptSend and onDeleteKey.
         */
        String prefix;

        @Override
        public void onOpen() {
            // Opening the bar switches to the chat tab unless in host mode, so the comment is
            // entered beside the chat.
            selectChatRoomTab();

            hasPrefixText = false;
            prefix = liveStudioPresenter.getCommentPrefix();
            if (!TextUtils.isEmpty(prefix)) {
                hasPrefixText = true;

                prefix = LiveTextUtils.wrapWithBrackets(prefix);
                // The prefix is not inserted again if the text already starts with it. Only
                // prefixes containing "红方" or "蓝方" get coloured text, but hasPrefixText stays true
                // for others too.
                if (TextUtils.isEmpty(commentBar.getInputText()) || !commentBar.getInputText().startsWith(prefix)) {
                    if(prefix.contains("红方")){
                        commentBar.setTextWithColor(prefix, R.color.u7);
                    }else if(prefix.contains("蓝方")){
                        commentBar.setTextWithColor(prefix, R.color.u5);
                    }
                }
            }
        }

        @Override
        public boolean interceptSend() {
            if (hasPrefixText) {
                // For example, a wrapped prefix of 4 characters sets the limit at 6, so input of 5
                // characters or fewer with no pictures is blocked.
                int prefixLength = TextUtils.isEmpty(prefix) ? 0 : prefix.length();
                int textLength = commentBar.getInputText().length();
                /*
                说明： textLength < prefixLength + 2，表示输入框为空或者只有前缀；选图列表为空表示没有图片提交
                 */
                if (textLength < prefixLength + 2 && PicsSelectManager.getSelectedSnapshot().isEmpty()) {
                    ToastHelper.showToast(getActivity(), R.string.zj);
                    // Returning true stops the send after the toast.
                    return true;
                }
            }
            return super.interceptSend();
        }

        @Override
        public void onDeleteKey() {
            String editText = commentBar.getInputText();
            // Only input that is exactly the prefix is handled. After this, hasPrefixText is
            // false, so interceptSend no longer checks the length.
            if (!TextUtils.isEmpty(editText) && editText.equals(prefix)) {
                hasPrefixText = false;
                // With the cursor at the end, the whole prefix is removed. Otherwise the text
                // stays but is recoloured with colour ul.
                if (commentBar.getCursorPos() == editText.length()) {
                    commentBar.clearText();
                } else {
                    commentBar.replaceTextWithColor(commentBar.getInputText(), R.color.ul);
                }
            }
        }

        @Override
        public void onSendResult(boolean success, String msg) {
        }

        @Override
        public boolean onInterceptClick(int id) {
            // ahv toggles the favourite and ahw shares with popupConfig. Every id returns false.
            switch (id) {
                case R.id.ahv:
                    if (collectPresenter != null) {
                        collectPresenter.toggleFav();
                    }
                    break;
                case R.id.ahw:
                    if (popupPresenter != null) {
                        popupPresenter.share(popupConfig);
                    }
                    break;
            }
            return false;
        }

        @Override
        public void onSubmitWithPics(String content, List<ImageItem> images) {
            // In landscape the bar is hidden once a comment is submitted.
            if (LiveSupport.isInLandscape(getActivity()) && commentBar != null) {
                commentBar.setRootVisible(false);
            }
            // Submits with neither text nor images are dropped. Sends carry the reply target and
            // the prefix flag.
            if (LiveValueUtils.hasText(content) || LiveValueUtils.hasItems(images)) {
                liveStudioPresenter.sendComment(content, images, replyData, hasPrefixText);
            }

        }

        @Override
        public void onSubmitWithEmoji(String content, EmojiInfo emojiInfo) {
            // The emoji text must be non-empty. The typed content goes with it as it is, even when
            // empty.
            if(LiveValueUtils.isNotNull(emojiInfo) && LiveValueUtils.hasText(emojiInfo.getText())){
                liveStudioPresenter.sendEmoji(content,emojiInfo.getText());
            }
        }

        @Override
        public void onReset() {
            // Clearing the reply target means the next comment goes to the room instead of the
            // person last replied to.
            replyData = null;
        }

    }


}
