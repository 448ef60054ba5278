/*
 * Draws a filled wave that rises from near the bottom of the view and then holds near the top.
 * Each onDraw builds the path from the current phase and deviation, draws it, advances both and
 * posts another invalidate about 16 ms later. The frames drive themselves for as long as animating
 * is true.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.nt.topline.R;

/**
 *  波浪加载动画
 */
public class WaveLoadingView extends View {

    private Paint paint;
    private Path path;
    private int phase = 0;
    private boolean animating = false;
    private int viewWidth;
    private int viewHeight;
    private float deviation;
    private double baseLevel;
    private double maxDeviation = 20;
    private Runnable invalidateTask  =new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public float getDevitation() {
        return deviation;
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public WaveLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.wave_loading_color));
        path = new Path();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!animating) {
            return;
        }
        buildWavePath();
        canvas.drawPath(path, paint);

        // Integer division: a 1080 px wide view advances the phase by 3 per frame, and widths
        // under 360 px give 0.
        phase += viewWidth / 360;
        phase = Math.min(phase, 360);
        // Keeps the phase in 0..359. For example, 358 + 3 clamps to 360 and then wraps to 0.
        if (phase == 360) {
            phase = 0;
        }
        // Deviation is the wave's baseline y. Starting from 0 it is set to baseLevel (190 for a
        // 200 px tall view), then drops 1 px per frame to 20 and stays there.
        if (deviation > maxDeviation) {
            deviation -= 1;
        } else if (deviation < maxDeviation - 1) {
            deviation = (float) baseLevel;
        }
        postDelayed(invalidateTask, 16);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending redraw so the frame loop ends once the view is detached.
        removeCallbacks(invalidateTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The sizes come straight from the measure specs. The starting level is 95% of the height.
        baseLevel = viewHeight * 0.95;
    }

    /**
     * 构建波浪线的path
     */
    private void buildWavePath() {
        path.reset();
        for (int i = 0; i < viewWidth; i++) {
            // Amplitude is 10 px. The angle grows half a degree per pixel, so one full wave spans
            // 720 px.
            int y = (int)(deviation + 10 * Math.sin((i * 0.5f + phase) * Math.PI / 180));
            if (i == 0) {
                path.moveTo(i, y);
            }
            path.quadTo(i, y, i + 1, y);
        }
        // Closing down to both bottom corners fills the area below the wave.
        path.lineTo(viewWidth, viewHeight);
        path.lineTo(0, viewHeight);
        path.close();
    }

}
