/*
 * Shows each kind of dialog built by DialogFactory on a Robolectric activity and checks its texts
 * and what its buttons do. Builders are shown through show(activity). The resulting dialog
 * fragment is looked up by its class-name tag once the main looper and pending fragment
 * transactions have run. A null lookup means the dialog was closed.
 */
package com.netease.newsreader.newarch.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.dialog.base.NRDialogFragment;
import com.netease.newsreader.newarch.base.dialog.progress.NRProgressDialog;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.NRSimpleDialog;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.base.dialog.standard.NRStandardDialog;
import com.nt.topline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private Fragment shownFragment(Class<?> clazz) {
        // Showing and dismissing go through fragment transactions. The looper is idled and pending
        // transactions are executed before the tag lookup, so the result reflects the latest show
        // or dismiss.
        ShadowLooper.idleMainLooper();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentByTag(clazz.getName());
    }

    private static String text(Dialog dialog, int id) {
        // Assumes the id exists in the dialog and is a TextView; otherwise this throws.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void simpleDialogShowsItsTextsAndTheListenerDecidesWhetherItCloses() {
        final List<String> clicks = new ArrayList<>();
        DialogFactory.simple()
                .setTitle("Delete draft")
                .setContent("The draft will be lost.")
                .setPositiveTitle("Delete")
                .setNegativeTitle("Keep")
                .setListener(new ButtonClickListener() {
                    @Override
                    public boolean onPositiveClick(SimpleDialogHelper self) {
                        clicks.add("positive");
                        // false lets the dialog close after this click.
                        return false;
                    }

                    @Override
                    public boolean onNegativeClick(SimpleDialogHelper self) {
                        clicks.add("negative");
                        // true keeps the dialog open
                        return true;
                    }
                })
                .show(activity);
        NRSimpleDialog fragment = (NRSimpleDialog) shownFragment(NRSimpleDialog.class);
        Dialog dialog = fragment.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Delete draft", text(dialog, R.id.l8));
        assertEquals("The draft will be lost.", text(dialog, R.id.l_));
        assertEquals("Delete", text(dialog, R.id.lb));
        assertEquals("Keep", text(dialog, R.id.la));

        // The first click goes to the button whose listener returns true, so the fragment is still
        // found afterwards.
        dialog.findViewById(R.id.la).performClick();
        assertNotNull(shownFragment(NRSimpleDialog.class));
        dialog.findViewById(R.id.lb).performClick();
        // Both listeners ran, in click order.
        assertEquals("[negative, positive]", clicks.toString());
        assertNull(shownFragment(NRSimpleDialog.class));
    }

    @Test
    public void progressDialogShowsItsTextUntilDismissed() {
        // Only a message is set. The dialog is a ProgressDialog, so its message is read through
        // the Robolectric shadow.
        DialogFactory.progress().setContent("Sending…").show(activity);
        NRDialogFragment fragment = (NRDialogFragment) shownFragment(NRProgressDialog.class);
        ProgressDialog dialog = (ProgressDialog) fragment.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Sending…", Shadows.shadowOf(dialog).getMessage().toString());

        // dismiss finds the fragment by its class, so no reference to it is needed.
        DialogFactory.dismiss(activity, NRProgressDialog.class);
        assertNull(shownFragment(NRProgressDialog.class));
    }

    @Test
    public void standardDialogRunsTheButtonCallbacks() {
        final List<View> clicked = new ArrayList<>();
        DialogFactory.standard()
                .setTitle("New version")
                .setMessage("Version 2 is ready to install.")
                .setPositiveButton("Install", new DialogCallbacks.TouchCallback() {
                    @Override
                    public boolean onOutsideTouch(View view) {
                        // Reached when the positive button is clicked, with that button's view as
                        // the argument.
                        clicked.add(view);
                        return false;
                    }
                })
                .setNegativeButton("Later", null)
                .show(activity);
        NRStandardDialog fragment = (NRStandardDialog) shownFragment(NRStandardDialog.class);
        Dialog dialog = fragment.getDialog();
        assertEquals("New version", text(dialog, R.id.std_dialog_title));
        assertEquals("Version 2 is ready to install.", text(dialog, R.id.std_dialog_message));
        // The negative button shows its text even though its callback is null.
        assertEquals("Later", text(dialog, R.id.std_dialog_negative));

        View install = dialog.findViewById(R.id.std_dialog_positive);
        install.performClick();
        assertEquals(1, clicked.size());
        assertEquals(install, clicked.get(0));
        // The dialog has closed after the click, although the callback returned false.
        assertNull(shownFragment(NRStandardDialog.class));
    }
}
