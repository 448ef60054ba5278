/*
 * Opens SkinListFragment inside SingleFragmentActivity against a local proxy server, then checks
 * what its adapter holds and what applying a skin stores. rows() keeps only the SkinItemBean rows
 * of the adapter, each holding two skin slots, so the first test can wait for exactly three. The
 * second test signs in, waits for the list and for the skin image's cache entry, taps a skin cell
 * and clicks in the preview dialog. It then polls ConfigDefault for the stored key, URL and title
 * and checks the file under SkinPaths.skinDir. Sign-out sits in finally so that a failed assertion
 * cannot leave the account signed in.
 */
package com.netease.nr.biz.pc.skin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.list.group.GroupItem;
import com.netease.newsreader.newarch.glide.GlideCacheUtils;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.skin.bean.SkinItemBean;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.number.NumberUtils;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The skin list: the default skins, then the server's skins two to a row, the last page closed by
 * the masked "more" skin.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinListFragmentTest {

    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSkinsShowTwoToARowAndTheLastPageEndsWithTheMaskedSkin() {
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                SkinListFragment.class.getName(), null, new Bundle());
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // and its load started before it is looked up by its class-name tag.
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        SkinListFragment fragment = (SkinListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SkinListFragment.class.getName());
        // Polls until three skin rows exist; any other adapter item types are skipped by rows().
        Await.until(() -> rows(fragment).size() == 3);

        List<SkinItemBean> rows = rows(fragment);
        // the default group's one skin, then three skins and the masked one in two rows
        assertEquals("默认皮肤", rows.get(0).getSkinDataEntities()[0].getTitle());
        // The default group has a single skin, so the second slot of its row stays null and is not
        // filled from the server's skins.
        assertNull(rows.get(0).getSkinDataEntities()[1]);
        assertEquals("海边", rows.get(1).getSkinDataEntities()[1].getTitle());
        assertEquals("更多皮肤", rows.get(2).getSkinDataEntities()[1].getTitle());
        // The closing entry of the last page carries a skin mask of 1.
        assertEquals(1, rows.get(2).getSkinDataEntities()[1].getSkin_mask());
    }

    @Test
    public void tappingASkinAndApplyDownloadsItsImageAndStoresItAsTheSkin() {
        // Signs in before the activity is built; the test later expects exactly one request to
        // /uc/api/visitor/skin under this account.
        AccountModel.onLoginSuccess(null, "reader@163.com", "token-reader", "");
        try {
            SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class,
                    FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                            SkinListFragment.class.getName(), null, new Bundle())).setup().get();
            Await.until(() -> findText(activity.getWindow().getDecorView(), "海边") != null);
            String url = "http://img.cdn.example/skin/sea.png";
            // the list shows the skin's image: that download is what applying copies
            Await.until(() -> GlideCacheUtils.isCached(url));
            View cell = findText(activity.getWindow().getDecorView(), "海边");
            // Walks up from the title's TextView to the ancestor with id abz, the view that takes
            // the click; the loop relies on such an ancestor existing.
            while (cell.getId() != R.id.abz) {
                cell = (View) cell.getParent();
            }
            cell.performClick();
            String tag = SkinPreviewDialogFragment.class.getName();
            // The preview is a dialog fragment found by its class-name tag; polling covers a
            // transaction that has not yet been executed.
            Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
            Fragment preview = activity.getSupportFragmentManager().findFragmentByTag(tag);
            preview.getView().findViewById(R.id.acc).performClick();

            // The stored default-skin key is the URL encoded by NumberUtils.encode with UTF-8, and
            // the same key names the saved file under SkinPaths.skinDir.
            String key = NumberUtils.encode(url, "UTF-8");
            Await.until(() -> key.equals(ConfigDefault.getKeyDefaultSkin()));
            Await.until(() -> url.equals(ConfigDefault.getKeySkinUrl()));
            assertEquals("海边", ConfigDefault.getKeySkinTitle(""));
            assertTrue(new File(SkinPaths.skinDir + key).length() > 0);
            // Exactly one request to the skin path is allowed for the whole tap-and-apply flow.
            assertEquals(1, server.received("app.example", "/uc/api/visitor/skin").size());
        } finally {
            AccountModel.clearAccountData(false);
        }
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given
     * string, compared with contentEquals on the CharSequence; returns null if none matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects the adapter's items in order, keeping only SkinItemBean rows and dropping every
     * other item type.
     */
    private static List<SkinItemBean> rows(SkinListFragment fragment) {
        List<SkinItemBean> rows = new ArrayList<>();
        for (Object item : fragment.getAdapter().getItems()) {
            if (item instanceof SkinItemBean) {
                rows.add((SkinItemBean) item);
            }
        }
        return rows;
    }
}
