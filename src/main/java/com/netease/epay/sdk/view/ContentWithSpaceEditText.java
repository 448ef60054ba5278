/*
 * Regroups the text after every edit by stripping spaces and inserting one before every fourth
 * character. hasError then checks the stripped text against a 12-to-19-digit pattern.
 */
package com.netease.epay.sdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Field for card numbers and card passwords that shows the text in groups of four, "6222 0212
 * 3456". Spaces are for display only: getTextWithoutSpace gives the text as typed.
 */
public class ContentWithSpaceEditText extends EditText {

    /**
     * True while this watcher rewrites the text itself, because that rewrite fires
     * afterTextChanged again.
     */
    private boolean formatting = false;

    public ContentWithSpaceEditText(Context context) {
        this(context, null);
    }

    public ContentWithSpaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                // Example: "622202123" is rebuilt as "6222 0212 3", with a space going in before
                // indexes 4 and 8.
                String plain = s.toString().replace(" ", "");
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < plain.length(); i++) {
                    if (i > 0 && i % 4 == 0) {
                        grouped.append(' ');
                    }
                    grouped.append(plain.charAt(i));
                }
                // Replacing only when the text differs ends the nested call early; the flag covers
                // the one replace that does happen.
                if (!grouped.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), grouped);
                    formatting = false;
                }
            }
        });
    }

    public String getTextWithoutSpace() {
        return getText() == null ? "" : getText().toString().replace(" ", "");
    }

    /**
     * A card number is 12 to 19 digits; anything else, an empty field too, is an error.
     */
    public boolean hasError() {
        String text = getTextWithoutSpace();
        // "6222 0212 3456" strips to 12 digits and passes; 11 digits or any letter fails.
        return TextUtils.isEmpty(text) || !text.matches("\\d{12,19}");
    }
}
