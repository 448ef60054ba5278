/*
 * Drives the article screen's options menu through font size, favourite add and remove, share and
 * report, in one test on one activity against a stubbed server. The account is signed in before
 * each test and cleared afterwards. The test first waits for the article to load, because the
 * share step expects the article's title in its arguments. The steps depend on their order. The
 * favourite removal relies on the add just before it. The server's received lists accumulate for
 * the whole test, so each count covers every earlier step.
 */
package com.netease.newsreader.newarch.news.detailpage;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.dialog.simple.NRSimpleDialog;
import com.netease.nr.biz.news.detailpage.CommentHelper;
import com.netease.nr.biz.news.detailpage.NewsPageActivity;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.favorit.newarch.provider.FavoriteDao;
import com.netease.nr.biz.sns.ui.publish.SnsPublishFragment;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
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
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article page's menu: the font size reaches the page, the favourite is stored, the share panel hands the
 * article on to the share part, and the report entry opens the report screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsPageMenuTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        // Signed in before the activity is built, so the menu acts as it does for a signed-in
        // reader.
        AccountModel.onLoginSuccess(null, "reader@163.com", "token-reader", "");
    }

    @After
    public void tearDown() {
        // Clears the sign-in so the next test does not start with this account.
        AccountModel.clearAccountData(false);
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(NewsPageActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    @Test
    public void menuSetsFontSizeAddsFavouriteSharesAndReports() {
        Intent intent = NewsPageActivity.createIntent(RuntimeEnvironment.getApplication(), "DOC0000001");
        final NewsPageActivity activity = Robolectric.buildActivity(NewsPageActivity.class, intent).setup().get();
        final TextView count = (TextView) activity.findViewById(R.id.atl);
        Await.until(() -> "12跟贴".equals(count.getText().toString()));
        NewarchNewsPageFragment page = find(activity, NewarchNewsPageFragment.class);
        ShadowWebView web = shadowOf(page.getWebView());

        // font size: the dialog's choice is kept and the page is told the new size
        shadowOf(activity).clickMenuItem(3);
        // The dialog is added through a fragment transaction; idling the main looper lets it
        // commit so find can see it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment dialog = find(activity, NRSimpleDialog.class);
        android.view.ViewGroup content = (android.view.ViewGroup) dialog.getView().findViewById(R.id.l9);
        // The size list is taken as the last child of the dialog's content group; checked position
        // 3 is the value then read back from CommentHelper.
        ListView sizes = (ListView) content.getChildAt(content.getChildCount() - 1);
        sizes.setItemChecked(3, true);
        // The assertions below do not wait, so the confirm click must store the size and load the
        // changeFontSize javascript synchronously.
        dialog.getView().findViewById(R.id.lb).performClick();
        assertEquals(3, CommentHelper.getSettingTextSize());
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("changeFontSize")
                && web.getLastLoadedUrl().contains("20px"));

        // favourite: sent to the server and stored
        shadowOf(activity).clickMenuItem(1);
        // The favourite is written asynchronously, so the DAO is polled rather than read once.
        Await.until(() -> FavoriteDao.findFavorite("DOC0000001", "doc") != null);
        // Exactly one add request is expected; a click that sent it twice would fail here.
        assertEquals(1, server.received("app.example", "/uc/explore/favor/add").size());
        // pressed again, it is taken out
        shadowOf(activity).clickMenuItem(1);
        // The same menu item toggles, so the second click must remove the stored favourite and
        // send one delete request.
        Await.until(() -> FavoriteDao.findFavorite("DOC0000001", "doc") == null);
        assertEquals(1, server.received("app.example", "/uc/explore/favor/delete").size());

        // share: the panel hands the article on to the share part
        shadowOf(activity).clickMenuItem(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SnsSelectFragment panel = find(activity, SnsSelectFragment.class);
        GridView channels = (GridView) panel.getView().findViewById(R.id.act);
        // Stays -1 if no channel has type "sina"; when several match, the loop keeps the last one.
        int sina = -1;
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            if ("sina".equals(((Map) channels.getAdapter().getItem(i)).get("type"))) {
                sina = i;
            }
        }
        // Position and id both receive the found index; the clicked view is passed as null.
        panel.onItemClick(channels, null, sina, sina);
        // Idled again so the publish fragment's transaction commits before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SnsPublishFragment publish = find(activity, SnsPublishFragment.class);
        assertNotNull(publish);
        assertEquals("sina", publish.getArguments().getString("type"));
        assertTrue(publish.getArguments().toString(), publish.getArguments().toString().contains("城市新开一座图书馆"));

        // report: the report screen opens for this article
        shadowOf(activity).clickMenuItem(5);
        // Takes the next intent started on the application; it is null if the report item started
        // nothing, which assertNotNull catches.
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(report);
        // The report screen is hosted through FragmentIntentFactory, so its class and the page URL
        // are read from the fragment-name and fragment-args extras.
        assertTrue(report.getStringExtra(FragmentIntentFactory.KEY_FRAGMENT_NAME).endsWith("ReportFragment"));
        assertEquals("http://m.news.example/a/DOC0000001.html",
                report.getBundleExtra(FragmentIntentFactory.KEY_FRAGMENT_ARGS).getString("url"));
    }
}
