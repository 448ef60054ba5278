/*
 * Indicator whose marks are plain ImageViews, each showing the drawable from the iconResId
 * attribute applied through ThemeManager; refreshIndicators applies it again to existing marks.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.netease.util.theme.ThemeManager;

/**
 * 单纯使用图片
 *
 */

public class ImgIconIndicator extends IconPageIndicator {

	private int iconResId;

	public ImgIconIndicator(Context context) {
		this(context, null);
	}

	public ImgIconIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void loadAttributes(TypedArray typedArray) {
		// Called from the superclass constructor; the field has no initializer, so this value is
		// kept. A missing attribute gives -1.
		iconResId = typedArray.getResourceId(1, -1);
	}

	@Override
	protected View createIndicatorView(int position) {
		// The image is set in styleIndicatorView, which is applied to each new mark here.
		ImageView imageView = new ImageView(getContext());
		styleIndicatorView(imageView);
		return imageView;
	}
	
	@Override
	protected void styleIndicatorView(View indicatorView) {
		ThemeManager.getInstance().applyImageDrawable((ImageView) indicatorView, iconResId);
	}

}
