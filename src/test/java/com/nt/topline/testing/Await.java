/*
 * Polls a condition until it holds, idling Robolectric's main looper before each check so that
 * callbacks posted back from other threads get run. It sleeps 20 ms between checks and fails the
 * test with an AssertionError once the limit passes, which is 30 seconds unless another limit is
 * given.
 */
package com.nt.topline.testing;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds, for answers that arrive from other threads. */
public final class Await {

    private Await() {
    }

    public static void until(BooleanSupplier condition) {
        until(condition, 30);
    }

    public static void until(BooleanSupplier condition, int seconds) {
        // The 1000L makes the product a long, so a limit above about 24.8 days (2,147,483,647 ms)
        // does not overflow int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + seconds + "s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
