/*
 * Re-exports the two generated arrays R.styleable.FlowLayout and R.styleable.FlowLayout_Layout
 * under a nested Styleable class. Each field's number is an index into a TypedArray obtained with
 * that array.
 */
package com.nt.topline;

/**
 * Styleable arrays of FlowLayout.
 */
public final class Res {

    private Res() {
    }

    public static final class Styleable {

        /**
         * 0 android:gravity.
         */
        public static final int[] FlowLayout = R.styleable.FlowLayout;

        /**
         * 0 android:layout_gravity.
         */
        public static final int[] FlowLayout_Layout = R.styleable.FlowLayout_Layout;

        private Styleable() {
        }
    }
}
