package com.netease.newsreader.newarch.base.dialog.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.netease.util.theme.ThemeManager;

/**
 * Builds and themes a dialog's view from the fragment's arguments.
 */
public interface DialogDelegate {
    /**
     * Wraps the created content view and returns the view to show.
     */
    View createView(View contentView, Context context);

    /**
     * Applies the theme to the dialog view.
     */
    void bindView(Context context, ThemeManager manager, View view);

    /**
     * Runs before createView, and only when the fragment has non-null arguments.
     */
    void onInitialize(@NonNull Bundle bundle, BaseDialogFragment2 dialogFragment);
}
