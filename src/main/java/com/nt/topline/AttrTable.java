/*
 * Re-exports R.styleable.LoadGifProgressBar under a nested Styleable class, and cannot be
 * instantiated. The numbers on the field are indices into a TypedArray obtained with that array.
 */
package com.nt.topline;

/**
 * Styleable arrays of LoadGifProgressBar.
 */
public final class AttrTable {

    private AttrTable() {
    }

    public static final class Styleable {

        /**
         * 0 background colour, 1 foreground colour, 2 progress colour, 3 stroke width, 4 radius,
         * 5 progress radius, 6 maximum progress, 7 reload width, 8 reload height, 9 tag width,
         * 10 tag height.
         */
        public static final int[] LoadGifProgressBar = R.styleable.LoadGifProgressBar;

        private Styleable() {
        }
    }
}
