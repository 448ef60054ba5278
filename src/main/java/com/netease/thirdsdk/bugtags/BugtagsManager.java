/*
 * Tracks the page on screen by the class name of the fragment last resumed, through one shared
 * instance. Resume sets the page. Pause clears it only when the pausing fragment's class matches,
 * so a late pause from the previous page does not wipe out the new one.
 */
package com.netease.thirdsdk.bugtags;

import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * Tells the in-app bug reporting SDK which page is on screen, so a report names it. No such SDK is
 * linked into this build, so the page shown now is kept here.
 */
public class BugtagsManager {
    private static final BugtagsManager INSTANCE = new BugtagsManager();

    private String currentPage;

    public static BugtagsManager getInstance() {
        return INSTANCE;
    }

    public void onFragmentResume(Fragment fragment) {
        currentPage = fragment.getClass().getName();
        Log.d("BugtagsManager", "page shown: " + currentPage);
    }

    public void onFragmentPause(Fragment fragment) {
        if (fragment.getClass().getName().equals(currentPage)) {
            currentPage = null;
        }
    }
}
