/*
 * Circular indicator made of a ring and a filled disc, with inner content chosen by a string
 * status: a pie-shaped progress sector for "gif_loading", a tag icon for "gif_tag" or a reload
 * icon for "gif_reload". Under "gif_finished" nothing is drawn. setProgress forces the loading
 * status. startTimer drives a simulated progress curve from a java.util.Timer thread, and redraws
 * are requested through postInvalidate so they run on the UI thread. Colors follow the app's night
 * mode at draw time. Icons are decoded in the constructor and again on attach if needed, and they
 * are recycled on detach together with cancelling the timer.
 */
package com.netease.nr.biz.pics;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoadGifProgressBar extends View {

    /**
     * Current value in 0..maxProgress; onDraw turns it into a sweep angle.
     */
    private float progress;
    private Paint paint = new Paint();

    private int colorBgNormal;
    private int colorFgNormal;
    private int colorProgressNormal;
    private int colorBgNight;
    private int colorFgNight;
    private int colorProgressNight;

    private float strokeWidth;
    private float radius;
    private float progressRadius;
    /**
     * Upper bound for progress, 100 unless the layout sets it; the timer curve assumes 100.
     */
    private float maxProgress;

    private float tagWidth;
    private float tagHeight;
    private float reloadWidth;
    private float reloadHeight;

    private Bitmap tagBitmap;
    private Bitmap extraTagBitmap;
    private Bitmap reloadBitmap;
    private Bitmap extraReloadBitmap;

    private Timer timer;
    private ProgressTask progressTask;

    private RectF progressRect;
    private RectF iconRect;

    /**
     * Null until a show method or setProgress is called; while null, onDraw draws the ring and
     * disc with no inner content.
     */
    private String loadingStatus;

    public LoadGifProgressBar(Context context) {
        this(context, null);
    }

    public LoadGifProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadGifProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint.setAntiAlias(true);

        TypedArray array = context.obtainStyledAttributes(attrs, com.nt.topline.AttrTable.Styleable.LoadGifProgressBar);

        colorBgNormal = array.getColor(0, context.getResources().getColor(R.color.fv));
        colorFgNormal = array.getColor(1, context.getResources().getColor(R.color.fu));
        colorProgressNormal = array.getColor(2, context.getResources().getColor(R.color.fv));

        // The night colors read the same attribute indexes as the day colors, so a color set in
        // XML applies to both modes and only the defaults differ.
        colorBgNight = array.getColor(0, context.getResources().getColor(R.color.night_fv));
        colorFgNight = array.getColor(1, context.getResources().getColor(R.color.night_fu));
        colorProgressNight = array.getColor(2, context.getResources().getColor(R.color.night_fv));

        strokeWidth = array.getDimension(3, context.getResources().getDimension(R.dimen.gw));
        radius = array.getDimension(4, context.getResources().getDimension(R.dimen.gv));
        progressRadius = array.getDimension(5, context.getResources().getDimension(R.dimen.gx));
        maxProgress = array.getFloat(6, 100);

        tagWidth = array.getDimension(9, context.getResources().getDimension(R.dimen.h1));
        tagHeight = array.getDimension(10, context.getResources().getDimension(R.dimen.h0));
        reloadWidth = array.getDimension(7, context.getResources().getDimension(R.dimen.gz));
        reloadHeight = array.getDimension(8, context.getResources().getDimension(R.dimen.gy));

        tagBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a1o);
        reloadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a1n);

        progressRect = new RectF();
        iconRect = new RectF();
    }

    /**
     * Negative input throws, and input above maxProgress is clamped, so every non-negative value
     * is stored and redrawn. Any call switches the status to loading, even from tag, reload or
     * finished. That is why showFinished and restartLoading set their final status after calling
     * this. It is also called from the timer thread, hence postInvalidate.
     */
    public void setProgress(float progress) {
        if (Float.compare(progress, 0) < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }

        if (!"gif_loading".equals(loadingStatus)) {
            loadingStatus = "gif_loading";
        }

        if (Float.compare(progress, maxProgress) > 0) {
            progress = maxProgress;
        }

        if (Float.compare(progress, maxProgress) <= 0) {
            this.progress = progress;
            postInvalidate();
        }
    }

    /**
     * Lets int calls such as setProgress(0) reach the float version.
     */
    public void setProgress(int progress) {
        setProgress((float) progress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!"gif_finished".equals(loadingStatus)) {

            // Half the width is used for both axes, so drawing assumes a square view, which
            // measureSize gives unless exact width and height differ.
            int circleXY = getWidth() / 2;

            boolean isNight = false;
            ThemeManager manager = ThemeManager.getInstance();
            if (manager != null) {
                isNight = manager.isNightMode();
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(isNight ? colorBgNight : colorBgNormal);
            // The radius works out to radius + strokeWidth/2, so the stroke covers
            // radius..radius+strokeWidth just outside the disc; with radius 20 and stroke 4 it is
            // drawn at 22 and spans 20 to 24.
            canvas.drawCircle(circleXY, circleXY, radius + strokeWidth - paint.getStrokeWidth() / 2, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(isNight ? colorFgNight : colorFgNormal);
            canvas.drawCircle(circleXY, circleXY, radius, paint);

            if ("gif_loading".equals(loadingStatus)) {
                paint.setColor(isNight ? colorProgressNight : colorProgressNormal);
                progressRect.set(circleXY - progressRadius, circleXY - progressRadius, circleXY + progressRadius, circleXY + progressRadius);
                // Starts at 12 o'clock (-90 degrees) and sweeps clockwise as a filled wedge;
                // progress 25 of 100 gives 90 degrees, a quarter pie.
                canvas.drawArc(progressRect, -90, 360 * progress / maxProgress, true, paint);
            } else if ("gif_tag".equals(loadingStatus)) {
                iconRect.set(circleXY - tagWidth / 2, circleXY - tagHeight / 2, circleXY + tagWidth / 2, circleXY + tagHeight / 2);
                // The whole bitmap is scaled into the centered tag-sized rectangle.
                canvas.drawBitmap(tagBitmap, null, iconRect, null);
            } else if ("gif_reload".equals(loadingStatus)) {
                iconRect.set(circleXY - reloadWidth / 2, circleXY - reloadHeight / 2, circleXY + reloadWidth / 2, circleXY + reloadHeight / 2);
                canvas.drawBitmap(reloadBitmap, null, iconRect, null);
            }
        }
    }

    private int measureSize(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
            default:
                // The cast applies to the sum before doubling: stroke 4.5 and radius 20.2 give
                // (int) 25.7 = 25, so the result is 50. AT_MOST uses this value without checking
                // it against the limit.
                result = (int) (strokeWidth + radius + 1) * 2;
                break;
        }
        return result;
    }

    public String getLoadingStatus() {
        return loadingStatus;
    }

    private void setLoadingStatus(String loadingStatus) {
        this.loadingStatus = loadingStatus;
        postInvalidate();
    }

    /**
     * Resets to loading at 0, so the sector starts empty.
     */
    public void showLoading() {
        setLoadingStatus("gif_loading");
        setProgress(0);
        postInvalidate();
    }

    /**
     * Stops any running animation, clears progress and ends in the reload state, showing the
     * reload icon.
     */
    public void restartLoading() {
        if (timer != null) {
            stopTimer();
        }

        setProgress(0);
        showReload();
    }

    public void showTag() {
        setLoadingStatus("gif_tag");
    }

    public void showReload() {
        setLoadingStatus("gif_reload");
    }

    /**
     * Guarded so repeated calls do nothing; the timer is stopped first so no tick brings back the
     * loading status afterwards.
     */
    public void showFinished() {
        if (!"gif_finished".equals(loadingStatus)) {
            if (timer != null) {
                stopTimer();
            }
            setProgress(0);
            setLoadingStatus("gif_finished");
            postInvalidate();
        }
    }

    /**
     * Each call resets to loading at 0 and replaces any earlier timer with a new one, since a
     * cancelled Timer cannot schedule again.
     */
    public void startTimer() {
        showLoading();
        if (timer != null) {
            stopTimer();
            // Drops the cancelled tasks from the old timer's queue.
            timer.purge();
        }

        timer = new Timer();
        progressTask = new ProgressTask();
        // No initial delay, one tick every 16 ms, about 60 per second.
        timer.scheduleAtFixedRate(progressTask, 0, 16);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Decodes the icons again when they were recycled by an earlier detach, so a view attached
        // again can still draw them.
        if (tagBitmap == null || tagBitmap.isRecycled()) {
            tagBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a1o);
        }

        if (reloadBitmap == null || reloadBitmap.isRecycled()) {
            reloadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a1n);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (tagBitmap != null) {
            tagBitmap.recycle();
        }

        if (extraTagBitmap != null) {
            extraTagBitmap.recycle();
        }

        if (reloadBitmap != null) {
            reloadBitmap.recycle();
        }

        if (extraReloadBitmap != null) {
            extraReloadBitmap.recycle();
        }

        // Cancels the timer so no background ticks keep posting redraws after detach.
        if (timer != null) {
            stopTimer();
            timer.purge();
        }
    }

    private void stopTimer() {
        timer.cancel();
    }

    private class ProgressTask extends TimerTask {

        /**
         * Tick counter driving the progress curve; it starts at 1 for every new task.
         */
        int frame = 1;

        ProgressTask() {
            frame = 1;
        }

        @Override
        public void run() {
            // The task ends itself once the status leaves loading, for example after showTag or
            // showFinished.
            if (!"gif_loading".equals(loadingStatus)) {
                stopTimer();
                return;
            }
            float det = frame;
            float progress;
            // Three slowing stages. Frames 1..119 add 0.625 each and reach 74.375. Frames 120..299
            // run from 75 to 92.9. Frames 300..549 run from 93 to 97.98. At 16 ms a tick the first
            // stage takes about 1.9 s and the whole curve about 8.8 s.
            if (det >= 0 && det < 120) {
                progress = 0.625f * det;
            } else if (det < 300) {
                progress = 75 + 0.1f * (det - 120);
            } else if (det < 550) {
                progress = 93 + 0.02f * (det - 300);
            } else {
                // After frame 549 the timer stops, and progress stays just under 100 until another
                // call changes the state.
                stopTimer();
                return;
            }
            setProgress(progress);
            frame++;
        }
    }
}
