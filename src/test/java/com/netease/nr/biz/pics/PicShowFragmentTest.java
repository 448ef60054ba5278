package com.netease.nr.biz.pics;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;

import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.glide.GlideCacheUtils;
import com.netease.nr.base.util.FilePathProvider;
import com.netease.util.data.ResultUtils;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A picture set opened from a list: its pictures from the server, swiped through, and the page of
 * related sets after the last picture; a picture saved to the folder of saved pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class PicShowFragmentTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static PicShowFragment open(String channel, String setId) throws Exception {
        Intent intent = NewsRouter.createPicShowIntent(RuntimeEnvironment.getApplication(), channel, setId,
                "PHOTO_" + setId, null, null, null, null, true, null);
        Class<FragmentActivity> host = (Class<FragmentActivity>) Class.forName(intent.getComponent().getClassName());
        FragmentActivity activity = Robolectric.buildActivity(host, intent).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PicShowFragment) {
                return (PicShowFragment) f;
            }
        }
        throw new AssertionError("no picture set page");
    }

    @Test
    public void setShowsItsPicturesThenItsRelatedSets() throws Exception {
        PicShowFragment fragment = open("0001", "P1001");
        final ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.u9);
        // three pictures and, once they arrive, the page of related sets
        Await.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        assertTrue(server.received("app.example", "/photo/api/set/0001/P1001.json").size() > 0);
        assertTrue(server.received("app.example", "/photo/api/related/0001/P1001.json").size() > 0);

        pager.setCurrentItem(1);
        Await.until(() -> pager.getCurrentItem() == 1);
        // the counter leaves the related page out of the total; the caption joins title and note
        assertEquals("2", ((TextView) fragment.getView().findViewById(R.id.a4y)).getText().toString());
        assertEquals("/3", ((TextView) fragment.getView().findViewById(R.id.a4x)).getText().toString());
        assertEquals("海边日落。渔船回港", ((TextView) fragment.getView().findViewById(R.id.a50)).getText().toString());
        pager.setCurrentItem(3);
        Await.until(() -> pager.getCurrentItem() == 3);

        // the comments of the set open from the menu
        fragment.onActionSelected(R.id.ax5);
        Intent comments = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(comments);
        assertTrue(comments.getStringExtra(FragmentIntentFactory.KEY_FRAGMENT_NAME).endsWith("CommentsListFragment"));
        assertTrue(comments.getBundleExtra(FragmentIntentFactory.KEY_FRAGMENT_ARGS).toString().contains("PHOTO_P1001"));

        // the last page shows the related sets; a tapped cover opens that set, with no related page of its own
        View related = fragment.getView().findViewById(R.id.a57);
        assertEquals("山间云海", ((TextView) related).getText().toString());
        assertEquals("城市夜景", ((TextView) fragment.getView().findViewById(R.id.a59)).getText().toString());
        fragment.getView().findViewById(R.id.a58).performClick();
        Bundle args = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getBundleExtra(FragmentIntentFactory.KEY_FRAGMENT_ARGS);
        assertEquals("P1003", args.getString("setid"));
        assertFalse(args.getBoolean("have_relative", true));
    }

    @Test
    public void aLoadMorePageMovesThePagingOnceAndAFailedOneToastsOnce() throws Exception {
        PicShowFragment fragment = open("0001", "P1001");
        Loader<Map<String, Object>> loadMore = new Loader<>(RuntimeEnvironment.getApplication());
        loadMore.registerListener(1003, (loader, data) -> { }); // the id of the load-more loader
        fragment.onLoadMoreDataLoaded(loadMore, ResultUtils.makeResult(0, null));
        Bundle state = new Bundle();
        fragment.onSaveInstanceState(state);
        assertEquals(1, state.getInt("LOAD_PAGE"));

        int toasts = ShadowToast.shownToastCount();
        fragment.onLoadMoreDataLoaded(loadMore, ResultUtils.makeResult(2, null));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void savePicturePutsTheShownPictureInTheDownloadFolder() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PicShowFragment fragment = open("0001", "P1001");
        final ViewPager pager = (ViewPager) fragment.getView().findViewById(R.id.u9);
        Await.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        // the picture shows once it is in the image cache: only then can it be saved
        Await.until(() -> GlideCacheUtils.isCached("http://img.cdn.example/news/blue-60x40.png"));

        fragment.getView().findViewById(R.id.f2).performClick();
        // once saved, the page says so; the picture is in the folder of saved pictures
        Await.until(() -> ShadowToast.shownToastCount() == 1);
        File[] saved = new File(FilePathProvider.getImageDir()).listFiles();
        assertTrue(saved != null && saved.length == 1);
        assertTrue(saved[0].getName(), saved[0].getName().contains("blue-60x40") && saved[0].length() > 0);
    }
}
