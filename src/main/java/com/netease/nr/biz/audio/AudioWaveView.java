/*
 * ImageView that draws a playback animation in one of two modes. With a drawable set, it paints
 * that drawable as a cell repeated into columns of random height and measures itself eight cells
 * tall. Without one, it stretches an image picked from randomImgIds over the whole view. While
 * animating is set, each draw schedules the next one 450 ms later.
 */
package com.netease.nr.biz.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nt.topline.R;

/**
 * 播放动画
 * 可设置自定义图片数据集
 */
public class AudioWaveView extends ImageView {
    /**
     * Scratch rect for saving and restoring a drawable's bounds around drawing, so the drawable
     * keeps its own bounds afterwards.
     */
    private final Rect bounds = new Rect();
    private int barSpacing; // 条形间隙
    private int lastRandomIndex; // 随机图片上一个下标

    /**
     * 随机图片集
     */
    private int[] randomImgIds = {
            R.drawable.np,
            R.drawable.nq,
            R.drawable.nr,
            R.drawable.ns,
            R.drawable.nt,
            R.drawable.nu,
            R.drawable.nv
    };

    private boolean animating;

    public AudioWaveView(Context context) {
        super(context);
        lastRandomIndex = -1;
        initSpacing();
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastRandomIndex = -1;
        initSpacing();
    }

    public AudioWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lastRandomIndex = -1;
        initSpacing();
    }

    private void initSpacing() {
        // 5 dp in pixels; at density 2.0 that is 10 px.
        barSpacing = (int) (5.0F * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // A 6 px cell with 10 px spacing gives (6+10)*8 = 128 px; the width stays as ImageView
            // measured it.
            setMeasuredDimension(getMeasuredWidth(), (drawable.getIntrinsicHeight() + barSpacing) * 8); // 至多显示8条
        } else {
            Drawable randomDrawable = getRandomDrawable();
            if (randomDrawable != null) {
                int width = getMeasuredWidth();
                // An unmeasured width falls back to the image width, and the height keeps the
                // image's ratio: a 200x100 image in a 300 px view gives 150 px.
                if (width == 0) {
                    width = randomDrawable.getIntrinsicWidth();
                }
                setMeasuredDimension(width,
                        (int) ((float) (randomDrawable.getIntrinsicHeight() * width)
                                / randomDrawable.getIntrinsicWidth()));
            }
        }
    }

    /**
     * 获得随机图片
     */
    private Drawable getRandomDrawable() {
        int length = randomImgIds == null ? 0 : randomImgIds.length;
        if (length == 0) {
            return null;
        }
        int position = 0;
        if (animating) {
            position = Math.max(0, Math.min(length - 1, (int) (Math.random() * length)));
            // 刷新的时候尽量避免与上次的相同以便看到图片的变化
            if (lastRandomIndex == position) {
                lastRandomIndex++;
            } else {
                lastRandomIndex = position;
            }
            if (lastRandomIndex >= length) {
                lastRandomIndex = 0;
            }
        } else {
            // When stopped, it keeps the last image, or the first if none was picked yet.
            lastRandomIndex = Math.max(0, Math.min(length - 1, lastRandomIndex));
        }
        return getResources().getDrawable(randomImgIds[lastRandomIndex]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            Drawable randomDrawable = getRandomDrawable();
            if (randomDrawable != null) {
                bounds.set(randomDrawable.getBounds());
                randomDrawable.setBounds(0, 0, getWidth(), getHeight());
                randomDrawable.draw(canvas);
                randomDrawable.setBounds(bounds);
            }
        } else {
            // With a cell drawable and no animation, nothing is drawn at all, because super.onDraw
            // is never called.
            if (!animating) {
                return;
            }
            bounds.set(drawable.getBounds());
            int viewWidth = getWidth();
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();
            // Adds columns while drawableWidth*i + barSpacing*(i+1) stays below the width: with 4
            // px cells, 2 px spacing and a 20 px view, i runs 1 and 2, since three columns need 20
            // px.
            for (int i = 1; viewWidth > drawableWidth * i + barSpacing * (i + 1); i++) {
                int right = drawableWidth * (i - 1) + barSpacing * i;
                // 每个条形有几个高亮的单元格，1-8个
                int count = Math.max(1, Math.min(8, (int) (Math.random() * 8 + 1)));
                for (int j = 1; j <= count; j++) {
                    // Cells stack up from the bottom: j = 1 goes in row 7, the lowest of the eight
                    // rows.
                    int top = (drawableHeight + barSpacing) * (8 - j);
                    drawable.setBounds(right, top, right + drawableWidth, top + drawableHeight);
                    drawable.draw(canvas);
                }
            }
            drawable.setBounds(bounds);
        }
        // 是否需要更新一次
        if (animating) {
            // Only a draw made while animating schedules another one, so after stopAnimation the
            // chain ends.
            postInvalidateDelayed(450); // 两帧绘制间隔
        }
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        if (!animating) {
            animating = true;
            invalidate();
        }
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        if (animating) {
            animating = false;
            invalidate();
        }
    }

    /**
     * 设置图片数组
     */
    public void setRandomImgArray(int[] randomImgIds) {
        // With a null or empty array, random mode draws nothing and keeps ImageView's own size.
        // lastRandomIndex is not reset, but getRandomDrawable keeps it within the new length.
        this.randomImgIds = randomImgIds;
        requestLayout();
        invalidate();
    }
}
