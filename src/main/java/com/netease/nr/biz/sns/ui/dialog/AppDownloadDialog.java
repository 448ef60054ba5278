/*
 * Shows a two-button dialog that offers to download a partner app, only when the given activity is
 * a live FragmentActivity. The positive button opens a fixed APK URL with an ACTION_VIEW intent,
 * and the negative button shows a toast. When finishAfter is true, the dismiss listener finishes
 * the activity. The two public methods differ only in the content string they show.
 */
package com.netease.nr.biz.sns.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.netease.newsreader.newarch.base.dialog.DialogCallbacks;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.nr.base.view.ToastHelper;
import com.nt.topline.R;

public class AppDownloadDialog {

    public static void showDownloadDialog(final Activity activity, final boolean finishAfter) {
        // A null or finishing activity returns at once, with no dialog and no finish.
        if (activity == null || activity.isFinishing())
            return;

        // Any other Activity subclass gets no dialog, and it is not finished even when finishAfter
        // is true.
        if (activity instanceof FragmentActivity) {
            DialogFactory.simple()
                    .setTitle((CharSequence) activity.getString(R.string.xl))
                    .setContent(activity.getString(R.string.xk))
                    .setListener(new ButtonClickListener() {
                        @Override
                        public boolean onPositiveClick(SimpleDialogHelper dialog) {
                            // ACTION_VIEW on an http URL lets the system choose an app, normally a
                            // browser, to fetch the APK.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("http://download.example/app/partner_app.apk"));
                            activity.startActivity(intent);
                            return false;
                        }

                        @Override
                        public boolean onNegativeClick(SimpleDialogHelper dialog) {
                            // Declining only shows a toast; any finishing is left to the dismiss
                            // listener.
                            ToastHelper.makeToast(activity, R.string.nv, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }).setDismissListener(new DialogCallbacks.ActionCallback() {
                @Override
                public void onAction() {
                    if (finishAfter) {
                        activity.finish();
                    }
                }
            }).show((FragmentActivity) activity);
        }
    }

    /**
     * Same flow as showDownloadDialog, but the content text is R.string.xm instead of R.string.xk.
     */
    public static void showDownloadDialogAlt(final Activity activity, final boolean finishAfter) {
        if (activity == null || activity.isFinishing())
            return;

        if (activity instanceof FragmentActivity) {
            DialogFactory.simple()
                    .setTitle((CharSequence) activity.getString(R.string.xl))
                    .setContent(activity.getString(R.string.xm))
                    .setListener(new ButtonClickListener() {
                        @Override
                        public boolean onPositiveClick(SimpleDialogHelper dialog) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("http://download.example/app/partner_app.apk"));
                            activity.startActivity(intent);
                            return false;
                        }

                        @Override
                        public boolean onNegativeClick(SimpleDialogHelper dialog) {
                            ToastHelper.makeToast(activity, R.string.nv, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    })
                    .setDismissListener(new DialogCallbacks.ActionCallback() {
                        @Override
                        public void onAction() {
                            if (finishAfter) {
                                activity.finish();
                            }
                        }
                    }).show((FragmentActivity) activity);
        }
    }
}
