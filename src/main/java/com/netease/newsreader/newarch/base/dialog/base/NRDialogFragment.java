/*
 * Dialog fragment that works with the builder that created it and with a delegate made by that
 * builder. When the view is created, a subclass supplies the content view. If the builder, the
 * delegate and the arguments are all present, the delegate initialises from the arguments and may
 * wrap the view. onCreateDialog hands the builder to onBuilderAttached, and theme changes reach
 * the delegate. The builder is dropped on dismiss and when the view is destroyed; the delegate is
 * kept.
 */
package com.netease.newsreader.newarch.base.dialog.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.util.theme.ThemeManager;

public abstract class NRDialogFragment<F extends DialogBuilder<F>, C extends DialogDelegate> extends BaseDialogFragment2 {
    private F builder;
    private C delegate;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = this.createContentView(inflater, container);
        // After onDestroyView, or for a fragment created without attachBuilder, the builder is
        // null, so the plain content view is used.
        if (LiveValueUtils.bothNotNull(this.delegate, this.builder)) {
            Bundle bundle = this.readArguments();
            if (LiveValueUtils.isNotNull(bundle)) {
                // onInitialize runs before createView, so the delegate has read the arguments
                // before it wraps the view.
                this.delegate.onInitialize(bundle, this);
                view = this.delegate.createView(view, this.getActivity());
            }
        }

        return view;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (LiveValueUtils.isNotNull(this.builder)) {
            this.onBuilderAttached(this.builder);
        }

        return super.onCreateDialog(savedInstanceState);
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    @Override
    protected void onApplyTheme(ThemeManager manager, View parent) {
        super.onApplyTheme(manager, parent);
        if (LiveValueUtils.isNotNull(this.delegate)) {
            this.delegate.bindView(this.getActivity(), manager, parent);
        }

    }

    /**
     * Subclasses may return a different bundle; a null result skips the delegate setup.
     */
    protected Bundle readArguments() {
        return this.getArguments();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only the builder is released; getDelegate still returns the delegate afterwards.
        this.builder = null;
    }

    public void attachBuilder(F builder) {
        this.builder = builder;
        // Each attach makes a fresh delegate; the cast to C is unchecked.
        this.delegate = (C) this.builder.createDelegate();
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so a later onCreateView without a new attach skips the delegate.
        this.builder = null;
        super.onDestroyView();
    }

    /**
     * Empty hook; override it to read builder settings before the dialog is built.
     */
    protected void onBuilderAttached(@NonNull F builder){

    }

    @Nullable
    public C getDelegate() {
        return this.delegate;
    }

    @Nullable
    public F getBuilder() {
        return this.builder;
    }
}
