/*
 * Phone login screen. A PhoneLoginView presenter is built on the inflated layout, and this
 * fragment serves as its LoginCallback for toasts, hiding the keyboard and confirm dialogs. It
 * registers as an AccountModel login-state listener from onCreate to onDestroy and reports the
 * login source on each user change. BaseLoginFragment's listener finishes the activity on login. A
 * global layout listener passes the visible window height minus the action bar to the presenter
 * after 100 ms. Leaving through goBack or the back key clears UserOpenRedPacketTask's red packet.
 */
package com.netease.nr.biz.pc.account;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.NRSimpleDialog;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.account.task.UserOpenRedPacketTask;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 电话登录界面
 */

public class PhoneLoginFragment extends BaseLoginFragment implements ViewTreeObserver.OnGlobalLayoutListener, AccountModel.LoginStateListener, PhoneLoginView.LoginCallback {

    private View rootView;

    private InputMethodManager inputMethodManager;

    private PhoneLoginView loginPresenter;

    /**
     * 点击来源
     */
    public static String clickPosition;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableThemeTracking();
        AccountModel.addLoginStateListener(this);
        if (null != getArguments()) {
            // The same argument key is read again in onUserChanged as the login source.
            clickPosition = getArguments().getString("params_login_from_click_position");
        }
    }

    @Override
    protected void onApplyTheme(ThemeManager manager, View view) {
        super.onApplyTheme(manager, view);
        ActionBar actionBar = getActionBarFlat();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(manager.getDrawable(getContext(), R.drawable.qa));
            actionBar.setBackgroundDrawable(manager.getDrawable(getContext(), R.color.b6));
            actionBar.setElevation(0.0f);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.di, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The presenter is built before rootView is set and before the layout listener is added.
        initLoginPresenter(view);
        rootView = view;
        if (null != rootView.getViewTreeObserver()) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        Logger.logEvent("phoneLogin", "show");
    }

    private void initLoginPresenter(View view) {
        // ADJUST_PAN makes the window pan instead of resizing when the keyboard shows.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Receives the fragment arguments, and this fragment as its LoginCallback.
        loginPresenter = new PhoneLoginView(getActivity(), view, this, getArguments());
    }

    @Override
    public void goBack() {
        super.goBack();
        // Hides the keyboard, using the fragment view's window token, before clearing the red
        // packet.
        onLoginClick(getView());
        UserOpenRedPacketTask.getInstance().clearRedPacket();
    }

    @Override
    public void onDestroy() {
        AccountModel.removeLoginStateListener(this);
        // onDestroyView normally has already removed the listener and nulled rootView; this branch
        // covers the case where rootView is still set.
        if (null != rootView && null != rootView.getViewTreeObserver()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
        Logger.logEvent("phoneLogin", "close");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Dismisses a showing loading dialog before the view goes away.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loginPresenter = null;
        // isAlive is checked first because a ViewTreeObserver that is no longer alive throws when
        // used. removeGlobalOnLayoutListener is the older name used below JELLY_BEAN.
        if (null != rootView && rootView.getViewTreeObserver().isAlive()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onUserChanged(final String userId) {
        // The source is taken from the arguments and reported once per user change.
        if (getArguments() != null) {
            source = getArguments().getString("params_login_from_click_position");
            //有用户登录以后上报一次登录来源
            GalaxyEventReporter.reportLoginSource(source);
        }
    }

    @Override
    public void showToast(String message) {
        // Empty messages and messages for a finishing or missing activity are dropped.
        if (!TextUtils.isEmpty(message) && null != getActivity() && !getActivity().isFinishing()) {
            ToastHelper.showToast(getActivity(), message);
        }
    }

    @Override
    public void onLoginClick(View view) {
        if (null != inputMethodManager && null != view) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void showConfirmDialog(String title, String content, String cancel, String confirm, ButtonClickListener listener) {
        if (null != getActivity()) {
            NRSimpleDialog.SimpleDialogBuilder builder = DialogFactory.simple();
            builder.setTitle(title);
            builder.setContent(content);
            // The cancel text goes on the positive button and the confirm text on the negative
            // button; the negative button is titled only when confirm is non-empty.
            builder.setPositiveTitle(cancel);
            if (!TextUtils.isEmpty(confirm)) {
                builder.setNegativeTitle(confirm);
            }
            builder.setListener(listener);
            builder.show(getActivity());
        }
    }

    @Override
    public void onGlobalLayout() {
        if (null != rootView && null != rootView.getRootView()) {
            Rect r = new Rect();
            rootView.getRootView().getWindowVisibleDisplayFrame(r);
            // For example, a visible frame from top 50 to bottom 1800 gives 1750; minus a
            // 150-pixel action bar gives 1600, which is passed on. Values of 100 or less are
            // skipped.
            int screenHeight = r.bottom - r.top;
            if (null != getActionBarFlat()) {
                screenHeight -= getActionBarFlat().getHeight();
            }
            if (screenHeight > 100) {
                final int keyboardHeight = screenHeight;
                // onGlobalLayout runs on the UI thread, so this Handler posts to it. The runnable
                // checks again after 100 ms because the activity or presenter may be gone by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != getActivity() && !getActivity().isFinishing() && null != loginPresenter) {
                            loginPresenter.setContentHeight(keyboardHeight);
                        }
                    }
                }, 100);
            }
        }
    }

    public void reportOpen() {
        // Reports a "close" click with the stored click position, then clears the red packet.
        GalaxyEventReporter.reportPhoneLoginClick("close", clickPosition);
        UserOpenRedPacketTask.getInstance().clearRedPacket();
    }


    @Override
    protected boolean onBackPressed() {
        // Clears the red packet, calls super, and returns false regardless of what super returned.
        UserOpenRedPacketTask.getInstance().clearRedPacket();
        super.onBackPressed();
        return false;
    }
}
