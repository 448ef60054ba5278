/*
 * Groups the one-method listener types that the dialog builder and fragments hold for dismiss,
 * back press, keys, cancel and events. KeyCallback is the platform key listener under this name.
 */
package com.netease.newsreader.newarch.base.dialog;

import android.content.DialogInterface;
import android.view.View;

public class DialogCallbacks {
    public interface ActionCallback {
        void onAction();
    }

    public interface ConfirmCallback {
        void onConfirm();
    }

    public interface KeyCallback extends DialogInterface.OnKeyListener {
    }

    public interface CancelCallback {
        void onCancelled(DialogInterface dialog);
    }

    /**
     * Same signature as the EventCenter listener, so BaseDialogFragment2 can forward events
     * unchanged.
     */
    public interface DataCallback {
        void onEvent(String type, int id, int param, Object data);
    }

    public interface TouchCallback {
        boolean onOutsideTouch(View view);
    }
}
