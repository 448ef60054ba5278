/*
 * Keeps AddCard3SmsActivity's done button enabled only while the SMS code field holds at least one
 * character. Only afterTextChanged acts; the other two callbacks are empty.
 */
package com.netease.epay.sdk.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The done button of the SMS screen is enabled while a code is typed.
 */
public class SmsInputWatcher implements TextWatcher {

    private final AddCard3SmsActivity activity;

    public SmsInputWatcher(AddCard3SmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null doneButton is skipped, so text changes made before the button is assigned do
        // nothing instead of failing.
        if (activity.doneButton != null) {
            activity.doneButton.setEnabled(s.length() > 0);
        }
    }
}
