/*
 * Runs the live tab of a room page: it reacts to typed events from its parent by filling the chat
 * list, showing viewer and vote counts, starting the video and wiring a bubble button. showVotes
 * must run before voting works, because it looks up the bubble views and stores the vote and item
 * ids that submitVote needs. Vote count increases from events schedule up to ten bubbles through
 * the shared handler, while a self-reposting task rotates the bubble style, and onDestroy cancels
 * both.
 */
package com.netease.newsreader.newarch.live.studio.sub.host;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;

import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.base.holder.FooterHolder;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.base.event.IntEventData;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.LiveTextUtils;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.LiveViewUtils;
import com.netease.newsreader.newarch.live.studio.data.bean.ChatRoomData;
import com.netease.newsreader.newarch.live.studio.data.bean.ChatRoomRouteData;
import com.netease.newsreader.newarch.live.studio.data.bean.LivePageData;
import com.netease.newsreader.newarch.live.studio.data.bean.LiveRoomData;
import com.netease.newsreader.newarch.live.studio.sub.ChatRoomFragment;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomItemData;
import com.netease.newsreader.newarch.live.studio.widget.bubbling.BubblingLayout;
import com.netease.newsreader.newarch.live.studio.widget.bubbling.BubblingView;
import com.netease.newsreader.newarch.media.NTESVideoView;
import com.netease.newsreader.newarch.media.model.VideoConfig;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.vote.VoteCallback;
import com.netease.nr.biz.vote.VoteHelper;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 房间页中的Tab页：直播
 */

