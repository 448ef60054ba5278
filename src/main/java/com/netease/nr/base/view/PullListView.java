/*
 * A ListView that puts a RefreshViewContainer header in front of the caller's adapter by wrapping
 * it in HeaderFooterAdapter, then hides that extra row from callers. getItemAtPosition and the
 * item click, long-click and selection listeners shift positions by one so callers see their own
 * adapter's indices. It works with a PullRefreshListView set through setPullRefreshListView: while
 * that view reports isPulling, every touch is intercepted. dispatchDraw asks it to paint the
 * refresh area first, and setExtraView reads its refresh height to offset this list. The list is
 * its own only real OnScrollListener and forwards callbacks to one stored external listener. The
 * header is attached to the wrapper only while the list is attached to a window.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.netease.nr.base.adapter.HeaderFooterAdapter;
import com.nt.topline.R;

public class PullListView extends ListView implements AbsListView.OnScrollListener
{
    /**
     * Wraps the caller's adapter, and is null when no adapter is set.
     */
    private HeaderFooterAdapter adapterWrapper;
    /**
     * Created once per view and holds the extra, refresh and bar views stacked vertically as the
     * list's header.
     */
    private RefreshViewContainer refreshViewContainer;
    private PullRefreshListView pullRefreshListView;
    private View refreshView;
    private View extraView;
    private View barView;

    /**
     * Minimum horizontal travel before a sideways drag is left to child views, and it is set from
     * ViewConfiguration.
     */
    private int touchSlop;
    /**
     * Touch position at the last ACTION_DOWN seen by onInterceptTouchEvent, used to measure drag
     * direction.
     */
    private int downX;
    private int downY;
    boolean disallowIntercept;
    public PullListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PullListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public PullListView(Context context)
    {
        super(context);
        initView(context);
    }

    private void initView(Context context)
    {
        refreshViewContainer = new RefreshViewContainer(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        
        // Calls the superclass directly so this list is registered as the real scroll listener.
        // The overridden setOnScrollListener would also let this through.
        super.setOnScrollListener(this);
        super.setCacheColorHint(0x00000000);
    }

    void setPullRefreshListView(PullRefreshListView pullRefreshListView)
    {
        this.pullRefreshListView = pullRefreshListView;
    }

    /**
     * When the list's own count differs from the adapter count, it notifies the adapter and skips
     * this layout pass instead of laying out against stale data. A non-BaseAdapter is not
     * notified, but layout is still skipped.
     */
    @Override
    protected void layoutChildren() {
        ListAdapter adapter = getAdapter();
        int adapterCount = (adapter == null) ? 0 : adapter.getCount();
        if (getCount() != adapterCount) {
            if (adapter != null && adapter instanceof BaseAdapter) {
                ((BaseAdapter)adapter).notifyDataSetChanged();
            }
            return;
        }
        super.layoutChildren();
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        this.disallowIntercept = disallowIntercept;
    }

    /**
     * The old wrapper's header is detached first so the container is not left attached to it. A
     * null adapter installs a null wrapper.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapterWrapper != null) {
            adapterWrapper.setHeaderView((View)null);
            adapterWrapper = null;
        }
        
        if(adapter != null)
        {
            adapterWrapper = new HeaderFooterAdapter(adapter, refreshViewContainer, null);
            adapterWrapper.setHeaderEnabled(true);
        }
        super.setAdapter(adapterWrapper); 
    }
    
    /**
     * Skips the header row. For example, with five items the count is 6, position 0 reads index 1
     * and position 5 returns null.
     */
    @Override
    public Object getItemAtPosition(int position) {
        int farPos = position + 1;
        if (farPos >= getCount()) {
            return null;
        }
        
        return super.getItemAtPosition(farPos);
    }
    /**
     * Position is reduced by one, so a click on the header arrives as -1. The id is passed
     * unchanged, and null clears the listener.
     */
    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        OnItemClickListener listenerWrapper = listener;
        if (listener != null) {
            listenerWrapper = new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                   listener.onItemClick(parent, view, position - 1, id);
                    
                }
                
            };
        }
        super.setOnItemClickListener(listenerWrapper);
    }
    /**
     * Applies the same minus-one shift as item clicks and returns the caller's result.
     */
    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        OnItemLongClickListener listenerWrapper = listener;
        if (listener != null) {
            listenerWrapper = new OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                   return listener.onItemLongClick(parent, view, position - 1, id);
                    
                }
                
            };
        }
        super.setOnItemLongClickListener(listenerWrapper);
    }
    
    /**
     * Only onItemSelected is shifted. onNothingSelected is forwarded as is.
     */
    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        OnItemSelectedListener listenerWrapper = listener;
        if (listener != null) {
            listenerWrapper = new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                   listener.onItemSelected(parent, view, position - 1, id);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    listener.onNothingSelected(parent);
                }
                
            };
        }
        super.setOnItemSelectedListener(listenerWrapper);
    }

    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // While the pull-to-refresh view reports that it is pulling, the whole gesture is claimed
        // by this list.
        if (pullRefreshListView != null && pullRefreshListView.isPulling) {
            ret = true;
        } else {
            int action = ev.getAction();
            switch(action) {
              case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                disallowIntercept = false;
                break;
              case MotionEvent.ACTION_MOVE:
                int deltaX = Math.abs((int) ev.getX() - downX);
                int deltaY = Math.abs((int) ev.getY() - downY);

                // A mainly horizontal drag past the slop, for example dx 30, dy 5 with slop 16,
                // returns false without consulting the superclass, leaving the gesture to
                // children.
                if (deltaX > deltaY && deltaX > touchSlop) {
                    return ret;
                }
                break;
            }
            ret = super.onInterceptTouchEvent(ev);
        }
        return ret;
    }

    /**
     * Null is ignored. A previous bar is removed and the new one is appended after whatever the
     * container already holds.
     */
    public void setBarView(View barView)
    {
        if(barView != null)
        {
            if(this.barView != null)
            {
                refreshViewContainer.removeView(this.barView);
            }
            this.barView = barView;
            refreshViewContainer.addView(this.barView, new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }
    }

    // scroll listener set from outside; callbacks are forwarded to it from onScroll/onScrollStateChanged
    private OnScrollListener scrollListener;

    /**
     * Only this list itself reaches the superclass. Any other listener, including null, replaces
     * the single stored one, so at most one external listener receives forwarded callbacks.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        /*
         * 只将this作为本ListView真正的OnScrollListener，
         * 其他监听器仅保存，并由this的回调统一转发。
         */
        if (l == this) {
            // 实际执行
            super.setOnScrollListener(l);
        } else {
            // 仅保存并统一调用逻辑
            scrollListener = l;
        }
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (pullRefreshListView != null && getChildCount() > 0) {
            View firstView = getChildAt(0);
            if (firstView != refreshViewContainer) {
                pullRefreshListView.drawRefreshArea(firstView.getTop(), getHeight(), canvas);
            } else {
                pullRefreshListView.drawRefreshArea(firstView.getBottom(), getHeight(), canvas);
            }
        }
        super.dispatchDraw(canvas);
    }

    
    /**
     * A vertical LinearLayout serving as the list's header. The order of its children depends on
     * the order of the set calls, since the extra and refresh views are inserted at index 0 and
     * the bar is appended.
     */
    public class RefreshViewContainer extends LinearLayout {

        public RefreshViewContainer(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
        }
    }

    public RefreshViewContainer getRefreshViewContainer() {
        return refreshViewContainer;
    }

    public View getRefreshView() {
        return refreshView;
    }

    /**
     * Clears every child of the container, including the bar and extra views, even when null is
     * passed. The refresh view must contain a ViewStub with id kz. Its inflated root is treated as
     * the PullRefreshListener and bound to the current pullRefreshListView, so
     * setPullRefreshListView should be called before this.
     */
    public void setRefreshView(View refreshView) {
        refreshViewContainer.removeAllViews();
        
        if(refreshView == null) {
            return;
        }
        
        this.refreshView = refreshView;
        refreshViewContainer.addView(refreshView, 0, new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ViewStub vs = (ViewStub)refreshView.findViewById(R.id.kz);
        vs.setLayoutResource(R.layout.ct);
        PullRefreshListener pullRefreshListener = (PullRefreshListener) vs.inflate();
        if (pullRefreshListener != null) {
            pullRefreshListener.bindListView(pullRefreshListView);
        }
    }

    public View getExtraView() {
        return extraView;
    }

    /**
     * Null is ignored. The view is inserted at the top of the container at full screen height. On
     * its first pre-draw the listener removes itself, and this list's top margin is set to minus
     * the refresh height minus the extra view's height. For example, 120 and 1920 give -2040,
     * hiding both above the top edge. The list's layout params must be FrameLayout.LayoutParams,
     * and returning false cancels that draw pass.
     */
    public void setExtraView(View extraView) {
        if (extraView == null) {
            return;
        }
        if (this.extraView != null) {
            refreshViewContainer.removeView(this.extraView);
        }
        
        this.extraView = extraView;
        
        DisplayMetrics displayMetrics = 
            extraView.getResources().getDisplayMetrics();
        
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, displayMetrics.heightPixels);
        
        refreshViewContainer.addView(this.extraView, 0, params);
        this.extraView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                PullListView.this.extraView.getViewTreeObserver().removeOnPreDrawListener(this);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) PullListView.this.getLayoutParams();
                layoutParams.topMargin = -pullRefreshListView.getRealRefreashHeight() - PullListView.this.extraView.getHeight();
                PullListView.this.requestLayout();
                return false;
            }
        });
    }
    
    /**
     * The header is attached only while the list is attached, and onDetachedFromWindow removes it
     * again. This pairing lets the same container be reattached after the view returns to a
     * window.
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        
        if(adapterWrapper != null)
        {
            adapterWrapper.setHeaderView(refreshViewContainer);
        }
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        
        if(adapterWrapper != null)
        {
            adapterWrapper.setHeaderView((View)null);
        }
    }
    
}
