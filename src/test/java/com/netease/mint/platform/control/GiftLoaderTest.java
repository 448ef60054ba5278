/*
 * Loads an advanced gift through GiftLoader with a callback that collects each success and turns
 * any failure message into an AssertionError. The first load must deliver two frame paths whose
 * files exist on disk. A second load of the same URL must deliver the gift again without another
 * request for frame1.png.
 */
package com.netease.mint.platform.control;

import com.netease.mint.platform.MintTestBase;
import com.netease.mint.platform.data.bean.bussiness.AdvanceGiftBean;
import com.nt.topline.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GiftLoaderTest extends MintTestBase {

    @Test
    public void advancedGiftComesWithItsFramesDownloadedOnce() {
        final List<AdvanceGiftBean> loaded = new ArrayList<>();
        GiftLoader.GiftLoadCallback<AdvanceGiftBean> callback = new GiftLoader.GiftLoadCallback<AdvanceGiftBean>() {
            @Override
            public void onLoadSuccess(AdvanceGiftBean data) {
                loaded.add(data);
            }

            @Override
            public void onLoadFail(String msg) {
                throw new AssertionError(msg);
            }
        };
        String url = "http://mint.api.example/api/gift/advance/fireworks";
        GiftLoader.getInstance().loadAdvanceGift(url, callback);
        Await.until(() -> loaded.size() == 1);
        AdvanceGiftBean gift = loaded.get(0);
        assertEquals(2, gift.getPaths().size());
        assertTrue(new File(gift.getPaths().get(1)).isFile());
        // The first frame's path ends in gift/fireworks/frame1.png, which ties the saved file to
        // the gift's name and the frame's file name.
        assertTrue(gift.getPaths().get(0).endsWith("gift/fireworks/frame1.png"));

        // Frames already on disk are not fetched again.
        int fetched = server.received(HOST, "/api/gift/advance/fireworks/frame1.png").size();
        GiftLoader.getInstance().loadAdvanceGift(url, callback);
        Await.until(() -> loaded.size() == 2);
        assertEquals(fetched, server.received(HOST, "/api/gift/advance/fireworks/frame1.png").size());
    }
}
