/*
 * Shows a two-option vote panel for a live room and lets the viewer vote by tapping either
 * option's icon. setData must run first: it binds exactly two votes into the inflated views, and
 * later clicks read the stored voteData. A vote request goes through VoteHelper, and its callback
 * adds one to the local count and calls setData again. The expand and collapse animations share
 * the expanded flag and one AnimatorSet, and a running set blocks a new one. Each expand posts
 * message 0 to autoCollapseHandler, which collapses the panel ten seconds later unless the view is
 * detached first.
 */
package com.netease.newsreader.newarch.live.studio.sub.room.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.LiveViewUtils;
import com.netease.newsreader.newarch.live.studio.data.bean.LiveRoomData;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomVoteData;
import com.netease.newsreader.newarch.view.VotePkBarView;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.vote.VoteCallback;
import com.netease.nr.biz.vote.VoteHelper;
import com.netease.util.number.NumberUtils;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class RoomVoteView extends FrameLayout implements View.OnClickListener {

    private View rootView;
    private View voteContainer;
    private TextView leftNameView;
    private TextView rightNameView;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private ImageView centerIcon;
    private VotePkBarView votePkBar;
    private TextView leftCountView;
    private TextView rightCountView;
    /**
     * Kept so voteForOption can find the tapped option by its position, and so the vote callback
     * can rebind the same object.
     */
    private RoomVoteData voteData;
    /**
     * Set true when an expand starts and false when a collapse starts. Both animation methods and
     * the timed handler check it, so each direction runs only from the opposite state.
     */
    private boolean expanded;

    /**
     * The first expand plays an XML view animation instead of the AnimatorSet. At that point no
     * collapse has moved the child views, so there are no offsets to undo.
     */
    private boolean firstExpand = true;

    /**
     * Shared by both directions and recreated for every run. While it is running, new expand or
     * collapse requests are dropped, not queued, so taps within the 300 ms animation are ignored.
     */
    private AnimatorSet animatorSet;

    // the first collapse request is ignored
    private boolean skipNextCollapse = true;

    /**
     * Holds the view through a WeakReference so a pending vote request does not keep the view
     * alive. It also keeps the Vote and the RoomVoteData it belongs to.
     */
    private static class VoteRequestCallback implements VoteCallback {

        private WeakReference<RoomVoteView> viewRef;
        private LiveRoomData.Vote vote;
        private RoomVoteData data;

        public VoteRequestCallback(RoomVoteView view, LiveRoomData.Vote vote, RoomVoteData data) {
            this.viewRef = new WeakReference<RoomVoteView>(view);
            this.vote = vote;
            this.data = data;
        }

        @Override
        public void onVoteSuccess() {
            // If the view has been collected, the whole success is skipped, including the count
            // increment.
            if(getOwnerView() != null) {
                // The Vote object came from data's own list, so the increment changes what setData
                // reads back. Rebinding then refreshes the count text, the bar split and the icon
                // backgrounds.
                vote.setVoteNum(vote.getVoteNum() + 1);
                getOwnerView().setData(data);
            }
        }

        @Override
        public void onVoteFailure() {

        }

        private RoomVoteView getOwnerView() {
            return viewRef != null ? viewRef.get() : null;
        }
    }

    public RoomVoteView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public RoomVoteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    // collapses the expanded panel when the delayed message arrives
    private Handler autoCollapseHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The expanded check makes a late message harmless when the panel has already
            // collapsed some other way.
            if(msg.what == 0 && expanded) {
                playCollapseAnimation();
            }
            return false;
        }
    });

    private void initView(Context context) {
        // inflate with this as root attaches the layout and returns this view itself. Hiding
        // rootView therefore hides the whole widget.
        rootView = inflate(context, R.layout.nx, this);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Null data is ignored, and an empty list leaves the current binding untouched. Two votes are
     * bound left and right; any other count, for example three, hides the widget.
     */
    public void setData(RoomVoteData data) {
        if (LiveValueUtils.isNotNull(data)) {
            voteData = data;
            List<LiveRoomData.Vote> votes = voteData.getVotes();
            if (LiveValueUtils.hasItems(votes)) {
                if (votes.size() == 2) {
                    bindVotes(LiveValueUtils.getItemAt(votes, 0),
                            LiveValueUtils.getItemAt(votes, 1));
                } else {
                    rootView.setVisibility(GONE);
                }
            }
        }
    }

    private View findChild(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Finds the child views again on every bind. The poll id is taken from the first vote only and
     * is used to look up which option this device has already voted for.
     */
    private void bindVotes(LiveRoomData.Vote vote1, LiveRoomData.Vote vote2) {
        if (LiveValueUtils.bothNotNull(vote1, vote2)) {
            String id = vote1.getVoteId();

            voteContainer = findChild(R.id.apj);
            voteContainer.setVisibility(VISIBLE);
            leftNameView = (TextView) findChild(R.id.apl);
            rightNameView = (TextView) findChild(R.id.apm);
            leftIcon = (ImageView) findChild(R.id.apn);
            rightIcon = (ImageView) findChild(R.id.apo);
            centerIcon = (ImageView) findChild(R.id.apk);
            votePkBar = (VotePkBarView) findChild(R.id.app);
            leftCountView = (TextView) findChild(R.id.apq);
            rightCountView = (TextView) findChild(R.id.apr);

            LiveViewUtils.setText(leftNameView, vote1.getItemName());
            LiveViewUtils.setText(rightNameView, vote2.getItemName());

            // Each count is turned into a string, formatted by NumberUtils, and given a suffix
            // character.
            LiveViewUtils.setText(leftCountView, NumberUtils.formatCount(getContext(), (String.valueOf(vote1.getVoteNum()))) + "票");
            LiveViewUtils.setText(rightCountView, NumberUtils.formatCount(getContext(), (String.valueOf(vote2.getVoteNum()))) + "票");

            String optionId1 = String.valueOf(vote1.getItemId());
            String optionId2 = String.valueOf(vote2.getItemId());
            String votedItemId = VoteHelper.getVotedItemId(id);

            // The bar split uses the raw counts, not the formatted text.
            votePkBar.setProgress(vote1.getVoteNum(), vote2.getVoteNum());

            ThemeManager tm = ThemeManager.getInstance();
            tm.applyBackground(findChild(R.id.apj), R.drawable.r3);
            tm.applyTextColor(leftNameView, R.color.kn);
            tm.applyTextColor(rightNameView, R.color.km);
            tm.applyVotePkBarColors(votePkBar, R.color.kn, R.color.km);
            tm.applyTextColor(leftCountView, R.color.kn);
            tm.applyTextColor(rightCountView, R.color.km);

            // There are three icon looks: left chosen, right chosen, or neither. Which one is used
            // depends on which option id matches the locally recorded voted item.
            if (LiveValueUtils.isEqualString(optionId1, votedItemId)) {
                tm.applyBackground((View) leftIcon, R.drawable.uv);
                tm.applyBackground((View) rightIcon, R.drawable.ux);
            } else if (LiveValueUtils.isEqualString(optionId2, votedItemId)) {
                tm.applyBackground((View) leftIcon, R.drawable.ux);
                tm.applyBackground((View) rightIcon, R.drawable.uw);
            } else {
                tm.applyBackground((View) leftIcon, R.drawable.ut);
                tm.applyBackground((View) rightIcon, R.drawable.uu);
            }
            // Clicking the container expands the panel, and clicking an icon votes. onClick tells
            // them apart by view id.
            findChild(R.id.apj).setOnClickListener(this);
            leftIcon.setOnClickListener(this);
            rightIcon.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apj:
                playExpandAnimation();
                break;
            case R.id.apn:
                voteForOption(0);
                break;
            case R.id.apo:
                voteForOption(1);
                break;
        }
    }

    /**
     * Position 0 is the left option and 1 is the right. An index past the list size leaves vote
     * null, so nothing is sent. If VoteHelper already records a vote for this poll id, no request
     * is sent, so repeated taps cannot submit twice.
     */
    private void voteForOption(int position) {
        if (LiveValueUtils.isNotNull(voteData)) {
            List<LiveRoomData.Vote> votes = voteData.getVotes();
            if (LiveValueUtils.hasItems(votes)) {
                LiveRoomData.Vote vote = null;
                if (position < votes.size()) {
                    vote = LiveValueUtils.getItemAt(votes, position);
                }
                if (LiveValueUtils.isNotNull(vote)) {
                    if (!VoteHelper.hasVoted(vote.getVoteId())) {
                        String id = vote.getVoteId();
                        String optionId = String.valueOf(vote.getItemId());
                        VoteHelper.submitVote(BaseApplication.getInstance(),
                                optionId, id, new VoteRequestCallback(this, vote, voteData));
                    }
                }
            }
        }
    }

    /**
     * Public, and also called by the timed handler. Because skipNextCollapse starts true, the
     * first request that reaches this point while expanded, including the timed one, is swallowed
     * and the panel stays expanded until the next request. Sizes are read from the laid-out views
     * at call time.
     */
    public void playCollapseAnimation() {
        if (expanded) {
            if (skipNextCollapse) {
                skipNextCollapse = false;
            } else {
                if (animatorSet == null || !animatorSet.isRunning()) {
                    expanded = false;
                    animatorSet = new AnimatorSet();
                    // Worked example: with a 120 px container, a 60 px icon and 20 dp equal to 40
                    // px, the counts move 100 px outward, the bar moves 20 px down, and the
                    // container moves 80 px up. With a 30 px count view, a 10 px bar and 2 dp
                    // equal to 4 px, translationYCount is 20 - 4 - 15 - 5, which is -4 px. The two
                    // heights are halved with integer division.
                    int height = voteContainer.getHeight();
                    float margin = SystemUtils.dipToPx(getResources(), 20);
                    float translationX = leftIcon.getWidth() + margin;
                    float translationYPkBar = height / 6f;
                    float translationYCount = translationYPkBar - SystemUtils.dipToPx(getResources(), 2)
                            - (leftCountView.getHeight()) / 2 - (votePkBar.getHeight()) / 2;

                    ObjectAnimator containerTranslationAnimator = ObjectAnimator.ofFloat(voteContainer, "translationY",
                            0, - 2f * height / 3f);
                    ObjectAnimator translationXAnimator1 = ObjectAnimator.ofFloat(leftCountView, "translationX",
                            0, -translationX);
                    ObjectAnimator translationXAnimator2 = ObjectAnimator.ofFloat(rightCountView, "translationX",
                            0, translationX);
                    ObjectAnimator translationYPkBarAnimator = ObjectAnimator.ofFloat(votePkBar, "translationY",
                            0, translationYPkBar);
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(votePkBar, "scaleX", 1f, 1.2f);
                    ObjectAnimator scaleXAnimator1 = ObjectAnimator.ofFloat(leftCountView, "scaleX", 1f, 1.1f);
                    ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(rightCountView, "scaleX", 1f, 1.1f);
                    ObjectAnimator transYAnimator1 = ObjectAnimator.ofFloat(leftCountView, "translationY",
                            0, translationYCount);
                    ObjectAnimator transYAnimator2 = ObjectAnimator.ofFloat(rightCountView, "translationY",
                            0, translationYCount);
                    ObjectAnimator alphaNameAnimator1 = ObjectAnimator.ofFloat(leftNameView, "alpha", 1f, 0f);
                    ObjectAnimator alphaNameAnimator2 = ObjectAnimator.ofFloat(rightNameView, "alpha", 1f, 0f);
                    ObjectAnimator alphaIcon1Animator = ObjectAnimator.ofFloat(leftIcon, "alpha", 1f, 0f);
                    ObjectAnimator alphaIcon2Animator = ObjectAnimator.ofFloat(rightIcon, "alpha", 1f, 0f);
                    ObjectAnimator alphaCentIconAnimator = ObjectAnimator.ofFloat(centerIcon, "alpha", 1f, 0f);

                    // Besides the moves, the bar widens by 20%, the counts widen by 10%, and the
                    // names and all three icons fade out.
                    animatorSet.playTogether(containerTranslationAnimator,
                            translationXAnimator1,
                            translationXAnimator2,
                            scaleXAnimator,
                            scaleXAnimator1,
                            scaleXAnimator2,
                            transYAnimator1,
                            transYAnimator2,
                            translationYPkBarAnimator,
                            alphaNameAnimator1,
                            alphaNameAnimator2,
                            alphaIcon1Animator,
                            alphaIcon2Animator,
                            alphaCentIconAnimator);
                    animatorSet.setDuration(300);
                    animatorSet.start();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels any running animation and any pending timed collapse, so neither touches the
        // view after it leaves the window. Setting the set to null lets the next expand build a
        // new one.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (autoCollapseHandler != null) {
            autoCollapseHandler.removeMessages(0);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Does nothing before bindVotes has set voteContainer, while already expanded, or while an
     * animation is running. Each start value is read from the view's current property, so every
     * offset and scale the collapse left returns to its resting value of zero or one.
     */
    public void playExpandAnimation() {
        if (voteContainer != null && !expanded) {
            if(animatorSet == null || !animatorSet.isRunning()) {
                expanded = true;

                if (firstExpand) {
                    voteContainer.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ae));
                    firstExpand = false;
                } else {
                    animatorSet = new AnimatorSet();
                    ObjectAnimator containerTranslationAnimator = ObjectAnimator.ofFloat(voteContainer, "translationY",
                            voteContainer.getTranslationY(), 0);
                    ObjectAnimator translationXAnimator1 = ObjectAnimator.ofFloat(leftCountView, "translationX",
                            leftCountView.getTranslationX(), 0);
                    ObjectAnimator translationXAnimator2 = ObjectAnimator.ofFloat(rightCountView, "translationX",
                            rightCountView.getTranslationX(), 0);
                    ObjectAnimator translationYPkBarAnimator = ObjectAnimator.ofFloat(votePkBar, "translationY",
                            votePkBar.getTranslationY(), 0);
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(votePkBar, "scaleX",
                            votePkBar.getScaleX(), 1f);
                    ObjectAnimator scaleXAnimator1 = ObjectAnimator.ofFloat(leftCountView, "scaleX",
                            leftCountView.getScaleX(), 1f);
                    ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(rightCountView, "scaleX",
                            rightCountView.getScaleX(), 1f);
                    ObjectAnimator transYAnimator1 = ObjectAnimator.ofFloat(leftCountView, "translationY",
                            leftCountView.getTranslationY(), 0);
                    ObjectAnimator transYAnimator2 = ObjectAnimator.ofFloat(rightCountView, "translationY",
                            rightCountView.getTranslationY(), 0);
                    // The fades start from zero, which matches the end state of a completed
                    // collapse.
                    ObjectAnimator alphaNameAnimator1 = ObjectAnimator.ofFloat(leftNameView, "alpha", 0f, 1f);
                    ObjectAnimator alphaNameAnimator2 = ObjectAnimator.ofFloat(rightNameView, "alpha", 0f, 1f);
                    ObjectAnimator alphaIcon1Animator = ObjectAnimator.ofFloat(leftIcon, "alpha", 0f, 1f);
                    ObjectAnimator alphaIcon2Animator = ObjectAnimator.ofFloat(rightIcon, "alpha", 0f, 1f);
                    ObjectAnimator alphaCentIconAnimator = ObjectAnimator.ofFloat(centerIcon, "alpha", 0f, 1f);

                    animatorSet.playTogether(containerTranslationAnimator,
                            translationXAnimator1,
                            translationXAnimator2,
                            scaleXAnimator,
                            translationYPkBarAnimator,
                            scaleXAnimator1,
                            scaleXAnimator2,
                            transYAnimator1,
                            transYAnimator2,
                            alphaNameAnimator1,
                            alphaNameAnimator2,
                            alphaIcon1Animator,
                            alphaIcon2Animator,
                            alphaCentIconAnimator);
                    animatorSet.setDuration(300);
                    animatorSet.start();
                }
                // Removing any pending message first means only one timed collapse is ever queued,
                // and it is due ten seconds after the latest expand.
                autoCollapseHandler.removeMessages(0);
                autoCollapseHandler.sendEmptyMessageDelayed(0, 10000);
            }
        }
    }
}
