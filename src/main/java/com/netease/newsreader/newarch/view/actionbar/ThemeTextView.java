/*
 * An AppCompatTextView that adds no behaviour; both constructors chain to the two-argument one, so
 * XML inflation and creation in code share one path.
 */
package com.netease.newsreader.newarch.view.actionbar;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view of the action bars; its colours are set by the bar's theme.
 */
public class ThemeTextView extends AppCompatTextView {

    public ThemeTextView(Context context) {
        this(context, null);
    }

    public ThemeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
