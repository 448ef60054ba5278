/*
 * An AutoCompleteTextView that records at construction whether its typeface was bold and exposes
 * this through BoldAware. It hands itself to FontManager's applyFont once when built. It registers
 * with FontManager on attach and unregisters on detach, so every registration is paired with a
 * removal. Any text set on it passes through TextFormatter.format before the superclass stores it.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.netease.nr.base.misc.FontManager;
import com.netease.util.common.TextFormatter;

public class MyAutoCompleteTextView extends AutoCompleteTextView implements BoldAware
{
    private boolean bold;
    
    public MyAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initStyle();
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initStyle();
    }

    public MyAutoCompleteTextView(Context context)
    {
        super(context);
        initStyle();
    }
   
    /**
     * Called from every constructor after the superclass has set the typeface from attributes or
     * style. With no typeface, bold stays false.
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
     * TextView's other setText overloads end up here, so all displayed text is formatted first.
     */
    @Override
    public void setText(CharSequence text, BufferType type)
    {
        
        super.setText(TextFormatter.format(text), type);
    }
}
