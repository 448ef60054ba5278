/*
 * Static entry points for dialogs. standard, progress and simple each return a new builder from
 * the matching dialog class. show builds a progress dialog of a chosen subclass and puts it on
 * screen straight away. dismiss removes a shown dialog found by its class.
 */
package com.netease.newsreader.newarch.base.dialog;

import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.netease.newsreader.newarch.base.dialog.base.NRDialogFragment;
import com.netease.newsreader.newarch.base.dialog.progress.NRProgressDialog;
import com.netease.newsreader.newarch.base.dialog.simple.NRSimpleDialog;
import com.netease.newsreader.newarch.base.dialog.standard.NRStandardDialog;

public class DialogFactory {
    @NonNull
    public static NRStandardDialog.StandardDialogBuilder standard() {
        return NRStandardDialog.builder();
    }

    @NonNull
    public static NRProgressDialog.ProgressDialogBuilder progress() {
        return NRProgressDialog.builder();
    }

    @NonNull
    public static NRSimpleDialog.SimpleDialogBuilder simple() {
        return NRSimpleDialog.builder();
    }

    /**
     * Shows a progress dialog of the given class with its default texts.
     */
    public static NRDialogFragment show(FragmentActivity activity, Class<? extends NRProgressDialog> clazz) {
        // The subclass goes to the builder constructor, so Fragment.instantiate creates that
        // class; the returned fragment has already been added to the activity.
        return new NRProgressDialog.ProgressDialogBuilder(clazz).show(activity);
    }

    public static void dismiss(FragmentActivity activity, Class<? extends DialogFragment> clazz) {
        NRDialogFragment.dismissDialog(activity, clazz);
    }
}
