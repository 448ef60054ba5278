/*
 * Exposes the generated SlidingTabLayout styleable array through a constant of a holder that
 * cannot be instantiated.
 */
package com.nt.topline.res;

import com.nt.topline.R;

/**
 * Styleable array of SlidingTabLayout: 0 tabPadding.
 */
public final class SlidingTabLayoutStyleables {

    public static final int[] SlidingTabLayout = R.styleable.SlidingTabLayout;

    private SlidingTabLayoutStyleables() {
    }
}
