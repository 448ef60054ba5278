/*
 * Fluent builder that collects dialog arguments in a Bundle, plus an optional target fragment and
 * callbacks, then creates and shows an NRDialogFragment of the class given to its constructor.
 * show instantiates that class with the bundle as its arguments and copies over each callback that
 * was set. It then attaches the builder, which creates the delegate, and adds the fragment to the
 * activity. Subclasses supply the delegate and their own setters.
 */
package com.netease.newsreader.newarch.base.dialog.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.netease.newsreader.newarch.base.dialog.DialogCallbacks;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.nr.base.activity.BaseApplication;

/**
 * T is the concrete subclass, so chained setters keep returning that type.
 */
public abstract class DialogBuilder<T extends DialogBuilder<T>> {
    /**
     * Becomes the fragment's arguments, which is where BaseDialogFragment2 later reads
     * params_cancel and params_dim_amount.
     */
    protected Bundle arguments = new Bundle();
    @Nullable
    private Fragment targetFragment;
    /**
     * Passed on only when a target fragment is set.
     */
    private int requestCode;
    @Nullable
    private DialogCallbacks.ActionCallback dismissListener;
    @Nullable
    private DialogCallbacks.ConfirmCallback confirmListener;
    @Nullable
    private DialogCallbacks.KeyCallback keyListener;
    @Nullable
    private DialogCallbacks.CancelCallback cancelListener;
    @Nullable
    private DialogCallbacks.DataCallback eventListener;
    /**
     * Fixed at construction; show instantiates this class by name.
     */
    final Class<? extends NRDialogFragment> fragmentClass;

    public DialogBuilder(Class<? extends NRDialogFragment> clazz) {
        this.fragmentClass = clazz;
    }

    public Bundle getArguments() {
        return this.arguments;
    }

    public T setTarget(Fragment targetFragment, int requestCode) {
        this.targetFragment = targetFragment;
        this.requestCode = requestCode;
        return this.self();
    }

    /**
     * The cast holds as long as each subclass passes itself as T.
     */
    private T self() {
        //noinspection unchecked
        return (T) this;
    }

    /**
     * Called from attachBuilder on every show, so each fragment gets its own delegate.
     */
    public abstract DialogDelegate createDelegate();

    public NRDialogFragment show(FragmentActivity activity) {
        NRDialogFragment fragment = this.createFragment();
        if (fragment == null) {
            return null;
        } else {
            fragment.addToActivity(activity);
            // Returns the same instance that was added, so callers keep a handle to it.
            return fragment;
        }
    }

    private NRDialogFragment createFragment() {
        // Fragment.instantiate works by class name, so the class needs a public no-argument
        // constructor. It uses the application context and sets this builder's bundle as the
        // fragment's arguments.
        NRDialogFragment dialogFragment = (NRDialogFragment)Fragment.instantiate(BaseApplication.getInstance(), this.fragmentClass.getName(), this.arguments);
        // Each fragment setter runs only for a value that was set here; unset ones stay null on
        // the fragment.
        if (LiveValueUtils.isNotNull(this.targetFragment)) {
            dialogFragment.setTargetFragment(this.targetFragment, this.requestCode);
        }
        if (LiveValueUtils.isNotNull(this.dismissListener)) {
            dialogFragment.setDismissListener(this.dismissListener);
        }
        if (LiveValueUtils.isNotNull(this.confirmListener)) {
            dialogFragment.setConfirmListener(this.confirmListener);
        }
        if (LiveValueUtils.isNotNull(this.keyListener)) {
            dialogFragment.setKeyListener(this.keyListener);
        }
        if (LiveValueUtils.isNotNull(this.cancelListener)) {
            dialogFragment.setCancelListener(this.cancelListener);
        }
        if (LiveValueUtils.isNotNull(this.eventListener)) {
            dialogFragment.setEventListener(this.eventListener);
        }

        // Runs last; this also creates the delegate that the fragment uses when its view is
        // created.
        dialogFragment.attachBuilder(this);
        return dialogFragment;
    }

    public Context getContext() {
        // Always the application context, so it is usable before any activity is passed to show.
        return BaseApplication.getInstance();
    }

    public T setCancelable(boolean cancel) {
        // Stored in the arguments, not in a field, so the fragment reads it when it creates its
        // dialog.
        this.getArguments().putBoolean("params_cancel", cancel);
        return this.self();
    }

    public T setDismissListener(@Nullable DialogCallbacks.ActionCallback dismissListener) {
        this.dismissListener = dismissListener;
        return this.self();
    }

    public T setConfirmListener(@Nullable DialogCallbacks.ConfirmCallback confirmListener) {
        this.confirmListener = confirmListener;
        return this.self();
    }

    public T addArguments(Bundle bundle) {
        // Bundle.putAll replaces keys already present, params_cancel included.
        this.getArguments().putAll(bundle);
        return this.self();
    }
}
