/*
 * Runs the column editor dialog under Robolectric against the columns NewsColumnModel fetches from
 * the LocalServer proxy. The test opens MainNewsColumnDialog in the activity FragmentIntentFactory
 * names, lays it out at a fixed size so its two grids have child views, and calls the dialog's own
 * handlers for long press, delete, tap and drag. After each step it reads the top bar's order back
 * from NewsColumnModel.getSelectedColumns, so the checks see the model and not only the grids.
 */
package com.netease.newsreader.newarch.news.column;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.netease.newsreader.newarch.news.column.bean.BeanNewsColumn;
import com.netease.nr.phone.main.MainNewsColumnDialog;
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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The column editor: a column is removed from the top bar, added back from the columns below, and
 * the order of the top bar is changed and kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnEditingTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Tids of the top bar's columns in their stored order, read fresh on every call so each edit
     * shows.
     */
    private static List<String> topTids() {
        List<String> tids = new ArrayList<>();
        for (BeanNewsColumn column : NewsColumnModel.getSelectedColumns()) {
            tids.add(column.getTid());
        }
        return tids;
    }

    /**
     * Grids only make child views during layout, so this is repeated after every change to what
     * they show.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void columnsAreRemovedAddedAndReordered() throws Exception {
        NewsColumnModel.fetchSelectedColumns();
        // Waits until TOPIC is among the top columns, which shows the fetch has been stored.
        Await.until(() -> topTids().contains(NewsColumnModel.TOPIC));
        String military = "T1348649503389";

        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                MainNewsColumnDialog.class.getName(), "MainNewsColumnDialog", null);
        @SuppressWarnings("unchecked")
        Class<FragmentActivity> host = (Class<FragmentActivity>) Class.forName(intent.getComponent().getClassName());
        FragmentActivity activity = Robolectric.buildActivity(host, intent).setup().get();
        MainNewsColumnDialog dialog = null;
        // Keeps the last MainNewsColumnDialog found; if there is none, the view lookups below
        // throw.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainNewsColumnDialog) {
                dialog = (MainNewsColumnDialog) f;
            }
        }
        GridView top = (GridView) dialog.getView().findViewById(R.id.v7);
        GridView below = (GridView) dialog.getView().findViewById(R.id.va);
        layout(dialog.getView());

        // a long press enters the edit mode; the delete mark of a column takes it off the top bar
        int position = topTids().indexOf(military);
        // A long press on item 0 switches the editor into edit mode.
        dialog.onItemLongClick(top, top.getChildAt(0), 0, 0);
        layout(dialog.getView());
        // ve is the delete mark inside that grid cell; the cell must be among the grid's laid-out
        // children.
        top.getChildAt(position).findViewById(R.id.ve).performClick();
        assertFalse(NewsColumnModel.isTopColumn(military));
        // The removed column becomes the first entry of the lower grid.
        assertEquals(military, ((BeanNewsColumn) below.getAdapter().getItem(0)).getTid());

        // a tap below puts it back at the end
        layout(dialog.getView());
        // Item 0 below is the column just removed.
        below.performItemClick(below.getChildAt(0), 0, 0);
        assertTrue(NewsColumnModel.isTopColumn(military));
        List<String> tids = topTids();
        assertEquals(military, tids.get(tids.size() - 1));

        // a column dragged onto another's place keeps its new place
        String second = tids.get(1);
        String third = tids.get(2);
        // Moves the item at index 1 onto index 2; true means the move was accepted.
        assertTrue(dialog.onDataMove(1, 2));
        // The drag is ended before the order is read back, as when a finger is lifted.
        dialog.onDragStateChanged(false);
        assertEquals(third, topTids().get(1));
        assertEquals(second, topTids().get(2));
    }
}
