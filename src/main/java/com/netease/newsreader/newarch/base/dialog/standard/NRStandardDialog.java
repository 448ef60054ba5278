/*
 * Two-part dialog. The builder writes the texts, icon and spacing into the fragment arguments
 * Bundle, and keeps the button callbacks in one StandardDialogHelper that it also returns as the
 * delegate. The fragment inflates R.layout.standard_dialog, and the helper then reads the
 * arguments back, fills that layout and handles clicks. Because the callbacks are never put in the
 * arguments, they live only in that helper instance.
 */
package com.netease.newsreader.newarch.base.dialog.standard;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.dialog.DialogCallbacks;
import com.netease.newsreader.newarch.base.dialog.base.DialogBuilder;
import com.netease.newsreader.newarch.base.dialog.base.DialogDelegate;
import com.netease.newsreader.newarch.base.dialog.base.NRDialogFragment;
import com.nt.topline.R;

/**
 * Standard dialog: an optional icon over a title and a message, with a positive and an optional
 * negative button. The texts go into the arguments; the button callbacks stay on the builder's
 * helper.
 */
public class NRStandardDialog extends NRDialogFragment<NRStandardDialog.StandardDialogBuilder, StandardDialogHelper> {

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.standard_dialog, container, false);
    }

    public static StandardDialogBuilder builder() {
        // The builder is bound to this class; a subclass passes its own class to the constructor
        // instead.
        return new StandardDialogBuilder(NRStandardDialog.class);
    }

    public static class StandardDialogBuilder extends DialogBuilder<StandardDialogBuilder> {

        private StandardDialogHelper helper;

        public StandardDialogBuilder(Class<? extends NRStandardDialog> fragmentClass) {
            super(fragmentClass);
            // One helper per builder: the same instance receives the callbacks from the setters
            // and is returned by createDelegate.
            helper = new StandardDialogHelper();
        }

        @Override
        public DialogDelegate createDelegate() {
            return helper;
        }

        public StandardDialogBuilder setTitle(CharSequence title) {
            getArguments().putCharSequence(StandardDialogHelper.params_title, title);
            return this;
        }

        public StandardDialogBuilder setMessage(CharSequence message) {
            getArguments().putCharSequence(StandardDialogHelper.params_message, message);
            return this;
        }

        public StandardDialogBuilder setIcon(@DrawableRes int icon) {
            // An icon of 0 hides the icon view, because the helper only shows the icon when the
            // value is not 0.
            getArguments().putInt(StandardDialogHelper.params_icon, icon);
            return this;
        }

        public StandardDialogBuilder setIconMargins(int left, int top, int right, int bottom) {
            // The array order is left, top, right, bottom; the helper reads indexes 0 to 3 in that
            // order.
            getArguments().putIntArray(StandardDialogHelper.params_icon_margins, new int[]{left, top, right, bottom});
            return this;
        }

        public StandardDialogBuilder setMessagePadding(int left, int top, int right, int bottom) {
            getArguments().putIntArray(StandardDialogHelper.params_message_padding, new int[]{left, top, right, bottom});
            return this;
        }

        /**
         * The callback returns true to keep the dialog open after the click.
         */
        public StandardDialogBuilder setPositiveButton(CharSequence text, DialogCallbacks.TouchCallback callback) {
            getArguments().putCharSequence(StandardDialogHelper.params_positive, text);
            helper.setPositiveCallback(callback);
            return this;
        }

        public StandardDialogBuilder setPositiveButton(@StringRes int text, DialogCallbacks.TouchCallback callback) {
            // The resource is resolved right away through the builder's getContext, so the
            // arguments hold the text, not the id.
            return setPositiveButton(getContext().getText(text), callback);
        }

        public StandardDialogBuilder setNegativeButton(CharSequence text, DialogCallbacks.TouchCallback callback) {
            // A negative button appears only with a non-empty text; a callback set with an empty
            // text has no visible button.
            getArguments().putCharSequence(StandardDialogHelper.params_negative, text);
            helper.setNegativeCallback(callback);
            return this;
        }

        public StandardDialogBuilder setNegativeButton(@StringRes int text, DialogCallbacks.TouchCallback callback) {
            return setNegativeButton(getContext().getText(text), callback);
        }

        /**
         * Text of the positive button when it only closes the dialog.
         */
        public StandardDialogBuilder setButtonText(@StringRes int text) {
            // The positive callback is not changed here; without one, a click simply dismisses the
            // dialog.
            getArguments().putCharSequence(StandardDialogHelper.params_positive, getContext().getText(text));
            return this;
        }
    }
}
