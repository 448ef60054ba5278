/*
 * Wraps a message in a TipDialogFragment with a fixed title whose button never finishes the
 * screen. build and create return the same kind of dialog.
 */
package com.netease.epay.sdk.ui.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Builds the hint dialog the SDK's screens show for a message.
 */
public class HintBuilder {

    public static DialogFragment build(String msg) {
        return TipDialogFragment.newInstance("提示", msg, false);
    }

    public static DialogFragment create(String msg) {
        return build(msg);
    }
}
