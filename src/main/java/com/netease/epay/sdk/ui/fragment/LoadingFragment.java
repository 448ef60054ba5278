/*
 * Builds a title-less, non-cancellable dialog in code: a spinner next to a message. Screens show
 * it and later look it up under TAG. The message comes from the arguments; a missing or empty one
 * falls back to 加载中....
 */
package com.netease.epay.sdk.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog shown while a request of the flow runs; the screens find it by TAG.
 */
public class LoadingFragment extends DialogFragment {

    public static final String TAG = "loading";

    public static LoadingFragment newInstance(String msg) {
        LoadingFragment fragment = new LoadingFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        fragment.setArguments(args);
        // Not cancellable, so back cannot hide it while a request runs. The screen that showed it
        // must dismiss it.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(getActivity()));
        // A fragment created without newInstance has no arguments, which this check guards
        // against.
        String msg = getArguments() == null ? null : getArguments().getString("msg");
        TextView text = new TextView(getActivity());
        text.setText(TextUtils.isEmpty(msg) ? "加载中..." : msg);
        layout.addView(text);
        dialog.setContentView(layout);
        return dialog;
    }
}
