/*
 * Implements pull-to-refresh with two children moved together by translationY: a header placed
 * just above the top edge and a content view that fills the layout. dispatchTouchEvent records
 * finger offsets for every event, and onInterceptTouchEvent uses them to decide whether to take
 * the gesture. onTouchEvent then drags both children with damping and, on release, animates them
 * back to 0 or to the refresh threshold. An integer state machine in updateStatus drives the
 * header's percent and spinner, and setRefreshing and setRefreshCompleted drive the same states
 * from code. createHeader and createContentView are called from this constructor, so they run
 * before any subclass field initialisers.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.util.AnimationCallbacks.AnimationEndListener;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public abstract class RefreshLayout extends ViewGroup {

    /**
     * Translation in px at which a release starts a refresh; the 100 dp set in the constructor
     * only lasts until the first onMeasure replaces it.
     */
    private int refreshThreshold;
    private View headerContainer;
    private View contentContainer;
    private ValueAnimator animator;
    private RefreshListener refreshListener;
    /**
     * One of the STATUS_* constants; it only changes when the header view implements
     * RefreshHeader, because updateStatus returns before storing it otherwise.
     */
    private int refreshState;

    /**
     * Static, so all instances share it and each constructor overwrites it with its own context's
     * scaled touch slop.
     */
    private static int touchSlop;

    private PointF lastTouch = new PointF();
    private PointF downTouch = new PointF();
    /**
     * startDeltaX/Y are offsets since ACTION_DOWN and are used for the slop and drag checks;
     * lastDeltaY is the step since the previous event and is what a move adds to the translation.
     */
    private float startDeltaY;
    private float startDeltaX;
    private float lastDeltaY;
    private boolean enablePullRefresh = true;
    private int contentHeight;
    private int headerHeight;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        refreshThreshold = (int) SystemUtils.dipToPx(getResources(), 100.0F);

        // The header view is added first, so it is drawn beneath the content.
        headerContainer = createHeader().getView();
        addView(headerContainer);

        contentContainer = createContentView();
        addView(contentContainer);

        contentContainer.setFadingEdgeLength(0);
        contentContainer.setOverScrollMode(OVER_SCROLL_NEVER);

        refreshState = RefreshLayout.STATUS_NORMAL;
    }

    public void setEnablePullRefresh(boolean enablePullRefresh) {
        this.enablePullRefresh = enablePullRefresh;
    }

    /**
     * Subclass hook that can veto a drag from its offsets since ACTION_DOWN; it is only consulted
     * when the intercept checks above have not already taken the gesture.
     */
    protected boolean isDragAllowed(float deltaX, float deltaY) {
        return true;
    }

    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The header gets its natural height: Integer.MAX_VALUE >> 2 keeps the AT_MOST size within
        // the 30 bits a MeasureSpec leaves for size, since the top two bits hold the mode.
        headerContainer.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        contentContainer.measure(widthMeasureSpec, heightMeasureSpec);

        headerHeight = headerContainer.getMeasuredHeight();
        contentHeight = contentContainer.getMeasuredHeight();

        // Without RefreshThresholdHeader a pull must reveal the whole header, e.g. a 120 px header
        // gives a 120 px threshold.
        if (headerContainer instanceof RefreshThresholdHeader) {
            refreshThreshold = ((RefreshThresholdHeader) headerContainer).getRefreshThreshold();
        } else {
            refreshThreshold = headerHeight;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The header spans -headerHeight..0, above the visible area, and only comes into view as
        // setChildrenTranslationY moves both children down.
        headerContainer.layout(0, -headerHeight, getMeasuredWidth(), 0);

        contentContainer.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    protected void onRefreshPrepare(){}
    /**
     * Passes the flag to the listener, then enters STATUS_REFRESHING, which switches the header's
     * refreshing display on.
     */
    private void setRefreshingStatusInner(boolean refreshing) {
        if (refreshListener != null) {
            refreshListener.onRefreshingChanged(refreshing);
        }
        updateStatus(STATUS_REFRESHING);
    }

    /**
     * Both branches end in STATUS_REFRESHING with the listener told false: false jumps straight to
     * the threshold, while true passes through STOP_CROSS_THRESHOLD and animates from 0 to the
     * threshold over 100 ms.
     */
    public void setRefreshing(boolean isRefreshing) {
        onRefreshPrepare();

        if (!isRefreshing) {
            setChildrenTranslationY(refreshThreshold);
            setRefreshingStatusInner(false);
        }else{
            updateStatus(STATUS_STOP_CROSS_THRESHOLD);
            cancelAnimator();
            animateTransitionTo(0, refreshThreshold, new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setRefreshingStatusInner(false);
                }
            }, 100);
        }
    }

    /**
     * reset false snaps both children to 0 and goes straight to STATUS_NORMAL; reset true enters
     * STATUS_RESET, animates from the current translation to 0 over 100 ms, then goes to
     * STATUS_NORMAL.
     */
    public void setRefreshCompleted(boolean reset) {
        if (!reset) {
            cancelAnimator();
            setChildrenTranslationY(0);
            updateStatus(STATUS_NORMAL);
        } else {
            // The status is set before cancelAnimator because cancelling a running animator also
            // fires its end listener, and the listener from settleToTarget branches on
            // refreshState.
            updateStatus(STATUS_RESET);

            cancelAnimator();
            animateTransitionTo((int) getRefreshViewTranslationY(), 0, new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    updateStatus(STATUS_NORMAL);
                }
            }, 100);
        }
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTouch.set(x, y);
                startDeltaY = 0;
                lastDeltaY = 0;
                startDeltaX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastTouch still holds the previous event here because it is only updated after
                // the switch; on the first move it is the down point.
                lastDeltaY = y - lastTouch.y;
                startDeltaY = y - downTouch.y;
                startDeltaX = x - downTouch.x;

                break;
        }
        lastTouch.set(x, y);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept;

        if (!enablePullRefresh) {
            intercept = super.onInterceptTouchEvent(ev);
            return intercept;
        }

        // 如果正在刷新中，touchMove > touchSlop返回true
        // 否则只看是否已经下拉
        if (isRefreshing()) {
            // While refreshing, a drag past touch slop in any direction is taken, e.g. offsets (6,
            // 8) give a distance of 10 and are taken when the slop is below 10.
            intercept = Math.sqrt(startDeltaX * startDeltaX + startDeltaY * startDeltaY) > touchSlop;
        } else {
            intercept = getRefreshViewTranslationY() > 0;
        }

        if (!intercept) {
            if (isDragAllowed(startDeltaX, startDeltaY) && canPullDown()) {
                intercept = true;
            } else {
                intercept = super.onInterceptTouchEvent(ev);
            }
        }

        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // While a transition animates, every event is consumed without moving anything.
        if (animator != null && animator.isStarted()) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:

                float translationY = getRefreshViewTranslationY();

                applyDragOffset(lastDeltaY);

                float nextTranslationY = getRefreshViewTranslationY();

                // At or beyond the threshold the pass-threshold state is set, and that state
                // decides on release whether a refresh starts. Below it, STOP_CROSS_THRESHOLD is
                // re-applied on every move so the header percent follows the finger.
                if (nextTranslationY >= refreshThreshold) {
                    updateStatus(STATUS_REFRESH_ONCE_PASS_THRESHOLD);
                } else {
                    updateStatus(STATUS_STOP_CROSS_THRESHOLD);
                }

                if (refreshListener != null) {
                    refreshListener.onPull(translationY, nextTranslationY);
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settleToTarget();
                break;
        }
        // Returning true for every action keeps this view as the target for the rest of the
        // gesture.
        return true;
    }

    /**
     * Damps the drag by how far the content is already pulled: the factor is (contentHeight -
     * translation) / contentHeight, clamped to 0..1. With contentHeight 1000 and translation 200,
     * a 10 px step adds 8 px. At a translation of 1000 the factor is 0, so further steps have no
     * effect. The result is clamped at 0, so an upward drag cannot lift the content above its
     * resting place.
     */
    private void applyDragOffset(float offsetY) {
        float factor = Math.max((contentHeight - contentContainer.getTranslationY()) / contentHeight, 0);
        float factorRatio = Math.min(factor, 1);

        float expectedTranslationY = factorRatio * offsetY + contentContainer.getTranslationY();

        expectedTranslationY = Math.max(0, expectedTranslationY);

        setChildrenTranslationY(expectedTranslationY);
    }

    /**
     * Replaces the animator field, so cancelAnimator and the isStarted check in onTouchEvent refer
     * to the latest transition; each frame writes the integer value to both children.
     */
    private void animateTransitionTo(int start, int targetY, AnimationEndListener listener, long duration) {
        animator = ValueAnimator.ofInt(new int[]{start, targetY});

        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                setChildrenTranslationY(value);
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }

        animator.setDuration(duration);
        animator.start();
    }

    /**
     * The content's translation is the measure of how far the layout is pulled;
     * setChildrenTranslationY gives the header the same value.
     */
    protected float getRefreshViewTranslationY() {
        return contentContainer.getTranslationY();
    }

    protected void setChildrenTranslationY(float value) {
        contentContainer.setTranslationY(value);
        headerContainer.setTranslationY(value);
    }

    // 如果没有滑动到阈值，回弹到顶部
    // 否则，回弹到阈值位置，之后显示加载动画

    private void settleToTarget() {
        int targetY;
        int currentY = (int) getRefreshViewTranslationY();
        if (RefreshLayout.STATUS_REFRESH_ONCE_PASS_THRESHOLD == refreshState) {
            targetY = refreshThreshold;
        } else {
            targetY = 0;
            updateStatus(RefreshLayout.STATUS_RESET);
        }

        animateTransitionTo(currentY, targetY, new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // refreshState is re-read when the 300 ms animation ends, so a status change made
                // during the animation decides what happens at the end.
                if (RefreshLayout.STATUS_REFRESH_ONCE_PASS_THRESHOLD == refreshState) {
                    setRefreshingStatusInner(true);
                } else {
                    updateStatus(RefreshLayout.STATUS_NORMAL);
                }
            }
        }, 300);
    }

    /**
     * A pull runs NORMAL, then STOP_CROSS_THRESHOLD while below the threshold, then PASS_THRESHOLD
     * at or beyond it, then REFRESHING after a release past it; RESET covers the animation back to
     * 0.
     */
    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_STOP_CROSS_THRESHOLD = 1;
    private static final int STATUS_REFRESH_ONCE_PASS_THRESHOLD = 2;
    private static final int STATUS_REFRESHING = 3;
    private static final int STATUS_RESET = 4;

    private void updateStatus(int status) {
        // A repeated status is ignored, except STOP_CROSS_THRESHOLD, which re-runs on each move to
        // push the current percent to the header.
        if (refreshState == status && refreshState != STATUS_STOP_CROSS_THRESHOLD) {
            return;
        }

        if (!(headerContainer instanceof RefreshHeader)) {
            return;
        }

        refreshState = status;

        RefreshHeader header = (RefreshHeader) headerContainer;

        switch (refreshState) {
            case STATUS_NORMAL:
                Log.d("RefreshHeaderAnimation", "RefreshLayout updateStatus STATUS_NORMAL refreshListener.setRefreshing(false)");
                header.setRefreshing(false);
                break;

            case STATUS_REFRESHING:
                Log.d("RefreshHeaderAnimation", "RefreshLayout updateStatus STATUS_REFRESHING refreshListener.setRefreshing(true)");
                header.setRefreshing(true);
                break;

            case STATUS_RESET:
                break;

            case STATUS_STOP_CROSS_THRESHOLD:
                // The percent is translation over threshold, e.g. 60 px of a 120 px threshold
                // gives 0.5.
                header.setPercent( getRefreshViewTranslationY() / (float) refreshThreshold);
                break;

            case STATUS_REFRESH_ONCE_PASS_THRESHOLD:
                header.setPercent(1);
                break;
        }

        // Subclasses hear only actual changes, and only after the header has been updated.
        onStatusChanged(status);
    }

    public boolean isRefreshing() {
        return refreshState == STATUS_REFRESHING;
    }

    protected void onStatusChanged(int status){

    }

    /**
     * Returns true when the content implements PullRefreshChecker, the last step was downward and
     * canPullRefresh(false) returns false. In every other case it returns true only if the layout
     * is already pulled down.
     */
    protected boolean canPullDown() {
        boolean canPull;

        canPull = true;
        if (contentContainer instanceof PullRefreshChecker) {
            PullRefreshChecker checker = (PullRefreshChecker) contentContainer;
            if (isPullingDown() && !checker.canPullRefresh(false)) {
                return canPull;
            }
        }

        canPull = getRefreshViewTranslationY() > 0;
        return canPull;
    }

    protected boolean isPullingDown() {
        // Positive means the finger moved down since the previous event.
        return lastDeltaY > 0;
    }

    protected abstract RefreshHeader createHeader();

    protected abstract View createContentView();


    /**
     * Implemented by the content view to take part in canPullDown; this class only calls it with
     * false.
     */
    public interface PullRefreshChecker {
        boolean canPullRefresh(boolean down);
    }

    public interface RefreshListener {
        void onPull(float currentY, float willToY);
        void onRefreshingChanged(boolean isRefreshing);
    }

    /**
     * The view returned by getView must itself implement this for states to be tracked, because
     * updateStatus checks the header view and not the object createHeader returned.
     */
    public interface RefreshHeader {
        void applyTheme(ThemeManager manager);
        View getView();
        void setPercent(float percent);
        void setRefreshing(boolean refresh);
    }

    /**
     * Lets a header set a threshold other than its own height; it is read on every onMeasure.
     */
    public interface RefreshThresholdHeader extends RefreshHeader {
        int getRefreshThreshold();
    }
}
