/*
 * Checks FragmentIntentFactory: createIntent produces an intent for SingleFragmentActivity that
 * carries a fragment class name, a tag and arguments, and building that activity shows the
 * fragment with its arguments. prepareIntent is checked to give each intent its own action, so
 * that two intents built from the same fragment and tag are not treated as the same intent.
 */
package com.netease.util.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nr.base.activity.SingleFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * A fragment opened through FragmentIntentFactory shows in the single-fragment activity with its arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentIntentFactoryTest {

    /**
     * The class is public and static so that it can be created from the class name the intent
     * carries.
     */
    public static class TextFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            // Shows the "text" argument, so the test can see that the arguments bundle reached the
            // fragment.
            view.setText(getArguments().getString("text"));
            return view;
        }
    }

    @Test
    public void fragmentShowsInSingleFragmentActivityWithItsArguments() {
        Bundle args = new Bundle();
        args.putString("text", "hello");
        // A null tag is passed, and the fragment is later looked up under its class name.
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                TextFragment.class.getName(), null, args);

        assertEquals(SingleFragmentActivity.class.getName(), intent.getComponent().getClassName());
        // started from the application context, so it opens in a task of its own
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // setup() takes the activity through to resume, so the fragment's view exists before it is
        // read.
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent)
                .setup().get();
        // no tag given: the fragment is found under its class name
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TextFragment.class.getName());
        assertTrue(fragment instanceof TextFragment);
        assertEquals("hello", ((TextView) fragment.getView()).getText().toString());
    }

    @Test
    public void notificationIntentsGetActionsOfTheirOwn() {
        // Both intents name the same fragment with tag "a"; the only difference is what
        // prepareIntent adds.
        Intent first = FragmentIntentFactory.prepareIntent(FragmentIntentFactory.createIntent(
                RuntimeEnvironment.getApplication(), TextFragment.class.getName(), "a", null));
        Intent second = FragmentIntentFactory.prepareIntent(FragmentIntentFactory.createIntent(
                RuntimeEnvironment.getApplication(), TextFragment.class.getName(), "a", null));

        assertNotEquals(first.getAction(), second.getAction());
        // Intents that differ only in extras count as equal under filterEquals, and Android
        // matches PendingIntents that way; different actions keep the two apart.
        assertTrue(first.filterEquals(first) && !first.filterEquals(second));
    }
}
