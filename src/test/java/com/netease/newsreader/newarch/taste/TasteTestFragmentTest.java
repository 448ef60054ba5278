/*
 * Opens the taste test fragment inside a SingleFragmentActivity with the choreographer paused, so
 * the page's animations advance only as the tests move the main looper's clock. runUntil moves the
 * clock in 100 ms steps until a condition holds, and letAnswersIn runs pending main-thread work
 * without moving the clock so that server answers can be delivered; the new-user test alternates
 * the two to get past the loading step to the bubbles. Submissions are read from the LocalServer
 * by their path. The new-user test expects one submission with the gender and the picked tag, and
 * the returning-user test expects none.
 */
package com.netease.newsreader.newarch.taste;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The taste test: a new user picks a gender, the tag bubbles come from the server, and the tags
 * picked are sent when the page is left.
 */
@RunWith(RobolectricTestRunner.class)
public class TasteTestFragmentTest {

    private LocalServer server;
    /**
     * The activity is kept in a field so tests can check isFinishing after the page is left.
     */
    private SingleFragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        // The page's animations move on only as runUntil moves the clock, so an answer from the
        // server can come in between two steps.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Unpausing before stopping the server puts the shared choreographer state back for the
        // tests that run next.
        ShadowChoreographer.setPaused(false);
        server.stop();
    }

    /**
     * newUser goes into the args under ARGS_KEY_NEW_USER, and ARGS_KEY_FROM is set to 1 for both
     * tests.
     */
    private TasteTestFragment open(boolean newUser) {
        Bundle args = new Bundle();
        args.putBoolean("ARGS_KEY_NEW_USER", newUser);
        args.putInt("ARGS_KEY_FROM", 1);
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                TasteTestFragment.class.getName(), "TasteTestFragment", args);
        activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TasteTestFragment) {
                return (TasteTestFragment) f;
            }
        }
        throw new AssertionError("no taste test page");
    }

    /** Lets the animations and delayed steps run, a little clock time at a time, until cond holds. */
    private static void runUntil(BooleanSupplier cond) throws InterruptedException {
        // The bound is 15 seconds of wall-clock time, not looper time, so a condition that never
        // holds fails with an AssertionError instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short sleep gives work outside the main looper time to post its answers between
            // clock steps.
            Thread.sleep(10);
        }
    }

    /** Runs the main looper, without moving its clock, while answers from the server come in. */
    private static void letAnswersIn() throws InterruptedException {
        // Fifty rounds of 20 ms give about one second of real time for answers to reach the main
        // looper while its clock stays put.
        for (int i = 0; i < 50; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private List<LocalServer.Request> submits() {
        return server.received("app.example", "/recommend/taste/submit");
    }

    @Test
    public void newUserPicksGenderAndTagsAndTheChoiceIsSent() throws Exception {
        TasteTestFragment fragment = open(true);
        final TasteBubble first = (TasteBubble) fragment.getView().findViewById(R.id.be3);

        // The click on R.id.bdr starts the loading; the submitted body is later expected to carry
        // gender 1.
        fragment.getView().findViewById(R.id.bdr).performClick();
        // the loading asks for the tags; the answer is let in before the page's clock moves on
        runUntil(() -> !server.received("app.example", "/recommend/taste/categories").isEmpty());
        letAnswersIn();
        // the male tags reach the bubbles, which can be tapped once the loading has handed over
        runUntil(() -> first.getData() != null && first.isEnabled() && first.isBubbleActive());
        assertEquals("军事", ((TextView) first.getChildAt(0)).getText().toString());

        first.performClick();
        // After one bubble is tapped, the click on R.id.bec leaves the page, and that is when the
        // picked tags are sent.
        fragment.getView().findViewById(R.id.bec).performClick();

        runUntil(() -> !submits().isEmpty());
        String body = submits().get(0).body;
        assertTrue(body, body.contains("\"gender\":1"));
        // Only the tapped bubble's tag m1 may appear and m2 must be absent, so tags of bubbles
        // that were not tapped are not sent.
        assertTrue(body, body.contains("\"m1\"") && !body.contains("\"m2\""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returningUserWhoChangesNothingSendsNothing() throws Exception {
        TasteTestFragment fragment = open(false);
        final TasteBubble first = (TasteBubble) fragment.getView().findViewById(R.id.be3);
        // Here the test waits only until the bubble has data, with no gender click first.
        runUntil(() -> first.getData() != null);

        fragment.getView().findViewById(R.id.be8).performClick();
        // Two seconds of looper time let any delayed leaving step run before the test checks that
        // nothing was submitted.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(activity.isFinishing());
        assertTrue(submits().isEmpty());
    }
}
