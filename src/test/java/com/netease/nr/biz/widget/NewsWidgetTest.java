/*
 * Drives the 4x3 widget through its service in Robolectric: a shadow AppWidgetManager creates the
 * widget from its provider class, each button action is sent as a fresh service start, and the
 * widget's view is read back after each start. A local proxy server, started before and stopped
 * after every test, serves the headlines and records the requests, so the test can check that
 * paging makes no second download. Paging needs the load action first, because pages are cut from
 * the list that load keeps in memory.
 */
package com.netease.nr.biz.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 4x3 home-screen widget shows three headlines from the server; next and previous page through them, and its
 * provider links the buttons to the widget's service.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsWidgetTest {

    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Casts without a check, so the id must name a TextView in the widget's layout.
     */
    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static void start(String action) {
        Intent intent = new Intent(action);
        // Every call builds a new service instance and runs onStartCommand once with start id 1,
        // so the paging position has to outlive the instance for next and previous to move from
        // page to page.
        Robolectric.buildService(WidgetService4x3.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void theWidgetShowsTheHeadlinesAndPagesThroughThem() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // createWidget runs the provider's update for the new widget; getViewFor returns the view
        // built from the latest remote views sent for this id.
        int id = widgets.createWidget(WidgetProvider_4_3.class, R.layout.nl);

        start(WidgetConstants.BUTTON_ACTIONS_4X3[2]);
        // Polls until the first row shows the first headline; the later starts need no wait, since
        // paging reads the list already held.
        Await.until(() -> text(widgets.getViewFor(id), R.id.arw).startsWith("Headline one"));
        View widget = widgets.getViewFor(id);
        assertEquals("Headline three: local team wins the cup", text(widget, R.id.as4));
        assertEquals("512跟贴", text(widget, R.id.as5));
        // Five headlines at three per page give two pages, so the counter reads 1/2 on the first
        // page and 2/2 on the second.
        assertEquals("1/2", text(widget, R.id.ark));
        assertEquals(1, server.received("app.example", "/nc/article/list/T1348647909107").size());

        // the second page holds the last two headlines; the third row stays empty
        start(WidgetConstants.BUTTON_ACTIONS_4X3[1]);
        widget = widgets.getViewFor(id);
        assertEquals("Headline four: museum shows a thousand-year-old map", text(widget, R.id.arw));
        assertTrue(widget.findViewById(R.id.as2).getVisibility() != View.VISIBLE);
        assertEquals("2/2", text(widget, R.id.ark));

        // previous from the first page wraps round to the last one
        start(WidgetConstants.BUTTON_ACTIONS_4X3[0]);
        // From 2/2 the first previous goes to 1/2 and the second wraps round to 2/2.
        start(WidgetConstants.BUTTON_ACTIONS_4X3[0]);
        assertEquals("2/2", text(widgets.getViewFor(id), R.id.ark));
        // paging reads the news kept in memory: no second request
        assertEquals(1, server.received("app.example", "/nc/article/list/T1348647909107").size());
    }

    @Test
    public void theProviderLinksItsButtonsToItsOwnService() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = widgets.createWidget(WidgetProvider_4_3.class, R.layout.nl);

        widgets.getViewFor(id).findViewById(R.id.a86).performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // onUpdate started the service once; the tap starts it with the "next" action
        while (started != null && !WidgetConstants.BUTTON_ACTIONS_4X3[1].equals(started.getAction())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(WidgetService4x3.class.getName(), started.getComponent().getClassName());
    }
}
