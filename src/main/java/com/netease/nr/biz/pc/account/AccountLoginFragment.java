/*
 * Drives the password and third-party sign-in screen. Typed credentials go through doLogin,
 * loginByPassword and handleLoginResult, and third-party sign-ins go through onSuccess or
 * onActivityResult into loginThirdParty. Both paths end in finishLogin, which closes the progress
 * dialog and hands the outcome to AccountModel.onLoginResult. Text watchers keep accountLength and
 * passwordLength in step with the inputs, so updateLoginButton can enable the login button only
 * when both are non-empty. The static submitEnabled flag blocks a second password submit until a
 * result arrives or the view is destroyed.
 */
package com.netease.nr.biz.pc.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.callback.CallbackHelper.BeanCallback;
import com.netease.newsreader.newarch.callback.CallbackHelper.ObjectCallback;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.account.bean.ThirdLoginInfoBean;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.auth.SnsAuth;
import com.netease.nr.biz.sns.util.base.OnSuccessListener;
import com.netease.nr.biz.sns.util.base.SnsTaskBase;
import com.netease.nr.biz.sns.util.weixin.WeixinManager;
import com.netease.nr.biz.sns.util.sina.SinaAuthManager;
import com.netease.util.data.JsonUtils;
import com.netease.util.data.ResultUtils;
import com.netease.util.fragment.FragmentIntentFactory;
import com.netease.util.system.StatusBarTint;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.netease.util.view.ViewVisibilityHelper;
import com.nt.topline.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers itself with AccountModel in onCreate for user-change callbacks and unregisters in
 * onDestroy. It also acts as the OnSuccessListener handed to each SnsManager handler, so completed
 * third-party authorizations come back through onSuccess.
 */
public class AccountLoginFragment extends BaseLoginFragment implements AccountModel.LoginStateListener, OnSuccessListener {

    private TextView suffixHintView;
    private View weiboLoginButton;
    private View qqLoginButton;
    private AutoCompleteTextView accountInput;
    private EditText passwordInput;
    private TextView loginButton;
    private View registerButton;
    private TextView registerLink;
    private TextView helpView;
    private ImageView clearAccountButton;
    private ImageView clearPasswordButton;
    private View weixinLoginButton;
    private TextView bindHintView;

    /**
     * Suggestion suffixes for the account drop-down. applyArguments picks the array, and the
     * account watcher appends each entry to the typed text; it must be set before the first text
     * change reaches that loop.
     */
    private String[] mailSuffixes;
    /**
     * Static, so one flag is shared by every instance of this class. doLogin clears it before
     * submitting, and handleLoginResult, the early-exit branches of doLogin and onDestroyView set
     * it back.
     */
    private static boolean submitEnabled = true;
    private InputMethodManager inputMethodManager;
    /**
     * Created lazily on the first account text change and refilled whenever the typed text has no
     * "@".
     */
    private FilterableListAdapter<String> accountAdapter;
    private View bindContainer;
    /**
     * When non-null, onViewCreated shows the bind hint and container, and clicking the hint starts
     * a login on this handler's platform. The value is then replaced by whatever that login() call
     * returns.
     */
    private SnsAuth bindAccount;

