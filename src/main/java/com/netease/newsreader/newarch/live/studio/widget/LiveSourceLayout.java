/*
 * Shows a live source card with an avatar, a name and a follower count, plus a subscribe action
 * that collapses the card once the user is subscribed. setup must run first, because it binds the
 * child views and stores the source id and ename that the click handler, the observer and the
 * animation read. When the source is not yet subscribed, setup queues a one-shot entrance
 * animation for 3000 ms later. That animation slides the card away and brings in a badge view,
 * which then acts as a second subscribe button. A content observer and the subscribe callback both
 * switch the card to the subscribed state, and detaching drops pending work and stops observing.
 */
package com.netease.newsreader.newarch.live.studio.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.LiveViewUtils;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.news.list.live.bean.LiveSourceInfo;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.db.BaseContentProvider;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class LiveSourceLayout extends FrameLayout implements View.OnClickListener {
    private View cardView;
    private View backgroundView;
    private NTESImageView2 avatar;
    private TextView titleText;
    private TextView followCountText;
    private NTESImageView2 subscribeView;
    private NTESImageView2 badgeView;
    private NTESImageView2 hintView;

    private String sourceId;
    private String sourceEname;

    /**
     * Bound to the looper of the thread that builds the view. It runs the delayed entrance
     * animation and delivers observer callbacks, and all of its pending work is dropped on detach.
     */
    private Handler handler = new Handler();
    /**
     * Built on the first entrance animation and kept so that onDetachedFromWindow can cancel it.
     */
    private AnimatorSet animatorSet;
    private Interpolator interpolator;

    /**
     * Set once the entrance animation starts or the subscribed state is shown, so the animation
     * runs at most once and never after subscribing.
     */
    private boolean animationPlayed;

    /**
     * Fires for changes under the media_subscribed URI, descendants included. It reacts only when
     * the source is now subscribed, so an unsubscribe made elsewhere leaves the view unchanged.
     * The hasText check covers callbacks that arrive before setup has set sourceId.
     */
    private ContentObserver subscribeObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            if (LiveValueUtils.hasText(sourceId) && SubscribeColumnModel.isSubscribed(sourceId)) {
                showSubscribedState();
            }
        }
    };

    public LiveSourceLayout(Context context) {
        this(context, null);
    }

    public LiveSourceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveSourceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout into this FrameLayout. Child lookups wait until setup calls
        // bindViews.
        inflate(context, R.layout.fg, this);
        interpolator = new DecelerateInterpolator();
        // Registered here and paired with the unregister in onDetachedFromWindow. The true flag
        // also delivers changes to descendant URIs.
        getContext().getContentResolver().registerContentObserver(BaseContentProvider.toTableUri("media_subscribed"), true, subscribeObserver);
    }

    /**
     * Resets the subscribe button, the badge and the hint to gone each time setup runs. Only the
     * unsubscribed branch of setup fills them again.
     */
    private void bindViews() {
        cardView = findViewById(R.id.uq);
        backgroundView = findViewById(R.id.us);
        avatar = (NTESImageView2) findViewById(R.id.um);
        titleText = (TextView) findViewById(R.id.ur);
        followCountText = (TextView) findViewById(R.id.ut);
        subscribeView = (NTESImageView2) findViewById(R.id.uu);
        badgeView = (NTESImageView2) findViewById(R.id.uo);
        hintView = (NTESImageView2) findViewById(R.id.un);

        subscribeView.setVisibility(GONE);
        badgeView.setVisibility(GONE);
        hintView.setVisibility(GONE);
    }

    /**
     * If the source is already subscribed, only the avatar is filled and made clickable. Otherwise
     * it also fills the card, the name, the follower count and the three extra images, and it
     * queues the entrance animation.
     */
    public void setup(@NonNull LiveSourceInfo sourceInfo) {
        bindViews();
        sourceId = sourceInfo.getTid();
        sourceEname = sourceInfo.getEname();
        LiveViewUtils.setImageUrlOrHide(avatar, null, sourceInfo.getTimg(), true);
        avatar.setOnClickListener(this);
        if (!SubscribeColumnModel.isSubscribed(sourceId)) {
            LiveViewUtils.setGone(cardView, false);
            cardView.setOnClickListener(this);
            LiveViewUtils.setText(titleText, sourceInfo.getTname());
            LiveViewUtils.setText(followCountText, sourceInfo.getTcount() + "关注");
            LiveViewUtils.setImageRes(subscribeView, R.drawable.uo);
            subscribeView.setOnClickListener(this);
            LiveViewUtils.setImageRes(badgeView, R.drawable.up);
            LiveViewUtils.setImageRes(hintView, R.drawable.un);
            // The delayed call goes through startEntranceAnimation, which checks the subscription
            // again. A subscription made within these 3000 ms therefore stops the animation from
            // playing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startEntranceAnimation();
                }
            }, 3000);
            // Theme colours are applied only in the unsubscribed branch, because the card is not
            // shown otherwise.
            applyTheme(ThemeManager.getInstance());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears every pending handler message, including the delayed animation, then cancels a
        // running animation and stops observing, so no callback reaches this view after it leaves
        // the window.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (subscribeObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(subscribeObserver);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        // The avatar (um) and the card (uq) both open the source page on its live tab. The badge
        // (uo) and the subscribe button (uu) both toggle the subscription. The badge gets this
        // listener only when the entrance animation ends.
        switch (view.getId()) {
            case R.id.um:
                NewsRouter.openSubsSourceWithTab(getContext(), sourceId, "live");
                break;
            case R.id.uo:
                toggleSubscribe(sourceId, sourceEname);
                break;
            case R.id.uq:
                NewsRouter.openSubsSourceWithTab(getContext(), sourceId, "live");
                break;
            case R.id.uu:
                toggleSubscribe(sourceId, sourceEname);
                break;
        }
    }

    public void applyTheme(ThemeManager manager) {
        manager.applyBackground(cardView, R.drawable.bh);
        manager.applyBackground(backgroundView, R.color.hs);
        manager.applyTextColor(titleText, R.color.ht);
        manager.applyTextColor(followCountText, R.color.hu);
    }

    /**
     * Ignores the tap unless both the id and the ename have text and no request for this id is
     * already in flight. The requested state is the opposite of the current one. On success it
     * shows a toast only when showSubscribeGuide returns false, then switches to the subscribed
     * state. On failure it shows a toast and nothing else.
     */
    private void toggleSubscribe(final String tid, String ename) {
        if (!LiveValueUtils.bothHaveText(tid, ename)) {
            return;
        }
        if (SubscribeColumnModel.isSubscribing(tid)) {
            return;
        }
        boolean subscribe = !SubscribeColumnModel.isSubscribed(tid);
        SubscribeColumnModel.sendSubscribeRequest(tid, ename, subscribe, new SubscribeColumnModel.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    if (!SubscribeLoader.showSubscribeGuide(getContext(), tid)) {
                        ToastHelper.showToast(getContext(), "订阅成功");
                    }
                    showSubscribedState();
                } else {
                    ToastHelper.showToast(getContext(), "订阅失败");
                }
            }
        });
    }

    /**
     * Hides the card, the badge and the hint, and marks the animation as played so that a later
     * delayed call does nothing.
     */
    private void showSubscribedState() {
        LiveViewUtils.setGone(cardView, true);
        LiveViewUtils.setGone(badgeView, true);
        LiveViewUtils.setGone(hintView, true);
        animationPlayed = true;
    }

    /**
     * Returns early if the animation has already played or the source is subscribed. The four
     * steps run one after another: dismiss takes 400 ms, appear 300 ms, back 180 ms and rotate 300
     * ms, for 1180 ms in total.
     */
    public void startEntranceAnimation() {
        if (animationPlayed) {
            return;
        }
        if (SubscribeColumnModel.isSubscribed(sourceId)) {
            return;
        }
        animationPlayed = true;
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            animatorSet.playSequentially(getDismissAnimator(), getAppearAnimator(), getBackAnimator(), getRotateAnimator());
            animatorSet.addListener(new AnimatorListenerAdapter() {

                // Android also calls onAnimationEnd after cancel, so a detach mid-animation ends
                // here too. The result leaves the badge clickable and the card hidden.
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (badgeView != null) {
                        badgeView.setOnClickListener(LiveSourceLayout.this);
                    }
                    LiveViewUtils.setGone(cardView, true);
                }

            });
            animatorSet.start();
        }
    }

    /**
     * Slides the card 25 dp to the left while fading it out, and shrinks the avatar to 20% while
     * fading it, all over 400 ms.
     */
    private Animator getDismissAnimator() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(cardView, "translationX", 0, -SystemUtils.dipToPx(getResources(), 25));
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(cardView, "alpha", 1.0f, 0.0f);

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(avatar, "scaleX", 1.0f, 0.2f);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(avatar, "scaleY", 1.0f, 0.2f);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(avatar, "alpha", 1.0f, 0.0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1, animator2, animator3, animator4, animator5);
        set.setDuration(400);
        return set;
    }

    /**
     * Moves the badge from 36 dp left of its place to 6 dp right of it while fading in both the
     * badge and the hint, over 300 ms. The avatar restarts at 50% scale rather than the 20% where
     * the dismiss step left it. That jump is hidden because its alpha is 0 at that moment.
     */
    private Animator getAppearAnimator() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(badgeView, "translationX", -SystemUtils.dipToPx(getResources(), 36), SystemUtils.dipToPx(getResources(), 6));
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(badgeView, "alpha", 0.0f, 1.0f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(hintView, "alpha", 0.0f, 1.0f);

        ObjectAnimator animator4 = ObjectAnimator.ofFloat(avatar, "scaleX", 0.5f, 1.0f);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(avatar, "scaleY", 0.5f, 1.0f);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(avatar, "alpha", 0.0f, 1.0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1, animator2, animator3, animator4, animator5, animator6);
        set.setDuration(300);
        return set;
    }

    private Animator getBackAnimator() {
        // Brings the 6 dp overshoot from the appear step back to 0 over 180 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(badgeView, "translationX", SystemUtils.dipToPx(getResources(), 6), 0);
        animator.setDuration(180);
        return animator;
    }

    private Animator getRotateAnimator() {
        // Turns the badge one full circle over 300 ms, slowing toward the end with the decelerate
        // interpolator built in the constructor.
        ObjectAnimator animator = ObjectAnimator.ofFloat(badgeView, "rotation", 0, 360);
        animator.setDuration(300);
        animator.setInterpolator(interpolator);
        return animator;
    }
}
