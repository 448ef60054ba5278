/*
 * A Button that tells BoldAware callers whether its construction-time typeface was bold and
 * applies the FontManager font once when built. Between attach and detach it stays registered with
 * FontManager, and the two callbacks keep the register and unregister calls paired. All text is
 * routed through TextFormatter.format.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.netease.nr.base.misc.FontManager;
import com.netease.util.common.TextFormatter;

public class MyButton extends Button implements BoldAware
{
    private boolean bold;
    
    public MyButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initStyle();
    }

    public MyButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initStyle();
    }

    public MyButton(Context context)
    {
        super(context);
        initStyle();
    }

    /**
     * Captures boldness from the typeface the superclass constructor chose. A null typeface leaves
     * bold false, and the font is applied afterwards.
     */
    private void initStyle()
    {
        Typeface typeface = getTypeface();
        if(typeface != null)
        {
            bold = typeface.isBold();
        }
        
        FontManager.getInstance().applyFont(this);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        FontManager.getInstance().registerTextView(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        FontManager.getInstance().unregisterTextView(this);
    }
    
    @Override
    public boolean isBold()
    {
        return bold;
    }
    
    /**
     * This is the two-argument overload the other setText forms delegate to, so formatting covers
     * every path.
     */
    @Override
    public void setText(CharSequence text, BufferType type)
    {
        super.setText(TextFormatter.format(text), type);
    }
}
