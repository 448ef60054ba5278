/*
 * Pull-to-refresh container built on RefreshLayout: it supplies a RefreshHeaderView as header and
 * a RefreshView wrapping the RecyclerView as content, and forwards image, scale, theme and
 * sticky-header calls to them. Status codes 1, 2 and 3 from the base class pick the header's tip
 * text. A prompt can be shown above the list by shifting the list's top down; topAnimator later
 * slides it back to 0, and onTouchEvent coordinates that animation with touches through the
 * releasing flag.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.util.theme.ThemeManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nt.topline.R;

/**
 * RecyclerView下拉刷新
 */
public class PullRefreshRecyclerView extends RefreshLayout {

    private RefreshView refreshView;


    private String refreshingTipText;
    private String loadingTipText;
    private String idleTipText;

    private RefreshHeaderView headerView;

    public PullRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置RefreshHeaderView的indicatorView的缩放比例
     * @param scale
     */
    public void setIndicatorViewScale(float scale) {
        if (headerView != null) {
            headerView.setIndicatorViewScale(scale);
        }
    }

    public RecyclerView getRecyclerView() {
        return refreshView.getRecyclerView();
    }

    @Override
    protected RefreshHeader createHeader() {
        headerView = new RefreshHeaderView(getContext());
        return headerView;
    }

    public void loadImage(GlideRequestManager requestManager, String url, NTESImageView2.ImageCallback callback) {
        if (headerView != null) {
            headerView.loadImage(requestManager, url, callback);
        }
    }

    @Override
    protected void onRefreshPrepare() {
        super.onRefreshPrepare();
        // Jumps the list to its first item so it sits at the top when refreshing starts.
        getRecyclerView().scrollToPosition(0);


    }

    @Override
    protected void onStatusChanged(int currentStatus) {
        super.onStatusChanged(currentStatus);
        // A null custom text falls back to the string resource; texts passed to setTipTexts show
        // up only at the next status change.
        switch (currentStatus) {
            case 1:
                headerView.setTipText(idleTipText == null ? getResources().getString(R.string.et) : idleTipText);
                break;
            case 2:
                headerView.setTipText(refreshingTipText == null ? getResources().getString(R.string.es) : refreshingTipText);
                break;
            case 3:
                headerView.setTipText(loadingTipText == null ? getResources().getString(R.string.ex) : loadingTipText);
                break;

        }
    }

    public void setTipTexts(String refreshingText, String loadingText, String idleText) {
        this.refreshingTipText = refreshingText;
        this.loadingTipText = loadingText;
        this.idleTipText = idleText;
    }

    @Override
    protected View createContentView() {
        refreshView = new RefreshView(getContext());
        return refreshView;
    }

    public boolean cancelAnimator() {
        // Despite its name this cancels nothing; it only reports whether the list is currently
        // offset.
        return refreshView.isRecyclerViewOffset();
    }

    public void showPrompt(String text) {
        refreshView.setPromptText(text);
        // Pushes the list down by the prompt's height so the prompt shows above it; nothing here
        // schedules the return, which settleToTarget or startSlowRecoverAnimation does.
        refreshView.setRecyclerViewTop(refreshView.getPromptViewHeight());
    }

    private Animator createTopAnimator(long duration) {
        // Animates the list top from its current offset back to 0 over 200 ms, after the prompt has
        // stayed in view for the given delay.
        ValueAnimator va = ValueAnimator.ofInt(new int[]{refreshView.getRecyclerViewTop(), 0}).setDuration(200L);
        // The start value was read when the animator was built, so an offset change during the
        // delay is not picked up.
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                refreshView.setRecyclerViewTop((Integer) animation.getAnimatedValue());
            }
        });
        va.setStartDelay(duration);
        return va;
    }

    public void settleToTarget() {
        playTopAnimator(500);
    }

    public void startSlowRecoverAnimation() {
        playTopAnimator(1500);
    }

    private void playTopAnimator(long duration) {
        // Cancelling the previous animator first keeps two animators from writing the list top at
        // once.
        if (topAnimator != null) {
            topAnimator.cancel();
        }
        topAnimator = createTopAnimator(duration);
        if (topAnimator != null) {
            topAnimator.start();
        }
    }

    /**
     * releasing marks that a touch cancelled topAnimator during its start delay, so the release
     * must replay the settle.
     */
    private Animator topAnimator;
    private boolean releasing;

    @Override
    protected boolean isDragAllowed(float distanceX, float distanceY) {
        // Only downward drags steeper than 45 degrees count: dx 10, dy 30 allows it; dx 10, dy 5,
        // or any dy at or below 0, does not.
        return distanceY > 0 && distanceY > Math.abs(distanceX);
    }

    @Override
    protected boolean canPullDown() {
        // && binds tighter than ||, so this is true when pulling down with the list at its top, or
        // whenever getRefreshViewTranslationY is positive.
        return isPullingDown() && !getRecyclerView().canScrollVertically(-1) || getRefreshViewTranslationY() > 0;
    }

    public void applyTheme(ThemeManager manager) {
        if (headerView != null) {
            headerView.applyTheme(manager);
        }
        if (refreshView != null) {
            refreshView.applyTheme(manager);
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        if (topAnimator != null) {
            topAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (releasing) {
                    settleToTarget();
                    releasing = false;
                }
                break;
            default:
                // Down and move events interrupt the prompt animation: while it is sliding, end()
                // snaps the list top to 0; while it is still in its start delay (started but not
                // running), it is cancelled and releasing makes the next up or cancel replay it
                // through settleToTarget with a 500 ms hold. After end() or cancel() neither check
                // passes, so later moves change nothing.
                if (topAnimator != null) {
                    if (topAnimator.isRunning()) {
                        topAnimator.end();
                        break;
                    }
                    if (topAnimator.isStarted()) {
                        releasing = true;
                        topAnimator.cancel();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    //重置头部状态，取消头部的动画
    public void resetHeaderState() {
        if (headerView != null) {
           headerView.release();
        }
    }


    public void setStickyHeaderViewAdapter(RefreshView.StickyHeaderAdapter headerViewAdapter) {
        if (refreshView != null) {
            refreshView.setStickyHeaderViewAdapter(headerViewAdapter);
        }
    }

}
