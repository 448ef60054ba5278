/*
 * Arranges a prompt view, a RecyclerView and an overlay header container, inflated from a layout
 * resource, around an adjustable top offset, recyclerViewTop. The list and the header container
 * share the same box from that offset to the bottom. The prompt is placed directly above that box,
 * so a larger offset uncovers more of the prompt. A sticky-header adapter can be attached so the
 * header is recomputed and redrawn on each list scroll.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class RefreshView extends ViewGroup {

    private ListPromptView promptView;
    private RecyclerView recyclerView;
    private FrameLayout headerContainer;
    private int recyclerViewTop;

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.cv, this, true);

        promptView = (ListPromptView) findViewById(R.id.l5);
        recyclerView = (RecyclerView) findViewById(R.id.l6);
        headerContainer = (FrameLayout) findViewById(R.id.l7);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        // The prompt may be as tall as the layout; onLayout then pins its bottom at
        // recyclerViewTop.
        promptView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
        // The list and the header fill the height left below the offset, e.g. an 800 px layout
        // with an offset of 60 gives each 740 px.
        recyclerView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight() - recyclerViewTop, MeasureSpec.EXACTLY));
        headerContainer.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight() - recyclerViewTop, MeasureSpec.EXACTLY));
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With an offset of 0 the prompt lies entirely above the visible top.
        promptView.layout(0, recyclerViewTop - promptView.getMeasuredHeight(),
                promptView.getMeasuredWidth(), recyclerViewTop);

        recyclerView.layout(0, recyclerViewTop,
                recyclerView.getMeasuredWidth(), recyclerViewTop + recyclerView.getMeasuredHeight());

        headerContainer.layout(0, recyclerViewTop,
                headerContainer.getMeasuredWidth(), recyclerViewTop + headerContainer.getMeasuredHeight());
    }

    public void setPromptText(String text) {
        promptView.setText(text);
    }

    public int getPromptViewHeight() {
        // This is the laid-out height, so it is 0 before the first layout pass.
        return promptView.getHeight();
    }

    public int getRecyclerViewTop() {
        return recyclerViewTop;
    }

    public void setRecyclerViewTop(int recyclerViewTop) {
        this.recyclerViewTop = recyclerViewTop;
        // The offset feeds both onMeasure and onLayout, so a new measure and layout pass is
        // requested.
        requestLayout();
    }

    public boolean isRecyclerViewOffset() {
        return recyclerViewTop > 0;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void applyTheme(ThemeManager theme) {
        promptView.applyTheme(theme);

        if (recyclerView.getAdapter() != null) {
            // Rows are rebound through notifyDataSetChanged; the list gets no other theme call
            // here.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }


    public void setHeaderView(View headerView){
        // Only index 0 is replaced, so this method keeps a single header view at the front of the
        // container.
        if(headerContainer.getChildCount()>0) {
            headerContainer.removeViewAt(0);
        }
        headerContainer.addView(headerView,0);
    }

    /**
     * 绑定悬浮头部适配器，列表滚动时更新头部数据
     */
    public <T> void setStickyHeaderViewAdapter(final StickyHeaderAdapter<T> adapter) {
        // A null adapter is ignored. Each call adds another scroll listener without removing
        // earlier ones, and every scroll recomputes the header data and passes it straight to
        // updateHeader.
        if(adapter!=null) {
            adapter.bindRecyclerView(recyclerView);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (adapter != null) {
                        T headerData = adapter.computeHeaderData(recyclerView, dx, dy);
                        adapter.updateHeader(recyclerView, headerData);
                    }
                }
            });
        }
    }

    public interface StickyHeaderAdapter<T>{

        T computeHeaderData(RecyclerView recyclerView, int dx, int dy);

        void bindRecyclerView(RecyclerView recyclerView);

        void updateHeader(RecyclerView recyclerView,T data);
    }

}
