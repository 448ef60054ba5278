/*
 * Stand-in for the R class of the com.kevin.crop image-crop library. The app's resources are
 * merged with the library's at build time, so the library's ids are the app's own ids.
 */
package com.kevin.crop;

public final class R {

    public static final class id {
        public static final int action_bar = com.nt.topline.R.id.action_bar;
        public static final int scrollView = com.nt.topline.R.id.scrollView;
    }
}
