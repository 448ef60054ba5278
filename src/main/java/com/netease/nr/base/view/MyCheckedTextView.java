/*
 * A CheckedTextView that keeps, for BoldAware, whether its typeface was bold at construction and
 * applies the FontManager font once. Registration with FontManager spans exactly the
 * window-attached period, because it is added on attach and removed on detach. Every text
 * assignment is passed through TextFormatter.format.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.netease.nr.base.misc.FontManager;
import com.netease.util.common.TextFormatter;

public class MyCheckedTextView extends CheckedTextView implements BoldAware
{
    private boolean bold;
    
    public MyCheckedTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initStyle();
    }

    public MyCheckedTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initStyle();
    }

    public MyCheckedTextView(Context context)
    {
        super(context);
        initStyle();
    }

   
    /**
     * Shared by all three constructors. The bold flag comes from the superclass-chosen typeface,
     * and stays false when that is null, before FontManager applies its font.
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
     * Catching this overload covers setText(CharSequence) as well, so no text bypasses the
     * formatter.
     */
    @Override
    public void setText(CharSequence text, BufferType type)
    {
        
        super.setText(TextFormatter.format(text), type);
    }
}
