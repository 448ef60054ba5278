/*
 * Drives pull-to-refresh at the level of touch dispatch. Every event passes through
 * dispatchTouchEvent before the list sees it, and while a pull is on, moves open the header
 * instead of scrolling. How far the header shows is the single number openHeight, which
 * updateHeader turns into the top padding of the list's header container. Every state change goes
 * through setState, which tells the listener. startRefresh, notifyLoadStarted, completeRefresh and
 * resetRefresh drive the same state from code.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh around a {@link PullListView}. The refresh header sits in the list's first row
 * and is hidden above the top; pulling the list down at its top reveals it. Released past the
 * header's height, the header stays open and the listener is asked to refresh; the refresh ends
 * with {@link #completeRefresh()}, after which the header closes and the listener hears
 * onRefreshFinished.
 * <p>
 * Refresh states passed to the listener: 0 idle, 3 refreshing, 11 pulling (release would not
 * refresh), 12 pulled far enough (release refreshes).
 */
public class PullRefreshListView extends FrameLayout {

    public static final int STATE_IDLE = 0;
    public static final int STATE_REFRESHING = 3;
    public static final int STATE_PULL = 11;
    public static final int STATE_RELEASE = 12;

    /**
     * Hears the refresh of a list, named by the key the list was given with it.
     */
    public interface RefreshListener {

        void onRefreshStateChanged(String key, View refreshHeader, int previousState, int state);

        boolean canRefresh(String key);

        void onRefresh(String key);

        /**
         * The header has closed after a completed refresh.
         */
        void onRefreshFinished(String key);

        /**
         * The refresh was dropped without completing.
         */
        void onRefreshReset();

        /**
         * The header moved while pulled: refreshY is how far it is open, threshold the height at
         * which a release refreshes.
         */
        void onHeadScrolled(View headerView, View refreshView, int percent, int refreshY, int threshold);
    }

    /**
     * The same listener under its earlier names: onRefreshIdle for onRefreshReset and
     * onPullDistanceChanged for onHeadScrolled.
     */
    public interface OnPullRefreshListener extends RefreshListener {

        void onRefreshIdle();

        void onPullDistanceChanged(View headerView, View indicatorView, int top, int deltaX, int deltaY);

        @Override
        default void onRefreshReset() {
            onRefreshIdle();
        }

        /**
         * Arguments pass across by position: top receives percent, deltaX the open height and
         * deltaY the threshold.
         */
        @Override
        default void onHeadScrolled(View headerView, View refreshView, int percent, int refreshY, int threshold) {
            onPullDistanceChanged(headerView, refreshView, percent, refreshY, threshold);
        }
    }

    /**
     * Found among the children, or created, by ensureListView; public methods that need the list
     * call that method first.
     */
    private PullListView listView;
    private RefreshListener listener;
    /**
     * Passed back unchanged in every listener call that takes a key.
     */
    private String key;
    /**
     * The inflated header, or null. While it is null, pulling, startRefresh, notifyLoadStarted and
     * state callbacks are all off.
     */
    private View refreshView;

    /**
     * Read by the list to take the touch stream while a pull is on.
     */
    boolean isPulling;

    private int state = STATE_IDLE;
    /**
     * How far the header is open, in pixels. 0 hides it, and the header's own height shows it
     * whole during a refresh.
     */
    private int openHeight;
    private int refreshViewTopPadding;
    /**
     * Y of the down event, moved to the Y where a pull begins so the opening is counted from
     * there.
     */
    private float downY;
    /**
     * A pull can start only when the gesture began with the list at its top.
     */
    private boolean downAtTop;
    private final int touchSlop;
    /**
     * Its colour starts at 0, so drawRefreshArea paints nothing until setListBgColor is called.
     */
    private final Paint listBgPaint = new Paint();

    public PullRefreshListView(Context context) {
        this(context, null);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Moves shorter than this never start a pull, so taps and small jitters still reach the
        // list.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        listBgPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the XML children are added, so a PullListView declared inside this frame is
        // found instead of a new one being made.
        super.onFinishInflate();
        ensureListView();
    }

