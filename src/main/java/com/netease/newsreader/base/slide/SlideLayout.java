/*
 * A FrameLayout that draws one content view shifted right by contentLeft, with a shadow at its
 * left edge, and lets a DrawListener paint the strip this uncovers. The shift affects drawing
 * only; the layout position is the separate contentLayoutLeft. While the shift is non-zero it
 * intercepts every touch, so children receive none.
 */
package com.netease.newsreader.base.slide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nt.topline.R;

/**
 * 实际上是管理滑动内容视图的几个尺寸参数(位移相关)
 * 滑动时拦截触摸事件。
 */
public class SlideLayout extends FrameLayout {
    private Drawable shadowDrawable = getResources().getDrawable(R.drawable.q4);

    private View contentView; // 内容视图，实际的滑动对象
    /**
     * Draw-time shift set by the controller; changing it only invalidates.
     */
    private int contentLeft; // 滑动距离
    /**
     * Position used in onLayout; changing it requests a new layout.
     */
    private int contentLayoutLeft; // 实际布局信息

    private DrawListener drawListener;

    public SlideLayout(Context context) {
        this(context, null);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawListener(DrawListener drawListener) {
        this.drawListener = drawListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // do not dispatch touch  event to children when drawer moves!
        if (contentLeft != 0) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public void setContentLeft(int contentLeft) {
        // Skipping equal values avoids a redraw for every animator frame that lands on the same
        // offset.
        if(this.contentLeft == contentLeft) {
            return;
        }

        this.contentLeft = contentLeft;
        invalidate();
    }

    public int getContentLeft() {
        return contentLeft;
    }

    public void setContentLayoutLeft(int contentLeft) {
        if (this.contentLayoutLeft == contentLeft) {
            return;
        }
        this.contentLayoutLeft = contentLeft;
        // 只需要在尺寸布局上设置即可
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (contentView != null) {
            // Only the content view is laid out, at contentLayoutLeft with its measured size;
            // other children are given no layout here.
            contentView.layout(contentLayoutLeft, 0, contentLayoutLeft + contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (contentView == null) {
            return;
        }

        // When the listener reports it cannot slide, the shift is reset directly, without a
        // listener notification, and the content is drawn in place.
        if (drawListener != null && !drawListener.canSlide()) {
            contentLeft = 0;
        }

        if (contentLeft == 0) {
            contentView.draw(canvas);
            return;
        }

        if (drawListener != null) {
            drawListener.onSlideDraw(canvas, contentLeft);
        }

        // Content slid past the full width: only the listener's background is drawn.
        if (contentLeft > getWidth()) {
            return;
        }

        canvas.save();
        // translate
        canvas.translate(contentLeft, 0);
        // draw shadow
        drawShadow(canvas);
        // draw
        contentView.draw(canvas);

        canvas.restore();
    }

    private void drawShadow(Canvas canvas) {
        // The shadow sits just left of the translated content, spanning its intrinsic width over
        // the full height.
        final int shadowWidth = shadowDrawable.getIntrinsicWidth();
        final int height = getHeight();
        // 阴影视图
        shadowDrawable.setBounds(-shadowWidth, 0, 0, height);
        // 绘制阴影
        shadowDrawable.draw(canvas);
    }

    public interface DrawListener {
        public boolean canSlide();
        public void onSlideDraw(Canvas canvas, int contentLeft);
    }
}
