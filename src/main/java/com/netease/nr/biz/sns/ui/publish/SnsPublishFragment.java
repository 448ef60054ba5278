/*
 * Shows a progress dialog while a share runs. After the dialog is added to an activity, a delayed
 * runnable reads the share type, the share source and a finish flag from the fragment arguments.
 * It records the source with SnsShareHelper and starts a task from SnsManager.createHandler,
 * passing it the full arguments. The task's finish callback closes the dialog, notifies the share
 * callbacks and may finish the host activity. Dismissing the dialog cancels the task if one has
 * been started.
 */
package com.netease.nr.biz.sns.ui.publish;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.netease.newsreader.framework.threadpool.base.Task;
import com.netease.newsreader.newarch.base.dialog.base.DialogBuilder;
import com.netease.newsreader.newarch.base.dialog.progress.NRProgressDialog;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.nr.biz.sns.util.base.OnFinishListener;
import com.nt.topline.R;

/**
 * 分享的时候用
 */
public class SnsPublishFragment extends NRProgressDialog {

    /**
     * Stays null until the delayed runnable runs, so it can still be null when onDismiss is
     * called.
     */
    private Task task;
    /**
     * Copied from the share_finish_activity argument, which defaults to false; when true, the host
     * activity is finished after the share completes.
     */
    private boolean finishOnShare = false;

    @Override
    protected void onBuilderAttached(@NonNull ProgressDialogBuilder builder) {
        // Delegates to onPositiveClick, which first runs the parent setup and then replaces the
        // content text, so the parent's content is overridden.
        onPositiveClick(builder);
    }

    protected void onPositiveClick(@NonNull ProgressDialogBuilder builder) {
        super.onBuilderAttached(builder);
        builder.setContentRes(R.string.a4z);
    }

    public static ProgressDialogBuilder createBuilder() {
        return new ProgressDialogBuilder(SnsPublishFragment.class);
    }

    @Override
    public void addToActivity(final FragmentActivity activity) {
        super.addToActivity(activity);
        // Start the share handler after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String type = null;
                // The arguments are read inside the runnable, so they are taken as they stand 500
                // ms after addToActivity.
                final Bundle bundle = getArguments();
                if (bundle != null) {
                    type = bundle.getString("type");

                    String shareSourceKey = bundle.getString("share_content_key");
                    int shareSourceType = bundle.getInt("share_content_type");
                    SnsShareHelper.setShareSource(shareSourceType, shareSourceKey);

                    finishOnShare = bundle.getBoolean("share_finish_activity", false);
                }
                // With a missing or empty type the dialog is closed, but execution continues and
                // createHandler is still called with that type.
                if (TextUtils.isEmpty(type)) {
                    dismissDialog();
                }
                // The task reference is kept so onDismiss can cancel it; the listener uses the
                // activity passed to addToActivity, not getActivity().
                task = SnsManager.createHandler(getActivity(), type, new OnFinishListener() {
                    @Override
                    public void onFinish(String sharedTitle) {
                        dismissDialog();
                        SnsShareHelper.notifyCallbacks(activity);
                        if (finishOnShare) {
                            activity.finish();
                        }
                    }
                }).execute(getArguments());
            }
        }, 500);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // If the dialog is dismissed before the 500 ms delay elapses, no task exists yet, so this
        // check prevents a null dereference.
        if (task != null) {
            task.cancel();
        }
    }
}
