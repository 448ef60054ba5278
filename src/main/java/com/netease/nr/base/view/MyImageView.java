/*
 * An NTESImageView that dims itself when the app theme is in night mode, with nightStyle choosing
 * how. Style 0 draws a translucent colour over the content in drawForeground. Style 1 applies a
 * colour filter, set through setNightStyleFilterColor. Style 2 halves the image alpha in onDraw.
 * shouldApplyNightMode combines the per-view nightEnabled switch with ThemeManager's night flag,
 * and the drawing hooks and isRounded all consult it. onMeasure is final and calls
 * onMeasureFinished afterwards as a hook for subclasses.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;

import com.netease.util.cache.ntescache.bitmap.NTESImageView;
import com.netease.util.theme.ThemeManager;

public class MyImageView extends NTESImageView
{
    
    /**
     * For style 0 this is the overlay colour, and zero means the default half-transparent black is
     * used. For style 1 it holds the filter colour.
     */
    private int nightColor;
    
    /**
     * Only the values 0, 1 and 2 are acted on. It starts at 0, so the overlay style is the
     * default.
     */
    private int nightStyle;
    
    private int loadingBgColor;
    
    /**
     * Base alpha from 0 to 255 used by style 2. Night mode halves it.
     */
    private int customDrawableAlpha = 255;
    
    /**
     * Lets one view opt out of night dimming even when the theme is in night mode.
     */
    private boolean nightEnabled = true;
    
    public MyImageView(Context context)
    {
        super(context);
        initAttributes();
    }
    
    public MyImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes();
    }
    
    public MyImageView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        initAttributes();
    }

    private void initAttributes()
    {
    }
    
    public void setLoadingBgColorResource(int resId)
    {
        this.loadingBgColor = resId;
    }

    /**
     * Rounding is turned off when there is no bitmap content to round, unless night mode is active
     * with style 0. For example, with an empty drawable in day mode this returns false.
     */
    @Override
    protected boolean isRounded() {
        boolean isRounded = super.isRounded();
        if (isRounded) {
            if ((getDrawable() == null || !hasBitmapContent(getDrawable()))
                    && (!shouldApplyNightMode() || nightStyle == 1 || nightStyle == 2)) {
                isRounded = false;
            }
        }
        
        return isRounded;
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        // Nothing is drawn at all without a drawable, including the superclass drawing.
        if(getDrawable() == null)
        {
            return;
        }
        
        // Alpha is set on every draw for style 2, so a theme change takes effect on the next
        // redraw. For example, 255 becomes 127 at night.
        if(nightStyle == 2)
        {
            if(shouldApplyNightMode())
            {
                // setImageAlpha exists from API 16. Older releases use the deprecated
                // setAlpha(int).
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    setImageAlpha(customDrawableAlpha/2);
                } else {
                    setAlpha(customDrawableAlpha/2);
                }
            }
            else
            {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    setImageAlpha(customDrawableAlpha);
                } else {
                    setAlpha(customDrawableAlpha);
                }
            }
        }
        
        super.onDraw(canvas);
    }
    
    public void setCustomDrawableAlpha(int alpha)
    {
        if(customDrawableAlpha != alpha)
        {
            customDrawableAlpha = alpha;
            invalidate();
        }
    }
    
    /**
     * Final so that subclasses extend measurement through onMeasureFinished, which runs after the
     * measured size is set.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        onMeasureFinished();
    }
    
    protected void onMeasureFinished()
    {
        
    }
    
    /**
     * The overlay is painted only for style 0 in night mode. It is clipped to the padded content
     * box, and canvas save and restore undo the clip and translation.
     */
    @Override
    protected void drawForeground(Canvas canvas)
    {
        if(nightStyle == 0 && shouldApplyNightMode())
        {
            canvas.save();

            final int l = getLeft();
            final int r = getRight();
            final int t = getTop();
            final int b = getBottom();

            final int padLeft = getPaddingLeft();
            final int padRight = getPaddingRight();
            final int padTop = getPaddingTop();
            final int padBottom = getPaddingBottom();
            
            final int sx = getScrollX();
            final int sy = getScrollY();
            
            // The box is in scrolled local coordinates, because r minus l is the width. For
            // example, width 100, padding 10 and scrollX 0 give a clip from 10 to 90.
            int l2 = padLeft + sx;
            int t2 = padTop + sy;
            int r2 = r + sx - l - padRight;
            int b2 = b + sy - t - padBottom;
            
            canvas.clipRect(l2, t2, r2, b2);
            
            canvas.translate(padLeft, padTop);
            if(nightColor != 0)
            {
                canvas.drawColor(nightColor);
            } else {
                // 默认使用半透明的黑色。
                canvas.drawARGB(125, 0, 0, 0);
            }
            
            canvas.restore();
        }
    }
    
    protected boolean shouldApplyNightMode()
    {
        return nightEnabled && ThemeManager.getInstance().isNightMode();
    }
    
    public void setNightEnable(boolean nightEnabled)
    {
        this.nightEnabled = nightEnabled;
    }
    
    /**
     * In style 0 the alpha is forced to 0x7D. For example, 0xFF123456 becomes 0x7D123456, and an
     * unchanged result skips the invalidate. Other styles store the colour as given.
     */
    public void setNightColor(int color)
    {
        if(nightStyle != 0)
        {
            nightColor = color;
        } else {
            color = (color & 0xFFFFFF) | 0x7D000000;
            if(color == nightColor)
            {
                return;
            }
            nightColor = color;
        }
        
        invalidate();
    }
    
    public void setNightStyle(int style)
    {
        nightStyle = style;
    }
    
    /**
     * Switches to style 1 and sets or clears the filter according to the night state at the moment
     * of this call.
     */
    public void setNightStyleFilterColor(int color)
    {
        nightStyle = 1;
        nightColor = color;

        if(shouldApplyNightMode())
        {
            setColorFilter(color);
        } else {
            setColorFilter(null);
        }
    }
    
}
