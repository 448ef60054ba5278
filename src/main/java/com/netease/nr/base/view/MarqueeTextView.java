/*
 * Text view that always reports itself focused. Text views run a marquee only while focused or
 * selected, so a marquee here keeps scrolling without real focus.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.util.AttributeSet;

public class MarqueeTextView extends MyTextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

}
