/*
 * Builds the ProgressDialog for NRProgressDialog. onInitialize copies title, content and
 * cancelable out of the arguments Bundle, and createDialog, which must be called afterwards,
 * builds the dialog from those fields. No custom view is supplied, so createView and bindView have
 * nothing to do.
 */
package com.netease.newsreader.newarch.base.dialog.progress;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.netease.newsreader.newarch.base.dialog.base.BaseDialogFragment2;
import com.netease.newsreader.newarch.base.dialog.base.DialogDelegate;
import com.netease.nr.base.misc.FontManager;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

class ProgressDialogHelper implements DialogDelegate{

    public static final String params_title = "params_title";
    public static final String params_content = "params_content";
    public static final String params_cancelable = "params_cancelable";
    private String title;
    private String content;
    private boolean cancelable;

    @Override
    public void onInitialize(@NonNull Bundle arguments, BaseDialogFragment2 fragment) {
        title = arguments.getString(params_title);
        content = arguments.getString(params_content);
        // Cancelable defaults to false, so a dialog built without setProgressCancelable cannot be
        // dismissed with back or by touching outside it.
        cancelable = arguments.getBoolean(params_cancelable, false);
    }

    @Override
    public View createView(View contentView, Context context) {
        return null;
    }

    Dialog createDialog(Context context) {
        ProgressDialog pd = new ProgressDialog(context);
        // The spinner is swapped for the themed drawable only on Lollipop and later; older
        // versions keep the platform default.
        if(SystemUtils.isLollipopOrLater()) {
            pd.setIndeterminateDrawable(ThemeManager.getInstance().getDrawable(context, R.drawable.k7));
        }
        // A null or empty title or content is skipped, so the dialog shows no text there instead
        // of an empty line.
        if (!TextUtils.isEmpty(title)) {
            pd.setTitle(title);
        }
        pd.setCancelable(cancelable);
        if (!TextUtils.isEmpty(content)) {
            pd.setMessage(FontManager.getInstance().getStyledTextPlain(context, content));
        }
        return pd;
    }

    @Override
    public void bindView(Context context, ThemeManager themeManager, View v) {
    }
}
