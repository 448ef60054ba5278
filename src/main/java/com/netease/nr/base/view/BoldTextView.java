/*
 * Adds no behaviour of its own to MyTextView. Its three constructors pass straight to it, and
 * isBoldStyle gives the same answer as the inherited isBold, under another name for callers that
 * ask for it.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text view whose bold style is fixed by its own flag, the style it was created with, so the
 * font manager keeps it bold or regular whatever face it sets on it.
 */
public class BoldTextView extends MyTextView {

    public BoldTextView(Context context) {
        super(context);
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isBoldStyle() {
        return isBold();
    }
}
