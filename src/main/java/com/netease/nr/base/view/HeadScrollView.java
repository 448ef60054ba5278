/*
 * Relative layout whose measured height becomes the top padding of a list's refresh area, so the
 * list's content starts below this header. After every measure it pushes that height to the stored
 * list; views of any other type are ignored.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * HeadScroll with PullRefreshListView<br>
 * Usage:<br>
 * 设置listView 属性通过setListView方法，其顶部padding取当前view的测量高度<br>
 * 
 */
public class HeadScrollView extends RelativeLayout {

    public HeadScrollView(Context context) {
        super(context);
    }

    public HeadScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (listView != null) {
            // A PullRefreshListView gets the height through setRefreshViewTopPadding, a
            // PullListView as top padding on its refresh view container.
            if (listView instanceof PullRefreshListView) {
                ((PullRefreshListView) listView).setRefreshViewTopPadding(getMeasuredHeight());
            } else if (listView instanceof PullListView) {
                ((PullListView) listView).getRefreshViewContainer().setPadding(0,
                        getMeasuredHeight(), 0, 0);
            }
        }
    }

    private View listView;

    public void setListView(View listView) {
        this.listView = listView;
        // A PullRefreshListView is replaced by the view its getListView returns, so onMeasure
        // type-checks that inner view.
        if (this.listView instanceof PullRefreshListView) {
            this.listView = ((PullRefreshListView) this.listView).getListView();
        }
    }

}
