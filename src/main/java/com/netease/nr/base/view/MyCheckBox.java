/*
 * A CheckBox that records whether its typeface was bold when constructed, answers BoldAware
 * queries from that value, and applies the FontManager font once. It registers with FontManager
 * for as long as it is attached to a window and unregisters on detach. All text is passed through
 * TextFormatter.format before being stored.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.netease.nr.base.misc.FontManager;
import com.netease.util.common.TextFormatter;

public class MyCheckBox extends CheckBox implements BoldAware
{
    private boolean bold;
    
    public MyCheckBox(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initStyle();
    }

    public MyCheckBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initStyle();
    }

    public MyCheckBox(Context context)
    {
        super(context);
        initStyle();
    }
   
    /**
     * Runs in each constructor. Boldness is read before applyFont, so it reflects the XML or style
     * typeface. A missing typeface means not bold.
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
     * Formatting happens here because the other setText overloads delegate to this one.
     */
    @Override
    public void setText(CharSequence text, BufferType type)
    {
        
        super.setText(TextFormatter.format(text), type);
    }
}
