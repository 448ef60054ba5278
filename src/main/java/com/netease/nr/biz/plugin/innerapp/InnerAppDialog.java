/*
 * Shows a dialog offering to install a bundled app, with an image as its body and two buttons. The
 * positive button, titled as exit, finishes the host activity. The negative button, titled as
 * install now, reports an event and starts an InstallTask in the background. Creating the dialog
 * records a showing through InnerAppInstaller, which feeds the limits on how often the dialog is
 * offered. The back key cannot dismiss the dialog; releasing it inside MainActivity exits the app
 * instead.
 */
package com.netease.nr.biz.plugin.innerapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.dialog.base.DialogBuilder;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.NRSimpleDialog;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.nr.base.view.FitImageView;
import com.netease.nr.phone.main.MainActivity;
import com.netease.util.task.TaskExecutor;
import com.nt.topline.R;

/**
 * 提示安装内置应用的弹窗
 */
public class InnerAppDialog extends NRSimpleDialog implements ButtonClickListener {

    @Override
    protected void onBuilderAttached(SimpleDialogBuilder builder) {
        // All configuration goes through applyBuilder, so every builder attached here gets the
        // same buttons, stays cancelable and uses this dialog as its click listener.
        applyBuilder(builder);
    }

    public static SimpleDialogBuilder createBuilder() {
        return new SimpleDialogBuilder(InnerAppDialog.class);
    }

    protected void applyBuilder(SimpleDialogBuilder builder) {
        builder.setPositiveTitle("退出")
                .setPositiveShown(true)
                .setNegativeTitle("立即安装")
                .setNegativeShown(true)
                .setCancelable(true)
                .setListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //监听返回键,不收起弹窗
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both press and release of back return true, so the key never reaches default
                // handling. Only the release calls exitApp, so it runs once per press, and outside
                // MainActivity back does nothing. Any other key returns false and is handled
                // normally.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if(event.getAction() == KeyEvent.ACTION_UP){
                        if(getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).exitApp();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        //记录弹窗已展示
        InnerAppInstaller.markInnerAppShown();
        return dialog;
    }

    @Override
    protected View createCustomView(LayoutInflater inflater, ViewGroup parent) {
        // The containers around the content lose their side and top padding before the image is
        // added, so the image is not inset by them.
        adjustPadding(parent);
        FitImageView imgView = new FitImageView(getContext());
        // Fixes the image's aspect ratio at 330 to 800, about 0.41.
        imgView.setRatio(330f / 800);
        return imgView;
    }

    /**
     * Walks up from the given view. Each view whose id is not R.id.ka has its left, top and right
     * padding cleared, keeping only its bottom padding. The walk stops at the first view with that
     * id, which gets 7dp on those three sides instead. A null view ends the walk.
     */
    private void adjustPadding(View content) {
        if (content == null) {
            return;
        }

        if (content.getId() != R.id.ka) {
            content.setPadding(0, 0, 0, content.getPaddingBottom());
            adjustPadding((View) content.getParent());
        } else {
            // Converts 7dp to pixels using screen density, e.g. 7 × 2.0 = 14 px; the int cast
            // drops fractions, so 7 × 1.5 = 10.5 becomes 10.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, content.getResources().getDisplayMetrics());
            content.setPadding(padding, padding, padding, content.getPaddingBottom());
        }
    }

    @Override
    public boolean onPositiveClick(SimpleDialogHelper helper) {
        // getActivity may return null here, in which case nothing is finished.
        if (getActivity() != null) {
            getActivity().finish();
        }
        return false;
    }

    @Override
    public boolean onNegativeClick(SimpleDialogHelper helper) {
        // The click is reported before the activity check, so it is counted even when no task
        // starts.
        GalaxyEventReporter.reportCoopX("邮箱大师安装");
        if (getActivity() != null) {
            // The task keeps only the application context, so it holds no reference to this
            // activity.
            InstallTask task = new InstallTask(getActivity());
            TaskExecutor.getInstance().execute(task);
        }
        return false;
    }
}
