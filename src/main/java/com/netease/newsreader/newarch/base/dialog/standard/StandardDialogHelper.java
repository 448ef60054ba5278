/*
 * Delegate that turns NRStandardDialog's arguments into the shown dialog. onInitialize must run
 * first: it stores the fragment and copies every argument into fields. createView then fills the
 * icon, title, message and buttons from those fields, bindView applies theme colours, and onClick
 * picks the callback and dismisses. The argument keys here are the ones the builder writes, so
 * both sides have to use these constants.
 */
package com.netease.newsreader.newarch.base.dialog.standard;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.dialog.DialogCallbacks;
import com.netease.newsreader.newarch.base.dialog.base.BaseDialogFragment2;
import com.netease.newsreader.newarch.base.dialog.base.DialogDelegate;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * Delegate of NRStandardDialog: reads the arguments, fills the view and routes the button clicks.
 */
class StandardDialogHelper implements DialogDelegate, View.OnClickListener {

    /**
     * Keys shared with StandardDialogBuilder; renaming one here changes both the writer and the
     * reader of that argument.
     */
    static final String params_title = "params_title";
    static final String params_message = "params_message";
    static final String params_icon = "params_icon";
    static final String params_icon_margins = "params_icon_margins";
    static final String params_message_padding = "params_message_padding";
    static final String params_positive = "params_positive";
    static final String params_negative = "params_negative";

    private CharSequence title;
    private CharSequence message;
    private int icon;
    private int[] iconMargins;
    private int[] messagePadding;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private DialogCallbacks.TouchCallback positiveCallback;
    private DialogCallbacks.TouchCallback negativeCallback;
    /**
     * The fragment is null until onInitialize, and onClick then skips the dismiss.
     */
    private BaseDialogFragment2 fragment;

    void setPositiveCallback(DialogCallbacks.TouchCallback callback) {
        positiveCallback = callback;
    }

    void setNegativeCallback(DialogCallbacks.TouchCallback callback) {
        negativeCallback = callback;
    }

    @Override
    public void onInitialize(@NonNull Bundle bundle, BaseDialogFragment2 dialogFragment) {
        fragment = dialogFragment;
        // Missing keys give null for texts and arrays and 0 for the icon, and each of those falls
        // back to a hidden or default view in createView.
        title = bundle.getCharSequence(params_title);
        message = bundle.getCharSequence(params_message);
        icon = bundle.getInt(params_icon);
        iconMargins = bundle.getIntArray(params_icon_margins);
        messagePadding = bundle.getIntArray(params_message_padding);
        positiveText = bundle.getCharSequence(params_positive);
        negativeText = bundle.getCharSequence(params_negative);
    }

    @Override
    public View createView(View contentView, Context context) {
        ImageView iconView = (ImageView) contentView.findViewById(R.id.std_dialog_icon);
        if (icon != 0) {
            iconView.setImageDrawable(ThemeManager.getInstance().getDrawable(context, icon));
            iconView.setVisibility(View.VISIBLE);
            // Margins are applied only when the icon's layout params support them; other params
            // are left untouched.
            if (iconMargins != null && iconView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) iconView.getLayoutParams()).setMargins(iconMargins[0], iconMargins[1],
                        iconMargins[2], iconMargins[3]);
            }
        } else {
            iconView.setVisibility(View.GONE);
        }

        TextView titleView = (TextView) contentView.findViewById(R.id.std_dialog_title);
        titleView.setText(title);
        // Empty or null text hides the view, so an unset title takes no space.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        TextView messageView = (TextView) contentView.findViewById(R.id.std_dialog_message);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        if (messagePadding != null) {
            messageView.setPadding(messagePadding[0], messagePadding[1], messagePadding[2], messagePadding[3]);
        }

        // The positive button is always shown; the negative one only with a text.
        TextView positiveView = (TextView) contentView.findViewById(R.id.std_dialog_positive);
        // An empty positive text keeps the text the layout already gives the button.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveView.setText(positiveText);
        }
        positiveView.setOnClickListener(this);

        TextView negativeView = (TextView) contentView.findViewById(R.id.std_dialog_negative);
        negativeView.setText(negativeText);
        negativeView.setVisibility(TextUtils.isEmpty(negativeText) ? View.GONE : View.VISIBLE);
        // The negative click listener is set even when the button is hidden, which has no effect
        // until it is shown.
        negativeView.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void bindView(Context context, ThemeManager manager, View view) {
        // The content background and all four text colours are set through the ThemeManager it is
        // given.
        manager.applyBackground(view.findViewById(R.id.std_dialog_content), R.drawable.as);
        manager.applyTextColor((TextView) view.findViewById(R.id.std_dialog_title), R.color.s);
        manager.applyTextColor((TextView) view.findViewById(R.id.std_dialog_message), R.color.q);
        manager.applyTextColor((TextView) view.findViewById(R.id.std_dialog_positive), R.color.r);
        manager.applyTextColor((TextView) view.findViewById(R.id.std_dialog_negative), R.color.p);
    }

    /**
     * A callback returning true keeps the dialog open; otherwise the click dismisses it.
     */
    @Override
    public void onClick(View v) {
        // Any view other than the positive button gets the negative callback, so it serves for
        // every other view this is the click listener of.
        DialogCallbacks.TouchCallback callback = v.getId() == R.id.std_dialog_positive ? positiveCallback : negativeCallback;
        // A missing callback or one returning false both lead to the dismiss below.
        if (callback != null && callback.onOutsideTouch(v)) {
            return;
        }
        if (fragment != null) {
            fragment.dismiss();
        }
    }
}
