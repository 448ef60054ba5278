/*
 * An ImageView dot that can overlay a number: when one is set, onDraw paints number + 1 in black
 * over the image.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

@Deprecated
public class DotIndicatorItem extends ImageView {

    /**
     * -1 means no label; setNum sets it and reset clears it, but neither calls invalidate, so the
     * change shows on the next draw.
     */
    private int number = -1;

    public DotIndicatorItem(Context context) {
        super(context);
    }

    public DotIndicatorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotIndicatorItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (number != -1) {
            final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            int selfWidth = getMeasuredWidth();
            int selfHeight = getMeasuredHeight();
            // Text size scales with width and digit count: a width of 13 with number 0 draws "1"
            // at size 10, and number 9 draws "10" at size 20.
            int textSize = (selfWidth - 3) * String.valueOf((number + 1)).length();
            textPaint.setTextSize(textSize);
            textPaint.setColor(Color.BLACK);

            // Centres roughly: width 13, height 13 and size 10 give x = (13 - 5) / 2 = 4 and
            // baseline y = (13 + 10) / 2 = 11.
            int startX = (selfWidth - textSize / 2) / 2;
            int startY = (selfHeight + textSize) / 2;

            canvas.drawText(String.valueOf((number + 1)), startX, startY, textPaint);
        }
    }

    public void setNum(final int currentNum) {
        this.number = currentNum;
    }

    public void reset() {
        this.number = -1;
    }

}
