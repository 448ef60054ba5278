/*
 * Search box widget: a FrameLayout that inflates an EditText and a clear button into itself. A
 * TextWatcher keeps the clear button and cursor in step with the text: the cursor is hidden until
 * the user types or taps, and the clear button is shown only for text that is not blank. Each
 * watcher event is also forwarded to one optional SearchTextChangeCallback. The Done key hides the
 * soft keyboard, and applyTheme restyles the input through a ThemeManager.
 */
package com.netease.nr.biz.subscribe.add.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 搜索框控件
 */
public class SearchEditText extends FrameLayout {
    /**
     * Kept only so initView can inflate the layout after the constructors run.
     */
    private Context context;
    private EditText searchInput;
    private ImageView clearButton;

    /**
     * Stays null until setSearchTextChangeCallback is called; each forwarding step checks for null
     * first.
     */
    private SearchTextChangeCallback textChangeCallback;

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so initView runs exactly once whichever constructor
     * Android uses.
     */
    public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this FrameLayout as the root attaches the layout directly, so the child
        // views are looked up in the returned root.
        View rootView = View.inflate(context, R.layout.ki, this);
        searchInput = (EditText) rootView.findViewById(R.id.afr);
        clearButton = (ImageView) rootView.findViewById(R.id.afs);

        // The cursor starts hidden and appears only on a tap or a text change.
        searchInput.setCursorVisible(false);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textChangeCallback != null) {
                    textChangeCallback.onBeforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchInput != null) {
                    // Any change, including a deletion, shows the cursor; afterTextChanged may
                    // hide it again if the text ends up blank.
                    searchInput.setCursorVisible(true);
                }
                if (textChangeCallback != null) {
                    textChangeCallback.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes whitespace-only input count as empty, so "   " hides the clear
                // button and the cursor.
                String searchStr = s.toString().trim();
                if (!TextUtils.isEmpty(searchStr)) {
                    clearButton.setVisibility(VISIBLE);
                } else {
                    clearButton.setVisibility(GONE);
                    if (searchInput != null) {
                        searchInput.setCursorVisible(false);
                    }
                }

                if (textChangeCallback != null) {
                    // The callback runs after the clear button and cursor have been updated, so it
                    // sees the widget already in its new state.
                    textChangeCallback.onAfterTextChanged(s);
                }
            }
        });

        searchInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setCursorVisible(true);
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Only the Done action is consumed; returning false for other actions leaves them
                // to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //这里就是处理完成事件的代码
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") goes through the TextWatcher, which hides the button and cursor and
                // notifies the callback with an empty Editable.
                searchInput.setText("");
            }
        });
    }

    /**
     * Same path as the clear button, so the UI state and the callback update in the same way.
     */
    public void clearText() {
        searchInput.setText("");
    }

    public void applyTheme(ThemeManager themeManager) {
        // Background, text color, hint color and left drawable are all re-applied on each call, so
        // it can be called again whenever the theme changes.
        themeManager.applyBackground((View) searchInput, R.drawable.r3);
        themeManager.applyEditTextColor(searchInput, R.color.p1);
        themeManager.applyHintTextColor(searchInput, R.color.oy);
        //drawableLeft在这里手动设置
        themeManager.applyCompoundDrawables(searchInput, R.drawable.a1w, 0, 0, 0);
    }

    /**
     * Mirrors TextWatcher; on each edit the three methods fire in the order before, during, after.
     */
    public interface SearchTextChangeCallback {
        /**
         * text in change
         */
        void onTextChanged(CharSequence s, int start, int before, int count);

        /**
         * before text changed
         */
        void onBeforeTextChanged(CharSequence s, int start, int count,
                                 int after);

        /**
         * after text changed
         */
        void onAfterTextChanged(Editable s);
    }

    /**
     * Only one callback is held; a new one replaces the old, and null stops forwarding.
     */
    public void setSearchTextChangeCallback(SearchTextChangeCallback callback) {
        this.textChangeCallback = callback;
    }
}
