/*
 * An AppCompatImageView that adds no behaviour; both constructors chain to the two-argument one,
 * so inflation from XML and creation in code end in the same super call.
 */
package com.netease.newsreader.newarch.view.actionbar;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view of the action bars (back and menu buttons); its drawables are set by the bar's theme.
 */
public class ThemeImageView extends AppCompatImageView {

    public ThemeImageView(Context context) {
        this(context, null);
    }

    public ThemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
