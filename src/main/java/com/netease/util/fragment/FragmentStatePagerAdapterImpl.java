/*
 * Feeds a ViewPager with fragments and tracks each page as a PageEntry of key and fragment, stored
 * by position in entries. instantiateItem and destroyItem only queue adds and removes on one
 * shared transaction that finishUpdate commits, so they must be framed by startUpdate and
 * finishUpdate, as the pager does. When a page is destroyed, its saved state is kept in
 * savedStates under its key and later given to a new fragment with the same key, at whatever
 * position it lands. saveState and restoreState carry both maps across recreation.
 */
package com.netease.util.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Pager adapter of fragments whose pages are known by a key ({@link #getItemKey(int)}), so that a
 * page keeps its saved state when the pages are reordered. Pages that leave the pager are
 * removed and their state kept under their key. The page objects are {@link PageEntry}s.
 */
public abstract class FragmentStatePagerAdapterImpl extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private FragmentTransaction curTransaction;
    /**
     * Maps each key to the saved state of a removed page. The entry is taken out again when that
     * page is recreated, so each state is applied only once.
     */
    private final Map<String, Fragment.SavedState> savedStates = new HashMap<String, Fragment.SavedState>();
    /**
     * Live pages by pager position; primary is the one of them currently shown.
     */
    private final SparseArray<PageEntry> entries = new SparseArray<PageEntry>();
    private PageEntry primary;

    public FragmentStatePagerAdapterImpl(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment createFragment(int position);

    public String getItemKey(int position) {
        return String.valueOf(position);
    }

    public Fragment getCurrentFragment() {
        return primary == null ? null : primary.fragment;
    }

    /**
     * The page shown changed.
     *
     * @param newFragment the fragment now shown
     * @param oldFragment the one shown before, null at first
     */
    public void onPrimaryItemChanged(ViewGroup container, int position, Object newFragment, Object oldFragment) {
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragments are added to the container by its id, so a pager without an id cannot hold
        // them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    /**
     * Lazily opens one transaction that all adds and removes of one update share until
     * finishUpdate commits it.
     */
    private FragmentTransaction transaction() {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        return curTransaction;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String key = getItemKey(position);
        PageEntry entry = entries.get(position);
        // An entry is reused only when both position and key match. Example: if the pages were
        // reordered and position 1 now has key "b" instead of "a", a new fragment is created and
        // replaces the old entry at position 1.
        if (entry != null && entry.key != null && entry.key.equals(key)) {
            return entry;
        }
        Fragment fragment = createFragment(position);
        Fragment.SavedState state = savedStates.remove(key);
        if (state != null) {
            fragment.setInitialSavedState(state);
        }
        // New pages start hidden from the menu and the user; setPrimaryItem turns both on for the
        // shown page only.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        transaction().add(container.getId(), fragment);
        entry = new PageEntry(key, fragment);
        entries.put(position, entry);
        return entry;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PageEntry entry = (PageEntry) object;
        // A fragment whose add is still uncommitted is not added yet, so it has no state and none
        // is saved.
        if (entry.fragment.isAdded()) {
            savedStates.put(entry.key, fragmentManager.saveFragmentInstanceState(entry.fragment));
        }
        // Looked up by value, since the position the page was stored under may have changed.
        int index = entries.indexOfValue(entry);
        if (index >= 0) {
            entries.removeAt(index);
        }
        if (primary == entry) {
            primary = null;
        }
        transaction().remove(entry.fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        PageEntry entry = (PageEntry) object;
        // While the same page stays primary, nothing changes and no callback is made.
        if (entry == primary) {
            return;
        }
        PageEntry old = primary;
        if (old != null) {
            old.fragment.setMenuVisibility(false);
            old.fragment.setUserVisibleHint(false);
        }
        // The pager may pass null when it has no current page; then only the old page is hidden.
        if (entry != null) {
            entry.fragment.setMenuVisibility(true);
            entry.fragment.setUserVisibleHint(true);
        }
        primary = entry;
        onPrimaryItemChanged(container, position, entry == null ? null : entry.fragment,
                old == null ? null : old.fragment);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // Commits synchronously, so the fragments exist and have views before the pager calls
            // isViewFromObject.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
            if (primary != null) {
                // A page rebuilt from saved state took the hint saved with it when the commit created it.
                primary.fragment.setUserVisibleHint(true);
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches by the fragment's view, which is null until the commit creates it.
        return ((PageEntry) object).fragment.getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        // Bundle layout: "keys" lists the kept states and "s"+key holds each one. For each added
        // page, "k"+position holds its key and "f"+position holds a fragment reference; for
        // example, page "news" at position 2 writes "k2" = "news" and "f2".
        ArrayList<String> keys = new ArrayList<String>(savedStates.keySet());
        state.putStringArrayList("keys", keys);
        for (String key : keys) {
            state.putParcelable("s" + key, savedStates.get(key));
        }
        for (int i = 0; i < entries.size(); i++) {
            PageEntry entry = entries.valueAt(i);
            if (entry.fragment.isAdded()) {
                int position = entries.keyAt(i);
                state.putString("k" + position, entry.key);
                fragmentManager.putFragment(state, "f" + position, entry.fragment);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (!(state instanceof Bundle)) {
            return;
        }
        Bundle bundle = (Bundle) state;
        bundle.setClassLoader(loader);
        savedStates.clear();
        entries.clear();
        ArrayList<String> keys = bundle.getStringArrayList("keys");
        if (keys != null) {
            for (String key : keys) {
                Fragment.SavedState s = bundle.getParcelable("s" + key);
                if (s != null) {
                    savedStates.put(key, s);
                }
            }
        }
        // Only fragment references are written under names that start with "f", so the rest of
        // such a name is a position.
        for (String name : bundle.keySet()) {
            if (name.startsWith("f")) {
                int position = Integer.parseInt(name.substring(1));
                Fragment fragment = fragmentManager.getFragment(bundle, name);
                if (fragment != null) {
                    // Restored fragments stay hidden from the menu until setPrimaryItem picks the
                    // shown page again.
                    fragment.setMenuVisibility(false);
                    entries.put(position, new PageEntry(bundle.getString("k" + position), fragment));
                }
            }
        }
    }

    /**
     * One page: its key and its fragment.
     */
    public static class PageEntry {
        private final String key;
        private final Fragment fragment;

        PageEntry(String key, Fragment fragment) {
            this.key = key;
            this.fragment = fragment;
        }

        public String getKey() {
            return key;
        }

        public Fragment getFragment() {
            return fragment;
        }
    }
}
