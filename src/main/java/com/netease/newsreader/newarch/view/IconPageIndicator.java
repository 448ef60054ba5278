/*
 * Horizontal row of page marks kept in step with a ViewPager. setViewPager makes this view the
 * pager's page-change listener and builds one mark per page through the subclass's
 * createIndicatorView, and onPageSelected moves the selected state. Events from the pager are
 * forwarded to a listener set through setOnPageChangeListener. With a CyclicViewPager both the
 * mark count and the selected positions are real ones, so they line up.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nt.topline.R;

/**
 * 
 * 子实现提供每个显示的标记视图
 *
 */
public abstract class IconPageIndicator extends LinearLayout implements
		ViewPager.OnPageChangeListener {

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconPageIndicator);
		// Both come from the IconPageIndicator styleable; 0 means no gap and wrap-content marks.
		itemSpacing = typedArray.getDimensionPixelSize(2, 0);
		itemSize = typedArray.getDimensionPixelSize(3, 0);
		// Runs inside this constructor, before subclass field initializers, so a field set here is
		// overwritten if the subclass gives it an initial value.
		loadAttributes(typedArray);
		typedArray.recycle();
	}

	public IconPageIndicator(Context context) {
		this(context, null);
	}

	/**
	 * 设置允许最小显示的标记个数
	 * @param minLimitToShow
	 */
	public void setMinLimitToShow(int minLimitToShow) {
		this.minLimitToShow = minLimitToShow;
	}
	
	/**
	 * 子类实现，其他属性获取
	 * @param typedArray
	 */
	protected void loadAttributes(TypedArray typedArray) {
	}

	/**
	 * 绑定ViewPager
	 * @param viewPager
	 */
	public void setViewPager(ViewPager viewPager) {
		if (this.viewPager != viewPager) {
			this.viewPager = viewPager;
            // The pager must be non-null; its single listener slot is taken by this view, so a
            // listener the pager had before is replaced, while one given to
            // setOnPageChangeListener here is still called.
            this.viewPager.setOnPageChangeListener(this);
			updateIndicators();
		}
	}

	/**
	 * 外部主动调用
	 * @param item
	 */
	public void setCurrentItem(int item) {
		// Selects the new mark first and clears the old one only when they differ; out-of-range
		// positions select nothing but are still stored.
		setIndicatorSelected(item, true);
		if (currentItem != item) {
			setIndicatorSelected(currentItem, false);//未选中
			currentItem = item;
		}
	}
	
	private void setIndicatorSelected(int position, boolean selected){
		if(position >= 0 && position < getChildCount()){
			View child = getChildAt(position);
			if(child != null){
				child.setSelected(selected);
			}
		}
	}

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

	/**
	 * 被ViewPager调用
	 */
	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
	}

	/**
	 * 个数改变的时候使用
	 */
	public void updateIndicators() {
		removeAllViews();
		if (viewPager != null) {
			int count = 0;
            if (viewPager instanceof IndicatorProvider) {
                count = ((IndicatorProvider) viewPager).getIndicatorCount();
            } else {
                if (viewPager.getAdapter() != null) {
                    count = viewPager.getAdapter().getCount();
                }
            }
            // minLimitToShow defaults to 1, so zero pages leave the row empty; with a limit of 2,
            // a single page also shows no mark.
            if (count >= minLimitToShow) {// 个数达到最小显示个数才添加标记
                for (int i = 0; i < count; i++) {
                    LayoutParams lp;
                    if (itemSize > 0) {
                        lp = new LayoutParams(itemSize, itemSize);
                    } else {
                        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    }
                    if (i > 0) {
                        lp.leftMargin = itemSpacing;
                    }
                    View indicatorView = createIndicatorView(i);
				addViewInLayout(indicatorView, -1, lp);//不单独请求布局
			}
                int lastPos = currentItem;
                // Keeps the previous selection if that mark still exists, otherwise selects the
                // last mark: currentItem 4 with 3 marks selects 2.
                setCurrentItem(Math.min(lastPos, count-1));
                requestLayout();//全部添加后统一请求布局
		}
	}
	}
	
	// refresh current indicator views
	public void refreshIndicators(){
		int childCount = getChildCount();
		// Re-applies the subclass styling to existing marks without recreating them or changing
		// the selection.
		for(int i = 0; i < childCount; i++){
			View child = getChildAt(i);
			styleIndicatorView(child);
		}
	}
	
	protected void styleIndicatorView(View indicatorView) {
	}
	
	/**
	 * 根据position创建标记的view
	 * @param position
	 * @return
	 */
	protected abstract View createIndicatorView(int position); // sub implementation to create indicator view according to position

	private ViewPager viewPager;
	private int currentItem;
	private int itemSpacing;
	private int itemSize;
	private int minLimitToShow = 1;
    private ViewPager.OnPageChangeListener pageChangeListener;
}
