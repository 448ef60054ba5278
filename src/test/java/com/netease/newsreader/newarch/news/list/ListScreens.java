/*
 * Lets the list tests start screens the way the app would, find fragments on them and force their
 * RecyclerViews to lay out. startColumn and startFragment build a FragmentIntentFactory intent and
 * pass it to start. start builds whatever activity class the intent names and brings it to the
 * visible state, so it also accepts intents taken from getNextStartedActivity. find and layout
 * work on the resulting activity and fragment views.
 */
package com.netease.newsreader.newarch.news.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.news.column.ColumnFragmentFactory;
import com.netease.util.fragment.FragmentIntentFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts list screens as the app does and finds their rows, for the list tests. */
public final class ListScreens {

    private ListScreens() {
    }

    /** Starts the column's fragment as ColumnFragmentFactory makes it for the tid. */
    public static FragmentActivity startColumn(String tid) {
        // The fragment is made only to learn its class and arguments; it is then discarded, and
        // the hosting activity creates its own instance from the intent.
        Fragment made = ColumnFragmentFactory.createFragment(RuntimeEnvironment.getApplication(), tid, tid, null);
        return start(FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                made.getClass().getName(), made.getClass().getSimpleName(), made.getArguments()));
    }

    public static FragmentActivity startFragment(Class<? extends Fragment> type, Bundle args) {
        return start(FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                type.getName(), type.getSimpleName(), args));
    }

    @SuppressWarnings("unchecked")
    public static FragmentActivity start(Intent intent) {
        try {
            // The activity class is resolved from the intent's component by name; a missing class
            // becomes an AssertionError, so the test fails instead of declaring a checked
            // exception.
            Class<FragmentActivity> type = (Class<FragmentActivity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume, and visible() attaches
            // its window, so views can be measured, laid out and clicked.
            return Robolectric.buildActivity(type, intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first attached fragment that is an instance of type, subclasses included; unlike
     * the finders in the other test files, it fails with the class name instead of returning null.
     */
    public static <F extends Fragment> F find(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays the fragment's list out on a tall screen so every row has its holder. */
    public static RecyclerView layout(View root) {
        RecyclerView recycler = recyclerIn(root);
        // findViewHolderForAdapterPosition returns holders only for rows that were laid out, so
        // callers rely on this pass; rows beyond 6000 px in total would get no holders.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 6000);
        return recycler;
    }

    /**
     * Searches depth-first in child order and returns the first RecyclerView, or null if there is
     * none, in which case layout throws NullPointerException.
     */
    private static RecyclerView recyclerIn(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recyclerIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
