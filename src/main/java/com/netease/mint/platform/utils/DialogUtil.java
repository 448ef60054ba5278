/*
 * Builds and shows the module's alert dialogs, plus a full-screen guide overlay. Every method
 * first checks the activity and shows nothing for a null or finishing one. Answers go back through
 * Callback with a boolean, but which button means true differs between overloads.
 */
package com.netease.mint.platform.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.callback.Callback;

/**
 * 通用对话框
 */
public class DialogUtil {

    /**
     * A dialog needs the activity's live window, so a finishing or absent activity makes the
     * caller silently get no dialog and no callback.
     */
    private static boolean usable(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    /** Asks to confirm; the callback hears only of a confirmation, with true. */
    public static void showConfirmDialog(Activity activity, String message, final Callback callback) {
        if (!usable(activity)) {
            return;
        }
        // The cancel button has no listener, so it only closes the dialog, as does the back key
        // (the dialog stays cancelable). The callback hears nothing in either case.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.mint_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the callback runs, so anything the callback
                        // opens is not stacked under it.
                        dialog.dismiss();
                        if (callback != null) {
                            callback.callBack(true);
                        }
                    }
                })
                .setNegativeButton(R.string.mint_cancel, null)
                .show();
    }

    /** Asks to confirm; the callback gets true for the confirm button and false for cancel. */
    public static void showConfirmDialog(Activity activity, String message, final Callback callback, boolean cancelable) {
        if (!usable(activity)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.mint_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.callBack(true);
                        }
                    }
                })
                .setNegativeButton(R.string.mint_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.callBack(false);
                        }
                    }
                })
                .create();
        // With cancelable true, the back key closes the dialog without calling either listener, so
        // the callback gets neither true nor false.
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * Passes straight through to showDialog, so the left button reports true and the right button
     * false.
     */
    public static void showConfirmDialog(Activity activity, String title, String message, boolean cancelable,
                                         String leftText, String rightText, Callback callback) {
        showDialog(activity, title, message, cancelable, leftText, rightText, callback);
    }

    /**
     * A dialog with up to two buttons: the left one calls back with true, the right one with
     * false. An empty button text leaves that button out.
     */
    public static void showDialog(Activity activity, String title, String message, boolean cancelable,
                                  String leftText, String rightText, final Callback callback) {
        if (!usable(activity)) {
            return;
        }
        // The title is set only when non-empty, so a null or empty title gives a dialog with no
        // title bar.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message);
        if (StringUtils.isNotEmpty(title)) {
            builder.setTitle(title);
        }
        if (StringUtils.isNotEmpty(leftText)) {
            // The left text goes in the negative slot yet reports true. The right text goes in the
            // positive slot and reports false. This is the reverse of the sure/cancel overloads.
            builder.setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.callBack(true);
                    }
                }
            });
        }
        // Example: leftText "" with rightText "OK" gives one button that reports false. With both
        // empty, no button exists and only the back key (when cancelable) closes it.
        if (StringUtils.isNotEmpty(rightText)) {
            builder.setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.callBack(false);
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /** On mobile data: go on playing (true) or leave the room (false). */
    public static void showNetworkTipsDialog(Activity activity, String message, final Callback<Boolean> callback) {
        if (!usable(activity)) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.mint_continue_play, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.callBack(true);
                    }
                })
                .setNegativeButton(R.string.mint_exit_room, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.callBack(false);
                    }
                })
                .create();
        // Not cancelable, so the user must choose continue or exit before the room goes on.
        dialog.setCancelable(false);
        dialog.show();
    }

    /** A message with one button that closes it. */
    public static void showMessage(Activity activity, String message) {
        if (!usable(activity)) {
            return;
        }
        // Cancelable by default; the button has no listener and only closes the message.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.mint_sure, null)
                .show();
    }

    /** Guide over the room: 1 shows how to switch rooms, 2 how to send gifts; a tap closes it. */
    public static void showGuide(Activity activity, int type) {
        if (!usable(activity)) {
            return;
        }
        // The translucent no-title theme lets the guide cover the room while the room stays
        // visible beneath.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        View view = View.inflate(activity, R.layout.mint_dialog_guide, null);
        ImageView image = (ImageView) view.findViewById(R.id.mint_guide_image);
        TextView text = (TextView) view.findViewById(R.id.mint_guide_text);
        // Any type other than 1, including 0 or 2, shows the gift guide.
        if (type == 1) {
            image.setImageResource(R.drawable.mint_guide_switch_room);
            text.setText(R.string.mint_guide_switch_room);
        } else {
            image.setImageResource(R.drawable.mint_guide_gift);
            text.setText(R.string.mint_guide_gift);
        }
        // The whole inflated view is clickable, so a tap anywhere closes the guide.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
