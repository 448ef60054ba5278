/*
 * Base dialog fragment that turns lifecycle events into optional callbacks held in nullable
 * fields, which DialogBuilder fills before showing. While alive it is registered with EventCenter
 * for key_app_pause and forwards any event it receives to the data callback. Window setup reads
 * params_cancel and params_dim_amount from the arguments bundle. A subclass returning true from
 * getTagName keeps the platform style and window background.
 */
package com.netease.newsreader.newarch.base.dialog.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.newarch.base.dialog.DialogCallbacks;
import com.netease.util.fragment.DialogFragment;

public class BaseDialogFragment2 extends DialogFragment implements EventCenter.EventListener {

    @Nullable
    private DialogCallbacks.ActionCallback dismissListener;
    @Nullable
    private DialogCallbacks.ConfirmCallback confirmListener;
    @Nullable
    private DialogCallbacks.DataCallback eventListener;
    @Nullable
    private DialogCallbacks.CancelCallback cancelListener;
    @Nullable
    private DialogCallbacks.KeyCallback keyListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        markRegistered();
        // Unless a subclass returns true here, the dialog uses style 2 with the full-screen,
        // no-title theme.
        if (!getTagName()) {
            setStyle(2, android.R.style.Theme_NoTitleBar_Fullscreen);
        }
        // Paired with the unregister call in onDestroy, so events arrive in onEvent only while the
        // fragment exists.
        EventCenter.getInstance().register("key_app_pause", this);
    }

    @Override
    public void onDestroy() {
        EventCenter.getInstance().unregister("key_app_pause", this);
        super.onDestroy();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Bundle arguments = getArguments();
        // Outside touches cancel only when params_cancel was set to true. With no arguments or no
        // key, getBoolean gives false.
        dialog.setCanceledOnTouchOutside(arguments != null ? arguments.getBoolean("params_cancel") : false);

        // A null key listener leaves the dialog with no key handling.
        dialog.setOnKeyListener(keyListener);

        // The window can be null, so layout is applied only when one exists.
        if (dialog.getWindow() != null) {
            applyWindowLayout(dialog.getWindow());
        }

        return dialog;
    }

    protected void applyWindowLayout(@NonNull Window window) {
        // Dim comes from params_dim_amount and falls back to 0.5 when the arguments or the key are
        // absent. FLAG_DIM_BEHIND makes it take effect.
        float dimAmount = getArguments() != null ? getArguments().getFloat("params_dim_amount", 0.5F) : 0.5F;
        window.setDimAmount(dimAmount);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.CENTER);
        // Centred and sized to its content instead of the full-screen size of the theme.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Transparent only for the style set in onCreate, so just the content view's own drawing
        // shows.
        if (!this.getTagName())
        {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after super for every dismissal, whether by dismiss, cancel or back press.
        if (this.dismissListener != null) {
            this.dismissListener.onAction();
        }

    }

    public void setDismissListener(@Nullable DialogCallbacks.ActionCallback dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Subclasses return true to keep the default style and window background that onCreate and
     * applyWindowLayout would otherwise replace.
     */
    public boolean getTagName() {
        return false;
    }

    /**
     * False before the dialog is created and after it is gone.
     */
    public boolean isShowing() {
        return this.getDialog() != null && this.getDialog().isShowing();
    }

    @Override
    public void dismiss() {
        // Goes through removeFromActivity of the base fragment instead of the platform dismiss.
        this.removeFromActivity();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only the cancel callback runs here; the dismiss callback still follows through
        // onDismiss.
        if (this.cancelListener != null) {
            this.cancelListener.onCancelled(dialog);
        }

    }

    @Override
    protected boolean onBackPressedEvent() {
        // The confirm callback runs on every back press, before the base class decides whether the
        // press is consumed.
        if (this.confirmListener != null) {
            this.confirmListener.onConfirm();
        }

        return super.onBackPressedEvent();
    }

    public void setConfirmListener(@Nullable DialogCallbacks.ConfirmCallback confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setKeyListener(@Nullable DialogCallbacks.KeyCallback keyListener) {
        this.keyListener = keyListener;
    }

    public void setCancelListener(@Nullable DialogCallbacks.CancelCallback cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setEventListener(@Nullable DialogCallbacks.DataCallback eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void onEvent(String eventType, int id, int param, Object holder) {
        // Forwards everything delivered to this listener; the only registration here is for
        // key_app_pause.
        if (this.eventListener != null) {
            this.eventListener.onEvent(eventType, id, param, holder);
        }

    }
}
