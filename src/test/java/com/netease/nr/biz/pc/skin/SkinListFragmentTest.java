package com.netease.nr.biz.pc.skin;

import android.content.Intent;
import android.os.Bundle;

import com.netease.newsreader.newarch.base.list.group.GroupItem;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.pc.skin.bean.SkinItemBean;
import com.netease.util.fragment.FragmentIntentFactory;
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
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
        SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        SkinListFragment fragment = (SkinListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SkinListFragment.class.getName());
        Await.until(() -> rows(fragment).size() == 3);

        List<SkinItemBean> rows = rows(fragment);
        // the default group's one skin, then three skins and the masked one in two rows
        assertEquals("默认皮肤", rows.get(0).getSkinDataEntities()[0].getTitle());
        assertNull(rows.get(0).getSkinDataEntities()[1]);
        assertEquals("海边", rows.get(1).getSkinDataEntities()[1].getTitle());
        assertEquals("更多皮肤", rows.get(2).getSkinDataEntities()[1].getTitle());
        assertEquals(1, rows.get(2).getSkinDataEntities()[1].getSkin_mask());
    }

    private static List<SkinItemBean> rows(SkinListFragment fragment) {
        List<SkinItemBean> rows = new ArrayList<>();
        for (Object item : fragment.getAdapter3().getItems()) {
            if (item instanceof SkinItemBean) {
                rows.add((SkinItemBean) item);
            }
        }
        return rows;
    }
}
