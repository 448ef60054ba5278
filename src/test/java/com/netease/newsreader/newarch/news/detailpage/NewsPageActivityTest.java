package com.netease.newsreader.newarch.news.detailpage;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.netease.nr.biz.news.detailpage.NewsPageActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article page loads an article from the server and hands it to the page template through the
 * transfer:// bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsPageActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What the page sends: one message as the template writes it. */
    private static String transfer(String name, String params) throws Exception {
        // Builds a one-element JSON array whose callbackId is the name plus "_1"; for "getArticle"
        // that is "getArticle_1", which the first test expects back as responseId. params is
        // pasted in raw, so it must already be JSON text such as "{}".
        String msg = "[{\"name\":\"" + name + "\",\"params\":" + params + ",\"callbackId\":\"" + name + "_1\"}]";
        return "transfer://doc/" + URLEncoder.encode(msg, "UTF-8");
    }

    /**
     * Returns the first attached fragment of that class, or null when there is none; the caller
     * then calls getWebView on it directly, so a null here surfaces as a NullPointerException.
     */
    private static NewarchNewsPageFragment articleFragment(NewsPageActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewarchNewsPageFragment) {
                return (NewarchNewsPageFragment) f;
            }
        }
        return null;
    }

    @Test
    public void articleReachesThePageThroughTheBridge() throws Exception {
        Intent intent = NewsPageActivity.createIntent(RuntimeEnvironment.getApplication(), "DOC0000001");
        ActivityController<NewsPageActivity> controller = Robolectric.buildActivity(NewsPageActivity.class, intent).setup();
        final NewsPageActivity activity = controller.get();
        final TextView count = (TextView) activity.findViewById(R.id.atl);
        // the article arrived: the title bar shows its comment count and the pager has the comments page
        Await.until(() -> "12跟贴".equals(count.getText().toString()));
        // Checked only after the title bar changed, so at least one article request has reached
        // the stub by now.
        assertTrue(server.received("app.example", "/nc/article/DOC0000001/full.html").size() > 0);

        NewarchNewsPageFragment fragment = articleFragment(activity);
        ShadowWebView web = shadowOf(fragment.getWebView());
        // Calling shouldOverrideUrlLoading directly plays the page navigating to the bridge URL;
        // the shadow WebView loads nothing itself, so its last loaded URL changes only when the
        // app answers.
        web.getWebViewClient().shouldOverrideUrlLoading(fragment.getWebView(), transfer("getArticle", "{}"));
        // The reply arrives asynchronously as a javascript: call to handleMessageFromNative, so
        // the test polls for that prefix.
        Await.until(() -> web.getLastLoadedUrl().startsWith("javascript:handleMessageFromNative("));
        String answer = web.getLastLoadedUrl();
        // The responseId must equal the callbackId built by transfer, which ties this reply to the
        // getArticle request; the title and image URL show the article body was passed along.
        assertTrue(answer, answer.contains("\"responseId\":\"getArticle_1\""));
        assertTrue(answer, answer.contains("城市新开一座图书馆"));
        assertTrue(answer, answer.contains("http://img.cdn.example/news/blue-60x40.png"));

        // the page asks for a picture: the app downloads it and hands back the local file
        web.getWebViewClient().shouldOverrideUrlLoading(fragment.getWebView(),
                transfer("loadImage", "{\"imgUrl\":\"http://img.cdn.example/news/blue-60x40.png\",\"responsive\":true}"));
        // Polls for "loadImage_1" rather than the prefix, because the previous getArticle reply
        // already starts with handleMessageFromNative.
        Await.until(() -> web.getLastLoadedUrl().contains("loadImage_1"));
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("imgPath"));
    }

    @Test
    public void unknownArticleLeavesOnlyTheArticlePage() {
        // An empty docid makes createIntent return null instead of an intent.
        assertNull(NewsPageActivity.createIntent(RuntimeEnvironment.getApplication(), ""));
        Intent intent = NewsPageActivity.createIntent(RuntimeEnvironment.getApplication(), "DOC_MISSING");
        NewsPageActivity activity = Robolectric.buildActivity(NewsPageActivity.class, intent).setup().get();
        Await.until(() -> server.received("app.example", "/nc/article/DOC_MISSING/full.html").size() > 0);
        // Seeing the request recorded does not mean the response was handled; idling the main
        // looper runs the queued main-thread work before the pager is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.kf);
        // With no article loaded the pager keeps a single page, whereas a loaded article also adds
        // the comments page.
        assertEquals(1, pager.getAdapter().getCount());
    }
}
