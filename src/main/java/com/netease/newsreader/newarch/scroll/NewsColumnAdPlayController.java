/*
 * Plays a video ad inside a news column list item, on top of a shared list video controller base.
 * playAd checks the player, the ad and its URL, starts muted fullscreen playback in the ad layout,
 * reports the start and registers itself as a player listener. Player callbacks (onPrepared,
 * onStateChanged, onError) and user clicks then drive the ad; finishAd tears playback down and
 * records the ad id as finished, and closing records it as closed, so callers can skip ads through
 * isClosed and isFinished. The close and mute buttons are hidden whenever playback stops, pauses,
 * detaches or is released, and are placed by hand in the layout callbacks.
 */
package com.netease.newsreader.newarch.scroll;

import android.content.res.Configuration;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.base.holder.AdItemHolder;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.live.LiveSupport;
import com.netease.newsreader.newarch.live.VideoCheckUtils;
import com.netease.newsreader.newarch.media.NTESVideoView;
import com.netease.newsreader.newarch.media.model.VideoConfig;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.striker2.StrikerException;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Item栏目广告控制器
 */

public class NewsColumnAdPlayController extends ListVideoControllerBase implements View.OnClickListener {

    /**
     * Ids of ads the user closed; nothing in this class removes entries, so a closed ad keeps
     * reporting true from isClosed.
     */
    private Set<String> closedAdIds = new HashSet<>();
    /**
     * Ids of ads that ended or failed, added by finishAd and emptied only by clearFinished.
     */
    private Set<String> finishedAdIds = new HashSet<>();

    /**
     * The ad now playing, set by playAd and cleared by finishAd; while it is null, reporting,
     * detail opening and id recording are skipped.
     */
    private AdItemBean adItem;
    /**
     * Gates play/pause and quit-interval reporting and picks the branch in updateControlsState;
     * playAd resets it to true.
     */
    private boolean clickEnabled = true;

    private String lastAdTag;

    private ImageView closeBtn;
    private ImageView muteBtn;
    /**
     * Pixel sizes computed once in the constructor from 17, 26, 40 and 8 dp through
     * SystemUtils.dipToPx, truncated to int.
     */
    private int closeSize;
    private int muteSize;
    private int bottomMargin;
    private int sideMargin;

    @Override
    @Nullable
    protected VideoContainerLayout getContainer() {
        // Returns the container through getAdLayout, so it is null whenever the base holds no
        // container.
        return getAdLayout();
    }

