/*
 * Shows a confirm dialog whose action tag, stored in the arguments with the title and message,
 * decides what confirming does. The fingerprint tag turns fingerprint payment off through
 * FingerprintOpener. An exit_ tag ends the flow with the error code that follows the prefix. Exit
 * dialogs get no cancel button and cannot be cancelled, so confirming is the only way out. Any
 * other tag gets a cancel button that only closes the dialog.
 */
package com.netease.epay.sdk.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.netease.epay.sdk.net.FingerprintOpener;
import com.netease.epay.sdk.util.DialogUtil;

/**
 * Asks to confirm an action; the tag names the action run on confirm.
 */
public class ConfirmDialogFragment extends DialogFragment {

    /**
     * Closes fingerprint payment.
     */
    public static final String TAG_CLOSE_FINGER = "closeFinger_confirm";

    /**
     * Ends the flow with the error code that follows the prefix.
     */
    public static final String TAG_EXIT_PREFIX = "exit_";

    public static ConfirmDialogFragment create(String title, String msg, String tag) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        args.putString("action", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // Reading the action from the arguments rather than a field lets it survive recreation of
        // the fragment.
        final String action = args.getString("action");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("msg"))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getActivity is read at click time. confirm does nothing if the fragment
                        // is already detached by then.
                        confirm(getActivity(), action, args.getString("msg"));
                    }
                });
        if (action == null || !action.startsWith(TAG_EXIT_PREFIX)) {
            builder.setNegativeButton("取消", null);
        } else {
            setCancelable(false);
        }
        return builder.create();
    }

    static void confirm(FragmentActivity activity, String action, String msg) {
        // A null activity or action does nothing, and an unknown tag also falls through both
        // branches with no effect.
        if (activity == null || action == null) {
            return;
        }
        if (TAG_CLOSE_FINGER.equals(action)) {
            new FingerprintOpener().close(activity);
        } else if (action.startsWith(TAG_EXIT_PREFIX)) {
            // Example: the action "exit_-100" passes "-100" as the error code, with the dialog's
            // message as the error text.
            DialogUtil.exitWithError(activity, action.substring(TAG_EXIT_PREFIX.length()), msg);
        }
    }
}