    /**
     * Maps the param_login_hint_type argument to the hint text shown in the account hint view.
     * Strings are resolved once from the application context when the class loads, so unknown keys
     * return null and applyArguments leaves the hint unchanged.
     */
    private static final Map<String, String> loginHints = new HashMap<String, String>() {
        {
            put("param_login_hint_type_gold_mall", BaseApplication.getInstance().getString(R.string.on));
            put("param_login_hint_type_collect", BaseApplication.getInstance().getString(R.string.ok));
            put("param_login_hint_type_comment", BaseApplication.getInstance().getString(R.string.ol));
        }
    };
    /**
     * Holds only the handler started by the "sina" button. onActivityResult forwards activity
     * results to it while it is non-null, and onDestroy drops it.
     */
    private SnsTaskBase pendingLogin;
    /**
     * Opens the registration fragment in a new activity and reports the click. The same listener
     * serves both the register button and the register link.
     */
    private final OnClickListener registerClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = FragmentIntentFactory.createIntent(getActivity(), AccountRegisterFrament.class.getName(),
                    "AccountRegisterFragment", null);
            startActivity(intent);
            GalaxyEventReporter.reportRegister("登录页");
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableThemeTracking();
        AccountModel.addLoginStateListener(this);
        if (getArguments() != null) {
            // source is reused by every later login-click report, so it must be read before any
            // button is clicked.
            source = getArguments().getString(
                    "params_login_from_click_position");
            GalaxyEventReporter.reportLoginSource(source);
        }
        setupData();
    }

    /**
     * Both references can be null after onDestroyView, so goBack may run without a view.
     */
    private void hideSoftInput() {
        if (inputMethodManager != null && accountInput != null) {
            inputMethodManager.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
        }
    }

    @Override
    public void goBack() {
        super.goBack();
        hideSoftInput();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so onUserChanged cannot arrive after teardown
        // starts.
        AccountModel.removeLoginStateListener(this);
        super.onDestroy();
        pendingLogin = null;
    }

    /**
     * Drops view references so the listeners and theme code skip them once the view is gone.
     * Resetting the static submitEnabled lets the next instance submit even if a request was still
     * pending.
     */
    @Override
    public void onDestroyView() {
        suffixHintView = null;
        weiboLoginButton = null;
        qqLoginButton = null;
        accountInput = null;
        passwordInput = null;
        clearAccountButton = null;
        clearPasswordButton = null;
        loginButton = null;
        registerLink = null;
        helpView = null;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        submitEnabled = true;
        super.onDestroyView();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the inflated layout is returned. Views are looked up later in onViewCreated.
        return inflater.inflate(R.layout.d_, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // Order matters: bindListeners needs the views from bindViews, and applyArguments fills
        // the inputs after the watchers are attached, so prefilled text also updates the clear
        // buttons and the suggestion list.
        bindViews(rootView);
        bindListeners();
        applyArguments(rootView);
        if (bindAccount != null) {
            setViewVisible(bindHintView, true);
            setViewVisible(bindContainer, true);
            bindHintView.setText(bindAccount.getTitle());
            ThemeManager.getInstance().applyCompoundDrawables(bindHintView,
                    bindAccount.getIconRes(), 0, 0, 0);
        } else {
            setViewVisible(bindHintView, false);
            setViewVisible(bindContainer, false);
            // With no bind option, the register button is centred in its parent, taking the space
            // the bind container would use.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            registerButton.setLayoutParams(params);
        }
        ViewVisibilityHelper.hideView(rootView, R.id.mt);
        ViewVisibilityHelper.hideView(rootView, R.id.mv);
    }

    /**
     * Reads the launch Bundle. Missing arguments fall back to the R.array.g suffixes with the
     * suffix hint hidden. With arguments, the hint is shown only when params_login_from_suffix
     * names R.array.r.
     */
    private void applyArguments(View rootView) {
        Bundle params = getArguments();
        if (params != null) {
            int suffixRes = params.getInt("params_login_from_suffix", 0);
            if (suffixRes == R.array.r) {
                mailSuffixes = getActivity().getResources().getStringArray(
                        R.array.r);
                setViewVisible(suffixHintView, true);
            } else {
                mailSuffixes = getActivity().getResources().getStringArray(R.array.g);
                setViewVisible(suffixHintView, false);
            }
            // 网易帐号提示
            boolean isNeteaseOnly = params.getBoolean("params_login_from_only_netease");
            // The params_login_from_only_netease flag hides R.id.mo and R.id.mn and shows R.id.m7;
            // otherwise the hint text may be replaced from loginHints.
            if (isNeteaseOnly) {
                setViewVisible(rootView.findViewById(R.id.mo), false);
                setViewVisible(rootView.findViewById(R.id.mn), false);
                setViewVisible(rootView.findViewById(R.id.m7), true);
            } else {
                String hintType = params.getString("param_login_hint_type");
                if (!TextUtils.isEmpty(hintType) && !TextUtils.isEmpty(loginHints.get(hintType))) {
                    TextView hintTextView = (TextView) rootView.findViewById(R.id.mo);
                    String hintText = loginHints.get(hintType);
                    hintTextView.setText(hintText);
                }
            }
            // 用户信息
            String username = params.getString("params_login_username");
            String pwd = params.getString("params_login_pwd");
            // Prefill happens only when both username and password are given. The lengths are set
            // by hand and the current user is logged out with false, so the button state matches
            // the filled fields before the user taps login.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
                accountInput.setText(username);
                passwordInput.setText(pwd);
                accountLength = username.length();
                passwordLength = pwd.length();
                AccountModel.logout(false);
                updateLoginButton();
            }
        } else {
            mailSuffixes = getActivity().getResources().getStringArray(R.array.g);
            setViewVisible(suffixHintView, false);
        }
    }

    /**
     * Runs on event 12. It reads the saved account with "" as default. If one is saved, it fills
     * the account, moves focus to the password and shows the keyboard there after 100 ms, posted
     * on the view so it runs after the focus change. With no history, the keyboard opens on the
     * account field only when show_keyboard_force is true.
     */
    private void restoreLastAccount() {
        String account = ConfigDefault.getAccountHistory("");
        if (!TextUtils.isEmpty(account)) {
            accountInput.setText(account);
            accountLength = account.length();
            passwordInput.requestFocus();
            // Hidden even though the field now has text, because focus has just moved to the
            // password field.
            setViewVisible(clearAccountButton, false);
            passwordInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputMethodManager.showSoftInput(passwordInput, 0);
                }
            }, 100);
        } else {
            if (getArguments() != null && getArguments().getBoolean("show_keyboard_force", false)) {
                accountInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputMethodManager.showSoftInput(accountInput, 0);
                    }
                }, 100);
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Adds message 12 to the events the base class already accepts.
     */
    @Override
    public boolean isEventTarget(int msgId, IEventData data) {
        return msgId == 12 || super.isEventTarget(msgId, data);
    }

    /**
     * Message 12 is consumed here but reports false; every other id is passed to the base class
     * and its answer returned.
     */
    @Override
    public boolean onEvent(int msgId, IEventData data) {
        boolean handled = false;
        switch (msgId) {
            case 12:
                restoreLastAccount();
                break;
            default:
                handled = super.onEvent(msgId, data);
                break;
        }
        return handled;
    }

    private void setupData() {
    }

    private void bindViews(View rootView) {
        // Cached for the keyboard calls in restoreLastAccount, hideSoftInput and onPause.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        loginButton = (TextView) rootView.findViewById(R.id.mm);
        registerButton = rootView.findViewById(R.id.mu);
        accountInput = (AutoCompleteTextView) rootView.findViewById(R.id.me);
        registerLink = (TextView) rootView.findViewById(R.id.m9);
        helpView = (TextView) rootView.findViewById(R.id.mi);
        clearAccountButton = (ImageView) rootView.findViewById(R.id.md);
        passwordInput = (EditText) rootView.findViewById(R.id.mk);
        clearPasswordButton = (ImageView) rootView.findViewById(R.id.mj);
        weiboLoginButton = rootView.findViewById(R.id.mq);
        qqLoginButton = rootView.findViewById(R.id.mr);
        weixinLoginButton = rootView.findViewById(R.id.mp);
        bindHintView = (TextView) rootView.findViewById(R.id.mt);
        suffixHintView = (TextView) rootView.findViewById(R.id.m_);
        bindContainer = rootView.findViewById(R.id.mv);
    }

    @SuppressLint("ResourceAsColor")
    private void updateLoginButton() {
        ThemeManager themeManager = ThemeManager.getInstance();
        if (loginButton != null) {
            if (accountLength > 0 && passwordLength > 0) {
                loginButton.setEnabled(true);
                themeManager.applyTextColor(loginButton, R.color.o1);
            } else {
                loginButton.setEnabled(false);
                themeManager.applyTextColor(loginButton, R.color.o2);
            }
        }
    }

    /**
     * Wires every control. updateLoginButton runs once here so the initial state matches empty
     * inputs before any watcher fires.
     */
    private void bindListeners() {
        // 登录按钮点击事件
        loginButton.setOnClickListener(loginClickListener);
        // 注册点击事件
        registerButton.setOnClickListener(registerClickListener);
        registerLink.setOnClickListener(registerClickListener);
        updateLoginButton();

        accountInput.addTextChangedListener(new TextWatcher() {
            // Holds the sequence passed to beforeTextChanged; its length is read in onTextChanged
            // to refresh accountLength.
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                accountLength = temp.length();
                updateLoginButton();
                if (accountAdapter == null) {
                    accountAdapter = new FilterableListAdapter<String>(getActivity());
                    accountInput.setAdapter(accountAdapter);
                }
                String str = s.toString();
                // Suggestions are rebuilt only while the text has no "@". For example, typing
                // "abc" with a three-entry suffix array yields three items, "abc" plus each
                // suffix. Once an "@" is typed, the last list is left as it was.
                if (!TextUtils.isEmpty(str)) {
                    Pattern langPattern = Pattern.compile("@");
                    Matcher matcher = langPattern.matcher(str);
                    if (!matcher.find()) {
                        accountAdapter.clearItems();
                        // Trimmed so typed spaces do not end up inside the suggested addresses.
                        str = str.trim();
                        for (String suffix : mailSuffixes) {
                            accountAdapter.addItem(str + suffix);
                        }
                        accountAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sets the adapter on the view again after each edit, using the same object that
                // was created in onTextChanged.
                if (accountAdapter != null) {
                    accountInput.setAdapter(accountAdapter);
                }
                // The clear button tracks emptiness here, and the hint colour is reapplied when
                // the field becomes empty, choosing day or night colour.
                setViewVisible(clearAccountButton, !TextUtils.isEmpty(s));
                if (TextUtils.isEmpty(s)) {
                    applyHintColor(accountInput);
                }
            }
        });
        // 请输入帐号为空时，点击帐号输入框清除帐号内容按钮不显示，点击时显示。
        accountInput
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        setViewVisible(clearAccountButton, (hasFocus && accountInput
                                .getText().length() > 0));
                    }
                });
        passwordInput.addTextChangedListener(new TextWatcher() {
            // Plays the same role as temp in the account watcher, feeding passwordLength.
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                passwordLength = temp.length();
                updateLoginButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                setViewVisible(clearPasswordButton, !TextUtils.isEmpty(s));
                if (TextUtils.isEmpty(s)) {
                    applyHintColor(passwordInput);
                }
            }
        });
        // 请输入密码为空时，点击密码输入框清除密码内容按钮不显示，点击时显示。
        passwordInput
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        setViewVisible(clearPasswordButton, (hasFocus && passwordInput
                                .getText().length() > 0));
                    }
                });
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // Only the IME GO action submits and is consumed; other actions return false so
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    doLogin();
                    handled = true;
                }
                return handled;
            }
        });
        // 帐号点击求助事件
        helpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsRouter.openWebWithTitle(getActivity(), ApiUrls.ACCOUNT_HELP_URL, getString(R.string.o0));
            }
        });
        // 点击清除输入帐号内容按钮，清空帐号输入框
        clearAccountButton.setOnClickListener(clearAccountClickListener);
        // 点击清除输入密码内容按钮，清空密码输入框
        clearPasswordButton.setOnClickListener(clearPasswordClickListener);
        // 点击微博登录按钮
        weiboLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GalaxyEventReporter.reportLoginClick("微博", source);
                pendingLogin = SnsManager.createHandler(getActivity(), "sina", AccountLoginFragment.this).login();
            }
        });
        // 点击QQ登录按钮
        qqLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops with a toast when the package com.tencent.mobileqq is not installed, so no
                // report or login is sent. The started handler is not stored in pendingLogin.
                if(!SystemUtils.isPackageInstalled("com.tencent.mobileqq")){
                    ToastHelper.showToast(getContext(), R.string.fj);
                    return;
                }
                GalaxyEventReporter.reportLoginClick("QQ", source);
                SnsTaskBase task = SnsManager.createHandler(getActivity(), "qq", AccountLoginFragment.this);
                task.login();
            }
        });
        weixinLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SnsTaskBase task = SnsManager.createHandler(getActivity(), "weixin", AccountLoginFragment.this);
                // The "weixin" handler is cast to WeixinManager to ask whether its app is
                // installed. The click is reported only after that check passes.
                if (!((WeixinManager) task).getApi().isWXAppInstalled()) {
                    ToastHelper.showToast(getContext(), R.string.fr);
                    return;
                }
                GalaxyEventReporter.reportLoginClick("微信", source);
                task.login();
            }
        });
        // 点击绑定第三方账号
        bindHintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bindAccount != null) {
                    GalaxyEventReporter.reportLoginClick(bindAccount.getEventName(), source);
                    // bindAccount now holds the object returned by login(), cast to SnsAuth, so
                    // the next click uses that object's platform and event name.
                    bindAccount = (SnsAuth) SnsManager.createHandler(getActivity(), bindAccount.getPlatform(), AccountLoginFragment.this).login();
                }
            }
        });
    }


    /**
     * Restores the hint colour that onApplyTheme also sets, picking R.color.nv by day and
     * R.color.night_nv at night.
     */
    private void applyHintColor(TextView editText) {
        if (!ThemeManager.getInstance().isNightMode()) {
            editText.setHintTextColor(getContext().getResources().getColor(R.color.nv));
        } else {
            editText.setHintTextColor(getContext().getResources().getColor(R.color.night_nv));
        }
    }

    // 帐号输入框长度
    private int accountLength = 0;
    /**
     * Hides itself at once and zeroes the length. setText("") also fires the account watcher,
     * which hides it again and reapplies the hint colour.
     */
    private final OnClickListener clearAccountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            accountInput.setText("");
            v.setVisibility(View.GONE);
            accountLength = 0;
            updateLoginButton();
        }
    };

    // 密码输入框长度
    private int passwordLength = 0;
    /**
     * Unlike the account listener, it does not hide itself directly; the password watcher's
     * afterTextChanged hides it once the text is empty.
     */
    private final OnClickListener clearPasswordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            passwordInput.setText("");
            passwordLength = 0;
            updateLoginButton();
        }
    };

    /**
     * Uses GONE rather than INVISIBLE, so hidden views free their layout space; a null view is
     * ignored, which covers calls after onDestroyView.
     */
    private void setViewVisible(View view, boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Reports the click before submitting. The IME GO path calls doLogin without this report.
     */
    private final OnClickListener loginClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            GalaxyEventReporter.reportLoginClick("通行证", source);
            doLogin();
        }
    };

    /**
     * Submits only when submitEnabled is true, clearing it first so repeated taps or GO presses
     * are ignored until a result. Empty input or no network set it back and stop. An account with
     * no "@" gets a fixed suffix that is also written back into the input; for example " user "
     * becomes "user" plus that suffix.
     */
    private void doLogin() {
        if (submitEnabled) {
            submitEnabled = false;
            if (getView() == null) {
                return;
            }
            String account;
            boolean hasPoints = false;
            if (accountInput.getText() == null) {
                account = "";
            } else {
                account = accountInput.getText().toString();
            }
            // Surrounding spaces do not count: an account of spaces only is refused as empty.
            account = account.trim();
            String password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                submitEnabled = true;
                return;
            }
            if (account.contains("@")) {
                hasPoints = true;
            }
            // Any "@" anywhere counts as already qualified, so nothing is appended to "a@b".
            if (!hasPoints) {
                account = account + "@163.com";
                accountInput.setText(account);
            }
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                showProgressDialog();
                // The account is taken from the trimmed local variable, so it includes any appended
                // suffix but no surrounding spaces. It is lowercased before sending, while the
                // password is sent exactly as typed.
                loginByPassword(account.toLowerCase(),
                        passwordInput.getText().toString());
            } else {
                submitEnabled = true;
                ToastHelper.showToast(getActivity(), R.string.fn);
            }
        }
    }

    /**
     * Returns without a request when either value is empty. doLogin has already checked both, so
     * this guards other callers.
     */
    private void loginByPassword(String account, String password) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return;
        }
        // The request goes through sendRequest, and its callback passes the raw result map to
        // handleLoginResult.
        sendRequest(AccountModel.login(BaseApplication.getInstance(), account, password,
                new BeanCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> bean) {
                        handleLoginResult(bean);
                    }
                }));
    }

    /**
     * Re-enables submitting first so a failed attempt can be retried. On success it takes account
     * and token from the result data. Otherwise result type 1 carries an error string, and any
     * other type becomes "no_network". bindType is always empty on this password path.
     */
    private void handleLoginResult(Map<String, Object> bean) {
        // 可重新操作密码登录页面
        submitEnabled = true;
        String errorCode = "";
        String account = "";
        String tokenStr = "";
        String bindType = "";
        if (ResultUtils.isSuccess(bean)) {
            Map<String, Object> data = (Map<String, Object>) ResultUtils.getResultData(bean);
            account = JsonUtils.getString(data, "account");
            tokenStr = JsonUtils.getString(data, "token");
        } else {
            int code = ResultUtils.getResultType(bean);
            if (code == 1)
                errorCode = (String) ResultUtils.getResultData(bean);
            else
                errorCode = "no_network";
        }
        finishLogin(errorCode, account, tokenStr, bindType);
    }

    /**
     * Shared end point for both login paths. It dismisses the dialog but keeps the reference, then
     * hands the error code, account, token and bind type to AccountModel with the final flag true.
     */
    private void finishLogin(String errorCode, String account,
                             String tokenStr, String bindType) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        AccountModel.onLoginResult(getActivity(), getArguments(), errorCode,
                account, tokenStr, bindType, true);
    }


    /**
     * Keeps the account field in step when AccountModel reports a new user, ignoring empty names
     * and calls after the view is gone.
     */
    @Override
    public void onUserChanged(String account) {
        if (accountInput != null && !TextUtils.isEmpty(account)) {
            accountInput.setText(account);
            accountLength = account.length();
        }
    }

    /**
     * Routes base-class activity results into onActivityResult and always reports them as handled.
     */
    @Override
    protected boolean onActivityResultEvent(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // pendingLogin is set only by the "sina" button, so it is cast to SinaAuthManager. The
        // result is forwarded and, if authorization succeeded, the progress dialog appears before
        // onSuccess starts loginThirdParty.
        if (pendingLogin != null) {
            ((SinaAuthManager) pendingLogin).onActivityResult(requestCode, resultCode, data);
            if (((SinaAuthManager) pendingLogin).isAuthorized()) {
                showProgressDialog();
            }
        }
        // Request code 1 with result code 1 starts a third-party login with type 3 directly.
        if (requestCode == 1 && resultCode == 1) {
            loginThirdParty(3);
        }
    }

    /**
     * Chains two requests: requestInit first, then requestThirdLoginInfo for the given type inside
     * its callback, so the info request is sent only after init answers. A missing bean or
     * username becomes result type 3, which is not 1, so the errorCode is "no_network". A valid
     * bean is turned into login data carrying account, token and bindlogintype.
     */
    private void loginThirdParty(final int snsType) {
        if (getView() == null) {
            return;
        }
        showProgressDialog();
        sendRequest(AccountModel.requestInit(new ObjectCallback() {
            @Override
            public void onResult(Object o) {
                sendRequest(AccountModel.requestThirdLoginInfo(getContext(), snsType,
                        new BeanCallback<ThirdLoginInfoBean>() {
                            @Override
                            public void onResult(ThirdLoginInfoBean bean) {
                                // The callback can arrive after the fragment has left its
                                // activity; the result is then dropped.
                                if (getActivity() == null) {
                                    return;
                                }
                                Map<String, Object> map;
                                if (bean == null || bean.getUsername() == null) {
                                    map = ResultUtils.makeResult(3, null);
                                } else {
                                    map = ResultUtils.makeResult(0, AccountModel.buildLoginData(bean, SnsManager.getTypeName(snsType)));
                                }
                                String errorCode = "";
                                String account = "";
                                String tokenStr = "";
                                String bindType = "";
                                if (ResultUtils.isSuccess(map)) {
                                    Map<String, Object> data = (Map<String, Object>)ResultUtils.getResultData(map);
                                    account = JsonUtils.getString(data, "account");
                                    tokenStr = JsonUtils.getString(data, "token");
                                    bindType = JsonUtils.getString(data, "bindlogintype");
                                } else {
                                    int code = ResultUtils.getResultType(map);
                                    if (code == 1)
                                        errorCode = (String)ResultUtils.getResultData(map);
                                    else
                                        errorCode = "no_network";
                                }
                                finishLogin(errorCode, account, tokenStr, bindType);
                            }
                        }));
            }
        }));
    }

    /**
     * Shows at most one dialog: a new one is created only while loadingDialog is null, and the
     * user can cancel it.
     */
    private void showProgressDialog() {
        if (getView() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.progress()
                    .setContentRes(R.string.ft).setProgressCancelable(true)
                    .show(getActivity());
        }
    }

    /**
     * Called by a SnsManager handler once its platform authorization succeeds; the platform name
     * is mapped to a type code for loginThirdParty.
     */
    @Override
    public void onSuccess(String platformName) {
        int snsType = SnsManager.getTypeCode(platformName);
        loginThirdParty(snsType);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Looks up the account input by id from the current view rather than using the field, so
        // it works while the view exists even if the field was cleared.
        if (inputMethodManager.isActive() && getView() != null) {
            inputMethodManager.hideSoftInputFromWindow(getView()
                    .findViewById(R.id.me).getWindowToken(), 0);
        }
    }


    @SuppressLint("ResourceAsColor")
    @Override
    protected void onApplyTheme(ThemeManager manager, View rootView) {
        super.onApplyTheme(manager, rootView);
        manager.applyBackground(rootView.findViewById(R.id.m6),
                R.color.p9);
        manager.applyBackground(rootView.findViewById(R.id.ma),
                R.drawable.r3);
        manager.applyTextColor((EditText) rootView.findViewById(R.id.mk),
                R.color.nr);
        manager.applyTextColor((EditText) rootView.findViewById(R.id.me),
                R.color.nr);

        manager.applyImageDrawable((ImageView) rootView.findViewById(R.id.mb),
                R.drawable.zq);
        manager.applyImageDrawable((ImageView) rootView.findViewById(R.id.mh),
                R.drawable.zp);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.mi),
                R.color.nt);
        if (!manager.isNightMode()) {
            int color = getContext().getResources().getColor(R.color.nv);
            ((EditText) rootView.findViewById(R.id.me)).setHintTextColor(color);
            ((EditText) rootView.findViewById(R.id.mk)).setHintTextColor(color);
        } else {
            int color = getContext().getResources().getColor(R.color.night_nv);
            ((EditText) rootView.findViewById(R.id.me)).setHintTextColor(color);
            ((EditText) rootView.findViewById(R.id.mk)).setHintTextColor(color);
        }

        manager.applyBackground(rootView.findViewById(R.id.mf),
                R.color.nu);
        manager.applyBackground(rootView.findViewById(R.id.ml),
                R.color.nu);

        manager.applyImageDrawable(clearAccountButton, R.drawable.r2);
        manager.applyImageDrawable(clearPasswordButton, R.drawable.r2);
        updateLoginButton();

        manager.applyTextColor((TextView) rootView.findViewById(R.id.mo),
                R.color.ny);
        manager.applyBackground(rootView.findViewById(R.id.mn),
                R.drawable.r3);
        manager.applyImageDrawable((ImageView) rootView.findViewById(R.id.mq),
                R.drawable.bu);
        manager.applyImageDrawable((ImageView) rootView.findViewById(R.id.mr),
                R.drawable.bt);
        manager.applyImageDrawable((ImageView) rootView.findViewById(R.id.mp),
                R.drawable.rf);

        manager.applyBackground(rootView.findViewById(R.id.mv),
                R.color.nu);
        // The bind hint is themed only when a bind account exists; it also gets a trailing
        // R.drawable.zo icon next to the account's own icon.
        if (bindAccount != null) {
            manager.applyTextColor((TextView) rootView.findViewById(R.id.mt),
                    R.color.o0);
            manager.applyCompoundDrawables((TextView) rootView.findViewById(R.id.mt),
                    bindAccount.getIconRes(), 0, R.drawable.zo, 0);
        }

        manager.applyBackground(rootView.findViewById(R.id.ms),
                R.color.nu);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.mu),
                R.color.o0);
        manager.applyCompoundDrawables((TextView) rootView.findViewById(R.id.mu),
                0, 0, R.drawable.zo, 0);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.m8),
                R.color.o0);
        manager.applyTextColor((TextView) rootView.findViewById(R.id.m9),
                R.color.nk);
        manager.applyTextColor(suffixHintView, R.color.p_);
        // accountInput is null after onDestroyView, so the drop-down background is skipped then.
        if (accountInput != null) {
            accountInput.setDropDownBackgroundDrawable(manager.getDrawable(accountInput.getContext(), R.drawable.lq));
        }
        StatusBarTint statusBarTint = getStatusBarTint();
        if (statusBarTint != null) {
            statusBarTint.setColor(manager.getColorStateList(getActivity(),R.color.b1).getDefaultColor());
        }
        // Action bar styling and its message run only when the base class provides a flat action
        // bar.
        if (getActionBarFlat() != null) {
            getActionBarFlat().setBackgroundDrawable(manager.getDrawable(getContext(),R.drawable.an));
            getActionBarFlat().setHomeAsUpIndicator(manager.getDrawable(getContext(),R.drawable.q7));
            showMessage(getActivity().getString(R.string.oq),
                    getThemeHelper().getColorStateList(getContext(),R.color.x8).getDefaultColor(),
                    getActionBarFlat());
        }
    }
}
