/*
 * Draws a loading animation by handing sizing, drawing and animation to a LoaderRenderer, which
 * asks for repaints through reDraw. The renderer is built once in init, then sized and set up on
 * each layout pass. It is started or stopped when the visibility changes, and stopped and released
 * on detach.
 */
package com.netease.mint.platform.view.mkloader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.netease.mint.platform.R;
import com.netease.mint.platform.view.mkloader.callback.Invalidatable;
import com.netease.mint.platform.view.mkloader.loader.LoaderRenderer;

/**
 * 加载动画自定义View
 */
public class MKLoader extends View implements Invalidatable {

	private LoaderRenderer controller;

	public MKLoader(Context context) {
		super(context);
		init(context, null, 0);
	}

	public MKLoader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public MKLoader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	private void init(Context ctx, AttributeSet attrs, int defStyleAttr) {
		// With null attrs, as from the one-argument constructor, the lookup yields defaults, so
		// the color falls back to opaque white.
		final TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.MKLoader);
		controller = new LoaderRenderer();
		controller.setColor(a.getColor(R.styleable.MKLoader_mk_color, Color.parseColor("#ffffff")));
		controller.setCallback(this);
		// The TypedArray must not be read after recycle, so the color is read before this line.
		a.recycle();
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = controller.getDesiredWidth();
		int height = controller.getDesiredHeight();
		// resolveSize keeps the renderer's desired size unless the spec is exact, or is an at-most
		// limit smaller than that size.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The size is passed before initializeObjects runs, and the current visibility is pushed
		// afterwards. This repeats on every layout, not only when changed is true.
		controller.setSize(getWidth(), getHeight());
		controller.initializeObjects();
		controller.updateVisibility(getVisibility());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		controller.draw(canvas);
	}


	@Override
	public void setVisibility(int v) {
		// INVISIBLE and GONE both stop the animation, and the renderer is updated before the
		// superclass applies the change.
		if (v == VISIBLE) {
			controller.startAnimation();
		} else {
			controller.stopAnimation();
		}
		super.setVisibility(v);
	}

	@Override
	public void reDraw() {
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stopping comes before release so the renderer is not still animating when released.
		if (controller != null) {
			controller.stopAnimation();
			controller.release();
		}
	}
}
