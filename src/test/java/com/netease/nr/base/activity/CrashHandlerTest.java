package com.netease.nr.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Crash handling: every uncaught exception reaches the handler that stood before; a third crash within a minute is
 * handed to CrashLogUploadService for upload, under the name of its cause.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(inflater.getContext());
        }
    }

    @Test
    public void aThirdCrashWithinAMinuteIsHandedOnForUpload() {
        final List<Throwable> passedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn.add(e);
            }
        });
        try {
            CrashHandler handler = CrashHandler.getInstance();
            handler.init(RuntimeEnvironment.getApplication());
            assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleFragmentActivity.class);
            intent.putExtra("fragment_name", PageFragment.class.getName());
            SingleFragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
            handler.setCurrentActivity(activity);
            ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
            app.clearStartedServices();

            RuntimeException crash = new RuntimeException("outer", new IllegalStateException("inner"));
            handler.uncaughtException(Thread.currentThread(), crash);
            handler.uncaughtException(Thread.currentThread(), crash);
            // two crashes are not yet frequent: nothing is uploaded
            assertNull(app.peekNextStartedService());
            assertEquals(2, passedOn.size());

            handler.uncaughtException(Thread.currentThread(), crash);
            Intent upload = app.getNextStartedService();
            assertEquals(CrashLogUploadService.class.getName(), upload.getComponent().getClassName());
            assertEquals(IllegalStateException.class.getName(), upload.getStringExtra("exceptionName"));
            assertEquals(3, passedOn.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
