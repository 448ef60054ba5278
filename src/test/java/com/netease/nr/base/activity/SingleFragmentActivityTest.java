/*
 * Opens SingleFragmentActivity with intents from intent(), which name TextFragment, its tag, its
 * arguments, an action bar type and, optionally, a theme. It then checks where the fragment's view
 * lands and which title bar shows. With type 2 and theme R.style.cu the fragment sits in R.id.dm,
 * there is no support action bar, and the back view inside R.id.d8 finishes the activity. With
 * type 0 and no theme the fragment's parent is android.R.id.content, R.id.d8 is absent and the
 * support action bar shows.
 */
package com.netease.nr.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nt.topline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * A screen opened in SingleFragmentActivity shows the fragment its extras name, with the action bar they ask for.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleFragmentActivityTest {

    public static class TextFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            // Shows the text argument, so the test can see that the bundle passed as fragment_argu
            // reached the fragment; without arguments the text is null.
            view.setText(getArguments() != null ? getArguments().getString("text") : null);
            return view;
        }
    }

    /**
     * Every intent names the same fragment, tag "text" and text "hello"; only the action bar type
     * and the theme vary.
     */
    private static Intent intent(int actionBarType, int theme) {
        Bundle args = new Bundle();
        args.putString("text", "hello");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleFragmentActivity.class);
        intent.putExtra("fragment_name", TextFragment.class.getName());
        intent.putExtra("fragment_tag", "text");
        intent.putExtra("fragment_argu", args);
        intent.putExtra("fragment_actionbar_type", actionBarType);
        // A theme of 0 adds no theme extra at all, so the activity runs without one.
        if (theme != 0) {
            intent.putExtra("theme", theme);
        }
        return intent;
    }

    @Test
    public void backStyleTitleBarHostsTheFragment() {
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class,
                intent(2, R.style.cu)).setup().get();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("text");
        assertNotNull(fragment);
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.dm);
        // The parent check shows the fragment was placed in R.id.dm and not in the content root,
        // as it is in the other test.
        assertSame(container, fragment.getView().getParent());
        assertEquals("hello", ((TextView) fragment.getView()).getText().toString());
        // the theme of the extras has no action bar: the page's own title bar stands in
        assertNull(activity.getSupportActionBar());
        View back = activity.findViewById(R.id.d8).findViewById(R.id.aif);
        assertNotNull(back);
        // The click must finish the activity; isFinishing turns true once finish has been called.
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutExtrasTheFragmentFillsTheContentUnderTheActionBar() {
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class,
                intent(0, 0)).setup().get();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("text");
        assertEquals(android.R.id.content, ((View) fragment.getView().getParent()).getId());
        // With type 0 no R.id.d8 view exists, so there is no title bar of the page's own.
        assertNull(activity.findViewById(R.id.d8));
        assertTrue(activity.getSupportActionBar().isShowing());
    }
}
