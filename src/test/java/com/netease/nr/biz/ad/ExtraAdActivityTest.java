/*
 * Builds an ExtraAdBean from JSON shaped like the server config's start page entry.
 * processResource then downloads and unpacks the picture package from the local server. The test
 * opens ExtraAdActivity with the bean and pages to the last picture. Checks follow in order: the
 * enter controls on the last page, the shown flag, the share panel and its Weibo text, and
 * finishing through the enter view.
 */
package com.netease.nr.biz.ad;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.util.encrypt.EncryptUtils;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The welcome campaign: its picture package is downloaded and unpacked, the campaign pages through the pictures with
 * the enter button on the last one, offers its share, and is shown only once.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtraAdActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePicturesPlayAndTheCampaignOffersItsShare() {
        // the start page entry of the server config
        String md5 = EncryptUtils.getMd5Code(new File(server.data(), "img.cdn.example/startpage/campaign.zip"));
        // An end date far ahead keeps the campaign current. share and skip are on, and share_title
        // and share_url feed the share text checked below.
        ExtraAdBean bean = JsonUtils.fromJson("{\"id\":\"7\",\"type\":\"img\",\"end\":\"2099-01-01 00:00:00\","
                + "\"source_url\":\"http://img.cdn.example/startpage/campaign.zip\",\"source_md5\":\"" + md5 + "\","
                + "\"enter_news_pic\":\"http://img.cdn.example/startpage/enter-news.png\",\"activity_title\":\"春季活动\","
                + "\"share\":\"1\",\"skip\":\"1\",\"share_title\":\"春季活动\",\"share_url\":\"http://m.news.example/spring\"}",
                ExtraAdBean.class);
        bean.processResource();
        // processResource works in the background. The wait ends only when the files are ready and
        // two images exist, the second one's name ending in -p.
        Await.until(() -> {
            List<File> images = bean.isSourceFilesReady() ? bean.getImageList() : null;
            return images != null && images.size() == 2 && images.get(1).getName().endsWith("-p");
        });

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtraAdActivity.class).putExtra("ARG_BEAN", bean);
        ExtraAdActivity activity = Robolectric.buildActivity(ExtraAdActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.kf);
        // One page per unpacked image.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Runs the main-looper work the page change posted, so the last page's views are in their
        // final state.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, pager.findViewById(R.id.sa).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.s_).getVisibility());
        // Showing the campaign marks the bean as shown.
        assertTrue(bean.isShowed());

        View share = activity.findViewById(R.id.ef);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SnsSelectFragment));
        // buildSnsArgs is called directly for the sina target. Its text is the share title
        // followed at once by the share URL, with no separator.
        Bundle weibo = activity.buildSnsArgs(null, "sina");
        assertEquals("春季活动http://m.news.example/spring", weibo.getString("share_content"));

        // Clicking the view at R.id.s_ finishes the activity.
        activity.findViewById(R.id.s_).performClick();
        assertTrue(activity.isFinishing());
    }
}
