/*
 * Button that applies the shared FontManager typeface each time it is attached to a window. The
 * typeface is therefore taken from FontManager at attach time rather than when the button is
 * created.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.nr.base.misc.FontManager;

public class MoreButton extends MyButton {

    public MoreButton(Context context) {
        super(context);
    }

    public MoreButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FontManager.getInstance().applyFont(this);
    }

}
