/*
 * Shows an Android ProgressDialog as a dialog fragment. The nested builder writes the content and
 * cancelable options into its arguments Bundle and carries a ProgressDialogHelper as the delegate.
 * When the fragment creates its dialog, it hands the builder to onBuilderAttached, reads the
 * arguments, lets the helper copy them into fields, and asks the helper to build the
 * ProgressDialog. If there is no delegate or no Bundle, the parent's dialog is used instead. No
 * content view or fragment view is produced, because the ProgressDialog draws its own.
 */
package com.netease.newsreader.newarch.base.dialog.progress;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.dialog.base.DialogBuilder;
import com.netease.newsreader.newarch.base.dialog.base.DialogDelegate;
import com.netease.newsreader.newarch.base.dialog.base.NRDialogFragment;
import com.netease.newsreader.newarch.live.LiveValueUtils;

public class NRProgressDialog extends NRDialogFragment<NRProgressDialog.ProgressDialogBuilder, ProgressDialogHelper>{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns null so the fragment has no view of its own; everything on screen comes from the
        // dialog built in onCreateDialog.
        return null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder is handed over before readArguments, and onInitialize runs before
        // createDialog, because createDialog builds only from the title, content and cancelable
        // fields that onInitialize copies out of the Bundle.
        Bundle bundle = null;
        if(LiveValueUtils.isNotNull(getBuilder())) {
            onBuilderAttached(getBuilder());
        }
        bundle = readArguments();
        if(LiveValueUtils.bothNotNull(getDelegate(), bundle)) {
            getDelegate().onInitialize(bundle, NRProgressDialog.this);
            return getDelegate().createDialog(getActivity());
        } else {
            return super.onCreateDialog(savedInstanceState);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    public static ProgressDialogBuilder builder(){
        return new ProgressDialogBuilder(NRProgressDialog.class);
    }

    public static class ProgressDialogBuilder extends DialogBuilder<ProgressDialogBuilder>{

        private ProgressDialogHelper helper;

        @Override
        public DialogDelegate createDelegate() {
            // The delegate is the same helper instance made in the constructor, so whatever is set
            // on self() is what the dialog later uses.
            return self();
        }

        public ProgressDialogBuilder(Class<? extends NRProgressDialog> fragmentClass) {
            super(fragmentClass);
            helper = new ProgressDialogHelper();
        }

        public ProgressDialogHelper self() {
            return helper;
        }

        public ProgressDialogBuilder setContent(String content) {
            getArguments().putCharSequence(ProgressDialogHelper.params_content, content);
            return this;
        }

        public ProgressDialogBuilder setContentRes(@StringRes int contentId) {
            // The resource text is resolved at once through the builder's context, so the Bundle
            // holds the text rather than the id.
            getArguments().putCharSequence(ProgressDialogHelper.params_content, getContext().getText(contentId));
            return this;
        }

        public ProgressDialogBuilder setProgressCancelable(boolean cancelable) {
            getArguments().putBoolean(ProgressDialogHelper.params_cancelable, cancelable);
            return this;
        }
    }
}
