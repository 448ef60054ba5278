/*
 * Provides a themed dialog fragment with a title, a message, an optional item list or custom view,
 * and up to two buttons. The nested builder stores most options in an arguments Bundle under
 * SimpleDialogHelper's keys. The listener and custom view go directly onto the helper the builder
 * creates, and that helper acts as the fragment's delegate that reads the Bundle and fills and
 * themes the inflated layout. Subclasses can supply a custom view through createCustomView, which
 * readArguments pushes into the helper before the arguments are read. The dialog window is
 * stretched to full screen width.
 */
package com.netease.newsreader.newarch.base.dialog.simple;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.dialog.base.DialogBuilder;
import com.netease.newsreader.newarch.base.dialog.base.DialogDelegate;
import com.netease.newsreader.newarch.base.dialog.base.NRDialogFragment;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class NRSimpleDialog extends NRDialogFragment<NRSimpleDialog.SimpleDialogBuilder, SimpleDialogHelper> implements SimpleAdapter.ViewBinder {

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // This layout must contain the views SimpleDialogHelper looks up by id: title, message,
        // both buttons and the content container. createView uses most of them without null
        // checks.
        return inflater.inflate(R.layout.cx, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After super builds the dialog, its window is set to MATCH_PARENT width and WRAP_CONTENT
        // height, so the dialog spans the screen and grows with its content; a null window is
        // skipped.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    public View getContentView(){
        // Returns the helper's custom view, which stays null unless one was set through the
        // builder or createCustomView.
        return getDelegate().getCustomView();
    }

    public static SimpleDialogBuilder builder() {
        return new SimpleDialogBuilder(NRSimpleDialog.class);
    }

    @Override
    protected Bundle readArguments() {
        // The container passed here is the helper's content container, which is assigned only in
        // SimpleDialogHelper.createView, so it is null until that has run. A non-null result
        // replaces any custom view set earlier on the builder, because setCustomView overwrites
        // the helper's field.
        View contentView = createCustomView(LayoutInflater.from(getActivity()), getDelegate().getContentContainer());
        if(contentView != null) {
            getBuilder().setCustomView(contentView);
        }
        return super.readArguments();
    }

    /**
     * Hook for subclasses; returning null keeps whatever custom view the builder already set, or
     * none.
     */
    protected View createCustomView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public static class SimpleDialogBuilder extends DialogBuilder<SimpleDialogBuilder> {

        /**
         * Holds the listener and custom view given to the builder, since those two never go into
         * the arguments Bundle.
         */
        protected SimpleDialogHelper helper;

        @Override
        public DialogDelegate createDelegate() {
            // Returning this same helper means setListener and setCustomView calls on the builder
            // reach the delegate that builds the view.
            return self();
        }

        public SimpleDialogBuilder(Class<? extends NRSimpleDialog> fragmentClass) {
            super(fragmentClass);
            this.helper = new SimpleDialogHelper();
        }

        public SimpleDialogHelper self() {
            return helper;
        }

        public SimpleDialogBuilder setTitleRes(@StringRes int title) {
            getArguments().putCharSequence(SimpleDialogHelper.params_title, getContext().getText(title));
            return this;
        }

        public SimpleDialogBuilder setTitle(CharSequence text) {
            getArguments().putCharSequence(SimpleDialogHelper.params_title, text);
            return this;
        }

        public SimpleDialogBuilder setContentRes(@StringRes int content) {
            getArguments().putCharSequence(SimpleDialogHelper.params_content, getContext().getText(content));
            return this;
        }

        public SimpleDialogBuilder setContent(String text) {
            getArguments().putCharSequence(SimpleDialogHelper.params_content, text);
            return this;
        }

        public SimpleDialogBuilder setPositiveTitle(String text) {
            getArguments().putCharSequence(SimpleDialogHelper.params_positive_title, text);
            return this;
        }

        public SimpleDialogBuilder setNegativeTitle(String text) {
            getArguments().putCharSequence(SimpleDialogHelper.params_negative_title, text);
            return this;
        }

        public SimpleDialogBuilder setItems(String[] menuItems) {
            getArguments().putStringArray(SimpleDialogHelper.params_content_item_array, menuItems);
            return this;
        }

        public SimpleDialogBuilder setPositiveShown(boolean shown) {
            getArguments().putBoolean(SimpleDialogHelper.params_positive_show, shown);
            return this;
        }

        public SimpleDialogBuilder setNegativeShown(boolean shown) {
            getArguments().putBoolean(SimpleDialogHelper.params_negative_show, shown);
            return this;
        }

        /**
         * Out-of-range positions are clamped when the list is built, so the default of -1 checks
         * the first item.
         */
        public SimpleDialogBuilder setSelectedPosition(int pos) {
            getArguments().putInt(SimpleDialogHelper.params_content_item_selected_position, pos);
            return this;
        }

        public SimpleDialogBuilder setTitleIcon(@DrawableRes int drawable) {
            getArguments().putInt(SimpleDialogHelper.params_title_icon, drawable);
            return this;
        }

        public SimpleDialogBuilder setListener(ButtonClickListener l) {
            helper.setListener(l);
            return this;
        }

        public SimpleDialogBuilder setContentGravity(int gravity) {
            getArguments().putInt(SimpleDialogHelper.params_content_gravity, gravity);
            return this;
        }

        public SimpleDialogBuilder setCustomView(View customView) {
            helper.setCustomView(customView);
            return this;
        }

        public SimpleDialogBuilder setCallbackTag(String callbackTag) {
            getArguments().putCharSequence(SimpleDialogHelper.params_callback_tag, callbackTag);
            return this;
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        if (ThemeManager.getInstance() != null) {
            ThemeManager.getInstance().applyTextColor((TextView) view, R.color.q);
        }
        ((TextView)view).setText(textRepresentation);
        return true;
    }

}
