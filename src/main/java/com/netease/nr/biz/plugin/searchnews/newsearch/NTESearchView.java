/*
 * Wraps an EditText, a search icon and a clear button inflated from search_view, and forwards text
 * changes, focus, taps and editor actions to one SearchViewCallback. None of these views exists
 * until initialize() inflates the layout and wires the listeners, and every public setter checks
 * for the missing views and does nothing before that. The callback is looked up at each event, so
 * it can be set or replaced at any time. alwaysHideSearchButton only takes effect when
 * setSearchButtonVisible runs.
 */
package com.netease.nr.biz.plugin.searchnews.newsearch;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nt.topline.R;

/**
 * The search box: an input with a search icon and a clear button. What the user does in it is
 * handed to the SearchViewCallback.
 */
public class NTESearchView extends FrameLayout {

    /**
     * onInputFocused can fire twice for one tap: once from the focus change and once from the
     * click listener. The boolean from onEditorAction goes straight back to the EditText.
     */
    public interface SearchViewCallback {
        void onBackClick(View view);

        void onTextChanged(EditText edit, CharSequence s, int start, int before, int count);

        void afterTextChanged(EditText edit, Editable s);

        void onInputFocused(View view);

        void onSearchIconClick(View view);

        boolean onEditorAction(TextView textView, int actionId, KeyEvent event);
    }

    private EditText input;
    private View searchButton;
    private View clearButton;
    private SearchViewCallback callback;
    /**
     * Overrides every request to show the icon. initialize() applies it once, so it has to be set
     * before initialize(); a later change only shows on the next setSearchButtonVisible call.
     */
    private boolean alwaysHideSearchButton;

    public NTESearchView(Context context) {
        super(context);
    }

    public NTESearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionCallback(SearchViewCallback callback) {
        this.callback = callback;
    }

    public void setAlwaysHideSearchButton(boolean hide) {
        alwaysHideSearchButton = hide;
    }

    /**
     * Builds the box; the callback and the search button setting are read from here on.
     */
    public void initialize() {
        // Lets initialize() run again without stacking a second copy of the layout; the fields and
        // listeners then point at the new views.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.search_view, this, true);
        input = (EditText) findViewById(R.id.search_view_input);
        searchButton = findViewById(R.id.search_view_icon);
        clearButton = findViewById(R.id.search_view_clear);
        // Applies alwaysHideSearchButton for the first time, which is why that flag must already
        // be set.
        setSearchButtonVisible(true);
        clearButton.setVisibility(View.GONE);

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button follows the text length: "" gives GONE and "a" gives VISIBLE.
                // This also runs for setSearchText and for the clear button's own setText("").
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (callback != null) {
                    callback.onTextChanged(input, s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (callback != null) {
                    callback.afterTextChanged(input, s);
                }
            }
        });
        input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is reported; losing it, for example through dismissInput, is
                // not passed on.
                if (hasFocus && callback != null) {
                    callback.onInputFocused(v);
                }
            }
        });
        input.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the cursor again after setCursorVisible(false), and reports the tap even
                // when the input already has focus.
                setCursorVisible(true);
                if (callback != null) {
                    callback.onInputFocused(v);
                }
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Without a callback this returns false, which tells the EditText the action was
                // not handled.
                return callback != null && callback.onEditorAction(v, actionId, event);
            }
        });
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSearchIconClick(v);
                }
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text goes through the TextWatcher, so the clear button hides and
                // the callback sees the empty text.
                input.setText("");
            }
        });
    }

    public void setSearchButtonVisible(boolean visible) {
        if (searchButton != null) {
            // Both conditions must hold: visible true with the flag false gives VISIBLE; any other
            // pair gives GONE.
            searchButton.setVisibility(visible && !alwaysHideSearchButton ? View.VISIBLE : View.GONE);
        }
    }

    public CharSequence getSearchText() {
        // Null before initialize(); after that it returns what the EditText's getText() returns.
        return input == null ? null : input.getText();
    }

    public void setSearchText(CharSequence text) {
        if (input != null) {
            input.setText(text);
        }
    }

    public void setSelection(int index) {
        if (input != null) {
            // Caps the index at the text length: index 10 on "abc" puts the cursor at 3.
            input.setSelection(Math.min(index, input.length()));
        }
    }

    public void setCursorVisible(boolean visible) {
        if (input != null) {
            input.setCursorVisible(visible);
        }
    }

    /**
     * Hides the soft keyboard.
     */
    public void dismissInput() {
        if (input != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Uses the input's window token, so the keyboard is hidden for the window that
                // holds this box.
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
            // Dropping focus means the next focus gain fires onFocusChange, and with it
            // onInputFocused, again.
            input.clearFocus();
        }
    }
}
