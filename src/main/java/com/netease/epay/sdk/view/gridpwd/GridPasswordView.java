/*
 * Draws a six-box password grid backed by an invisible EditText. A text watcher redraws every box
 * from the current length and calls the listener when the length reaches PASSWORD_LENGTH. A click
 * anywhere on the view gives the hidden field focus. getPassword and clearPassword work directly
 * on the hidden field's text.
 */
package com.netease.epay.sdk.view.gridpwd;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.R;

/**
 * Six boxes for a numeric password over a hidden field (R.id.inputView) that takes the digits;
 * each digit shows as a dot, and the listener gets the password once all six are typed.
 */
public class GridPasswordView extends LinearLayout {

    public static final int PASSWORD_LENGTH = 6;

    private final EditText inputView;
    private final TextView[] boxes = new TextView[PASSWORD_LENGTH];
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inputView = new EditText(context);
        inputView.setId(R.id.inputView);
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter caps the text at PASSWORD_LENGTH characters, so it never grows beyond the
        // boxes.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        // A 1x1 transparent field can still take focus and input while only the boxes are visible.
        inputView.setLayoutParams(new LayoutParams(1, 1));
        inputView.setAlpha(0f);
        addView(inputView);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setBackgroundResource(R.drawable.epaysdk_pwd_box);
            box.setTextSize(20);
            // Width 0 with weight 1 splits the row evenly among the six boxes; the height is 44 dp
            // in pixels, e.g. 88 px at density 2.
            addView(box, new LayoutParams(0, (int) (44 * getResources().getDisplayMetrics().density), 1f));
            boxes[i] = box;
        }
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < PASSWORD_LENGTH; i++) {
                    // Every box is redrawn on each change: with three digits the first three show
                    // a dot and the rest are cleared.
                    boxes[i].setText(i < s.length() ? "\u25cf" : "");
                }
                // Fires on every change that leaves six characters; clearPassword empties the
                // field without calling it.
                if (s.length() == PASSWORD_LENGTH && listener != null) {
                    listener.onMaxLength(s.toString());
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputView.requestFocus();
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public String getPassword() {
        return inputView.getText().toString();
    }

    public void clearPassword() {
        inputView.setText("");
    }
}
