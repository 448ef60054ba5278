/*
 * Calls UpdatePushReceiver directly with a push intent that names a package file, first while the
 * file exists and then after deleting it. It checks the activity start that the shadow application
 * records each time. The file is written to the cache directory by the test itself, so no server
 * is involved.
 */
package com.netease.nr.biz.update;

import android.content.Context;
import android.content.Intent;

import com.netease.nr.biz.update.receiver.UpdatePushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tapping the update notification installs the downloaded package; a package that is gone opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePushTest {

    @Test
    public void theUpdatePushInstallsTheDownloadedPackage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getCacheDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // The file only has to exist here; the test makes no assertion on its content.
            out.write(new byte[]{'P', 'K', 3, 4});
        }

        // The receiver reads the package path from the "params_apk_path" extra.
        Intent push = new Intent("com.nt.topline.update.receiver").putExtra("params_apk_path", apk.getPath());
        new UpdatePushReceiver().onReceive(context, push);

        // Robolectric records the install start instead of running it, so it is read back from the
        // shadow application.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        apk.delete();
        // The first start was already taken off the queue above, so a null here shows that the
        // second delivery, with the file gone, started nothing.
        new UpdatePushReceiver().onReceive(context, push);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
