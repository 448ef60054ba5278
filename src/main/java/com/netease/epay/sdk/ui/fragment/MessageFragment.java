/*
 * Creates a TipDialogFragment with the given title and content whose button only closes it and
 * never finishes the screen.
 */
package com.netease.epay.sdk.ui.fragment;

import android.support.v4.app.DialogFragment;

import com.netease.epay.sdk.ui.dialog.TipDialogFragment;

/**
 * A message with a title, shown as a tip dialog.
 */
public class MessageFragment {

    public static DialogFragment newInstance(String title, String content) {
        return TipDialogFragment.newInstance(title, content, false);
    }
}
