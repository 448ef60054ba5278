/*
 * Opens a news column in SingleFragmentActivity three times to check its cache. The first time the
 * local server is running and the first page loads. The second time the server has been stopped,
 * so only a kept copy can fill the list. The third time the fragment's cache strategy has been
 * evicted. The column fragment is found by the "list" tag that the intent asks for. The first two
 * activities are driven through pause, stop and destroy before the next one opens.
 */
package com.netease.newsreader.newarch.base.cache;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.news.list.base.CommonNewsListExtraFragment;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A news column that was loaded shows its kept first page the next time it opens, before (and here without) the
 * network's answer, while its keyed cache entry is fresh; once the entry is dropped the kept page is not read.
 */
@RunWith(RobolectricTestRunner.class)
public class ListCacheTest {

    private static final String COLUMN = "T1348649580692";

    private ActivityController<SingleFragmentActivity> open() {
        Bundle args = new Bundle();
        args.putString("columnId", COLUMN);
        args.putString("columnName", COLUMN);
        // The intent names the fragment class and the tag "list", which list() later uses to find
        // the fragment.
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                CommonNewsListExtraFragment.class.getName(), "list", args);
        return Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().visible();
    }

    private static CommonNewsListExtraFragment list(FragmentActivity activity) {
        return (CommonNewsListExtraFragment) activity.getSupportFragmentManager().findFragmentByTag("list");
    }

    @Test
    public void aLoadedListShowsFromItsCacheWhileTheEntryIsFresh() throws Exception {
        LocalServer server = LocalServer.startAsProxy();
        ActivityController<SingleFragmentActivity> first = open();
        final CommonNewsListExtraFragment loaded = list(first.get());
        // Waits for all 3 items to arrive and for loading to end before the activity is torn down.
        Await.until(() -> loaded.getNewsListAdapter() != null && loaded.getNewsListAdapter().getDataCount() == 3 && !loaded.isLoading());
        first.pause().stop().destroy();
        // From here on every request fails, so any rows shown must come from the cache.
        server.stop();

        // offline now: the first page kept from the last load shows
        ActivityController<SingleFragmentActivity> second = open();
        final CommonNewsListExtraFragment cached = list(second.get());
        Await.until(() -> cached.getNewsListAdapter() != null && cached.getNewsListAdapter().getDataCount() > 0);
        assertEquals(3, cached.getNewsListAdapter().getDataCount());
        // The same 3 rows come back, starting with docid TECH000001.
        assertEquals("TECH000001", ((NewsItemBean) cached.getNewsListAdapter().getItem(0)).getDocid());
        // Evicting through the fragment's own strategy drops the entry that the third open would
        // otherwise read.
        cached.getCacheStrategy().evict();
        second.pause().stop().destroy();

        // the entry is dropped: the kept page is not read and the failed load shows the error view
        final CommonNewsListExtraFragment expired = list(open().get());
        Await.until(() -> expired.getView().findViewById(R.id.state_error_view) != null);
        assertTrue(expired.getView().findViewById(R.id.state_error_view).isShown());
        assertEquals(0, expired.getNewsListAdapter().getDataCount());
    }
}
