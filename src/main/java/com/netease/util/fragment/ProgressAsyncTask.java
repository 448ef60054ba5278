package com.netease.util.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Task that shows a progress dialog over its activity while it runs, unless its arguments say
 * otherwise.
 */
public abstract class ProgressAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * boolean, whether the progress dialog shows (default true)
     */
    public static final String KEY_SHOW_PROGRESS = "progress_show";
    /**
     * String, the message of the progress dialog
     */
    public static final String KEY_MESSAGE = "progress_message";

    private final FragmentActivity activity;
    private Bundle progressArgs;
    private ProgressDialog dialog;

    public ProgressAsyncTask(FragmentActivity activity) {
        this.activity = activity;
    }

    protected Context getContext() {
        return activity;
    }

    public void setProgressArgs(Bundle args) {
        this.progressArgs = args;
    }

    @Override
    protected void onPreExecute() {
        boolean show = progressArgs == null || progressArgs.getBoolean(KEY_SHOW_PROGRESS, true);
        if (show && activity != null && !activity.isFinishing()) {
            dialog = new ProgressDialog(activity);
            dialog.setMessage(progressArgs == null ? null : progressArgs.getString(KEY_MESSAGE));
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(android.content.DialogInterface d) {
                    cancel(true);
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        dismissProgress();
    }

    @Override
    protected void onCancelled() {
        dismissProgress();
    }

    private void dismissProgress() {
        if (dialog != null) {
            if (dialog.isShowing() && activity != null && !activity.isFinishing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
