/*
 * Applies the shared FontManager font to a plain TextView every time it is attached to a window.
 * It keeps no state and never registers with or unregisters from FontManager the way the sibling
 * views do.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.netease.nr.base.misc.FontManager;

public class MoreTextView extends TextView
{
    public MoreTextView(Context context)
    {
        super(context);
    }

    public MoreTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MoreTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        FontManager.getInstance().applyFont(this);
    }
}
