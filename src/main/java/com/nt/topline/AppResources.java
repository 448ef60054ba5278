/*
 * Re-exports the generated array R.styleable.dashedline under a nested Styleable class, and cannot
 * be instantiated. The numbers on the field are indices into a TypedArray obtained with that
 * array.
 */
package com.nt.topline;

/**
 * Styleable arrays that base views read their XML attributes from.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class Styleable {

        /**
         * DashedLineView: 0 dashLength, 1 gapLength, 2 lineColor, 3 lineOrientation.
         */
        public static final int[] dashedline = R.styleable.dashedline;

        private Styleable() {
        }
    }
}
