/*
 * Checks ThemeManager: listeners are called once when they register and again on every switch
 * between day and night. Switching changes the colour that applyTextColor gives a text view and
 * the window background, and setting the current theme again calls nobody. ThemedFragment
 * registers in onCreateView and unregisters in onDestroyView, and records the manual flag of every
 * applyTheme call. backToDay resets the theme after each test.
 */
package com.netease.util.theme;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Switching between day and night reaches the page and the views that registered for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    /** A view that colours its text by the theme and keeps the calls it got. */
    public static class ThemedFragment extends Fragment implements ThemeManager.ThemeListener {
        /**
         * One entry per applyTheme call, holding its manual flag, so the test can count the calls
         * and check their kind.
         */
        final List<Boolean> calls = new ArrayList<>();
        TextView text;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            text = new TextView(inflater.getContext());
            // Registering after the text view exists matters, because addListener calls applyTheme
            // at once, and that call uses the view.
            ThemeManager.getInstance().addListener(this);
            return text;
        }

        @Override
        public void onDestroyView() {
            // Unregistering when the view is destroyed stops the manager from calling applyTheme
            // on a view that has gone.
            ThemeManager.getInstance().removeListener(this);
            super.onDestroyView();
        }

        @Override
        public void applyTheme(boolean manual) {
            calls.add(manual);
            // The day colour resource is passed; in night mode the view gets the
            // night_base_page_background colour, as the test checks.
            ThemeManager.getInstance().applyTextColor(text, R.color.base_page_background);
        }
    }

    @After
    public void backToDay() {
        // Type 0 is the theme the tests start in; the second test shows that setting it on a fresh
        // start calls no listener beyond registration.
        ThemeManager.getInstance().setThemeType(0);
    }

    private static int color(int res) {
        return RuntimeEnvironment.getApplication().getResources().getColor(res);
    }

    @Test
    public void nightSwitchReachesPageAndRegisteredViewsAndSwitchesBack() {
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class,
                FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                        ThemedFragment.class.getName(), "themed", null)).setup().get();
        // The tag passed to createIntent is the one the fragment can be found under.
        ThemedFragment fragment = (ThemedFragment) activity.getSupportFragmentManager().findFragmentByTag("themed");
        int day = color(R.color.base_page_background);
        int night = color(R.color.night_base_page_background);
        assertEquals(day, fragment.text.getCurrentTextColor());

        ThemeManager.getInstance().toggleTheme();

        assertEquals(true, ThemeManager.getInstance().isNightMode());
        // registered at once (true), then the switch (false)
        assertEquals(2, fragment.calls.size());
        assertEquals(false, fragment.calls.get(1));
        assertEquals(night, fragment.text.getCurrentTextColor());
        // The window background follows the switch as well, not only the registered views.
        assertEquals(night, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());

        ThemeManager.getInstance().toggleTheme();

        assertEquals(day, fragment.text.getCurrentTextColor());
        assertEquals(day, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void settingTheSameThemeAgainReachesNobody() {
        List<Boolean> calls = new ArrayList<>();
        // The method reference adds each manual flag that applyTheme receives to the list.
        ThemeManager.ThemeListener listener = calls::add;
        ThemeManager.getInstance().addListener(listener);
        ThemeManager.getInstance().setThemeType(0);
        ThemeManager.getInstance().removeListener(listener);

        // The single call is the one made on registration; setting the current type again added
        // none.
        assertEquals(1, calls.size());
    }
}
