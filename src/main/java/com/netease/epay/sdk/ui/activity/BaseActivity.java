/*
 * Registers with the event bus in onCreate and unregisters in onDestroy, tracks the pause state,
 * and replays one held-back answer in onResume. onResume then runs two hooks in order: onEmptyHook
 * when checking is on and the session id is empty, and onPayReady when no permission request is
 * open. The other members are helpers for the title, the loading dialog, the soft keyboard and a
 * money input filter.
 */
package com.netease.epay.sdk.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.core.AppParams;
import com.netease.epay.sdk.net.IOnResponseListener;
import com.netease.epay.sdk.ui.fragment.LoadingFragment;
import com.netease.epay.sdk.util.DialogUtil;
import com.netease.epay.sdk.util.EventBusUtil;

/**
 * Base of the SDK's screens: title bar, loading dialog, answers held back while paused, and the
 * SDK's events ("finish" closes every screen of the flow).
 */
public class BaseActivity extends FragmentActivity {

    /**
     * While paused, answers are kept in pendingListener and pendingResponse and delivered on
     * resume.
     */
    public boolean isPaused = false;
    /**
     * Only one answer is held; a second one stored while paused replaces the first.
     */
    public IOnResponseListener pendingListener;
    public String pendingResponse;

    /**
     * Set to true in onResume and to false in onPause, so it is always the inverse of isPaused.
     */
    boolean isForeground = false;

    /**
     * Whether resuming checks that the wallet session is still there.
     */
    boolean needCheckOnResume = true;

    /**
     * Set while a permission request is open.
     */
    boolean waitingPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the held answer is delivered, so that delivery runs with the screen
        // marked as resumed.
        isPaused = false;
        isForeground = true;
        if (pendingListener != null) {
            // Both fields are cleared before onResponse runs, so an answer stored during the call
            // is kept for the next resume rather than wiped.
            IOnResponseListener listener = pendingListener;
            String response = pendingResponse;
            pendingListener = null;
            pendingResponse = null;
            listener.onResponse(response);
        }
        // This check runs after the held answer is delivered, so that answer still arrives even
        // when the session turns out to be empty.
        if (needCheckOnResume && TextUtils.isEmpty(AppParams.sessionId)) {
            onEmptyHook();
        }
        // onPayReady is skipped while a permission dialog is open, and it runs on any later resume
        // where the flag is false.
        if (!waitingPermission) {
            onPayReady();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, so a destroyed screen no
        // longer gets events such as "finish".
        EventBusUtil.unregister(this);
    }

    /**
     * Called on resume when the wallet session is missing: the flow cannot go on and ends.
     */
    void onEmptyHook() {
        DialogUtil.exitWithError(this, "-101", "SDK内部出现错误退出");
    }

    /**
     * Called on resume when no permission request is open.
     */
    void onPayReady() {
    }

    /**
     * "finish" closes the screen; other flags are for the screens that handle them.
     */
    public void onEvent(String data) {
        if ("finish".equals(data)) {
            finish();
        }
    }

    /**
     * Back button of the title bar.
     */
    public void back(View view) {
        hideSoftInput();
        // The keyboard is hidden before finish, while the focused view still has a window token.
        finish();
    }

    /**
     * Sets the layout, which holds the title bar, and its title.
     */
    public void setContentViewWithTitle(int layoutId, String title) {
        setContentView(layoutId);
        TextView titleView = (TextView) findViewById(R.id.tv_titlebar_title);
        // Layouts without the title view are accepted, and the title is then ignored.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Does exactly what setContentViewWithTitle does, as setLayoutWithTitle does too.
     */
    public void setup(int layoutId, String title) {
        setContentViewWithTitle(layoutId, title);
    }

    public void setLayoutWithTitle(int layoutId, String title) {
        setContentViewWithTitle(layoutId, title);
    }

    /**
     * Shows the loading dialog, once.
     */
    public void showLoading(String msg) {
        // The tag lookup keeps repeated calls from stacking dialogs; commitAllowingStateLoss lets
        // this run even after the state is saved, at the cost of the dialog not being restored.
        if (getSupportFragmentManager().findFragmentByTag(LoadingFragment.TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(LoadingFragment.newInstance(msg), LoadingFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    public void dismissLoading(String msg) {
        // msg is ignored, and dismissal goes through DialogUtil.
        DialogUtil.dismissLoading(this);
    }

    /**
     * Shows the loading dialog before a request of the flow is sent.
     */
    public void prepare(String msg) {
        showLoading(msg);
    }

    public void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus is requested first because the input method shows for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void showSoftInput(View view) {
        showKeyboard(view);
    }

    void hideSoftInput() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token, so nothing is hidden.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Money fields take digits with at most two decimals.
     */
    public void setupEditText(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Builds the text as it would be after the edit: the kept start of dest, then the
                // new source range, then the kept end of dest.
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                // Null accepts the edit and the empty string rejects it. With "12.3", typing 4
                // gives "12.34", which is kept, and typing 5 after it gives "12.345", which is
                // dropped. "." and the empty text also match, so a leading dot and full deletion
                // are allowed.
                return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
            }
        }});
    }
}
