/*
 * Saves pop-up entities parsed from JSON through PopupManager.savePopupEntity and asks
 * shouldShowPopup whether each one shows. The first test saves a style 1 entity with an image and
 * waits for the config state to reach 1. It then expects PopupDialogActivity to start with a local
 * path to an existing file, and that the window it builds shows a bitmap. The second test saves
 * four entities in turn, each with a higher version, and only the last one may show.
 */
package com.netease.nr.base.config.popup;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.netease.nr.base.config.serverconfig.item.custom.PopupCfgItem;
import com.netease.nr.phone.main.guide.PopupDialogActivity;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pop-up config: a picture pop-up is kept, its picture fetched, and once the picture is there it shows with it;
 * a pop-up outside its time window, or for a newer app, or of an unknown style, does not show.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupManagerTest {

    /**
     * Gson maps the JSON keys straight onto PopupCfgItem.PopupEntity, so each test gives the
     * entity as raw fields.
     */
    private static void save(String json) {
        PopupManager.savePopupEntity(new Gson().fromJson(json, PopupCfgItem.PopupEntity.class));
    }

    @Test
    public void aPicturePopupShowsOnceItsPictureIsFetched() throws Exception {
        LocalServer server = LocalServer.startAsProxy();
        try {
            save("{\"version\":9,\"min_version\":\"1.0\",\"start\":\"2000-01-01 00:00:00\",\"end\":\"2099-12-31 23:59:59\","
                    + "\"style\":1,\"image\":\"http://img.cdn.example/popup/gift.png\",\"eachpopup\":0}");
            // Polls until the stored config's state reads 1; shouldShowPopup is asked only after
            // that.
            Await.until(() -> PopupManager.getPopupConfig().getState() == 1);

            assertTrue(PopupManager.shouldShowPopup());
            final Intent[] shown = new Intent[1];
            // The assignment inside the lambda keeps the intent that ended the wait, since
            // getNextStartedActivity takes it off the queue.
            Await.until(() -> (shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            assertEquals(PopupDialogActivity.class.getName(), shown[0].getComponent().getClassName());
            // image_local_path comes from the fragment-args bundle and must name an existing file.
            String picture = shown[0].getBundleExtra(FragmentIntentFactory.KEY_FRAGMENT_ARGS).getString("image_local_path");
            assertTrue(new File(picture).isFile());

            // The window is built from the very intent that was started, so it gets the same
            // arguments and local path.
            PopupDialogActivity window = Robolectric.buildActivity(PopupDialogActivity.class, shown[0]).setup().get();
            // the fetched picture, not the default art
            assertTrue(((ImageView) window.findViewById(R.id.th)).getDrawable() instanceof BitmapDrawable);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPopupOutsideItsWindowForANewerAppOrOfAnUnknownStyleDoesNotShow() {
        // The window's end has already passed, so this fails even though style 2 is otherwise
        // accepted.
        save("{\"version\":10,\"min_version\":\"1.0\",\"start\":\"2000-01-01 00:00:00\",\"end\":\"2001-01-01 00:00:00\",\"style\":2}");
        assertFalse(PopupManager.shouldShowPopup());
        // A min_version of 99.0 is above the running app's version, so this one is refused.
        save("{\"version\":11,\"min_version\":\"99.0\",\"start\":\"2000-01-01 00:00:00\",\"end\":\"2099-12-31 23:59:59\",\"style\":2}");
        assertFalse(PopupManager.shouldShowPopup());
        // Style 4 is refused although its window and minimum version both pass.
        save("{\"version\":12,\"min_version\":\"1.0\",\"start\":\"2000-01-01 00:00:00\",\"end\":\"2099-12-31 23:59:59\",\"style\":4}");
        assertFalse(PopupManager.shouldShowPopup());
        // Only the window, version floor and style differ from the three before, so each refusal
        // above is owed to its one changed field.
        save("{\"version\":13,\"min_version\":\"1.0\",\"start\":\"2000-01-01 00:00:00\",\"end\":\"2099-12-31 23:59:59\",\"style\":2}");
        assertTrue(PopupManager.shouldShowPopup());
    }
}
