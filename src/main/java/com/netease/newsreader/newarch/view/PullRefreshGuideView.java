/*
 * Draws a looping guide animation: a dashed white vertical line grows down from the middle of a
 * centered top bitmap while a second bitmap moves along with its end, then both return. Each
 * onDraw call draws the current frame, advances currentY and bottomRect, and posts invalidateTask
 * 16 ms later, so the view drives its own frame loop. After three bounces it stops reposting and
 * posts hideTask to set itself GONE, while detaching drops both pending tasks.
 */
package com.netease.newsreader.newarch.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

public class PullRefreshGuideView extends View {
    private int currentY, maxY;
    private int startY;
    private int lineX;
    private int lineStartY;
    private Path linePath;
    private Paint linePaint;
    private PathEffect dashEffect;

    private boolean reversing;

    private RectF topRect;
    private Bitmap topBitmap;
    private int topBitmapWidth, topBitmapHeight;
    private int bounceCount;
    /**
     * Fixed pixel offsets that place the moving bitmap left of the screen center and slightly
     * above the line start.
     */
    private int horizontalOffset = 135, verticalOffset = 23;

    private RectF bottomRect;
    private Bitmap bottomBitmap;
    private int bottomBitmapWidth, bottomBitmapHeight;
    private int screenWidth;
    /**
     * Set once the view is detached, so a draw already in flight does not post new work.
     */
    private boolean detached;

    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public PullRefreshGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);

        linePath = new Path();
        linePaint = new Paint();
        currentY = maxY = 0;
        reversing = false;
        detached = false;
        dashEffect = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
        screenWidth = SystemUtils.getScreenWidth();

        /*** bitmaps ***/
        topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.l);
        bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.m);
        topBitmapWidth = topBitmap.getWidth();
        topBitmapHeight = topBitmap.getHeight();
        bottomBitmapWidth = bottomBitmap.getWidth();
        bottomBitmapHeight = bottomBitmap.getHeight();

        /*** line data ***/
        startY = (getResources().getDimensionPixelSize(R.dimen.bt) + getResources().getDimensionPixelSize(R.dimen.ab) - (topBitmapHeight / 2));
        //4.4 上补偿状态栏高度
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // The cast requires the context to be an Activity on this API level.
            startY += SystemUtils.getStatusBarHeight((Activity) getContext());
        }
        lineX = 0 + (screenWidth / 2);
        // The line starts at the vertical center of the top bitmap, and maxY lets it grow 200 px
        // below that.
        lineStartY = startY + (topBitmapHeight / 2);
        maxY = lineStartY + 200;
        currentY = lineStartY;

        /*** rect ***/
        int topLeft = 0 + ((screenWidth - topBitmapWidth) / 2);
        int topTop = startY;
        topRect = new RectF(topLeft, topTop, topLeft + topBitmapWidth, topTop + topBitmapHeight);
        int bottomLeft = (screenWidth / 2) - horizontalOffset;
        int bottomTop = startY + (topBitmapHeight / 2) - verticalOffset;
        bottomRect = new RectF(bottomLeft, bottomTop, bottomLeft + bottomBitmapWidth, bottomTop + bottomBitmapHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);


        linePath.moveTo(lineX, lineStartY);
        linePath.lineTo(lineX, currentY);
        linePaint.setPathEffect(dashEffect);
        canvas.drawPath(linePath, linePaint);
        // The path is rebuilt every frame; without reset the segments would pile up across frames.
        linePath.reset();

        canvas.drawBitmap(topBitmap, null, topRect, linePaint);

        canvas.drawBitmap(bottomBitmap, null, bottomRect, linePaint);


        // One cycle: moving down 8 px a frame, the line reaches maxY after 25 frames; it then
        // flips and climbs 16 px a frame, landing 13 frames later at lineStartY - 8, and the next
        // frame flips back and steps to lineStartY. bottomRect moves by the same amounts, so it
        // ends each cycle where it started.
        if (currentY >= maxY) {
            reversing = true;
        } else if (currentY <= lineStartY) {
            reversing = false;
        }

        if (reversing) {
            currentY -= 16;
            bottomRect.set(bottomRect.left, bottomRect.top - 16, bottomRect.right, bottomRect.bottom - 16);
        } else if (currentY < maxY) {
            currentY += 8;
            bottomRect.set(bottomRect.left, bottomRect.top + 8, bottomRect.right, bottomRect.bottom + 8);
        }

        if (!detached) {
            // bounceCount is checked before this frame's increment, so the frame that reaches 3
            // still posts one more redraw, and the frame after it schedules the hide.
            if (bounceCount < 3) {
                postDelayed(invalidateTask, 16);
            } else {
                removeCallbacks(invalidateTask);
                postDelayed(hideTask, 100);
            }
        } else {
            removeCallbacks(hideTask);
            removeCallbacks(invalidateTask);
        }

        // Counts once per cycle, on the frame whose upward step lands at or past the line's start.
        if (reversing && currentY <= lineStartY) {
            ++bounceCount;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        detached = true;
        removeCallbacks(hideTask);
        removeCallbacks(invalidateTask);
        // The bitmaps are decoded only in the constructor, so after this the instance is not meant
        // to be drawn again.
        if (topBitmap != null && !topBitmap.isRecycled()) {
            topBitmap.recycle();
        }
        if (bottomBitmap != null && !bottomBitmap.isRecycled()) {
            bottomBitmap.recycle();
        }
        super.onDetachedFromWindow();
    }
}
