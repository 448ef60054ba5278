/*
 * Re-exports R.styleable.TasksCompletedView under a nested Styleable class, and cannot be
 * instantiated. The numbers on the field are indices into a TypedArray obtained with that array.
 */
package com.nt.topline;

/**
 * Styleable arrays of RoundProgressBar.
 */
public final class CursorColumns {

    private CursorColumns() {
    }

    public static final class Styleable {

        /**
         * 0 radius, 1 stroke width, 2 centre colour, 3 progress colour, 4 ring colour.
         */
        public static final int[] TasksCompletedView = R.styleable.TasksCompletedView;

        private Styleable() {
        }
    }
}