public class LiveHostFragment extends ChatRoomFragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Set only in playVideo, so it stays null until a video has been prepared; onPause checks for
     * that.
     */
    private NTESVideoView videoView;
    private BubblingView bubblingView;
    private BubblingLayout bubblingLayout;

    /**
     * voteId, voteNum and itemId are filled by removeOldMessages from the first vote of the page
     * data; after that voteNum is raised only by applyVoteEvent.
     */
    private String voteId;
    private int voteNum;
    private String itemId;
    /**
     * Schedules refreshTask when the vote total grows; onDestroy sets it to null so later vote
     * events stop scheduling bubbles.
     */
    private Handler handler = new Handler();
    /**
     * Current bubble style, cycled through 1, 2 and 3 by styleCycleTask and passed to every new
     * bubble.
     */
    private int bubbleStyle = 1;
    /**
     * Advances the style every 20000 ms, for example 3 wraps back to 1, and reposts itself on
     * bubblingLayout; without a layout the cycle stops after one run.
     */
    private Runnable styleCycleTask = new Runnable() {
        @Override
        public void run() {
            // 这边只做动画风格切换，数目不变
            ++bubbleStyle;
            if (bubbleStyle > 3) {
                bubbleStyle = 1;
            }
            if (bubblingView != null) {
                bubblingView.setStyle(bubbleStyle);
            }
            if (bubblingLayout != null) {
                bubblingLayout.postDelayed(styleCycleTask, 20000);
            }
        }
    };
    /**
     * Adds one bubble per run; applyVoteEvent posts it once per new vote, spaced 500 ms apart.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            scrollToBottom();
        }
    };

    /**
     * Returns a new fragment instance and takes no arguments.
     */
    public static LiveHostFragment createAdapter() {
        return new LiveHostFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nq;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Gives every chat row a fixed bottom gap, see SpacingDecoration.
        getRecyclerView().addItemDecoration(new SpacingDecoration());
    }

    /**
     * Shows the given text, routes clicks on R.id.aoy to onClick, and ties the checkbox to its own
     * label and to R.id.ap1: checked shows that view, unchecked hides it.
     */
    private void copyMessage(String string) {
        LiveViewUtils.setTextById(getView(), R.id.aoz, string);

        LiveViewUtils.setClickById(getView(), R.id.aoy, this);

        CompoundButton checkBox = (CompoundButton) LiveViewUtils.findView(getView(), R.id.ap0);
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    checkBox.setText(isChecked ? R.string.zd : R.string.ze);
                    LiveViewUtils.setGoneById(getView(), R.id.ap1, !isChecked);
                }
            });
        }
    }

    /**
     * Looks up the bubble button and its layout, routes touches on the button to onTouch, and
     * starts the style cycle on the layout's message queue.
     */
    private void isAtBottom() {
        bubblingView = (BubblingView) LiveViewUtils.findView(getView(), R.id.ap5);
        if (bubblingView != null) {
            bubblingView.setOnTouchListener(this);
        }
        bubblingLayout = (BubblingLayout) LiveViewUtils.findView(getView(), R.id.ap4);
        if (bubblingLayout != null) {
            bubblingLayout.post(styleCycleTask);
        }
    }

    /**
     * Called from showVotes for each page-data event; autoPlay decides whether playback starts as
     * soon as the video is prepared.
     */
    private void playVideo(String playUrl, boolean autoPlay) {
        videoView = (NTESVideoView) LiveViewUtils.findView(getView(), R.id.uc);
        VideoConfig videoConfig = new VideoConfig(Uri.parse(playUrl)).setAutoPlay(autoPlay);
        videoView.getUIStateComp().setVisibleButtons(2, 3, 4);
        videoView.prepare(videoConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops playback when the fragment leaves the foreground, before the base class pauses.
        if (videoView != null) {
            videoView.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops the self-reposting style cycle and drops bubble tasks still queued; nulling the
        // handler also makes applyVoteEvent return right after updating the count text.
        if (bubblingLayout != null) {
            bubblingLayout.removeCallbacks(styleCycleTask);
        }
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager tmi, View view) {
        super.applyTheme(tmi, view);

        tmi.applyBackground(LiveViewUtils.findView(view, R.id.aoy), R.drawable.q7);
        tmi.applyTextColor(LiveViewUtils.findView(view, R.id.ap2), R.color.ha);
        tmi.applyTextColor(LiveViewUtils.findView(view, R.id.ap3), R.color.ha);
    }

    @Override
    protected void onUserVisibleChanged(boolean visible) {

    }

    @Override
    protected HeaderOnlyAdapter<RoomItemData, Integer> newAdapter() {
        return new RoomItemAdapter(getRequestManager()) {
            @Override
            public BaseHolder<Integer> newHeaderHolder(GlideRequestManager requestManager, ViewGroup viewGroup, int type) {
                return new FooterHolder(viewGroup);
            }
        };
    }

    /**
     * Dispatches by event type and casts data to the type each case expects, so a mismatched
     * payload throws ClassCastException. Always returns false.
     */
    @Override
    public boolean onEvent(int type, IEventData data) {
        switch (type) {
            case 20003:
                // Route data is loaded first, then converted to ChatRoomData and handed to
                // onLocalResponse.
                loadRouteData((ChatRoomRouteData) data);
                onLocalResponse(toChatRoomData((ChatRoomRouteData) data));
                break;
            case 20004:
                loadChatMessages((ChatRoomData) data, false);
                break;
            case 20006:
                showVotes((LivePageData) data);
                break;
            case 20011:
                applyViewerCount((IntEventData) data);
                break;
            case 20012:
                applyVoteEvent((IntEventData) data);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only R.id.aoy is handled: it finishes the host activity if the fragment is still
            // attached.
            case R.id.aoy:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Press feedback for the bubble button: down dims and grows it and returns true so the up
     * event reaches this listener; up restores it, adds one bubble and submits a vote. Other views
     * and actions are not consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean consumed = false;
        if (view == bubblingView) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    bubblingView.setAlpha(0.8f);
                    animateBounceUp(bubblingView);
                    consumed = true;
                    break;
                case MotionEvent.ACTION_UP:
                    bubblingView.setAlpha(1);
                    animateBounceBack(bubblingView);
                    scrollToBottom();
                    submitVote();
                    break;
                default:
                    break;
            }
        }
        return consumed;
    }

    /**
     * Ignored when the data is null. Sets the room name, binds the bubble views, reads vote state
     * from the first vote, then plays the video if present, with auto-play taken from its pano
     * trigger.
     */
    private void showVotes(LivePageData livePageData) {
        if (LiveValueUtils.isNotNull(livePageData)) {
            copyMessage(livePageData.getRoomName());
            isAtBottom();

            removeOldMessages(livePageData.getVotes());

            LivePageData.Video video = livePageData.getVideo();
            if (LiveValueUtils.isNotNull(video)) {
                playVideo(LiveTextUtils.getPlayUrl(video), LiveTextUtils.isOn(video.getPanoTrigger()));
            }
        }
    }

    private void applyViewerCount(IntEventData eventData) {
        if (LiveValueUtils.isNotNull(eventData)) {
            showViewerCount(eventData.getData());
        }
    }

    /**
     * Shows the new total, then animates only the growth: from voteNum 5 to 8 it posts three
     * bubbles at 0, 500 and 1000 ms; from 5 to 30 the 25 is capped at 10, the last at 4500 ms. A
     * lower or equal total updates the text but not voteNum.
     */
    private void applyVoteEvent(IntEventData eventData) {
        if (LiveValueUtils.isNotNull(eventData)) {
            int num = eventData.getData();
            showVoteCount(num);

            if (handler == null) {
                return;
            }
            // 每次跳动间隔500毫秒，最多跳动10个
            int diff = num - voteNum;
            if (diff > 0) {
                voteNum = num;
                diff = Math.min(diff, 10);
                for (int i = 0; i < diff; ++i) {
                    handler.postDelayed(refreshTask, i * 500);
                }
            }
        }
    }

    /**
     * Takes the first vote as the fragment's vote target and shows its count; the item id is kept
     * as a string for the vote request. When no first vote is found, earlier values stay.
     */
    private void removeOldMessages(List<LiveRoomData.Vote> votes) {
        LiveRoomData.Vote vote = LiveValueUtils.getItemAt(votes, 0);
        if (LiveValueUtils.isNotNull(vote)) {
            voteId = vote.getVoteId();
            voteNum = vote.getVoteNum();
            itemId = String.valueOf(vote.getItemId());

            showVoteCount(voteNum);
        }
    }

    private void showViewerCount(int count) {
        LiveViewUtils.setTextById(getView(), R.id.ap2, getString(R.string.kc, String.valueOf(count)), true);
    }

    private void showVoteCount(int count) {
        LiveViewUtils.setTextById(getView(), R.id.ap3, getString(R.string.jt, String.valueOf(count)), true);
    }

    private void scrollToBottom() {
        // Needs isAtBottom to have found the bubbling layout first; if not, no bubble is added.
        if (bubblingLayout != null) {
            bubblingLayout.addBubble(bubbleStyle);
        }
    }

    /**
     * Sends a vote only once removeOldMessages has stored both ids; the callback starts from the
     * current voteNum.
     */
    private void submitVote() {
        if (LiveValueUtils.bothHaveText(itemId, voteId)) {
            VoteHelper.vote(getContext(), itemId, voteId, new WeakVoteCallback(this, voteNum));
        }
    }

    /**
     * Reverses animateBounceUp: scales from 1.1 back to 1 over 200 ms on both axes together.
     */
    private void animateBounceBack(View view) {
        AnimatorSet bouncer = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1f);
        bouncer.setDuration(200);
        bouncer.setInterpolator(new DecelerateInterpolator());
        bouncer.play(scaleX).with(scaleY);
        bouncer.start();
    }

    /**
     * Grows the view to 110% on both axes in 200 ms, decelerating; each call builds a new
     * AnimatorSet.
     */
    private void animateBounceUp(View view) {
        AnimatorSet bouncer = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.1f);
        bouncer.setDuration(200);
        bouncer.setInterpolator(new DecelerateInterpolator());
        bouncer.play(scaleX).with(scaleY);
        bouncer.start();
    }

    /**
     * Adds a 3 dp bottom offset under each item, converted to pixels once at construction.
     */
    private static class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int bottomSpacing;

        public SpacingDecoration() {
            bottomSpacing = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 3);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = bottomSpacing;
        }
    }

    /**
     * Holds the fragment weakly so a pending vote request does not keep it alive; if it is gone
     * when the result arrives, nothing is shown.
     */
    private static class WeakVoteCallback implements VoteCallback {
        private WeakReference<LiveHostFragment> fragmentRef;
        /**
         * Starts at voteNum as it was when the vote was sent; success shows it plus one, for
         * example 42 becomes 43.
         */
        private int count;

        public WeakVoteCallback(LiveHostFragment fragment, int num) {
            fragmentRef = new WeakReference<>(fragment);
            count = num;
        }

        @Override
        public void onVoteSuccess() {
            if (getFragment() != null) {
                getFragment().showVoteCount(++count);
            }
        }

        @Override
        public void onVoteFailure() {

        }

        private LiveHostFragment getFragment() {
            return fragmentRef != null ? fragmentRef.get() : null;
        }
    }
}
