/*
 * Checks LauncherUtils.check: with no launcher favorites provider registered, it sends one
 * INSTALL_SHORTCUT broadcast for AdActivity under the app's label, and once a favorites provider
 * answers it sends none. shortcutRequests filters the broadcasts that Robolectric records down to
 * shortcut installs. LauncherFavorites answers every query with one row whose title is the first
 * selection argument, so any title lookup finds a match.
 */
package com.netease.util.launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.nt.topline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The home-screen shortcut is requested for the launcher activity, and not again when the launcher has it.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherUtilsTest {

    /** A launcher's favorites table that holds one shortcut with the app's label. */
    public static class LauncherFavorites extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"title"});
            // Echoing the first selection argument as the title makes whatever title the check
            // asks for appear to be present; it relies on the query passing at least one selection
            // argument.
            cursor.addRow(new Object[]{args[0]});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Only the install-shortcut broadcasts are kept; any other broadcasts that check() might send
     * are ignored.
     */
    private static List<Intent> shortcutRequests() {
        List<Intent> out = new ArrayList<>();
        for (Intent i : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                out.add(i);
            }
        }
        return out;
    }

    @Test
    public void shortcutToTheLauncherActivityIsRequested() {
        // No favorites provider is registered in this test, so check() goes on to request the
        // shortcut.
        LauncherUtils.check(RuntimeEnvironment.getApplication());

        List<Intent> requests = shortcutRequests();
        assertEquals(1, requests.size());
        Intent request = requests.get(0);
        // The shortcut's name is the app string R.string.ak.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ak),
                request.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = request.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.netease.nr.biz.ad.AdActivity", target.getComponent().getClassName());
        assertTrue(target.hasCategory(Intent.CATEGORY_LAUNCHER));
        // The default passed is true, so the test passes only when the request explicitly carries
        // "duplicate" set to false.
        assertEquals(false, request.getBooleanExtra("duplicate", true));
    }

    @Test
    public void noRequestWhenTheLauncherAlreadyHasTheShortcut() {
        // Registering the provider under this authority is what lets check() find the existing
        // shortcut.
        Robolectric.buildContentProvider(LauncherFavorites.class).create("com.android.launcher3.settings");

        LauncherUtils.check(RuntimeEnvironment.getApplication());

        assertEquals(0, shortcutRequests().size());
    }
}
