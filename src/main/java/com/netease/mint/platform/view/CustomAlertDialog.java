/*
 * Alert dialog made through the nested Builder, whose create() copies the collected title,
 * message, labels and listeners into a new dialog. When the base class inflates mint_dialog,
 * bindViews fills the title, shows each button only if it has a label and fills the body. Button
 * listeners receive this dialog as their DialogInterface, so they can close it with dismiss() or
 * cancel().
 */
package com.netease.mint.platform.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mint.platform.R;

public class CustomAlertDialog extends BaseDialogFragment implements DialogInterface {

    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private View contentView;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Each call returns a new dialog; fields the builder never set stay null, which bindViews
         * treats as absent.
         */
        public CustomAlertDialog create() {
            CustomAlertDialog dialog = new CustomAlertDialog();
            dialog.title = title;
            dialog.message = message;
            dialog.positiveText = positiveText;
            dialog.negativeText = negativeText;
            dialog.contentView = contentView;
            dialog.positiveListener = positiveListener;
            dialog.negativeListener = negativeListener;
            dialog.dismissListener = dismissListener;
            return dialog;
        }
    }

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private View contentView;
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;
    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public void bindViews(View rootView) {
        ((TextView) rootView.findViewById(R.id.title)).setText(title);
        if (positiveText != null) {
            ((Button) rootView.findViewById(R.id.positiveButton)).setText(positiveText);
            // A button with a label but no listener is shown, but its click does nothing. A click
            // never dismisses by itself, so the listener must call dismiss.
            if (positiveListener != null) {
                ((Button) rootView.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveListener.onClick(CustomAlertDialog.this, BUTTON_POSITIVE);
                    }
                });
            }
        } else {
            rootView.findViewById(R.id.positiveButton).setVisibility(View.GONE);
        }
        if (negativeText != null) {
            ((Button) rootView.findViewById(R.id.negativeButton)).setText(negativeText);
            if (negativeListener != null) {
                ((Button) rootView.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeListener.onClick(CustomAlertDialog.this, BUTTON_NEGATIVE);
                    }
                });
            }
        } else {
            rootView.findViewById(R.id.negativeButton).setVisibility(View.GONE);
        }
        // A message takes precedence over contentView; when both are null the body keeps what the
        // layout defines.
        if (message != null) {
            ((TextView) rootView.findViewById(R.id.message)).setText(message);
        } else if (contentView != null) {
            ((LinearLayout) rootView.findViewById(R.id.content)).removeAllViews();
            ((LinearLayout) rootView.findViewById(R.id.content)).addView(contentView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Forwards the dialog's dismiss event to dismissListener only when one was supplied.
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null)
                    dismissListener.onDismiss(dialog);
            }
        });
    }

    @Override
    public void cancel() {
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mint_dialog;
    }
}
