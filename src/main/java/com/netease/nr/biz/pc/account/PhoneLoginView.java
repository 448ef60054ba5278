/*
 * Runs a login screen that signs a user in with a phone number and an SMS code, or through Weixin,
 * and reports progress and errors to a host through LoginCallback. For the phone path, a typed
 * 11-digit number enables the send-code button, which starts a 60-second countdown and sends the
 * SMS. Submit goes through loginWithType, verifyPhoneLogin and requestPhoneLogin. saveLoginResult
 * then decrypts and stores the account, and requestNeedAccountBind, requestPersonalInfo,
 * saveLoginInfo and finishLogin close the activity. The Weixin path runs loginWeixin, onSuccess
 * and loginWithType, then ends in loginWithThirdPlatform. The two paths share the submit-time
 * phoneNumber, the four third-party profile fields and the counting flag.
 */
package com.netease.nr.biz.pc.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.base.NRDialogFragment;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.callback.CallbackHelper;
import com.netease.newsreader.newarch.callback.CallbackHelper.BeanCallback;
import com.netease.newsreader.newarch.callback.CallbackHelper.ObjectCallback;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.newsreader.newarch.request.RequestSender;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.db.tableManager.BeanSNS;
import com.netease.nr.base.db.tableManager.OauthTable;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.MyEditText;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.base.view.ViewUtils;
import com.netease.nr.biz.pc.account.bean.BindMailBean;
import com.netease.nr.biz.pc.account.bean.ResultBean;
import com.netease.nr.biz.pc.account.bean.ThirdLoginInfoBean;
import com.netease.nr.biz.pc.account.bean.UserBean;
import com.netease.nr.biz.pc.account.task.ListenerRegistry;
import com.netease.nr.biz.pc.account.task.OpenAppTask;
import com.netease.nr.biz.pc.account.task.UserInviteTask;
import com.netease.nr.biz.pc.account.task.UserOpenRedPacketTask;
import com.netease.nr.biz.pc.main.ProfileManager;
import com.netease.nr.biz.score.CoinFlushRegistry;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.base.OnSuccessListener;
import com.netease.nr.biz.sns.util.base.SnsTaskBase;
import com.netease.nr.biz.sns.util.weixin.WeixinManager;
import com.netease.util.data.JsonUtils;
import com.netease.util.data.ResultUtils;
import com.netease.util.encrypt.AesUtils;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the single click listener for every tappable view bound in initViews. It is also the
 * success listener passed to the Weixin handler in loginWeixin, which reports back through
 * onSuccess.
 */
public class PhoneLoginView implements View.OnClickListener, OnSuccessListener {

    private static String TAG = "PhoneLoginView";
    // 为了传参 type 时使用
    private static String PHONE_TYPE = "phone";
    /**
     * loginWithType and checkDigitalUnionAndLogin compare their type argument against these two
     * constants. Any other string matches neither branch, so nothing is sent and the loading state
     * set on submit is not cleared there.
     */
    private static String WEIXIN_TYPE = "weixin";

    /**
     * Supplies strings, resources and request tags, and is the context for starting screens. It is
     * finished once a login completes.
     */
    private final FragmentActivity activity;
    private MyEditText phoneEdit;
    private MyEditText vCodeEdit;
    private MyTextView loginText;
    private MyTextView sendCodeButton;
    private ImageView clearPhoneButton;
    private ImageView clearVCodeButton;
    /**
     * Host hooks for toasts and confirm dialogs. Most feedback paths check it for null before use.
     */
    private LoginCallback callback;
    /**
     * Read from the constructor arguments and used only as the source position in the Weixin login
     * report.
     */
    private String loginFromPosition;
    /**
     * Set to true in the VerifyCodeTimer constructor and back to false in onFinish. startCountDown
     * checks it so a second timer cannot start while one runs.
     */
    private boolean counting;
    private VerifyCodeTimer countDownTimer;
    private LinearLayout loginSubmit;
    /**
     * Captured with its whitespace removed when submit is tapped. loginWithType passes it on, and
     * saveLoginInfo stores it as the last login phone.
     */
    private String phoneNumber;
    private ProgressBar loadingBar;
    private LinearLayout lastLoginLayout;
    private NTESImageView2 headImage;
    private MyTextView lastLoginTip;
    private ScrollView scrollView;
    private View weixinLoginView;
    private TextInputLayout phoneInputLayout;
    private TextInputLayout vCodeInputLayout;
    private MyTextView phoneErrorText;
    private MyTextView vCodeErrorText;
    /**
     * Created by the first showLoadingDialog call. Later calls see it is non-null and do not build
     * another one.
     */
    private NRDialogFragment loadingDialog;
    private LinearLayout contentLayout;
    private MyTextView serviceLink;
    private MyTextView privacyLink;
    /**
     * These four profile fields are filled only in onSuccess from the stored OAuth row. Both login
     * paths send them to syncThirdAccount, so a phone login sends nulls unless a Weixin login ran
     * earlier in this object.
     */
    private String unionId;
    private String profileImg;
    private String userName;
    private String userId;

    public PhoneLoginView(FragmentActivity activity, View root
            , LoginCallback callback, Bundle args) {
        // With null arguments, loginFromPosition stays null. initViews runs last so every view
        // field is bound before any other method can use it.
        this.activity = activity;
        this.callback = callback;
        if (args != null) {
            loginFromPosition = args.getString("params_login_from_click_position");
        }
        initViews(root);
    }

