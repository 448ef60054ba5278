/*
 * Reformats an EditText's content with spaces as the user types, using TextSpacer for the chosen
 * mode. It then moves the cursor so it stays beside the character just typed or deleted.
 * beforeTextChanged records the cursor end before the edit, and onTextChanged rewrites the text
 * and places the cursor from that saved value.
 */
package com.netease.nr.biz.pc.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class SpacingTextWatcher implements TextWatcher {

    private final EditText editText;
    /**
     * Mode 0 and any unknown value only trim the text without adding spaces; mode 1 makes
     * onTextChanged return at once.
     */
    private int mode;
    /* mode 0:no spacing,mode 1:text left unchanged,mode 2:default spacing, mode 3:每隔4位数加空格 */
    private int lastLength;
    private int cursorPos;

    public SpacingTextWatcher(EditText editText, int mode) {
        this.editText = editText;
        this.mode = mode;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        if (mode == 2 || mode == 3) {
            cursorPos = editText.getSelectionEnd();
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (mode == 1) {
            return;
        }
        String t = editText.getText().toString().trim();
        // setText below re-enters this method, and lastLength then equals the new trimmed length,
        // so the nested call does nothing and the recursion stops. The first character is also
        // formatted because lastLength starts at 0.
        if (lastLength != t.length() && t.length() >= 1) {

            switch (mode) {
                case 1:
                    t = TextSpacer.formatAltSpacing(t);
                    break;
                case 2:
                    t = TextSpacer.formatDefaultSpacing(t);
                    break;
                case 3:
                    t = TextSpacer.groupByLength(t, 4);
                    break;
                default:
                    break;
            }
            lastLength = t.trim().length();
            editText.setText(t.trim());
            editText.setSelection(lastLength);

            /* move the cursor past spaces that were inserted or removed */
            if (mode == 3) {
                // Mode 3 puts spaces at indices 4, 9, 14 and so on. Typing at start 4 or 9 pushes
                // the new digit past the inserted space, so the cursor moves one extra step.
                // Deleting at start 5, 10 and so on also drops a space, so the cursor steps back
                // one.
                if ((start + 1) % 5 == 0 && before < count) {
                    editText.setSelection(cursorPos + 1);
                } else if (start > 4 && start % 5 == 0 && before > count) {
                    editText.setSelection(cursorPos - 1);
                } else {
                    editText.setSelection(cursorPos);
                }
            } else if (mode == 2) {
                // The default layout puts spaces at 3, 8 and 13, as in "123 4567 8901". Typing
                // there moves the cursor one extra place, and deleting at 4, 9 or 14 moves it back
                // one.
                if ((start == 3) || (start == 8) || (start == 13)) {
                    if (before < count) {
                        editText.setSelection(cursorPos + 1);
                    } else {
                        editText.setSelection(cursorPos);
                    }
                } else if ((start == 4) || (start == 9) || (start == 14)) {
                    if (before > count) {
                        editText.setSelection(cursorPos - 1);
                    } else {
                        editText.setSelection(cursorPos);
                    }
                } else {
                    editText.setSelection(cursorPos);
                }

            }
        }
    }
}
