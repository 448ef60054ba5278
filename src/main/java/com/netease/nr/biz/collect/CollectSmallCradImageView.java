/*
 * Draws the small card image clipped to corners of radius 6 px. When info text is set, it adds a
 * rounded badge with centred text at a fixed spot near the bottom-right. In night mode the whole
 * card is dimmed with a half-transparent black layer. The clip path is rebuilt on each layout, and
 * the badge rectangle is fixed once at construction from dimension resources.
 */
package com.netease.nr.biz.collect;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class CollectSmallCradImageView extends ImageView {

    private Path clipPath = new Path();
    private RectF clipRect = new RectF();

    private String infoText;
    private RectF badgeRect;
    private Paint badgePaint;

    public CollectSmallCradImageView(Context context) {
        this(context, null);
    }

    public CollectSmallCradImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        initBadge();

    }

    /**
     * Rebuilt on every layout so the clip always matches the current size.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, 6, 6, Path.Direction.CCW);

    }

    /**
     * The badge rectangle comes from card dimension resources, not the measured size, so it is
     * placed as if the view had those exact dimensions. Example: card width 200, right margin 10
     * and badge width 40 give left 150 and right 190.
     */
    private void initBadge() {

        Resources res = getResources();
        int badgeWidth = res.getDimensionPixelSize(R.dimen.fg); // badge background width
        int badgeHeight = res.getDimensionPixelSize(R.dimen.fe);
        int cardWidth = res.getDimensionPixelSize(R.dimen.fh);
        int cardHeight = res.getDimensionPixelSize(R.dimen.fd);
        int badgeRight = res.getDimensionPixelSize(R.dimen.ff); // marginRight
        int badgeBottom = res.getDimensionPixelSize(R.dimen.eu);
        float left = cardWidth - badgeRight - badgeWidth;
        float top = cardHeight - badgeBottom - badgeHeight;
        float right = left + badgeWidth;
        float bottom = top + badgeHeight;
        badgeRect = new RectF(left, top, right, bottom);
        badgePaint = new Paint();

    }

    /**
     * Clipping around super.draw rounds both the background and the content; save/restore keeps
     * the clip from leaking to later drawing.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!TextUtils.isEmpty(infoText)) {

            badgePaint.setColor(getResources().getColor(R.color.cw)); // badge 背景颜色
            canvas.drawRoundRect(badgeRect, 9, 9, badgePaint);

            badgePaint.setColor(getResources().getColor(R.color.cx)); // badge 文字颜色
            float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, getResources().getDisplayMetrics());
            badgePaint.setTextSize(textSize);
            Paint.FontMetricsInt fm = badgePaint.getFontMetricsInt();
            // Centres the text vertically in the badge. Example: top 100, bottom 140, fm.top -12
            // and fm.bottom 3 give (240 - 3 + 12) / 2 = 124.5, truncated to 124.
            int baseline = (int) ((badgeRect.bottom + badgeRect.top - fm.bottom - fm.top) / 2);
            badgePaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(infoText, badgeRect.centerX(), baseline, badgePaint);

        }

        if (ThemeManager.getInstance().isNightMode()) {
            // Black at alpha 125 of 255, drawn after the badge so the badge is dimmed too.
            canvas.drawColor(Color.argb(125, 0, 0, 0));
        }

    }

    /**
     * Does not invalidate the view, so new text appears on the next draw; showCard sets it before
     * starting the enter animation.
     */
    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

}