    private void ensureListView() {
        if (listView != null) {
            return;
        }
        // The loop does not stop at the first match, so with several PullListView children the
        // last one is used.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PullListView) {
                listView = (PullListView) getChildAt(i);
            }
        }
        if (listView == null) {
            listView = new PullListView(getContext());
            listView.setId(android.R.id.list);
            addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Links the list back to this view in both branches.
        listView.setPullRefreshListView(this);
    }

    public PullListView getListView() {
        ensureListView();
        return listView;
    }

    public void setRefreshListener(String key, RefreshListener listener) {
        this.key = key;
        this.listener = listener;
    }

    /**
     * Puts the header of layout res into the list; 0 removes the header.
     */
    public void setRefreshView(int res) {
        ensureListView();
        if (res == 0) {
            refreshView = null;
            listView.setRefreshView(null);
            return;
        }
        // Inflated against the header container without being attached, so its XML layout
        // parameters are read against that container; the list's setRefreshView then places it.
        refreshView = LayoutInflater.from(getContext()).inflate(res, listView.getRefreshViewContainer(), false);
        listView.setRefreshView(refreshView);
        // Sets the container's padding so the new header starts hidden.
        updateHeader();
    }

    public View getRefreshView() {
        return refreshView;
    }

    public View getPullRefreshView() {
        return refreshView;
    }

    /**
     * Space kept above the header, such as for a header view laid over the list.
     */
    public void setRefreshViewTopPadding(int padding) {
        if (refreshViewTopPadding != padding) {
            refreshViewTopPadding = padding;
            updateHeader();
        }
    }

    /**
     * The height the header opens to while refreshing, and past which a release refreshes.
     */
    public int getRealRefreashHeight() {
        if (refreshView == null) {
            return 0;
        }
        // Before the first layout the header's measured height is 0, so it is measured on the spot
        // with no height limit. A header that still measures 0 is measured again on every call.
        int height = refreshView.getMeasuredHeight();
        if (height <= 0) {
            refreshView.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = refreshView.getMeasuredHeight();
        }
        return height;
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    /**
     * Opens the header and refreshes as if the list had been pulled, when the listener allows it.
     */
    public void startRefresh() {
        if (isRefreshing() || refreshView == null) {
            return;
        }
        if (listener != null && !listener.canRefresh(key)) {
            return;
        }
        // Scrolls the list to its first row, where the header lives, so the opened header is in
        // view.
        getListView().setSelection(0);
        openHeight = getRealRefreashHeight();
        updateHeader();
        // The state changes before onRefresh, so the listener already sees a refreshing list when
        // it starts loading.
        setState(STATE_REFRESHING);
        if (listener != null) {
            listener.onRefresh(key);
        }
    }

    /**
     * A load of fresh data has started by other means: the header shows it as a refresh, which
     * ends with {@link #onRefreshComplete()}.
     */
    public void notifyLoadStarted() {
        // Unlike startRefresh, neither canRefresh nor onRefresh is called here; the listener hears
        // only the state change.
        if (isRefreshing() || refreshView == null) {
            return;
        }
        openHeight = getRealRefreashHeight();
        updateHeader();
        setState(STATE_REFRESHING);
    }

    /**
     * The refresh is done: the header closes and the listener hears onRefreshFinished once it
     * has.
     */
    public void completeRefresh() {
        if (!isRefreshing()) {
            return;
        }
        closeHeader();
        setState(STATE_IDLE);
        // Posted to run after the current message, so the listener hears of the finish only after
        // the header has closed and the state is idle. The listener and key are read when the
        // runnable runs.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRefreshFinished(key);
                }
            }
        });
    }

    public void onRefreshComplete() {
        completeRefresh();
    }

    /**
     * Drops a running refresh or pull without finishing it.
     */
    public void resetRefresh() {
        // Read before the state is reset, so the listener hears onRefreshReset only when a pull or
        // a refresh was actually on.
        boolean wasActive = state != STATE_IDLE;
        // Cleared so the list stops taking the touch stream for a pull that no longer exists.
        isPulling = false;
        closeHeader();
        setState(STATE_IDLE);
        if (wasActive && listener != null) {
            listener.onRefreshReset();
        }
    }

    /**
     * Colour of the list's background, painted under the rows and below the header.
     */
    public void setListBgColor(int color) {
        listBgPaint.setColor(color);
        if (listView != null) {
            // The list paints this colour through drawRefreshArea, so it has to be redrawn.
            listView.invalidate();
        }
    }

    /**
     * Paints the list background from top down to height; the list calls it before drawing its
     * rows.
     */
    public void drawRefreshArea(int top, int height, Canvas canvas) {
        // Nothing is painted while the colour is 0 or the range is empty. A top above the view is
        // clamped, so top -40 with height 300 paints from 0 to 300.
        if (listBgPaint.getColor() != 0 && top < height) {
            canvas.drawRect(0, Math.max(top, 0), listView != null ? listView.getWidth() : getWidth(), height, listBgPaint);
        }
    }

    private void closeHeader() {
        openHeight = 0;
        updateHeader();
    }

    private void updateHeader() {
        if (listView == null) {
            return;
        }
        int hidden = refreshView != null ? getRealRefreashHeight() : 0;
        // The header is pulled above the container by its own height and let down by openHeight.
        // With a 120 px header and no top padding, openHeight 0 gives -120 (hidden), 60 gives -60
        // (half shown), 120 gives 0 (whole), and 200 leaves an 80 px gap above it.
        int top = refreshViewTopPadding - hidden + openHeight;
        listView.getRefreshViewContainer().setPadding(0, top, 0, 0);
    }

    private void setState(int newState) {
        int previous = state;
        state = newState;
        // Listeners hear only real changes, and none while there is no header.
        if (previous != newState && listener != null && refreshView != null) {
            listener.onRefreshStateChanged(key, refreshView, previous, newState);
        }
    }

    private boolean isListAtTop() {
        // An empty list counts as being at its top.
        if (listView == null || listView.getChildCount() == 0) {
            return true;
        }
        // At the top means the first adapter row is showing and its top is not above the list's
        // top padding.
        return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no header, or during a refresh, events pass through untouched, so the list scrolls
        // normally.
        if (refreshView == null || isRefreshing()) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downAtTop = isListAtTop();
                isPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A pull starts when three things hold: the gesture began at the top, the finger
                // has moved down by more than the touch slop, and the list is still at the top.
                // downY is reset at that point so the header opens from 0 instead of jumping by
                // the slop.
                if (!isPulling && downAtTop && dy > touchSlop && isListAtTop()) {
                    isPulling = true;
                    downY = ev.getY();
                    dy = 0;
                }
                if (isPulling) {
                    // The header opens by half the finger's travel, so a 300 px drag opens it 150
                    // px.
                    openHeight = Math.max(0, (int) (dy / 2));
                    updateHeader();
                    int threshold = getRealRefreashHeight();
                    if (listener != null) {
                        listener.onHeadScrolled(refreshView, refreshView.findViewById(com.nt.topline.R.id.kz), 0, openHeight, threshold);
                    }
                    // Dragging back above the point where the pull began ends the pull and closes
                    // the header. Later moves scroll the list unless a new downward move past the
                    // slop starts another pull.
                    if (dy < 0) {
                        isPulling = false;
                        closeHeader();
                        setState(STATE_IDLE);
                    } else {
                        // A release refreshes once the header is open by its full height. With a
                        // 120 px header, a 240 px drag gives RELEASE and a 200 px drag gives PULL.
                        setState(openHeight >= threshold ? STATE_RELEASE : STATE_PULL);
                    }
                    // The move still reaches the children, which read isPulling; returning true
                    // claims the event either way.
                    super.dispatchTouchEvent(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isPulling) {
                    isPulling = false;
                    // Only a lift in the RELEASE state refreshes; a cancel always closes the
                    // header. canRefresh is asked at this moment, and a refusal also closes the
                    // header.
                    boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP && state == STATE_RELEASE;
                    if (release && (listener == null || listener.canRefresh(key))) {
                        // For the refresh, the header stays open at exactly its own height,
                        // however far the pull went.
                        openHeight = getRealRefreashHeight();
                        updateHeader();
                        setState(STATE_REFRESHING);
                        if (listener != null) {
                            listener.onRefresh(key);
                        }
                    } else {
                        closeHeader();
                        setState(STATE_IDLE);
                    }
                    // Children get a cancel instead of the real lift, so the end of a pull is not
                    // taken as a tap or fling on a row. The copy is recycled once it has been
                    // dispatched.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        // Down events, and moves that are not part of a pull, reach the list unchanged.
        return super.dispatchTouchEvent(ev);
    }
}
