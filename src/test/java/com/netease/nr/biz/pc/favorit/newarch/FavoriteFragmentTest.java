/*
 * Opens the favourites screen for a signed-in account against the local proxy server, then removes
 * one favourite through the UI. The parent FavoriteFragment holds a FavoriteNormalListFragment
 * child, which is found and then polled both in its adapter and in FavoriteDao's table. The
 * removal long-presses the first row, confirms the dialog and waits for the table row to
 * disappear. The test then checks the remaining row and the body posted to the server.
 */
package com.netease.nr.biz.pc.favorit.newarch;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.newsreader.newarch.view.PullRefreshRecyclerView;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.favorit.newarch.provider.FavoriteDao;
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

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The favourites of a signed-in account: the server's list shows and is kept in the favourite
 * table; a favourite removed with a long press is sent to the server as deleted and leaves the
 * list and the table.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {

    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
        AccountModel.onLoginSuccess(null, "reader@163.com", "token-reader", "");
    }

    @After
    public void tearDown() {
        AccountModel.clearAccountData(false);
        server.stop();
    }

    @Test
    public void theListIsKeptAndARemovedFavouriteLeavesIt() {
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                FavoriteFragment.class.getName(), null, new Bundle());
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        FavoriteFragment parent = (FavoriteFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(FavoriteFragment.class.getName());
        FavoriteNormalListFragment list = null;
        // The last child that is a FavoriteNormalListFragment is kept. If there is none, list
        // stays null and the waits below fail.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (f instanceof FavoriteNormalListFragment) {
                list = (FavoriteNormalListFragment) f;
            }
        }
        // The final copy lets the lambdas below refer to the found fragment.
        final FavoriteNormalListFragment articles = list;
        Await.until(() -> articles.getAdapter().getDataCount() == 2);
        // The table row is waited for separately from the adapter count, and the later removal is
        // also checked against the table.
        Await.until(() -> FavoriteDao.findFavorite("DOC0000001", "doc") != null);

        RecyclerView recycler = ((PullRefreshRecyclerView) articles.getView().findViewById(R.id.xa)).getRecyclerView();
        // A RecyclerView has no view holders until it is measured and laid out. Without the exact
        // 1080 by 1920 size, findViewHolderForAdapterPosition(0) would return null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        recycler.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // Idling shows the dialog that the long press posted.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = null;
        // The last DialogFragment with a live dialog is taken as the confirmation.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                confirm = ((DialogFragment) f).getDialog();
            }
        }
        // Clicking lb in that dialog starts the removal, after which the test waits for the row to
        // leave the table.
        confirm.findViewById(R.id.lb).performClick();
        Await.until(() -> FavoriteDao.findFavorite("DOC0000001", "doc") == null);

        assertEquals(1, articles.getAdapter().getDataCount());
        assertEquals("PHOTO0001", articles.getAdapter().getItem(0).getDocId());
        // The first request to the add path carries the deletion, recognised by the DOC0000001 id
        // and "deleted":true. The body is used as the assertion message on failure.
        String sent = server.received("app.example", "/uc/api/fav/post/add").get(0).body;
        assertTrue(sent, sent.contains("DOC0000001") && sent.contains("\"deleted\":true"));
    }
}