    /**
     * 日夜切换刷新错误文案样式
     */
    public void refreshErrorStyle() {
        ThemeManager.getInstance().applyTextColor(phoneErrorText, R.color.o1);
        ThemeManager.getInstance().applyTextColor(vCodeErrorText, R.color.o1);
        // Four density-independent pixels become real pixels through the app resources, for
        // example 12 px at density 3.0. That value is the gap between the left error drawable and
        // the error text.
        ThemeManager.getInstance().applyCompoundDrawablesWithPadding(phoneErrorText, (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 4),
                R.drawable.r8, 0, 0, 0);
        ThemeManager.getInstance().applyCompoundDrawablesWithPadding(vCodeErrorText, (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 4),
                R.drawable.r8, 0, 0, 0);
    }

    public void setContentHeight(int height) {
        // A view with no layout params is left alone. The params are written back only when the
        // height really changes, which avoids a needless relayout.
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            contentLayout.setLayoutParams(params);
        }
    }

    /**
     * Binds views by id and registers listeners. The text watchers are attached before the stored
     * last phone is written with setText, so restoring it runs them: the send-code button enables
     * and the clear button appears as if the user had typed the number.
     */
    private void initViews(View rootView) {
        lastLoginLayout = (LinearLayout) rootView.findViewById(R.id.o2);
        phoneEdit = (MyEditText) rootView.findViewById(R.id.nn);
        vCodeEdit = (MyEditText) rootView.findViewById(R.id.nt);
        loginSubmit = (LinearLayout) rootView.findViewById(R.id.nv);
        headImage = (NTESImageView2) rootView.findViewById(R.id.o3);
        lastLoginTip = (MyTextView) rootView.findViewById(R.id.o4);

        phoneInputLayout = (TextInputLayout) rootView.findViewById(R.id.nm);
        vCodeInputLayout = (TextInputLayout) rootView.findViewById(R.id.ns);
        phoneErrorText = (MyTextView) rootView.findViewById(R.id.nl);
        loginText = (MyTextView) rootView.findViewById(R.id.nx);
        vCodeErrorText = (MyTextView) rootView.findViewById(R.id.nr);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.nw);
        clearPhoneButton = (ImageView) rootView.findViewById(R.id.nk);
        clearVCodeButton = (ImageView) rootView.findViewById(R.id.nq);
        scrollView = (ScrollView) rootView.findViewById(R.id.o1);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.m6);
        serviceLink = (MyTextView) rootView.findViewById(R.id.o6);
        serviceLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyLink = (MyTextView) rootView.findViewById(R.id.o8);
        privacyLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        clearPhoneButton.setOnClickListener(this);
        clearVCodeButton.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        loginSubmit.setOnClickListener(this);
        serviceLink.setOnClickListener(this);
        privacyLink.setOnClickListener(this);

        sendCodeButton = (MyTextView) rootView.findViewById(R.id.nj);
        sendCodeButton.setOnClickListener(this);

        weixinLoginView = rootView.findViewById(R.id.ny);
        weixinLoginView.setOnClickListener(this);

        refreshErrorStyle();

        // Focusing either field hides the last-login banner and reports which field was touched,
        // along with the click position held by PhoneLoginFragment.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("GALAXY_PHONE_LOGIN", "mPhoneEdit onFocusChange, hasFocus: " + hasFocus);
                if (hasFocus) {
                    lastLoginLayout.setVisibility(View.GONE);
                    GalaxyEventReporter.reportPhoneLoginClick("phone", PhoneLoginFragment.clickPosition);
                }
            }
        });

        vCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("GALAXY_PHONE_LOGIN", "mVCodeEdit onFocusChange, hasFocus: " + hasFocus);
                if (hasFocus) {
                    lastLoginLayout.setVisibility(View.GONE);
                    GalaxyEventReporter.reportPhoneLoginClick("code", PhoneLoginFragment.clickPosition);
                }
            }
        });

        // The spacing watcher is added first. getPhoneNumber removes all whitespace before
        // counting, so spaces shown in the field never count toward the 11 digits.
        phoneEdit.addTextChangedListener(new SpacingTextWatcher(phoneEdit, 2));
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("GALAXY_PHONE_LOGIN", "mPhoneEdit beforeTextChanged ");

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("GALAXY_PHONE_LOGIN", "mPhoneEdit onTextChanged: ");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("GALAXY_PHONE_LOGIN", "mPhoneEdit afterTextChanged: ");

                String number = getPhoneNumber();
                // For example, "123 4567 8901" is reduced to 11 digits, which enables the
                // send-code button and gives it the active color. Ten digits or twelve digits both
                // take the else branch.
                if (number.length() == 11) {
                    sendCodeButton.setEnabled(true);
                    ThemeManager.getInstance().applyTextColor(sendCodeButton, R.color.nt);
                } else {
                    // While the number is incomplete and a last login phone is stored, the avatar
                    // restored from that login is replaced by the default drawable.
                    if (!TextUtils.isEmpty(ConfigDefault.getLastLoginPhone(""))) {
                        headImage.setImageResource(R.drawable.zs);
                    }
                    sendCodeButton.setEnabled(false);
                    ThemeManager.getInstance().applyTextColor(sendCodeButton, R.color.o2);
                }

                if (!TextUtils.isEmpty(number)) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
                // Both fields' watchers call updateLoginButton, so the submit state always
                // reflects the latest contents of both fields.
                updateLoginButton();
                hidePhoneError();
            }
        });

        vCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("GALAXY_PHONE_LOGIN", "mVCodeEdit beforeTextChanged ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("GALAXY_PHONE_LOGIN", "mVCodeEdit onTextChanged ");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("GALAXY_PHONE_LOGIN", "mVCodeEdit afterTextChanged ");
                updateLoginButton();
                hideVCodeError();

                if (!TextUtils.isEmpty(s)) {
                    clearVCodeButton.setVisibility(View.VISIBLE);
                } else {
                    clearVCodeButton.setVisibility(View.GONE);
                }
            }
        });

        // Only a stored number of exactly 11 characters is restored and formatted with spacing,
        // together with the saved avatar or the default one. Anything else hides the last-login
        // banner.
        String phoneNum = ConfigDefault.getLastLoginPhone("");
        if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
            phoneEdit.setText(TextSpacer.formatDefaultSpacing(phoneNum));
            ThemeManager.getInstance().applyTextColor(sendCodeButton, R.color.nt);
            lastLoginTip.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(ConfigDefault.getLastLoginHead(""))) {
                headImage.loadImage(ConfigDefault.getLastLoginHead(""));
            } else {
                headImage.setImageResource(R.drawable.zs);
            }
        } else {
            lastLoginLayout.setVisibility(View.GONE);
        }
    }

    public void setLoggingIn(final boolean loggingIn) {
        // The whole toggle is skipped once the activity is finishing. Otherwise it is posted to
        // the UI thread because callers include network callbacks and a main-looper Handler.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loggingIn) {
                        Logger.debug(TAG, "changeLoginingUI: time111 :" + System.currentTimeMillis());
                        loadingBar.setVisibility(View.VISIBLE);
                        loginText.setText(R.string.o_);
                        // Making the submit view unclickable while logging in blocks a second
                        // submission until some result path calls this with false.
                        loginSubmit.setClickable(false);
                    } else {
                        Logger.debug(TAG, "changeLoginingUI: time222 :" + System.currentTimeMillis());
                        loadingBar.setVisibility(View.GONE);
                        loginText.setText(R.string.o3);
                        loginSubmit.setClickable(true);
                    }
                }
            });
        }
    }

    private String getPhoneNumber() {
        // Returns an empty string when the field or its text is null. Otherwise it strips every
        // whitespace character, so "123 4567 8901" becomes "12345678901".
        return phoneEdit == null || phoneEdit.getText() == null ? "" : phoneEdit.getText().toString().replaceAll("\\s", "");
    }

    /**
     * 随着输入变化而变化 Login button UI
     */
    private void updateLoginButton() {
        ThemeManager themeManager = ThemeManager.getInstance();
        // This local holds the phone digits and hides the userName field of the same name, which
        // is not touched here.
        String userName = getPhoneNumber();
        // Submit is enabled only with exactly 11 digits and exactly 6 code characters. For
        // example, 11 digits and 5 code characters leave it disabled with the inactive background.
        if (userName.length() == 11 && vCodeEdit.getText().length() == 6) {
            loginSubmit.setEnabled(true);
            themeManager.applyBackground(loginSubmit, R.drawable.bq);
        } else {
            loginSubmit.setEnabled(false);
            themeManager.applyBackground(loginSubmit, R.drawable.br);
        }
    }

    public void showPhoneError(String text) {
        // The layout hint is blanked while the error text shows; hidePhoneError puts the hint back
        // from resources and empties the text.
        phoneInputLayout.setHint("");
        phoneErrorText.setText(text);
        ViewUtils.setVisibility(phoneErrorText, View.VISIBLE);
    }

    public void hidePhoneError() {
        phoneInputLayout.setHint(activity.getResources().getString(R.string.o2));
        ViewUtils.setVisibility(phoneErrorText, View.GONE);
        phoneErrorText.setText("");
    }

    public void showVCodeError(String text) {
        // This works the same way as showPhoneError, but for the verification code field;
        // hideVCodeError restores that field's hint.
        vCodeInputLayout.setHint("");
        vCodeErrorText.setText(text);
        ViewUtils.setVisibility(vCodeErrorText, View.VISIBLE);
    }

    public void hideVCodeError() {
        vCodeInputLayout.setHint(activity.getResources().getString(R.string.o7));
        ViewUtils.setVisibility(vCodeErrorText, View.GONE);
        vCodeErrorText.setText("");
    }

    private void loginWithType(String type) {
        // When no digital union udid is stored, the id is queried first through
        // checkDigitalUnionAndLogin. Otherwise the request goes straight to the Weixin or phone
        // login. For Weixin the code text is read but not used.
        String vCode = vCodeEdit.getText().toString();
        if (TextUtils.isEmpty(ConfigDefault.getDigitalUnionUdid(""))) {
            checkDigitalUnionAndLogin(phoneNumber, vCode, type);
        } else {
            if (WEIXIN_TYPE.equals(type)) {
                loginWithThirdPlatform(SnsManager.getTypeCode(type));
            } else if (PHONE_TYPE.equals(type)) {
                verifyPhoneLogin(phoneNumber, vCode);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Branches are matched by view equality, so each bound view maps to exactly one action.
        if (v.equals(sendCodeButton)) {
            Log.d("GALAXY_PHONE_LOGIN", " onClick: phoneVericode ");
            // 自动化打点
            GalaxyEventReporter.reportPhoneLoginClick("cbutton", PhoneLoginFragment.clickPosition);
            // The countdown starts before the request. requestVerifyCode sends nothing and shows
            // nothing when there is no network, yet the button stays locked for the full
            // countdown.
            startCountDown();
            requestVerifyCode();
            Logger.info("phoneLogin", "sendsms");
        } else if (v.equals(loginSubmit)) {
            Log.d("GALAXY_PHONE_LOGIN", " onClick: mLoginSubmit ");
            // 自动化打点
            GalaxyEventReporter.reportPhoneLoginClick("sure", PhoneLoginFragment.clickPosition);
            phoneNumber = getPhoneNumber();
            // Only emptiness is checked here, independent of the 11-digit and 6-character rule
            // that enables the button. The host's onLoginClick runs after the login request has
            // been started.
            if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(vCodeEdit.getText())) {
                setLoggingIn(true);
                loginWithType(PHONE_TYPE);
                if (this.callback != null) {
                    callback.onLoginClick(loginSubmit);
                }
            }
            Logger.info("phoneLogin", "commitlogin");
        } else if (v.equals(contentLayout)) {
            // Tapping the background area drops focus from both fields and shows the last-login
            // banner again if a phone is stored.
            clearInputFocus();
            showLastLoginPhone();
        } else if (v.equals(clearPhoneButton)) {
            phoneEdit.setText("");
            Logger.info("phoneLogin", "clearusername");
        } else if (v.equals(clearVCodeButton)) {
            vCodeEdit.setText("");
            Logger.info("phoneLogin", "clearsmscode");
        } else if (v.equals(privacyLink)) {
            Bundle bundle = new Bundle();
            // Both agreement pages open with menu_browser set to true, while showSecurityDialog
            // opens its page with false.
            bundle.putBoolean("menu_browser", true);
            NewsRouter.openWebFull(activity, "https://reg.portal.example/agreement_mobile_ysbh_wap.shtml"
                    , activity.getString(R.string.oi), bundle);
            Logger.info("phoneLogin", "clickPrivacy");
        } else if (v.equals(serviceLink)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("menu_browser", true);
            NewsRouter.openWebFull(activity, "https://reg.portal.example/agreement_mobile_wap.shtml"
                    , activity.getString(R.string.oj), bundle);
            Logger.info("phoneLogin", "clickService");
        } else if (v.equals(weixinLoginView)) {
            loginWeixin(loginFromPosition);
        }

    }

    public void clearInputFocus() {
        // Clears focus from the code field first, then the phone field.
        vCodeEdit.clearFocus();
        phoneEdit.clearFocus();
    }

    private void showLastLoginPhone() {
        if (!TextUtils.isEmpty(ConfigDefault.getLastLoginPhone(""))) {
            lastLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    private void startCountDown() {
        // The timer constructor sets counting to true before start, so a tap during a running
        // countdown does nothing here.
        if (this.counting == false) {
            this.countDownTimer = new VerifyCodeTimer();
            this.countDownTimer.start();
        }
    }

    public void cancelCountDown() {
        if (this.countDownTimer != null) {
            // CountDownTimer.cancel does not invoke onFinish, so it is called by hand. That resets
            // counting and restores the button text, color and clickability at once.
            this.countDownTimer.cancel();
            this.countDownTimer.onFinish();
        }
    }

    private void requestVerifyCode() {
        // The number is captured at click time. A fresh lvl key is requested on every send, and
        // only its result callback goes on to sendSmsCode.
        final String phone = getPhoneNumber();
        if (activity != null && NetworkUtils.isNetworkAvailable(activity)) {
            addRequest(AccountModel.requestLvlKey(new BeanCallback<Map<String, Object>>() {
                @Override
                public void onResult(Map<String, Object> data) {
                    sendSmsCode(phone);
                }
            }));
        }
    }

    private void sendSmsCode(String phone) {
        // Needs a non-empty lvl id, lvl key and phone, or it shows the fallback toast. Any
        // exception thrown while building or sending is printed and swallowed, with no message to
        // the user.
        try {
            final String lvlId = AccountModel.getLvlId();
            final String lvlKey = AccountModel.getLvlKey();
            if (!TextUtils.isEmpty(lvlId) && !TextUtils.isEmpty(lvlKey) && !TextUtils.isEmpty(phone)) {
                RequestInfo requestInfo = RequestFactory2.createSendSmsRequest(lvlId, lvlKey, phone);
                if (requestInfo != null) {
                    ObjectParser resultCallback = new ObjectParser(ResultBean.class);
                    RequestSender.request(activity, requestInfo, resultCallback, new RequestSender.Callback() {
                        @Override
                        public void onResponse(int what, Object object) {
                            if (object instanceof ResultBean) {
                                ResultBean resultBean = (ResultBean) object;
                                if (resultBean != null) {
                                    // Result code 201 is the only one treated as sent: it shows a
                                    // toast and moves focus to the code field. Every other code is
                                    // handled below.
                                    switch (resultBean.getResult()) {
                                        case 201:
                                            if (callback != null && activity != null) {
                                                callback.showToast(activity.getString(R.string.fv));
                                                vCodeEdit.requestFocus();
                                            }
                                            Logger.info("phoneLogin", "sendSmsSuccess");

                                            break;
                                        case 411:
                                        case 412:
                                        case 413:
                                            // These three codes offer to send an SMS manually and
                                            // end the countdown early, so the send button is
                                            // usable again right away.
                                            showSmsDialog(resultBean.getNumber(), resultBean.getCode());
                                            cancelCountDown();
                                            Logger.info("phoneLogin", "sendSmsFailedOverLimit");

                                            break;
                                        case 602:
                                            String msg = activity.getString(R.string.fz);
                                            // Code 602 opens the security dialog with the
                                            // offAccountAppeal module.
                                            showSecurityDialog(msg, "offAccountAppeal");

                                            break;
                                        case 401:
                                        case 601:
                                            if (callback != null && activity != null) {
                                                // Codes 401 and 601 put an error under the phone
                                                // field, rather than a toast, and cancel the
                                                // countdown.
                                                showPhoneError(activity.getString(R.string.fy));
                                                cancelCountDown();
                                            }

                                            break;
                                        case 420:
                                            if (callback != null && activity != null) {
                                                callback.showToast(activity.getString(R.string.fi));
                                            }
                                            break;
                                        case 422:
                                            if (activity != null) {
                                                String errorMsg = activity.getString(R.string.g1);
                                                callback.showToast(errorMsg);
                                            }

                                            break;
                                        // Codes 414 to 419 all share one toast string.
                                        case 414:
                                        case 415:
                                        case 416:
                                        case 417:
                                        case 418:
                                        case 419:

                                            if (callback != null && activity != null) {
                                                callback.showToast(activity.getString(R.string.fl));
                                            }
                                            break;

                                        // Unlisted codes, a transport error and missing lvl values
                                        // all show the same fallback string.
                                        default:
                                            if (callback != null && activity != null) {
                                                callback.showToast(activity.getString(R.string.fn));
                                            }
                                            break;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            if (callback != null && activity != null) {
                                callback.showToast(activity.getString(R.string.fn));
                            }
                        }
                    });
                }
            } else {
                if (callback != null && activity != null) {
                    callback.showToast(activity.getString(R.string.fn));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSmsDialog(String number, String code) {
        String dialog_number;
        String dialog_body;
        // Missing values from the reply are replaced by fixed defaults. The format string receives
        // the body first and the number second.
        if (TextUtils.isEmpty(number)) {
            dialog_number = "10690000000000";
        } else {
            dialog_number = number;
        }
        if (TextUtils.isEmpty(code)) {
            dialog_body = "zhdl";
        } else {
            dialog_body = code;
        }

        String title = activity.getString(R.string.fx);
        String msg = activity.getString(R.string.g3, dialog_body, dialog_number);
        String positive = activity.getString(R.string.fw);
        String negative = activity.getString(R.string.a1w);
        // Final copies are needed because the anonymous listener below reads them.
        final String smsPhone = dialog_number;
        final String smsBody = dialog_body;
        if (callback != null) {
            callback.showConfirmDialog(title, msg, positive, negative, new ButtonClickListener() {
                @Override
                public boolean onPositiveClick(SimpleDialogHelper helper) {
                    // The SMS composer opens only when the number passes the platform's global
                    // phone number check. It opens prefilled through the sms_body extra.
                    if (PhoneNumberUtils.isGlobalPhoneNumber(smsPhone)) {
                        Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + smsPhone));
                        it.putExtra("sms_body", smsBody);
                        activity.startActivity(it);
                    }
                    return false;
                }

                @Override
                public boolean onNegativeClick(SimpleDialogHelper helper) {
                    return false;
                }
            });
        }
    }

    public void addRequest(BaseRequest request) {
        if (request != null) {
            // An untagged request is tagged with the activity. addRequestNotCancel instead uses a
            // fixed string tag.
            if (request.getTag() == null) {
                request.attachTag(activity);
            }
            VolleyManager.addRequest(request);
        }
    }

    /**
     * @param phone 手机号
     * @param vCode 手机验证码
     * @param type  登录方式，手机为 'phone' ，微信为 'weixin'
     */
    public void checkDigitalUnionAndLogin(final String phone, final String vCode,
                                           final String type) {
        // The union id is queried asynchronously. A non-empty id routes by type just as
        // loginWithType does, while an empty id or no network goes to onDigitalUnionFailed.
        if (activity != null && NetworkUtils.isNetworkAvailable(activity)) {
            AccountModel.queryDigitalUnionId(new BeanCallback<String>() {
                @Override
                public void onResult(String data) {
                    if (!TextUtils.isEmpty(data)) {
                        if (WEIXIN_TYPE.equals(type)) {
                            loginWithThirdPlatform(SnsManager.getTypeCode(type));
                        } else if (PHONE_TYPE.equals(type)) {
                            verifyPhoneLogin(phone, vCode);
                        }
                    } else {
                        onDigitalUnionFailed();
                    }
                }
            });
        } else {
            onDigitalUnionFailed();
        }
    }

    private void onDigitalUnionFailed() {
        // Marks the union as not ready, then posts the UI work to the main looper so the method
        // can be called from any thread. setLoggingIn(false) re-enables submit.
        AccountModel.setDigitalUnionReady(false);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setLoggingIn(false);
                Logger.info("DigitalUnion", " Digital union queryID fail , queryID is null ");

                if (callback != null && activity != null) {
                    callback.showToast(activity.getString(R.string.fn));
                }
            }
        });
    }

    public void verifyPhoneLogin(final String phone, final String code) {
        // Cached lvl values are used as they are. When either is empty, a new key is requested
        // first and the login follows in its callback. An exception or no network ends in
        // onDigitalUnionFailed, which resets the button and shows the fallback toast.
        if (activity != null && NetworkUtils.isNetworkAvailable(activity)) {
            try {
                if (!TextUtils.isEmpty(AccountModel.getLvlId()) && !TextUtils.isEmpty(AccountModel.getLvlKey())) {
                    requestPhoneLogin(phone, code);
                } else {
                    BaseRequest request = AccountModel.requestLvlKey(new ObjectCallback() {
                        @Override
                        public void onResult(Object data) {
                            requestPhoneLogin(phone, code);
                        }
                    });
                    addRequest(request);
                }
            } catch (Exception e) {
                onDigitalUnionFailed();
            }
        } else {
            onDigitalUnionFailed();
        }
    }

    public void requestPhoneLogin(String phone, String vCodeString) {
        // lvlKey is kept final because a 201 reply passes it to saveLoginResult, which uses it to
        // decrypt the reply message.
        final String lvlId = AccountModel.getLvlId();
        final String lvlKey = AccountModel.getLvlKey();
        if (!TextUtils.isEmpty(lvlId) && !TextUtils.isEmpty(lvlKey) && !TextUtils.isEmpty(phone)) {
            RequestInfo requestInfo = RequestFactory2.createSmsLoginRequest(lvlId, lvlKey, phone,
                    vCodeString);
            if (requestInfo == null) {
                if (callback != null && activity != null) {
                    callback.showToast(activity.getString(R.string.fn));
                }
                return;
            }
            ObjectParser resultCallback = new ObjectParser(ResultBean.class);
            RequestSender.request(activity, requestInfo, resultCallback, new RequestSender.Callback() {
                @Override
                public void onResponse(int what, Object object) {
                    if (object instanceof ResultBean) {
                        ResultBean resultBean = (ResultBean) object;
                        if (resultBean != null) {
                            // Every code except 201 resets the button before it is handled. Code
                            // 201 keeps the loading state while the chain continues through
                            // saveLoginResult.
                            if (resultBean.getResult() != 201) {
                                setLoggingIn(false);
                            }
                            switch (resultBean.getResult()) {
                                case 201:
                                    saveLoginResult(lvlKey, resultBean.getMsg());
                                    Logger.info("phoneLogin", "smsverifysuccess");
                                    break;
                                case 412:
                                    if (callback != null) {
                                        // Code 412 puts an error under the code field, reusing the
                                        // string used as the manual-SMS dialog title.
                                        showVCodeError(activity.getString(R.string.fx));
                                    }
                                    break;

                                case 413:
                                // Codes 413 and 401 show a different error under the code field
                                // and are logged as a failed verification.
                                case 401:
                                    if (callback != null) {
                                        showVCodeError(activity.getString(R.string.g2));
                                    }
                                    Logger.info("phoneLogin", "smsverifyfailed");
                                    break;
                                case 414:
                                case 415:
                                    if (callback != null && activity != null) {
                                        callback.showToast(activity.getString(R.string.fl));
                                    }
                                    break;
                                case 420:
                                    if (callback != null && activity != null) {
                                        callback.showToast(activity.getString(R.string.fi));
                                    }
                                    break;
                                case 422:
                                    String errorMsg = activity.getString(R.string.g1);
                                    // Here code 422 opens the security dialog with
                                    // offAccountUnlock, while the SMS send path only shows a toast
                                    // for the same code.
                                    showSecurityDialog(errorMsg, "offAccountUnlock");
                                    break;
                                case 635:
                                    if (callback != null && activity != null) {
                                        callback.showToast(activity.getString(R.string.fq));
                                    }
                                    break;
                                case 602:
                                    String msg = activity.getString(R.string.fz);
                                    showSecurityDialog(msg, "offAccountAppeal");
                                    break;
                                default:
                                    if (callback != null && activity != null) {
                                        callback.showToast(activity.getString(R.string.fn));
                                    }
                                    break;
                            }
                        }
                    } else {
                        // A reply that did not parse to ResultBean only resets the button, with no
                        // message.
                        setLoggingIn(false);
                    }
                }

                @Override
                public void onError() {
                    setLoggingIn(false);
                    Logger.info(TAG, "onFailure: ");
                    if (callback != null && activity != null) {
                        callback.showToast(activity.getString(R.string.fn));
                    }
                }
            });
        } else {
            // The log masks the key as "***" when present and prints the id and phone as they are.
            Logger.error("lvl---Login request", "param lack: id: " + lvlId + " key: "
                    + (TextUtils.isEmpty(lvlKey) ? "" : "***") + " username: " + phone);
            if (callback != null && activity != null) {
                callback.showToast(activity.getString(R.string.fn));
            }
        }
    }

    private void showSecurityDialog(String msg, final String module) {
        // The positive button requests a fresh lvl key. Only in that request's callback is the
        // security page opened, with the module and the current lvl id. menu_browser is false
        // there.
        if (activity != null) {
            String title = activity.getString(R.string.g4);
            String positive = activity.getString(R.string.g0);
            String negative = activity.getString(R.string.a1w);
            if (callback != null) {
                callback.showConfirmDialog(title, msg, positive, negative, new ButtonClickListener() {
                    @Override
                    public boolean onPositiveClick(SimpleDialogHelper helper) {
                        addRequest(AccountModel.requestLvlKey((ObjectCallback) new BeanCallback() {
                            @Override
                            public void onResult(Object data) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("menu_browser", false);
                                String url = String.format("https://aq.reg.portal.example/yd/appin?module=%s&id=%s", module, AccountModel.getLvlId());
                                NewsRouter.openWebFull(activity, url, "安全中心", bundle);
                            }
                        }));
                        return false;
                    }

                    @Override
                    public boolean onNegativeClick(SimpleDialogHelper helper) {
                        return false;
                    }
                });
            }
        }
    }

    private void saveLoginResult(String key, String msg) {
        if (msg != null) {

            String result = "";
            byte[] bytes;
            // Both the reply and the key are hex strings that are turned into bytes before AES
            // decryption. If decryption returns null, result stays empty and ends up in the
            // missing-ydAccount branch below.
            bytes = AesUtils.decrypt(AesUtils.fromHex(msg), AesUtils.fromHex(key));
            if (bytes != null) {
                try {
                    result = new String(bytes, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            //save login result to config
            Map<String, String> result2Map = new HashMap<String, String>();
            // The plaintext is a query-style list, for example "ssn=a&token=b&mobile=c", which
            // becomes a map of three entries. A pair with no '=' or with an empty value has no
            // str[1] and is stored with an empty value. An empty result is split into one empty
            // piece, so it hits the same case.
            String[] split = result.split("&");
            for (int i = 0; i < split.length; i++) {
                String[] str = split[i].split("=");
                result2Map.put(str[0], str.length > 1 ? str[1] : "");
            }
            String ssn = result2Map.get("ssn");
            String ydAccount = result2Map.get("ydAccount");
            String token = result2Map.get("token");
            String verifyTime = result2Map.get("verify_time");
            String flagPass = result2Map.get("flag_pass");
            String flagSecuEmail = result2Map.get("flag_secuEmail");
            String smsCode = result2Map.get("smscode");
            String mobile = result2Map.get("mobile");
            String uniqueID = result2Map.get("uniqueID");
            String loginException1 = result2Map.get("loginException1");
            String needLeakInfo = result2Map.get("needLeakInfo");

            // A reply with no ydAccount ends the login attempt and re-enables the submit button. A
            // bare mobile account gets the mobile mail domain appended, so stored accounts always
            // hold an '@'.
            if (TextUtils.isEmpty(ydAccount)) {
                setLoggingIn(false);
                if (callback != null && activity != null) {
                    callback.showToast(activity.getString(R.string.fn));
                }
                return;
            }
            if (!ydAccount.contains("@")) {
                ydAccount = ydAccount + "@mobile.portal.example";
            }
            // Account, token and ssn are stored before requestNeedAccountBind starts the next
            // request. The mobile login flag is set here too.
            ConfigDefault.setAccount(ydAccount);
            ConfigDefault.setAccountToken(token);
            ConfigDefault.saveKeyUserBindSsnMainAccount(ssn);
            ConfigDefault.setSsn(ssn);
            ConfigDefault.setMobileLogin(true);

            requestNeedAccountBind();
        }
    }

    /**
     * 绑定关系检查
     */
    public void requestNeedAccountBind() {
        // The reply is parsed as BindMailBean but not read. Both success and error go on to
        // requestPersonalInfo, so this check never stops the login.
        Logger.info(TAG, "lvl---requestNeedAccountBind: ");
        RequestInfo requestInfo = RequestFactory2.createNeedAccountBindRequest();
        if (requestInfo == null) {
            if (callback != null && activity != null) {
                callback.showToast(activity.getString(R.string.fn));
            }
        } else {
            ObjectParser resultCallback = new ObjectParser(BindMailBean.class);
            RequestSender.requestInBackground(activity, requestInfo, resultCallback, new RequestSender.Callback() {
                @Override
                public void onResponse(int what, Object object) {
                    requestPersonalInfo();
                }

                @Override
                public void onError() {
                    requestPersonalInfo();
                }
            });
        }
    }

    public void requestPersonalInfo() {
        Logger.info(TAG, "lvl---sendRequestPersonalInfo: ");
        // The profile request goes through addRequestNotCancel. Its result is ignored: a UserBean
        // is rebuilt from AccountModel's account, token and ssn and wrapped as a type-0 result.
        BaseRequest baseRequest = ProfileManager.loadProfileWithCache(activity, "", true, new ObjectCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> data) {
                UserBean data2 = new UserBean();
                data2.setYdAccount(AccountModel.getAccount());
                data2.setToken(AccountModel.getToken());
                data2.setSsn(AccountModel.getSsn());
                final Map<String, Object> result = ResultUtils.makeResult(0, data2);

                CoinFlushRegistry.syncThirdAccount(activity, AccountModel.getAccount(), SystemUtils.getDeviceId(),
                        userId, userName, profileImg, unionId,
                        new ObjectCallback() {
                            @Override
                            public void onResult(Object data) {
                                // A null result from the account sync counts as success. It stores
                                // the login and runs the invite, red-packet and open-app tasks.
                                // Any non-null result only resets the button.
                                if (data == null){
                                    saveLoginInfo(result);
                                    UserInviteTask.getInstance().submitInviteCode();
                                    UserOpenRedPacketTask.getInstance().openRedPacket((Context) activity);
                                    OpenAppTask.getInstance().openApp((Context) activity);
                                } else {
                                    setLoggingIn(false);
                                }
                            }
                        }
                );
            }
        });
        addRequestNotCancel(baseRequest);
    }

    private void saveLoginInfo(Map<String, Object> result) {
        // The status stays empty on success. A type-1 result carries its own status string, and
        // any other result becomes no_network.
        String status = "";
        String account = "";
        String token = "";
        String bindType = "";

        if (ResultUtils.isSuccess(result)) {
            status = "";
            UserBean userBean = (UserBean) ResultUtils.getResultData(result);
            account = userBean.getYdAccount();
            token = userBean.getToken();

            String ssn = userBean.getSsn();
            String head = userBean.getHead();

            // The submit-time phone, avatar URL and nickname are saved so that initViews can
            // restore the banner and number next time. The number is restored only if it has 11
            // characters.
            ConfigDefault.setLastLoginPhone(phoneNumber);
            ConfigDefault.setLastLoginHead(AccountModel.getHeadUrl());

            ConfigDefault.setLastLoginName(userBean.getNick());

        } else if (ResultUtils.getResultType(result) == 1) {
            String s = (String) ResultUtils.getResultData(result);
            status = s;
        } else {
            status = "no_network";
        }

        finishLogin(status, account, token, bindType);
    }

    private void finishLogin(final String status, final String account, final String token, final String bindType) {
        // Posted through CallbackHelper. It dismisses the loading dialog, reports the result to
        // AccountModel, finishes the activity, and only then notifies the login listeners.
        CallbackHelper.post(new BeanCallback() {
            @Override
            public void onResult(Object data) {
                Log.d("TIMER_SCORE_LOG", "User Login.......");
                dismissLoadingDialog();
                AccountModel.onLoginResult(activity, null, status, account, token, bindType, true);
                activity.finish();
                ListenerRegistry.notifyLogin();
            }
        }, null);

    }

    public void addRequestNotCancel(BaseRequest baseRequest) {
        if (baseRequest != null) {
            // Requests without a tag get the fixed tag request_tag_not_cancel instead of the
            // activity used by addRequest.
            if (baseRequest.getTag() == null) {
                baseRequest.attachTag("request_tag_not_cancel");
            }
            VolleyManager.addRequest(baseRequest);
        }
    }

    public void loginWeixin(String loginFrom) {
        // The generic handler is cast to WeixinManager to check that the app is installed. If it
        // is missing, only a toast shows. Otherwise the login is reported and started, and success
        // comes back through onSuccess.
        SnsTaskBase snsHandler = SnsManager.createHandler(activity, "weixin", this);
        if (!((WeixinManager) snsHandler).getApi().isWXAppInstalled()) {
            if (callback != null) {
                callback.showToast(activity.getString(R.string.fs));
            }
        } else {
            GalaxyEventReporter.reportThirdLogin("微信", loginFrom);
            snsHandler.login();
        }
    }

    @Override
    public void onSuccess(String type) {
        // Reads the OAuth row stored for this type and keeps its user id, name, image and union id
        // for syncThirdAccount. The type itself is then routed through loginWithType.
        BeanSNS bean = OauthTable.queryByType(type);
        userId = bean.getUserId();
        userName = bean.getName();
        profileImg = bean.getProfileImg();
        unionId = bean.getUnionid();

        loginWithType(type);

    }

    private void loginWithThirdPlatform(final int snsType) {
        // Shows the loading dialog, then chains a lvl key request, the third-party login info
        // request and the account sync. The dialog is dismissed only once the sync answers.
        showLoadingDialog(R.string.ft);
        BaseRequest baseRequest = AccountModel.requestLvlKey(new ObjectCallback() {
            @Override
            public void onResult(Object data) {
                BaseRequest request = AccountModel.createThirdLoginInfoRequest(activity, snsType, new BeanCallback<ThirdLoginInfoBean>() {
                    @Override
                    public void onResult(final ThirdLoginInfoBean bean) {
                        CoinFlushRegistry.syncThirdAccount(activity, AccountModel.getAccount(), SystemUtils.getDeviceId(),
                                userId, userName, profileImg, unionId,
                                new ObjectCallback() {
                                    @Override
                                    public void onResult(Object data) {
                                        dismissLoadingDialog();
                                        if (data == null && activity != null) {
                                            Map<String, Object> result;
                                            // When the bean or its username is null, a type-3
                                            // result with no data is built in place of the login
                                            // data that buildLoginData would give.
                                            if (bean == null || (bean.getUsername()) == null) {
                                                result = ResultUtils.makeResult(3, null);
                                            } else {
                                                result = ResultUtils.makeResult(0, AccountModel.buildLoginData(bean, SnsManager.getTypeName(snsType)));
                                            }

                                            String status = "";
                                            String account = "";
                                            String token = "";
                                            String bindType = "";
                                            if (ResultUtils.isSuccess(result)) {
                                                Map<String, Object> loginData = (Map<String, Object>) ResultUtils.getResultData(result);
                                                // On success, account, token and bind type are read
                                                // from the loginData map under the keys account,
                                                // token and bindlogintype. The token is masked in
                                                // the log.
                                                account = JsonUtils.getString(loginData, "account");
                                                token = JsonUtils.getString(loginData, "token");
                                                bindType = JsonUtils.getString(loginData, "bindlogintype");

                                                Logger.debug(TAG, "lvl---next: account = " + account + ", token = "
                                                        + (TextUtils.isEmpty(token) ? "" : "***") + ", bindType = " + bindType);

                                            } else if (ResultUtils.getResultType(result) == 1){
                                                String s = (String) ResultUtils.getResultData(result);
                                                status = s;
                                            } else {
                                                status = "no_network";
                                            }

                                            // As on the phone path, the invite, red-packet and
                                            // open-app tasks run only when the sync returns null.
                                            // Here they start after finishLogin is posted.
                                            finishLogin(status, account, token, bindType);
                                            UserInviteTask.getInstance().submitInviteCode();
                                            UserOpenRedPacketTask.getInstance().openRedPacket((Context) activity);
                                            OpenAppTask.getInstance().openApp((Context) activity);
                                        }
                                    }
                                }
                        );
                    }
                });
                addRequest(request);
            }
        });
        addRequest(baseRequest);
    }

    public void showLoadingDialog(int number) {
        // The dialog is built only while the field is null, and the user can cancel it.
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.progress().setContentRes(number)
                    .setProgressCancelable(true)
                    .show(activity);
        }
    }

    public void dismissLoadingDialog() {
        // Dismisses only a dialog that exists and is showing, so calling this without a dialog
        // does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Counts down 60 seconds in 1-second ticks. counting is set in the constructor so
     * startCountDown sees it before start is called.
     */
    private class VerifyCodeTimer extends CountDownTimer {
        public VerifyCodeTimer() {
            super(60 * 1000, 1000);
            counting = true;
        }

        @Override
        public void onTick(long l) {
            if (activity != null) {
                sendCodeButton.setClickable(false);
                ThemeManager.getInstance().applyTextColor(sendCodeButton, R.color.e0);
                // l is the remaining time in milliseconds, and integer division turns it into
                // whole seconds: for example, 59,400 shows as 59.
                String text = activity.getString(R.string.of, "" + (l / 1000));
                sendCodeButton.setText(text);
            }
        }

        @Override
        public void onFinish() {
            // Also called directly by cancelCountDown. It clears counting and makes the send
            // button clickable again with the normal text and color.
            counting = false;
            if (activity != null) {
                ThemeManager.getInstance().applyTextColor(sendCodeButton, R.color.nt);
                sendCodeButton.setText(activity.getResources().getString(R.string.oe));
                sendCodeButton.setClickable(true);
            }
        }
    }

    /**
     * Implemented by the host. Clicks on submit are forwarded through onLoginClick, and every
     * toast and confirm dialog in this class goes through the other two methods.
     */
    public interface LoginCallback {
        void onLoginClick(View extraView);
        void showConfirmDialog(String title, String content
                , String positiveText, String negativeText, ButtonClickListener listener);

        void showToast(String text);
    }

}
