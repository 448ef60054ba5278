/*
 * A seek bar that draws small white dots at given progress values on top of the normal bar.
 * setPointsProgress copies the values and requests a redraw. Each onDraw maps every value except
 * the first to an x position across the track and records those positions in pointsOffset for
 * callers to read back.
 */
package com.netease.newsreader.newarch.media.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.util.system.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoSeekBar extends AppCompatSeekBar {

    private Paint paint = new Paint();
    /**
     * Progress values in the same units as getMax; the first one gets no dot.
     */
    private List<Integer> pointsProgress;
    /**
     * Rebuilt on every draw, so it is empty after setPointsProgress until the next draw.
     */
    private List<Float> pointsOffset;
    private float pointRadius;

    public VideoSeekBar(Context context) {
        this(context, null);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        pointRadius = SystemUtils.dipToPx(getResources(), 1.5f);
        pointsProgress = new ArrayList<>();
        pointsOffset = new ArrayList<>();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (LiveValueUtils.hasItems(pointsProgress)) {
            // The track runs from the left padding plus thumb offset to the width minus the right
            // padding and thumb offset.
            float startOffset = getPaddingLeft() + getLeftPaddingOffset() + getThumbOffset();
            float drawWidth = getWidth() - getPaddingRight() - getRightPaddingOffset() - getThumbOffset() - startOffset;
            pointsOffset.clear();
            boolean first = true;
            for (int point : pointsProgress) {
                if (first) {
                    first = false;
                    continue;
                }
                // For example, with max 100, point 25, drawWidth 400 and startOffset 20, the dot
                // lands at x 120, centred vertically.
                float pos = ((float) point / (float) getMax()) * drawWidth + startOffset;
                canvas.drawCircle(pos, getHeight()/2, pointRadius, paint);
                pointsOffset.add(pos);
            }
        }
    }

    public void setPointsProgress(List<Integer> pointsProgress) {
        // Copies the caller's list, so later changes to it do not show; input that hasItems
        // rejects just clears the dots.
        this.pointsProgress.clear();
        pointsOffset.clear();
        if (LiveValueUtils.hasItems(pointsProgress)) {
            this.pointsProgress.addAll(pointsProgress);
        }
        invalidate();
    }

    /**
     * Returns the internal list itself, which later calls to setPointsProgress will change.
     */
    public List<Integer> getPointsProgress() {
        return pointsProgress;
    }

    public List<Float> getPointsOffset() {
        return pointsOffset;
    }

}
