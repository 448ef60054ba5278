/*
 * Opens ColumnPluginFragment in whatever activity FragmentIntentFactory's intent names, then reads
 * the fragment's ListView under re once its adapter has rows. Subscription state is read through
 * PluginManager.isSubscribed. Each item click on the first row flips it, so two clicks return it
 * to where it started.
 */
package com.netease.nr.biz.news.list.plugin;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The column plugins: those of the columns on the top bar are listed, and a tap turns one off and
 * on again.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnPluginFragmentTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pluginsOfTopColumnsAreListedAndATapSwitchesOne() throws Exception {
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                ColumnPluginFragment.class.getName(), "ColumnPluginFragment", null);
        // The host is taken from the intent, so the test follows whichever class the factory
        // picks; the cast is unchecked because Class.forName returns a wildcard type.
        @SuppressWarnings("unchecked")
        Class<FragmentActivity> host = (Class<FragmentActivity>) Class.forName(intent.getComponent().getClassName());
        FragmentActivity activity = Robolectric.buildActivity(host, intent).setup().get();
        // The first fragment the manager lists is taken as the plugin fragment; its view already
        // exists because setup() runs the lifecycle through resume.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        final ListView list = (ListView) fragment.getView().findViewById(R.id.re);

        // the plugin of the headline column is listed; the one of a column not on top is not
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Exactly one, not just more than zero as the wait needs.
        assertEquals(1, list.getAdapter().getCount());
        // a plugin is on until it is turned off
        assertTrue(PluginManager.isSubscribed("T1348647909107"));

        // A fixed size and layout give the list child views, so getChildAt(0) returns a row;
        // without layout it has none and the click would get null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // performItemClick with position 0 and id 0 goes to the list's item click listener as a
        // tap on the first row would; the state is read right after with no wait, so the switch
        // must happen on the click itself.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(PluginManager.isSubscribed("T1348647909107"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(PluginManager.isSubscribed("T1348647909107"));
    }
}
