/*
 * Single-button dialog built entirely from its arguments: the title, the content and a finishOnOk
 * flag set by newInstance. Pressing the button always closes the dialog. When finishOnOk is set,
 * it also finishes the host activity.
 */
package com.netease.epay.sdk.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Dialog with a title, a text and one button; the button may also close the screen.
 */
public class TipDialogFragment extends DialogFragment {

    public static TipDialogFragment newInstance(String title, CharSequence content, boolean finishOnOk) {
        TipDialogFragment fragment = new TipDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putCharSequence("content", content);
        // The flag is kept in the arguments rather than a field, so it is still known after the
        // fragment is recreated.
        args.putBoolean("finishOnOk", finishOnOk);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final boolean finishOnOk = args.getBoolean("finishOnOk");
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getCharSequence("content"))
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If the fragment was detached before the click, getActivity is null and
                        // nothing is finished.
                        if (finishOnOk && getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                })
                .create();
    }
}
