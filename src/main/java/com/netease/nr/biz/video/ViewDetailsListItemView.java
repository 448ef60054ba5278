/*
 * Renders one row of the video list as a cover image plus a front content layer (mContentLayout)
 * whose alpha marks the row's state. expand fades that layer to 0 and collapse fades it back to 1,
 * and each reports to the OnEventListener. bind copies a VideoEntity into the views, refreshCover
 * and setOverlayVisible switch the cover between idle and playing looks, and the subscribe helpers
 * toggle the follow labels. onClick routes taps according to mExpanded and the layer's alpha, so a
 * change to the fade logic also changes which taps reach the listener. Each fade animator is
 * rebuilt per run so it starts from the current alpha.
 */
package com.netease.nr.biz.video;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.view.RatioByWidthImageView;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class ViewDetailsListItemView extends LinearLayout implements View.OnClickListener {

    private ImageView mPlayIcon;
    private SubscriptionIconView mSubscriptionIcon;
    private MyTextView mSubscriptionNameView;
    private TextView mTitleView;
    private MyTextView mCommentCountView;
    private MyTextView mBbsMessageView;
    private RatioByWidthImageView mCoverImage;
    private FrameLayout mCoverContainer;
    private FrameLayout mContentLayout;
    private LinearLayout mCommentLayout;
    private LinearLayout mBbsTagLayout;
    private View mCoverOverlay;

    private View mTopicIcon;
    private TextView mTopicLabel;
    private View mFollowLayout;
    private View mFollowedLabel;
    private int mPosition;
    /**
     * True after expand and false after collapse; the fade listeners and onClick read it to decide
     * whether a finished fade still applies and which tap handler runs.
     */
    private boolean mExpanded = false;

    private ObjectAnimator mFadeInAnimator;
    private ObjectAnimator mFadeOutAnimator;
    /**
     * The listener objects are created once and kept, so they can be attached again to each
     * rebuilt animator.
     */
    private Animator.AnimatorListener mFadeInListener;
    private Animator.AnimatorListener mFadeOutListener;

    private VideoEntity mVideoEntity;
    private Context mContext;
    private OnEventListener mEventListener;

    public ViewDetailsListItemView(Context context) {
        super(context);
        initView(context);
    }

    public ViewDetailsListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewDetailsListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    private void initView(Context context) {
        // Inflates into this view itself, so the lookups below search its new children; every id
        // used with a method call must exist in that layout.
        inflate(context, R.layout.m9, this);
        mContext = context;

        final ThemeManager tm = ThemeManager.getInstance();

        mSubscriptionIcon = (SubscriptionIconView) findViewById(R.id.i4);
        mSubscriptionIcon.setRoundRectRadius(4);
        mSubscriptionIcon.setWHRatio(1.0f);

        mSubscriptionNameView = (MyTextView) findViewById(R.id.i5);

        mTopicIcon = findViewById(R.id.ak8);
        mTopicIcon.setOnClickListener(this);
        mFollowedLabel = findViewById(R.id.ajx);
        mTopicLabel = (TextView) findViewById(R.id.ak_);
        mPlayIcon = (ImageView) findViewById(R.id.ak7);
        findViewById(R.id.s5).setOnClickListener(this);

        mCoverContainer = (FrameLayout) findViewById(R.id.ak5);
        mCoverContainer.setOnClickListener(this);
        mCoverOverlay = findViewById(R.id.akk);
        mTitleView = (TextView) findViewById(R.id.ajy);
        mTitleView.setOnClickListener(this);

        mCoverImage = (RatioByWidthImageView) findViewById(R.id.ak6);

        mContentLayout = (FrameLayout) findViewById(R.id.aki);
        mCommentLayout = (LinearLayout) findViewById(R.id.aka);
        mCommentCountView = (MyTextView) findViewById(R.id.akb);
        mCommentLayout.setOnClickListener(this);
        mBbsTagLayout = (LinearLayout) findViewById(R.id.akc);
        mBbsTagLayout.setOnClickListener(this);
        mBbsMessageView = (MyTextView) findViewById(R.id.akd);

        LinearLayout favorLayout = (LinearLayout) findViewById(R.id.akg);
        MyTextView mFavoriteView = (MyTextView) findViewById(R.id.akh);
        favorLayout.setOnClickListener(this);

        LinearLayout mShareLayout = (LinearLayout) findViewById(R.id.ake);
        MyTextView mShareView = (MyTextView) findViewById(R.id.akf);
        mShareLayout.setOnClickListener(this);

        mFollowLayout = findViewById(R.id.aju);
        mFollowLayout.setOnClickListener(this);

        // The animators must exist before initListeners, which attaches the stored listeners to
        // them.
        mFadeInAnimator = createFadeInAnimator();
        mFadeOutAnimator = createFadeOutAnimator();
        initListeners();
        tm.applyTextColor(mTitleView, R.color.vx);
        tm.applyTextColor(mCommentCountView, R.color.vy);
        tm.applyCompoundDrawables(mCommentCountView, R.drawable.a6w, 0, 0, 0);
        tm.applyTextColor(mBbsMessageView, R.color.vy);
        tm.applyCompoundDrawables(mBbsMessageView, R.drawable.a38, 0, 0, 0);
        tm.applyTextColor(mFavoriteView, R.color.vy);
        tm.applyCompoundDrawables(mFavoriteView, R.drawable.a3p, 0, 0, 0);
        tm.applyTextColor(mShareView, R.color.vy);
        tm.applyTextColor(mTopicLabel, R.color.vx);
        tm.applyCompoundDrawables(mTopicLabel, R.drawable.a4m, 0, 0, 0);

        tm.applyImageDrawable(mPlayIcon, R.drawable.a6a);
        tm.applyTextColor(mSubscriptionNameView, R.color.vy);

        // The view with this id is optional in the layout and is hidden when present.
        View content = findViewById(R.id.uj);
        if (content != null) {
            content.setVisibility(GONE);
        }
    }

    public VideoEntity getVideoEntity() {
        return mVideoEntity;
    }

    public void setOnEventListener(OnEventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * Reads the cover container's laid-out size; both values are 0 before the first layout pass.
     */
    public int[] getVideoCoverSize() {
        return new int[]{mCoverContainer.getWidth(), mCoverContainer.getHeight()};
    }

    public int[] getVideoCoverPosOnscreen() {
        int[] loc = new int[2];
        mCoverContainer.getLocationOnScreen(loc);
        return loc;
    }

    /**
     * The play icon is shown only when not playing and the overlay only when playing; the cover
     * image is reloaded on every call.
     */
    public void refreshCover(boolean isPlaying) {
        mCoverContainer.setVisibility(VISIBLE);
        mPlayIcon.setVisibility(isPlaying ? View.INVISIBLE : View.VISIBLE);

        setOverlayVisible(isPlaying);
        mCoverImage.loadImage(getVideoCover());
    }

    public void setOverlayVisible(boolean isPlaying) {
        if (mContext == null || mCoverOverlay == null) {
            return;
        }
        mCoverOverlay.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns an empty string when no entity is bound yet, because the resulting exception is
     * caught.
     */
    private String getVideoCover() {
        String videoCover = "";
        try {
            videoCover = mVideoEntity.getCover();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoCover;
    }

    /**
     * The position is stored even when item or its entity is null; in that case the earlier entity
     * and views stay as they were.
     */
    public void bind(int position, VideoListItem item) {
        mPosition = position;
        if (item == null || item.getVideoEntity() == null) {
            return;
        }

        mVideoEntity = item.getVideoEntity();

        // A play size of 1 selects 16:9; any other value selects 4:3.
        float ratio = mVideoEntity != null && mVideoEntity.getPlaySize() == 1 ? VideoUtils.getWideRatio() : VideoUtils.getStandardRatio();
        mCoverImage.setWHRatio(ratio);
        mCoverImage.setPlaceholderSrc(R.drawable.nf);
        mCoverImage.loadImage(getVideoCover());

        mTitleView.setText(mVideoEntity.getTitle());

        String subscriptionImg = mVideoEntity.getSubscriptionImg();
        if (!TextUtils.isEmpty(subscriptionImg)) {
            mSubscriptionIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mSubscriptionIcon.setPlaceholderSrc(R.drawable.ng);
            mSubscriptionIcon.loadImage(subscriptionImg);
        }
        mSubscriptionNameView.setText(mVideoEntity.getSubscriptionName());
        // The reply count goes into the BBS message view, while the comment view always shows a
        // fixed string from setCommentText.
        mBbsMessageView.setText(mVideoEntity.getReplyCount());
        if (mVideoEntity.hasTopic()) {
            updateTopicState();
        } else {
            mTopicIcon.setVisibility(View.GONE);
        }
        setCommentText();
        ThemeManager tm = ThemeManager.getInstance();

        // The favorited or not-favorited drawable is applied to the akf text view, the one held as
        // mShareView in initView.
        MyTextView mShareView = (MyTextView) findViewById(R.id.akf);
        if (null != mVideoEntity) {
            if (VideoUtils.isFavorited(mVideoEntity.getVid())) {
                tm.applyCompoundDrawables(mShareView, R.drawable.a62, 0, 0, 0);
            } else {
                tm.applyCompoundDrawables(mShareView, R.drawable.a6r, 0, 0, 0);
            }
        } else {
            tm.applyCompoundDrawables(mShareView, R.drawable.a6r, 0, 0, 0);
        }

        mBbsTagLayout.setVisibility(GONE);
        // The BBS tag is hidden first and shown only for the "video_bbs" reply board, so a rebind
        // never keeps the previous entity's tag.
        if ("video_bbs".equals(mVideoEntity.getReplyBoard())) {
            mBbsTagLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Listeners are removed before cancel because cancel invokes onAnimationEnd on attached
     * listeners, which would otherwise force the alpha of the state being left. Callers must
     * attach them again with initListeners before starting a fade that needs them.
     */
    private void stopAnimations() {
        mFadeInAnimator.removeAllListeners();
        mFadeOutAnimator.removeAllListeners();
        mFadeInAnimator.cancel();
        mFadeOutAnimator.cancel();
        mFadeInAnimator.setStartDelay(0);
        mFadeOutAnimator.setStartDelay(0);
    }

    public int getPosition() {
        return mPosition;
    }


    /**
     * Hides the content layer at once without touching mExpanded, and leaves the animators with no
     * listeners.
     */
    public void resetState() {
        stopAnimations();
        mContentLayout.setAlpha(0f);
    }

    /**
     * Creates each listener only on the first call and attaches both to the current animators.
     * Calling it after stopAnimations restores them; calling it without a prior removal adds the
     * same listener a second time.
     */
    private void initListeners() {
        if (mFadeInListener == null) {
            mFadeInListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The fade-in starts from the idle cover look, so the play icon shows while
                    // the content returns.
                    refreshCover(false);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Acts only if the row is still collapsed at the end; if expand ran meanwhile,
                    // the alpha and cover are left to it.
                    if (!isExpanded()) {
                        mContentLayout.setAlpha(1.0f);
                        refreshCover(false);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            };
        }
        if (mFadeOutListener == null) {
            mFadeOutListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Mirrors the fade-in end handler: pins alpha to 0 only if the row is still
                    // expanded.
                    if (isExpanded()) {
                        mContentLayout.setAlpha(0f);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            };
        }
        mFadeInAnimator.addListener(mFadeInListener);
        mFadeOutAnimator.addListener(mFadeOutListener);
    }

    /**
     * Marks the row collapsed and brings the content layer back, either through a 300 ms fade-in
     * from the current alpha or at once. The listener's onCollapse runs immediately in both cases,
     * before any fade ends.
     */
    public void collapse(boolean withAnim) {
        mExpanded = false;
        mContentLayout.clearAnimation();
        stopAnimations();

        if (withAnim) {
            initListeners();
            startFadeIn(0);
        } else {
            mContentLayout.setAlpha(1.0f);
            refreshCover(false);
        }

        if (mEventListener != null) {
            mEventListener.onCollapse(this, mPosition);
        }
    }

    /**
     * Marks the row expanded, shows the idle cover and hides the content layer with or without a
     * fade. It then reports onExpand before the fade finishes.
     */
    public void expand(boolean withAnim) {
        mExpanded = true;
        mContentLayout.clearAnimation();
        stopAnimations();
        refreshCover(false);
        if (withAnim) {
            initListeners();
            startFadeOut(0);
        } else {
            mContentLayout.setAlpha(0f);
        }

        if (mEventListener != null) {
            mEventListener.onExpand(this, mPosition);
        }
    }

    /**
     * 显示前面的内容，隐藏视频
     */
    public void showContent() {
        startFadeIn(0);
    }

    /**
     * The animator is rebuilt each time because it captures the current alpha as its start value;
     * the fade-in listener is attached to the new one.
     */
    public void startFadeIn(long delay) {
        // already at 1, so skip it
        if (mContentLayout.getAlpha() == 1) {
            return;
        }
        if (mFadeInAnimator != null) {
            mFadeInAnimator.removeAllListeners();
            mFadeInAnimator.cancel();
        }
        mFadeInAnimator = createFadeInAnimator();
        mFadeInAnimator.addListener(mFadeInListener);
        mFadeInAnimator.setStartDelay(delay);
        mFadeInAnimator.start();
    }

    /**
     * 隐藏前面的内容
     */
    public void hideContent() {
        startFadeOut(0);
    }

    /**
     * Rebuilt the same way as the fade-in, but no listener is attached to the new animator, so
     * mFadeOutListener does not run for fades started here.
     */
    public void startFadeOut(long delay) {
        // already at 0, so skip it
        if (mContentLayout.getAlpha() == 0) {
            return;
        }
        if (mFadeOutAnimator != null) {
            mFadeOutAnimator.removeAllListeners();
            mFadeOutAnimator.cancel();
        }
        mFadeOutAnimator = createFadeOutAnimator();
        mFadeOutAnimator.setStartDelay(delay);
        mFadeOutAnimator.start();
    }

    /**
     * Reflects only the most recently created fade-out animator.
     */
    public boolean isFadingOut() {
        return (mFadeOutAnimator != null && mFadeOutAnimator.isRunning());
    }

    private ObjectAnimator createFadeInAnimator() {
        // Example: with alpha at 0.4 the layer runs from 0.4 to 1 over the full 300 ms at a
        // constant rate, so a partial fade is slower, not shorter.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mContentLayout, "alpha", mContentLayout.getAlpha(), 1);
        fadeIn.setDuration(300);
        fadeIn.setInterpolator(new LinearInterpolator());
        return fadeIn;
    }

    private ObjectAnimator createFadeOutAnimator() {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mContentLayout, "alpha", mContentLayout.getAlpha(), 0);
        fadeOut.setDuration(300);
        fadeOut.setInterpolator(new LinearInterpolator());
        return fadeOut;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void onClick(View v) {

        final int id = v.getId();
        // When collapsed, any wired view triggers onItemClick. When expanded but the layer is not
        // yet fully transparent, the tap is dropped. When expanded with alpha exactly 0, the tap
        // is dispatched by view id.
        if (!isExpanded() || mContentLayout.getAlpha() != 0f) {
            // 前半部分是否显示
            if (!isExpanded()) {
                if (!isReady()) {
                    return;
                }
                mEventListener.onItemClick(this, mVideoEntity);
            }
        } else {
            switch (id) {
                case R.id.ak5:
                    if (!isReady()) {
                        return;
                    }
                    mEventListener.onCoverClick(this, mCoverContainer, mPosition, mVideoEntity);
                    break;
                case R.id.ak8:
                    // A topic icon tap has no action, though getVideoTopic() must be non-null here
                    // because getTid() is called on it.
                    if (!TextUtils.isEmpty(mVideoEntity.getVideoTopic().getTid())) {
                        // 点击话题图标不做处理
                    }
                    break;
                case R.id.aka:
                    if (!isReady()) {
                        return;
                    }
                    mEventListener.onCommentClick(this, mVideoEntity);
                    break;
                case R.id.akc:
                    if (!isReady()) {
                        return;
                    }
                    mEventListener.onBbsClick(this, mVideoEntity);
                    break;
                // The layout held as favorLayout (akg) reports onShareClick, and the one held as
                // mShareLayout (ake) reports onFavoriteClick.
                case R.id.akg:
                    if (!isReady()) {
                        return;
                    }
                    mEventListener.onShareClick(this, mVideoEntity);
                    break;
                case R.id.ake:
                    if (mVideoEntity != null) {
                        mEventListener.onFavoriteClick(this, mVideoEntity);
                    }
                    break;
                case R.id.aju:
                    // A subscribed topic opens its source page directly without the listener;
                    // otherwise the listener handles subscribing.
                    if (SubscribeColumnModel.isSubscribed(mVideoEntity.getVideoTopic().getTid())) {
                        NewsRouter.openSubsSource(getContext(), mVideoEntity.getVideoTopic().getTid());
                    } else {
                        if (!isReady()) {
                            return;
                        }
                        mEventListener.onSubscribeClick(this, mVideoEntity);
                    }
                    break;
                // Other wired views, such as s5 and the title, do nothing while the row is
                // expanded.
                default:
            }
        }
    }

    public void showSubscribeLabel() {
        mFollowLayout.setVisibility(VISIBLE);
        mTopicLabel.setVisibility(VISIBLE);
        mFollowedLabel.setVisibility(GONE);
    }

    public void showFollowedLabel() {
        mFollowLayout.setVisibility(VISIBLE);
        mTopicLabel.setVisibility(GONE);
        mFollowedLabel.setVisibility(VISIBLE);
    }

    public void hideFollowLayout() {
        mFollowLayout.setVisibility(GONE);
    }

    private boolean isReady() {
        return mEventListener != null && mVideoEntity != null;
    }

    public void updateTopicState() {
        // These two fixed topic ids hide the topic icon; any other topic shows it and refreshes
        // its follow labels.
        if ("T1348647909107".equals(mVideoEntity.getVideoTopic().getTid()) || "T1351840906470".equals(mVideoEntity.getVideoTopic().getTid())) {
            mTopicIcon.setVisibility(View.GONE);
        } else {
            mTopicIcon.setVisibility(View.VISIBLE);
            updateSubscribeState(mVideoEntity.getVideoTopic().getTid(), SubscribeColumnModel.isSubscribed(mVideoEntity.getVideoTopic().getTid()));
        }
    }


    /**
     * The local subscription check wins, so a subscribed tid shows the followed label. Otherwise
     * isSubscribe true hides the follow layout and false shows the subscribe label. isSubscribe is
     * unboxed only in that second case, so it must be non-null then.
     */
    public void updateSubscribeState(String tid, Boolean isSubscribe) {
        if (mTopicIcon == null || mFollowedLabel == null || mFollowLayout == null || TextUtils.isEmpty(tid)) {
            return;
        }
        if (SubscribeColumnModel.isSubscribed(tid)) {
            // 是自己关注的
            showFollowedLabel();
        } else if (isSubscribe) {
            hideFollowLayout();
        } else {
            // 不是自己关注的
            showSubscribeLabel();
        }

    }

    /**
     * 设置评论区文案
     */
    public void setCommentText() {
        mCommentCountView.setText(R.string.a1u);
    }

    /**
     * Row-level callbacks. Click callbacks fire only after isReady, except onFavoriteClick, which
     * checks only the entity.
     */
    public interface OnEventListener {

        void onBbsClick(ViewDetailsListItemView view, VideoEntity videoEntity);

        void onFavoriteClick(ViewDetailsListItemView view, VideoEntity videoEntity);

        void onItemClick(ViewDetailsListItemView view, VideoEntity videoEntity);

        void onShareClick(ViewDetailsListItemView view, VideoEntity videoEntity);

        void onSubscribeClick(ViewDetailsListItemView view, VideoEntity videoEntity);

        void onCommentClick(ViewDetailsListItemView view, VideoEntity videoEntity);

        void onCoverClick(ViewDetailsListItemView view, View coverView, int itemPosition, VideoEntity videoEntity);

        void onExpand(ViewDetailsListItemView view, int position);

        void onCollapse(ViewDetailsListItemView view, int position);
    }

}