    public NewsColumnAdPlayController(View anchor, Fragment fragment) {
        super(anchor, fragment);

        // Without an ad layout all setup is skipped, the buttons stay null and the size fields
        // stay 0, which is why the layout callbacks check for null.
        if (getAdLayout() != null) {
            closeBtn = getAdLayout().getCloseBtn();
            muteBtn = getAdLayout().getMuteBtn();
            closeSize = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 17.0F);
            muteSize = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 26.0F);
            bottomMargin = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 40.0F);
            sideMargin = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 8.0F);
            closeBtn.setOnClickListener(this);
            muteBtn.setOnClickListener(this);
            setKeepPlayingOffscreen(true);
            updateControlsState();
        }
    }

    /**
     * 开始相关的广告
     *
     * @param anchor 播放器锚点
     * @param adItem 广告实体
     * @param tag    播放标题
     */
    public void playAd(View anchor, AdItemBean adItem, String tag) {
        NTESVideoView player = getPlayer();
        // Any failed check returns before muting or reporting, so adItem keeps its previous value.
        if (player == null || !VideoCheckUtils.isVideoAd(adItem) || !VideoCheckUtils.isValidUrl(adItem.getVideoUrl()) || getFragment() == null) {
            return;
        }
        // Re-enables clicks if they were disabled and reapplies the player's control state to
        // match.
        if (!clickEnabled) {
            clickEnabled = true;
            updateControlsState();
        }
        // Ads always start muted; onPrepared mutes again, since preparing may reset the mute
        // state.
        player.setMute(true);
        // The config carries the parsed ad URL, the tag as title and the fullscreen flag.
        startPlayback(anchor, new VideoConfig(Uri.parse(adItem.getVideoUrl())).setTitle(tag).setFullscreen(true));
        GalaxyUtils.markVideoStart();
        AdHelper.reportPlayStart(adItem, "videolist");
        this.adItem = adItem;
        lastAdTag = null;
        if (getAdLayout() != null) {
            getAdLayout().setCloseBtnVisibility(true);
        }
        // Registered last; finishAd and release remove this listener again.
        player.addListener(this);
    }

    /**
     * Both branches show the UI state component; enabled mode makes buttons 1 and 2 enabled and
     * clickable, otherwise they are only made visible and clicks are turned off.
     */
    private void updateControlsState() {
        NTESVideoView p = getPlayer();
        if (clickEnabled) {
            p.getUIStateComp().show();
            p.getUIStateComp().setEnabledButtons(1, 2);
            p.getUIStateComp().setClickEnable(true);
        } else {
            p.getUIStateComp().show();
            p.getUIStateComp().setVisibleButtons(1, 2);
            p.getUIStateComp().setClickEnable(false);
        }
    }

    @Override
    protected void setupPlayer(NTESVideoView player) {
        // A new player gets buttons 1 to 4 enabled; updateControlsState later narrows this to 1
        // and 2.
        player.getUIStateComp().setEnabledButtons(1, 2, 3, 4);
    }

    @Override
    protected VideoContainerLayout createContainer() {
        // The container is always a NewsColumnAdPlayLayout, which is what lets getAdLayout cast
        // it.
        return new NewsColumnAdPlayLayout(getActivity());
    }

    @Nullable
    protected NewsColumnAdPlayLayout getAdLayout() {
        // Calls super.getContainer because this class's getContainer delegates here, so calling it
        // would recurse.
        return (NewsColumnAdPlayLayout) super.getContainer();
    }

    @Override
    public void hideAndDetach(boolean pause) {
        // The quit interval is read and reported before the base detaches, and only if playback
        // moved past position 0 with clicks enabled.
        if (getPlayer().getCurrentPosition() > 0L && clickEnabled) {
            Logger.log("doEvent", "---- NewaColumnAdPlayController stopItemVideo() 埋点：video_quit_interval");
            AdHelper.reportVideoQuitInterval(adItem, "videolist", getPlayer().getCurrentPosition());
        }
        super.hideAndDetach(pause);
        if (getAdLayout() != null) {
            getAdLayout().setCloseBtnVisibility(false);
            getAdLayout().setMuteBtnVisibility(false);
        }
    }

    @Override
    public void stopPlayback(boolean pause) {
        super.stopPlayback(pause);
        if (getAdLayout() != null) {
            getAdLayout().setCloseBtnVisibility(false);
            getAdLayout().setMuteBtnVisibility(false);
        }
    }

    @Override
    public void release() {
        if (getPlayer() != null) {
            getPlayer().removeListener(this);
        }
        if (getAdLayout() != null) {
            getAdLayout().setCloseBtnVisibility(false);
            getAdLayout().setMuteBtnVisibility(false);
        }
        // Portrait is restored before the base releases the player.
        setPortraitOrientation();
        super.release();
    }

    @Override
    public void attachToAnchor(View anchor) {
        super.attachToAnchor(anchor);
        if (getAdLayout() != null) {
            // Only the close button comes back on attach; the mute button follows
            // onControlViewChanged.
            getAdLayout().setCloseBtnVisibility(true);
        }
        if (getPlayer() != null) {
        }
    }

    @Override
    public void pausePlayback() {
        if (getAdLayout() != null) {
            getAdLayout().setCloseBtnVisibility(false);
            getAdLayout().setMuteBtnVisibility(false);
        }
        super.pausePlayback();
    }

    @Override
    public void onPrepared(long duration, long playStartPosition) {
        super.onPrepared(duration, playStartPosition);
        if (getPlayer() != null) {
            // Mutes again after preparing and sets the icon to muted, so the icon matches the
            // player state.
            getPlayer().setMute(true);
        }
        if (getAdLayout() != null) {
            getAdLayout().setMuteIcon(true);
        }
    }

    @Override
    public void onStateChanged(int state) {
        Log.d("Video_playing", "NewsColumnAdPlayController  onPlayerStateChanged():" + state);
        super.onStateChanged(state);
        switch (state) {
            // State 4 ends the ad the same way an error does.
            case 4:
                finishAd();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(StrikerException e, Uri videoUri) {
        super.onError(e, videoUri);
        finishAd();
    }

    /**
     * Restores portrait, stops listening so later callbacks do not re-enter, hides buttons and
     * player, then reports and records; a second call finds adItem null and reports nothing twice.
     */
    private void finishAd() {
        setPortraitOrientation();
        if (getPlayer() != null) {
            getPlayer().removeListener(this);
        }
        if (getAdLayout() != null) {
            getAdLayout().setCloseBtnVisibility(false);
            getAdLayout().setMuteBtnVisibility(false);
        }
        hidePlayer();

        if (adItem != null) {
            AdHelper.reportPlayEnd(adItem);
        }
        if (adItem != null) {
            finishedAdIds.add(adItem.getAdId());
            adItem = null;
        }
    }

    /**
     * Matches by id only; the ad itself must be non-null, and a null id matches only if a null id
     * was recorded.
     */
    public boolean isClosed(AdItemBean ad) {
        return closedAdIds.contains(ad.getAdId());
    }

    public boolean isFinished(AdItemBean ad) {
        return finishedAdIds.contains(ad.getAdId());
    }

    public void clearFinished() {
        finishedAdIds.clear();
    }

    /**
     * Example: playing ad "a1" and holder data with id "a1" give true; a missing holder, data or
     * either id gives false.
     */
    public boolean isCurrentAd(AdItemHolder holder) {
        if (adItem == null || holder == null) {
            return false;
        }
        String adId = adItem.getAdId();
        AdItemBean adBean = holder.getData();
        return adId != null && adBean != null && adId.equals(adBean.getAdId());
    }

    @Override
    public void onControlViewChanged(boolean visible) {
        super.onControlViewChanged(visible);
        if (getAdLayout() != null) {
            // The mute button is shown and hidden together with the player's control view.
            getAdLayout().setMuteBtnVisibility(visible);
        }
    }

    @Override
    public void onDetailClicked() {
        // Opens the ad's detail page and hides the controller, only while an ad is active.
        if (adItem != null) {
            AdHelper.openVideoDetail(getActivity(), adItem);
            hide();
        }
    }

    @Override
    public void onPlayPauseClicked(boolean toPlay, long position) {
        // toPlay true reports a continue; false reports a pause at the given position.
        if (clickEnabled && adItem != null) {
            if (toPlay) {
                AdHelper.reportContinue(adItem);
            } else {
                AdHelper.reportPlayPause(adItem, position);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        super.onViewAttachedToWindow(v);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        super.onViewDetachedFromWindow(v);
    }

    @Override
    public void onCloseClicked() {
        super.onCloseClicked();
        // Recording the id makes isClosed true for this ad from now on.
        if (closedAdIds != null && adItem != null) {
            closedAdIds.add(adItem.getAdId());
        }
        hide();

        // In a live context the player's orientation is set to portrait after closing.
        if (LiveSupport.isLive(getActivity())) {
            if (getPlayer() != null) {
                getPlayer().getOrientationComp().setOrientation(Configuration.ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    protected void onLayoutChanged(int left, int top, int right, int bottom) {
        // Close button is a closeSize square in the top-right corner; the mute button is inset by
        // sideMargin and bottomMargin. Example: right 1080, top 200, bottom 800, sizes 34/52,
        // margins 16/80 give close (1046,200,1080,234) and mute (1012,668,1064,720).
        if (getAdLayout() == null) {
            return;
        }
        if (closeBtn != null && getAdLayout().isCloseBtnVisible()) {
            closeBtn.layout(right - closeSize, top, right, top + closeSize);
        }
        if (muteBtn != null && getAdLayout().isMuteBtnVisible()) {
            muteBtn.layout(right - sideMargin - muteSize, bottom - bottomMargin - muteSize, right - sideMargin, bottom - bottomMargin);
        }
    }

    @Override
    protected void onPositionChanged(int afterLeft, int afterTop, int afterRight, int afterBottom, int beforeLeft, int beforeTop, int beforeRight, int beforeBottom) {
        if (getAdLayout() == null) {
            return;
        }
        // Same placement as onLayoutChanged, measured from the before bounds.
        if (closeBtn != null && getAdLayout().isCloseBtnVisible()) {
            closeBtn.layout(beforeRight - closeSize, beforeTop, beforeRight, beforeTop + closeSize);
        }
        if (muteBtn != null && getAdLayout().isMuteBtnVisible()) {
            muteBtn.layout(beforeRight - sideMargin - muteSize, beforeBottom - bottomMargin - muteSize, beforeRight - sideMargin, beforeBottom - bottomMargin);
        }
    }

    @Override
    public void onClick(View v) {
        // The first case repeats onCloseClicked without the super call; the second toggles mute,
        // reading the state once so player and icon get the same new value.
        switch (v.getId()) {
            case R.id.ud:
                if (closedAdIds != null && adItem != null) {
                    closedAdIds.add(adItem.getAdId());
                }
                hide();

                if (LiveSupport.isLive(getActivity())) {
                    if (getPlayer() != null) {
                        getPlayer().getOrientationComp().setOrientation(Configuration.ORIENTATION_PORTRAIT);
                    }
                }
                break;
            case R.id.ue:
                if (getPlayer() != null) {
                    boolean isMute = getPlayer().isMuted();
                    getPlayer().setMute(!isMute);
                    if (getAdLayout() != null) {
                        getAdLayout().setMuteIcon(!isMute);
                    }
                }
                break;
            default:
                break;
        }
    }
}
