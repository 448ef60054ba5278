/*
 * Forwards a change in its own hidden state to every added child fragment that is not itself
 * hidden, so visible children learn when their parent is shown or hidden.
 */
package com.netease.util.fragment;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * Loader fragment that hosts child fragments: showing or hiding it shows or hides them too.
 */
public class FragmentParent extends LoaderFragment {

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        List<Fragment> children = getChildFragmentManager().getFragments();
        // Guards against a null list from the child manager; null entries in the list are skipped
        // below.
        if (children == null) {
            return;
        }
        for (Fragment child : children) {
            if (child != null && child.isAdded() && !child.isHidden()) {
                child.onHiddenChanged(hidden);
            }
        }
    }
}
