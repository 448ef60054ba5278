/*
 * Shows and edits the signed-in user's profile: head image, nickname, gender, birthday, WeChat
 * binding, nickname visibility, comment device and logout. When the view is created, fields are
 * filled from the cached profile and then again from a network profile request, both through
 * applyProfile. An AccountModel listener, alive from onCreate to onDestroy, refreshes the
 * nickname, head image and whole profile as they change. Each edit sends an ApiRequest whose
 * transformer passes the reply through ProfileManager.handleUpdateResult before the listener
 * updates stored config and the view. Nickname visibility goes through a background
 * SettingUpdateTask, and a failed result flips the checkbox back while checkListenerEnabled is
 * off.
 */
package com.netease.nr.biz.pc.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.ToastNetCallback;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.NRSimpleDialog;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.db.contract.NewUserTaskStatusContract;
import com.netease.nr.base.db.tableManager.BeanSNS;
import com.netease.nr.base.fragment.BaseFragment;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.BaseCodeBean;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.account.bean.DeviceInfoBean;
import com.netease.nr.biz.pc.account.bean.ResultBean;
import com.netease.nr.biz.pc.account.bean.UserWxInfoBean;
import com.netease.nr.biz.pc.main.ProfileLoader;
import com.netease.nr.biz.pc.main.ProfileManager;
import com.netease.nr.biz.pc.main.bean.BeanProfile;
import com.netease.nr.biz.pc.main.bean.ProfileChangeResultBean;
import com.netease.nr.biz.score.CoinFlushRegistry;
import com.netease.nr.biz.score.ScoreCallback;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.base.OnSuccessListener;
import com.netease.nr.biz.sns.util.base.SnsTaskBase;
import com.netease.nr.biz.sns.util.weixin.WeixinManager;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.util.data.ResultUtils;
import com.netease.util.encrypt.EncryptUtils;
import com.netease.util.fragment.ProgressAsyncTask;
import com.netease.util.task.TaskExecutor;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as click listener for every profile row, checked-change listener for the hide-nickname
 * checkbox, and button listener for dialogs that name this fragment as listener or target (logout
 * and the "sex_changed" tag).
 */
public class MyProfileSettingFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ButtonClickListener {

    /**
     * Nickname edit dialog. Its custom view holds an edit box prefilled with the stored nickname
     * and a clear button that is visible only while the box holds text.
     */
    public static class MyEditSimpleDialog extends NRSimpleDialog {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            markRegistered();
        }

        @Override
        protected void onBuilderAttached(SimpleDialogBuilder builder) {
        }

        /**
         * Returns a builder made for this dialog class; the nickname row's click handler adds the
         * title and a listener that reads the edit box on confirm.
         */
        public static SimpleDialogBuilder createBuilder() {
            SimpleDialogBuilder builder = new SimpleDialogBuilder(MyEditSimpleDialog.class);
            return builder;
        }

        @Override
        protected View createCustomView(LayoutInflater inflater, ViewGroup parent) {
            // attachToRoot is false, so the parent only supplies layout params and the builder
            // framework decides where the view is attached.
            View contentView = inflater.inflate(R.layout.i3, parent, false);
            EditText mEditText = (EditText) contentView.findViewById(R.id.a8s);
            if (mEditText != null) {
                String nickNameStr = AccountModel.getNickName(getActivity());
                mEditText.setText(nickNameStr);
                // The cursor goes after the last character so typing appends to the current name;
                // an empty nickname skips this step.
                if (!TextUtils.isEmpty(nickNameStr)) {
                    mEditText.setSelection(nickNameStr.length());
                }
                mEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Looks the clear button up through the dialog's attached view, not the
                        // local contentView, so nothing happens while getView() is still null.
                        View root = getView();
                        if (root != null) {
                            View deleteBtn = root.findViewById(R.id.a8t);
                            if (deleteBtn != null) {
                                if (TextUtils.isEmpty(s)) {
                                    deleteBtn.setVisibility(View.INVISIBLE);
                                } else {
                                    deleteBtn.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
            }

            // Initial visibility comes from the stored nickname, which is the same text just put
            // into the edit box, so button and box start out in step.
            View deleteBtn = contentView.findViewById(R.id.a8t);
            if (deleteBtn != null) {
                if (TextUtils.isEmpty(AccountModel.getNickName(getActivity()))) {
                    deleteBtn.setVisibility(View.INVISIBLE);
                } else {
                    deleteBtn.setVisibility(View.VISIBLE);
                }
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View root = getView();
                        if (root != null) {
                            EditText editText = (EditText) root.findViewById(R.id.a8s);
                            if (editText != null) {
                                // setText("") also fires onTextChanged, which hides the button
                                // anyway; hiding it here as well keeps the result the same if the
                                // watcher cannot find the view.
                                editText.setText("");
                                v.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
            }

            return contentView;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        protected void onApplyTheme(ThemeManager themeManager, View contentView) {
            super.onApplyTheme(themeManager, contentView);

            // 适配输入框文字颜色
            themeManager.applyTextColor((EditText) contentView.findViewById(R.id.a8s), R.color.o3);
        }
    }


    /**
     * At most one visibility update runs at a time. onCheckedChanged cancels the previous task
     * before starting a new one, and onDestroyView cancels it too.
     */
    private SettingUpdateTask settingTask;
    /**
     * Set in bindNickToggle and cleared in onDestroyView. applyProfile and onApplyTheme look up
     * the same checkbox by id into a local variable of the same name instead of using this field.
     */
    private CompoundButton showNickCheckBox;
    private TextView sexView;
    private TextView bindStatusView;
    private InputMethodManager inputMethodManager;
    /**
     * Holds the latest device list request, so loadDeviceList can cancel an earlier one before
     * starting a new one.
     */
    private ApiRequest<List<DeviceInfoBean>> deviceListRequest;
    private View loadingView;
    /**
     * Last non-empty head image address seen; checkUserInfoScore treats the head as filled when
     * this is non-empty. Empty updates never clear it.
     */
    private String headImageUrl;

    /**
     * 是否响应勾选状态的改变
     */
    private boolean checkListenerEnabled = true;

    /**
     * Cache of the most recent non-empty server device list; showDevices opens the picker from it
     * without another request when it has entries.
     */
    private List<DeviceInfoBean> devices = new ArrayList<>();

    /**
     * Registered in onCreate and removed in onDestroy, so it can fire while no view exists; the
     * first two callbacks therefore check getActivity() and getView(), and applyProfile checks the
     * view itself.
     */
    private AccountModel.AccountListener userInfoListener = new AccountModel.AccountListener() {

        @Override
        public void onNickNameChanged(String nickNameStr) {
            if (getActivity() != null && getView() != null) {
                TextView mNick = (TextView) (getView().findViewById(R.id.a83));
                mNick.setText(nickNameStr);
                // The score check reads the nickname from this TextView, so it runs only after the
                // new text is set.
                checkUserInfoScore();
            }
        }

        @Override
        public void onHeadImgChanged(String headStr) {
            if (getActivity() != null && getView() != null) {
                NTESImageView2 headimg = (NTESImageView2) getView().findViewById(R.id.a7z);
                if (headimg != null) {
                    headimg.setPlaceholderSrc(R.drawable.zs);
                    // The image loads even for an empty address, using the placeholder;
                    // headImageUrl changes only for a non-empty address.
                    headimg.loadImage(getImageLoader(), headStr);
                }
                if (!TextUtils.isEmpty(headStr)) {
                    headImageUrl = headStr;
                }
                checkUserInfoScore();
            }
        }

        @Override
        public void onProfileChanged(BeanProfile bean) {
            applyProfile(bean);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableThemeTracking();
        // Registering in onCreate pairs with removal in onDestroy, so view recreation does not
        // register the listener twice.
        AccountModel.addAccountListener(userInfoListener);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.i2, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindNickToggle(view);

        bindClickListeners(view);

        NTESImageView2 headimg = (NTESImageView2) view.findViewById(R.id.a7z);
        headimg.setPlaceholderSrc(R.drawable.zs);
        headimg.setRoundAsCircle(true);

        sexView = (TextView) view.findViewById(R.id.a87);
        bindStatusView = (TextView) view.findViewById(R.id.a7t);
        // With nothing stored, the label shows the placeholder string, the same default that
        // onPositiveClick compares against.
        String sexStr = ConfigDefault.getAccountSex("请选择");
        if (!TextUtils.isEmpty(sexStr)) {
            sexView.setText(sexStr);
        }
        // Applies the cached profile at once and sends a profile request whose callback applies
        // the fresh result.
        reportOpen();

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Shows the stored device first; the silent list load below may replace it with the
        // server's first device when no device info is stored.
        setDeviceName(AccountModel.getDeviceId(), AccountModel.getDeviceName());

        // Must be assigned before loadDeviceList, whose callbacks hide the loading view through
        // setLoadingVisibility.
        loadingView = view.findViewById(R.id.tn);
        loadDeviceList(true);

        // These three views are hidden whatever the account state; the a8n row keeps the click
        // listener bound earlier, but it cannot be tapped while gone.
        setViewVisible(view.findViewById(R.id.a8n), false);
        setViewVisible(view.findViewById(R.id.a8m), false);
        setViewVisible(view.findViewById(R.id.a8l), false);

        // Passing true shows the unbound text and asks the server for the real binding state.
        updateBindStatus(true);
    }

    /**
     * True while the binding status query is in flight; onClick ignores taps on the WeChat row
     * until the reply or error clears it.
     */
    private boolean bindInProgress = false;
    /**
     * Once true, nothing in this class sets it back, so startWeixinBind and checkWxBindStatus both
     * stop early from then on.
     */
    private boolean wxBound = false;

    /**
     * Posts through runOnUiThread, so network callbacks can call it from any thread. With sync
     * true and no binding, it shows the unbound text and starts checkWxBindStatus; a bound reply
     * calls back with false, which only shows the bound text, so the query never repeats itself.
     */
    private void updateBindStatus(boolean sync) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bindStatusView != null) {
                        if (wxBound) {
                            bindStatusView.setText("已绑定");
                        } else {
                            bindStatusView.setText("点击绑定");
                            if (sync) {
                                checkWxBindStatus();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden row takes no space; null views are ignored.
     */
    private void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the running visibility task with interruption allowed and drops references to
        // views that die with this view.
        if (showNickCheckBox != null) {
            showNickCheckBox = null;
        }
        if (settingTask != null) {
            settingTask.cancel(true);
            settingTask = null;
        }
        if (loadingView != null) {
            loadingView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        AccountModel.removeAccountListener(userInfoListener);
        super.onDestroy();
    }

    /**
     * 绑定隐藏网易昵称
     */
    private void bindNickToggle(View view) {
        // The stored setting starts with "0" for hidden (checked) or "1" for shown, followed by
        // the millisecond time written in onCheckedChanged. For example, "0" plus a timestamp
        // gives checked = true. setChecked runs only when that differs from the current state.
        if (view != null) {
            showNickCheckBox = (CompoundButton) view.findViewById(R.id.a8j);
            showNickCheckBox.setOnCheckedChangeListener(this);
            boolean checked = showNickCheckBox.isChecked();
            String settingNickName = ConfigDefault.getSettingNickName("");
            if (!TextUtils.isEmpty(settingNickName)) {
                // substring(0, 1) is safe here because empty values were skipped just above.
                Boolean isChecked = "0".equals(settingNickName.substring(0, 1));
                if (isChecked.booleanValue() != checked) {
                    showNickCheckBox.setChecked(isChecked);
                }
            }
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners(View view) {
        // Every row sends its clicks to onClick, which dispatches by view id. The logout row is
        // shown and clickable only while an account is logged in.
        if (view != null) {
            //头像点击
            View headGroup = view.findViewById(R.id.a7w);
            if (headGroup != null) {
                headGroup.setOnClickListener(this);
            }

            //昵称
            View nickGroup = view.findViewById(R.id.a80);
            if (nickGroup != null) {
                nickGroup.setOnClickListener(this);
            }

            //性别
            View sexGroup = view.findViewById(R.id.a84);
            if (sexGroup != null) {
                sexGroup.setOnClickListener(this);
            }

            //生日
            View birthdayGroup = view.findViewById(R.id.a88);
            if (birthdayGroup != null) {
                birthdayGroup.setOnClickListener(this);
            }

            //绑定微信
            View bindWxGroup = view.findViewById(R.id.a7q);
            if (bindWxGroup != null) {
                bindWxGroup.setOnClickListener(this);
            }

            //隐藏网易昵称
            View hideNickGroup = view.findViewById(R.id.a8h);
            if (hideNickGroup != null) {
                hideNickGroup.setOnClickListener(this);
            }

            View shiftGroup = view.findViewById(R.id.a8n);
            if (shiftGroup != null) {
                shiftGroup.setOnClickListener(this);
            }

            //退出登录
            View loginOutGroup = view.findViewById(R.id.a8r);
            if (loginOutGroup != null) {
                if (AccountModel.isLoggedIn()) {
                    loginOutGroup.setVisibility(View.VISIBLE);
                    loginOutGroup.setOnClickListener(this);
                } else {
                    loginOutGroup.setVisibility(View.GONE);
                }
            }

            //跟贴设备
            View deviceInfoGroup = view.findViewById(R.id.a8d);
            if (deviceInfoGroup != null) {
                deviceInfoGroup.setOnClickListener(this);
            }
        }
    }


    /**
     * 填充个人信息到view上
     */
    private void applyProfile(BeanProfile bean) {
        // Accepts a null bean, since the cached profile may be missing. For the head image,
        // nickname and birthday, stored local config wins over the server bean, and the bean is
        // used only when the local value is empty.
        View root = getView();

        if (root == null || bean == null)
            return;
        String userHead = bean.getHead();
        String title = bean.getTitle();
        String level = String.valueOf(bean.getLevel());
        String coin = String.valueOf(bean.getDiamondAndroid());

        //手机号码
        String account = AccountModel.getAccount();
        String accountStr = account;
        if (!TextUtils.isEmpty(account)) {
            if (account.indexOf("@") > 0) {
                account = account.substring(0, account.indexOf("@"));
            }
            accountStr = account;
        }

        TextView accountView = (TextView) root.findViewById(R.id.a7p);
        // The account text is shown only for mobile logins; other logins get an empty label.
        if (ConfigDefault.isMobileLogin()) {
            accountView.setText(accountStr);
        } else {
            accountView.setText("");
        }

        //头像及昵称
        NTESImageView2 headimg = (NTESImageView2) root.findViewById(R.id.a7z);
        headimg.setPlaceholderSrc(R.drawable.zs);
        //优先使用本地
        String localHeadImg = ConfigDefault.getAccountHeadImg("");
        if (!TextUtils.isEmpty(localHeadImg)) {
            headimg.loadImage(getImageLoader(), localHeadImg);
            headImageUrl = localHeadImg;
        } else {
            headimg.loadImage(getImageLoader(), userHead);
            if (!TextUtils.isEmpty(userHead)) {
                headImageUrl = userHead;
            }
        }

        // Falls back to the bean's nickname when none is stored, then filters it through
        // AccountModel before display.
        String nickName = ConfigDefault.getAccountNickName("");
        if (TextUtils.isEmpty(nickName)) {
            nickName = bean.getNick();
        }
        TextView mNick = (TextView) (root.findViewById(R.id.a83));
        mNick.setText(AccountModel.filterNickName(nickName));
        // Birthday falls back the same way. The level label that follows joins "LV", the level and
        // the title, so level 3 with title T reads "LV3 T".
        String birth = ConfigDefault.getAccountBirthday("");
        if (TextUtils.isEmpty(birth)) {
            birth = bean.getBirthday();
        }
        ((TextView) root.findViewById(R.id.a8a)).setText(birth);
        ((TextView) root.findViewById(R.id.a8q)).setText("LV" + level + " " + title);
        //头像、昵称显示状态
        String showStatus = bean.getShowNick() + "";
        // Shadows the field with a fresh lookup. "0" checks and "1" unchecks; any other value
        // leaves the checkbox as it is. Because the status is built by string concatenation, it is
        // never null.
        CheckBox showNickCheckBox = (CheckBox) root.findViewById(R.id.a8j);
        if (showStatus != null) {
            if (showStatus.equals("0")) {
                showNickCheckBox.setChecked(true);
            } else if (showStatus.equals("1")) {
                showNickCheckBox.setChecked(false);
            }
        }

        // Gender 0 maps to the female label, 1 to the male label, and anything else to the
        // placeholder; setSex also stores the label and rechecks the score.
        int sex = bean.getGender();
        if (sex == 0) {
            setSex("女");
        } else if (sex == 1) {
            setSex("男");
        } else {
            setSex("请选择");
        }
    }

    private void reportOpen() {
        // The request is sent before the cached bean is applied; if the cache is empty,
        // applyProfile returns at once and only the network callback fills the view.
        BeanProfile localBean = ProfileManager.getCachedProfile();
        sendRequest(ProfileLoader.requestProfile(AccountModel.getMainAccount(), profileListener, false));
        applyProfile(localBean);
    }

    /**
     * Callback for the profile request from reportOpen; it applies the loaded bean just as the
     * cached one was applied.
     */
    private ProfileLoader.ProfileCallback profileListener = new ProfileLoader.ProfileCallback() {
        @Override
        public void onProfileLoaded(BeanProfile bean) {
            applyProfile(bean);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a7q:
                // Ignores taps while a binding status query is in flight.
                if (!bindInProgress) {
                    startWeixinBind();
                }
                break;
            case R.id.a7w:
                openHeadSelector();
                GalaxyEventReporter.reportUcx("修改头像");
                break;
            case R.id.a80:
                // On confirm, missing views or an empty name return true. A valid name returns
                // false after hiding the keyboard, and the update goes out only when the name
                // differs from the stored nickname.
                MyEditSimpleDialog.createBuilder()
                        .setTitle(getString(R.string.q7))
                        .setListener(new ButtonClickListener() {
                            @Override
                            public boolean onPositiveClick(SimpleDialogHelper helper) {
                                View view = helper.getCustomView();
                                if (view == null) {
                                    return true;
                                }
                                EditText editText = (EditText) view.findViewById(R.id.a8s);
                                if (editText == null) {
                                    return true;
                                }
                                String name = editText.getText().toString();
                                if (TextUtils.isEmpty(name)) {
                                    return true;
                                }
                                if (!name.equals(AccountModel.getNickName(MyProfileSettingFragment.this.getActivity()))) {
                                    updateNickname(name);
                                }
                                hideKeyboard(editText);
                                return false;
                            }

                            @Override
                            public boolean onNegativeClick(SimpleDialogHelper helper) {
                                return false;
                            }
                        })
                        .show(getActivity());
                GalaxyEventReporter.reportUcx("修改昵称");
                break;
            case R.id.a84:
                showGenderDialog();
                break;
            case R.id.a88:
                showBirthdayPicker();
                GalaxyEventReporter.reportUcx("生日");
                break;
            case R.id.a8h:
                // 隐藏网易昵称
                if (showNickCheckBox != null) {
                    // Toggling the checkbox from the row fires onCheckedChanged, which sends the
                    // visibility change.
                    showNickCheckBox.setChecked(!showNickCheckBox.isChecked());
                }
                break;
            case R.id.a8n:
                ProfileManager.openAccountPage(getActivity());
                break;
            case R.id.a8r:
                showLogoutDialog();
                break;
            case R.id.a8d:
                showDevices();
                break;
            default:
                break;
        }
    }

    /**
     * Starts a WeChat login when not yet bound. If the WeChat app is missing, it only shows a
     * toast. Login errors are ignored, and a successful login passes the user's id, name, head
     * image and union id on to bindWeixin.
     */
    private void startWeixinBind() {
        if (!wxBound) {
            SnsTaskBase snsTaskBase = SnsManager.createHandler((Activity) getActivity(), "weixin", (OnSuccessListener) null);
            // instanceof is false for null, so this check also covers a missing handler.
            if (snsTaskBase != null && snsTaskBase instanceof WeixinManager) {
                if (!((WeixinManager) snsTaskBase).getApi().isWXAppInstalled()) {
                    ToastHelper.showToast(getContext(), R.string.fr);
                } else {
                    ((WeixinManager) snsTaskBase).setCallback(new WeixinManager.ShareCallback() {

                        @Override
                        public void onSuccess(BeanSNS snsUser) {
                            if (snsUser != null) {
                                bindWeixin(snsUser.getUserId(), snsUser.getName(), snsUser.getProfileImg(), snsUser.getUnionid());
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                        }
                    });
                    snsTaskBase.login();
                }
            }
        }
    }

    /**
     * Runs only for a logged-in, unbound account. bindInProgress blocks WeChat row taps until the
     * reply or error clears it, and a reply saying the account is bound marks it bound and
     * refreshes the label.
     */
    private void checkWxBindStatus() {
        if (!wxBound) {
            if (AccountModel.isLoggedIn()) {
                bindInProgress = true;
                ApiRequest<UserWxInfoBean> request = new ApiRequest<>(RequestFactory2.createTaskRewardRequest(), new ResponseParser() {
                    @Override
                    public Object parse(String data) {
                        return parseUserWxInfo(data);
                    }

                    public UserWxInfoBean parseUserWxInfo(String data) {
                        Logger.debug("MyProfileSettingFragment", "wx info resp:" + data);
                        return JsonUtils.fromJson(data, UserWxInfoBean.class);
                    }
                });
                request.setResponseListener(new ResponseListener<UserWxInfoBean>() {
                    @Override
                    public void onSuccess(int requestId, UserWxInfoBean response) {
                        if (response != null) {
                            if (response.isBind()) {
                                wxBound = true;
                                updateBindStatus(false);
                            }
                        }
                        bindInProgress = false;
                    }

                    @Override
                    public void onError(int requestId, VolleyError error) {
                        bindInProgress = false;
                    }
                });
                VolleyManager.addRequest(request);
            }
        }
    }

    /**
     * Sends the WeChat identity to the server. Code "200" marks it bound, updates the label and
     * shows a toast, and may post a "weixin" score task whose completion saves that task's status
     * as "0". Other codes toast the server message if it has one, and a null result toasts a
     * generic error.
     */
    private void bindWeixin(String openID, String nickName, String headImage, String unionId) {
        ApiRequest<ResultBean> request = new ApiRequest<>(RequestFactory2.createOpenIdLoginRequest(openID, nickName, headImage, unionId), new ResponseParser() {
            @Override
            public Object parse(String data) {
                return parseResult(data);
            }

            public ResultBean parseResult(String data) {
                Logger.debug("MyProfileSettingFragment", "bind wx resp:" + data);
                return JsonUtils.fromJson(data, ResultBean.class);
            }
        });
        request.setResponseListener(new ResponseListener<ResultBean>() {
            @Override
            public void onSuccess(int requestId, final ResultBean result) {
                // Skips all UI work when the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    if (result != null) {
                        if ("200".equals(result.getCode())) {
                            wxBound = true;
                            updateBindStatus(false);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastHelper.showToast(getContext(), R.string.qf);
                                }
                            });
                            if (NewUserTaskStatusContract.isTaskFinished("weixin")) {
                                new CoinFlushRegistry.ScorePostTask(getActivity(), "weixin", "", false).post(new ScoreCallback() {
                                    @Override
                                    public void onComplete() {
                                        NewUserTaskStatusContract.saveTaskStatus("weixin", "0");
                                    }
                                });
                            }
                        } else if (!TextUtils.isEmpty(result.getMsg())) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastHelper.showToast(getContext(), result.getMsg());
                                }
                            });
                        }
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showToast(getContext(), R.string.pw);
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(int requestId, VolleyError error) {
                ToastHelper.showToast(getContext(), R.string.pw);
            }
        });
        VolleyManager.addRequest(request);
    }

    /**
     * bind selects the mode. true is the silent startup load, which only stores the first device
     * when no device info exists. false is the user's request, which opens the picker on success
     * and shows a toast on error. An empty or null list just hides the loading view in both modes.
     */
    private void loadDeviceList(final boolean bind) {
        // Cancels an earlier request that is still live so only the latest reply updates the
        // cache.
        if (deviceListRequest != null) {
            if (!deviceListRequest.isCanceled()) {
                deviceListRequest.cancel();
                deviceListRequest = null;
            }
        }

        deviceListRequest = new ApiRequest<>(RequestFactory2.createToplineRequest(CommentUtils.signKey), new ResponseParser() {
            @Override
            public Object parse(String data) {
                return parseDeviceList(data);
            }

            public List<DeviceInfoBean> parseDeviceList(String data) {
                return JsonUtils.fromJson(data, new TypeToken<List<DeviceInfoBean>>() {
                });
            }
        });

        deviceListRequest.setResponseListener(new ResponseListener<List<DeviceInfoBean>>() {
            @Override
            public void onSuccess(int requestId, List<DeviceInfoBean> data) {
                setLoadingVisibility(View.INVISIBLE);
                if (data != null && !data.isEmpty()) {
                    if (devices != null) {
                        devices.clear();
                        devices.addAll(data);

                        // Device info is stored as "id,name", the same form the picker writes.
                        if (bind) {
                            if (!AccountModel.hasDeviceInfo()) {
                                DeviceInfoBean bean = data.get(0);
                                if (bean != null) {
                                    setDeviceName(bean.getId(), bean.getDeviceName());
                                    ConfigDefault.setKeyDeviceInfo(bean.getId() + "," + bean.getDeviceName());
                                }
                            }
                        } else {
                            showDeviceDialog();
                        }
                    }
                }
            }

            @Override
            public void onError(int requestId, VolleyError error) {
                setLoadingVisibility(View.INVISIBLE);
                if (!bind) {
                    ToastHelper.showToast(getContext(), R.string.a3m);
                }
            }
        });

        VolleyManager.addRequest(deviceListRequest);
    }

    private void setLoadingVisibility(int visibility) {
        if (loadingView != null) {
            loadingView.setVisibility(visibility);
        }
    }

    /**
     * Uses the cached list when it has entries. Otherwise it shows the loading view only when no
     * device info is stored, and loads with bind false so the picker opens when the list arrives.
     */
    private void showDevices() {
        if (devices != null && !devices.isEmpty()) {
            showDeviceDialog();
        } else {
            if (!AccountModel.hasDeviceInfo()) {
                setLoadingVisibility(View.VISIBLE);
            }
            loadDeviceList(false);
        }
        GalaxyEventReporter.reportUcx("设置跟贴设备");
    }

    /**
     * Builds a name array that runs parallel to devices; null entries stay null in it. The
     * preselected index is the device whose id matches the stored id, or 0 if none matches. For
     * example, devices with ids "1" and "2" and stored id "2" preselect index 1.
     */
    private void showDeviceDialog() {
        if (getActivity() != null) {
            String[] deviceArr = new String[devices.size()];
            int index = 0;
            String currentId = AccountModel.getDeviceId();
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i) != null) {
                    deviceArr[i] = devices.get(i).getDeviceName();
                    if (!TextUtils.isEmpty(currentId)) {
                        if (currentId.equals(devices.get(i).getId())) {
                            index = i;
                        }
                    }
                }
            }
            DialogFactory.simple().setTarget(this, 0).setTitle(getContext().getResources().getString(R.string.v_))
                    .setItems(deviceArr)
                    .setSelectedPosition(index)
                    .setListener(new ButtonClickListener() {
                        @Override
                        public boolean onPositiveClick(SimpleDialogHelper helper) {
                            // Maps the chosen position back into devices, stores "id,name" and
                            // updates the label.
                            int index = helper.getSelectedPosition();
                            if (index < devices.size() && devices.get(index) != null) {
                                String id = devices.get(index).getId();
                                String name = devices.get(index).getDeviceName();
                                ConfigDefault.setKeyDeviceInfo(id + "," + name);
                                setDeviceName(id, name);
                            }
                            return false;
                        }

                        @Override
                        public boolean onNegativeClick(SimpleDialogHelper helper) {
                            return false;
                        }
                    }).show(getActivity());
        }
    }

    /**
     * An empty name leaves the label unchanged. An empty id with a name clears the label, and both
     * present show the name. For example, ("", "Phone") clears it, while ("5", "") leaves it
     * alone.
     */
    public void setDeviceName(String id, String name) {
        View root = getView();
        if (root != null) {
            if (TextUtils.isEmpty(name)) {
                return;
            }
            TextView textView = (TextView) root.findViewById(R.id.a8g);
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                textView.setText(name);
            } else {
                textView.setText(null);
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onApplyTheme(ThemeManager themeManager, View view) {
        super.onApplyTheme(themeManager, view);
        themeManager.applyBackgroundColor(view.findViewById(R.id.a7k), R.color.ar);

        themeManager.applyTextColor((TextView) view.findViewById(R.id.a7l), R.color.nh);
        themeManager.applyTextColor((TextView) view.findViewById(R.id.a7v), R.color.nh);
        themeManager.applyTextColor((TextView) view.findViewById(R.id.a8m), R.color.nh);
        themeManager.applyTextColor((TextView) view.findViewById(R.id.a8c), R.color.nh);

        themeManager.applyTextColor((TextView) view.findViewById(R.id.a7n), R.color.rm);
        themeManager.applyTextColor((TextView) view.findViewById(R.id.a7p), R.color.nh);
        themeManager.applyTextColor((TextView) view.findViewById(R.id.a7x), R.color.rm);
        themeManager.applyTextColor((TextView) view.findViewById(R.id.a81), R.color.rm);
        themeManager.applyTextColor((TextView) view.findViewById(R.id.a85), R.color.rm);
        themeManager.applyTextColor((TextView) view.findViewById(R.id.a89), R.color.rm);
        themeManager.applyTextColor((TextView) view.findViewById(R.id.a83), R.color.nh);
        themeManager.applyTextColor((TextView) view.findViewById(R.id.a7t), R.color.nh);
        themeManager.applyTextColor((TextView) view.findViewById(R.id.a87), R.color.nh);
        themeManager.applyTextColor((TextView) view.findViewById(R.id.a8a), R.color.nh);

        themeManager.applyTextColor((TextView) view.findViewById(R.id.a8i), R.color.rm);
        themeManager.applyTextColor((TextView) view.findViewById(R.id.a8k), R.color.rl);
        themeManager.applyTextColor((TextView) view.findViewById(R.id.a8o), R.color.rm);
        themeManager.applyTextColor((TextView) view.findViewById(R.id.a8q), R.color.nh);

        themeManager.applyTextColor((TextView) view.findViewById(R.id.a8e), R.color.rm);
        themeManager.applyTextColor((TextView) view.findViewById(R.id.a8g), R.color.nh);

        themeManager.applyBackground(view.findViewById(R.id.a7m), R.drawable.b6);
        themeManager.applyBackground(view.findViewById(R.id.a7w), R.drawable.b6);
        themeManager.applyBackground(view.findViewById(R.id.a80), R.drawable.b6);
        themeManager.applyBackground(view.findViewById(R.id.a84), R.drawable.b6);
        themeManager.applyBackground(view.findViewById(R.id.a88), R.drawable.b6);

        themeManager.applyBackground(view.findViewById(R.id.a8h), R.drawable.b6);
        themeManager.applyBackground(view.findViewById(R.id.a8n), R.drawable.b6);

        themeManager.applyBackground(view.findViewById(R.id.a7u), R.color.nj);
        themeManager.applyBackground(view.findViewById(R.id.a8b), R.color.nj);
        themeManager.applyBackground(view.findViewById(R.id.a8l), R.color.nj);

        themeManager.applyImageDrawable((ImageView) view.findViewById(R.id.a7o), R.drawable.pe);
        themeManager.applyImageDrawable((ImageView) view.findViewById(R.id.a7s), R.drawable.pe);
        themeManager.applyImageDrawable((ImageView) view.findViewById(R.id.a7y), R.drawable.pe);
        themeManager.applyImageDrawable((ImageView) view.findViewById(R.id.a82), R.drawable.pe);
        themeManager.applyImageDrawable((ImageView) view.findViewById(R.id.a86), R.drawable.pe);
        themeManager.applyImageDrawable((ImageView) view.findViewById(R.id.a8_), R.drawable.pe);
        themeManager.applyImageDrawable((ImageView) view.findViewById(R.id.a8p), R.drawable.pe);
        themeManager.applyImageDrawable((ImageView) view.findViewById(R.id.a8f), R.drawable.pe);

        CheckBox showNickCheckBox = (CheckBox) view.findViewById(R.id.a8j);
        Drawable drawable = themeManager.getDrawable(view.getContext(), R.drawable.ar);
        showNickCheckBox.setButtonDrawable(drawable);


        TextView btnLogout = (TextView) view.findViewById(R.id.a8r);
        themeManager.applyTextColor(btnLogout, R.color.a07);
        themeManager.applyBackground(btnLogout, R.drawable.bd);

        if (getStatusBarTint() != null) {
            // The status bar takes the default color of the themed color state list.
            getStatusBarTint().setColor(themeManager.getColorStateList(getActivity(), R.color.b1).getDefaultColor());
        }
        if (getActionBarFlat() != null) {
            getActionBarFlat().setBackgroundDrawable(themeManager.getDrawable(getContext(), R.drawable.an));
            getActionBarFlat().setHomeAsUpIndicator(themeManager.getDrawable(getContext(), R.drawable.q7));
            showMessage(getActivity().getString(R.string.py), getThemeHelper().getColorStateList(getContext(), R.color.x8).getDefaultColor(), getActionBarFlat());
        }
    }

    /**
     * When enabled, it first stores the choice locally as "1" (shown, unchecked) or "0" (hidden,
     * checked) followed by the current milliseconds, then cancels any earlier task and starts one
     * with "show" or "hide" for the main account.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (checkListenerEnabled) {
            if (settingTask != null) {
                settingTask.cancel(true);
                settingTask = null;
            }
            if (!isChecked) {
                ConfigDefault.setSettingNickName("1" + String.valueOf(System.currentTimeMillis()));
                settingTask = new SettingUpdateTask(getActivity(), "show", AccountModel.getMainAccount(), this);
                TaskExecutor.getInstance().execute(settingTask);
            } else {
                ConfigDefault.setSettingNickName("0" + String.valueOf(System.currentTimeMillis()));
                settingTask = new SettingUpdateTask(getActivity(), "hide", AccountModel.getMainAccount(), this);
                TaskExecutor.getInstance().execute(settingTask);
            }
        }
    }

    /**
     * 根据所传的参数设置CheckBox的状态
     */
    private void applyCheckedState(String getResultData, MyProfileSettingFragment fragment) {
        // Any result other than "1" counts as failure, including no network or a null result.
        // performClick toggles the checkbox back and fires onCheckedChanged at once, so the flag
        // is cleared around the call to keep that toggle from sending another request.
        if (getView() != null) {
            if (!"1".equals(getResultData)) {
                fragment.checkListenerEnabled = false;
                showNickCheckBox.performClick();
            }
            fragment.checkListenerEnabled = true;
        }
    }

    /**
     * Runs the request synchronously through VolleyManager.execute and is called from
     * SettingUpdateTask's background work. Results: no network gives code 2, a server code "1"
     * gives code 0 with "1" as data, and anything else gives code 3.
     */
    private static Map<String, Object> changeNickVisibility(Context context, String type, String userId) {

        Map<String, Object> result = null;

        if (NetworkUtils.isNetworkAvailable(context)) {
            String signature = computeHmacSignature(type, userId);
            RequestInfo requestInfo = RequestFactory2.createSuggestRequest(type, userId, signature);
            Object response = VolleyManager.execute(new ApiRequest<>(requestInfo, new ResponseParser() {
                @Override
                public Object parse(String data) {
                    return parseBaseCode(data);
                }

                public BaseCodeBean parseBaseCode(String data) {
                    return JsonUtils.fromJson(data, BaseCodeBean.class);
                }
            }));
            BaseCodeBean bean = (BaseCodeBean) response;

            // On success, ProfileManager's show-nick flag is set true for "hide" and false for
            // "show".
            if (bean != null && "1".equals(bean.getCode())) {
                boolean tag = false;
                if (type.equals("hide")) {
                    tag = true;
                } else if (type.equals("show")) {
                    tag = false;
                }
                ProfileManager.setShowNick(tag);
                result = ResultUtils.makeResult(0, bean.getCode());
            } else {
                result = ResultUtils.makeResult(3, null);
            }
        } else {
            result = ResultUtils.makeResult(2, null);
        }
        return result;
    }

    /**
     * Calculates the HMAC-SHA1 signature of the type and userid parameters.
     */
    private static String computeHmacSignature(String type, String userId) {
        // The key comes from the main account joined with a fixed suffix through
        // EncryptUtils.getKey, and the signed text comes from buildSignBaseString. Any exception
        // is printed, and the signature is then null.
        String signature = null;

        try {

            String password = AccountModel.getMainAccount();
            String keyPass = password + "NicknameAPI";

            String key = EncryptUtils.getKey(keyPass);
            String baseString = buildSignBaseString(type, userId);

            signature = EncryptUtils.HMACSHA1Encode(baseString, key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return signature;
    }

    private static String buildSignBaseString(String type, String userId) {
        // Puts type and userid into a map and lets EncryptUtils.getBaseString build the text to
        // sign; on an exception it returns an empty string.
        String baseStr = "";

        try {
            Map<String, String> query = new HashMap<String, String>();
            query.put("type", type);
            query.put("userid", userId);
            baseStr = EncryptUtils.getBaseString(query);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return baseStr;

    }

    /**
     * 用于隐藏昵称后台任务
     */
    private static class SettingUpdateTask extends ProgressAsyncTask {

        /**
         * A weak reference lets the task finish without holding the fragment alive. type is "show"
         * or "hide", and userId is the main account captured when the task was made.
         */
        private final WeakReference<MyProfileSettingFragment> fragmentRef;
        private final String type;
        private final String userId;

        public SettingUpdateTask(FragmentActivity activity, String type, String userId, MyProfileSettingFragment fragment) {
            super(activity);
            Bundle extra = new Bundle();
            // The progress indicator is turned off, though a message is still supplied in the
            // args.
            extra.putBoolean(ProgressAsyncTask.KEY_SHOW_PROGRESS, false);
            extra.putString(ProgressAsyncTask.KEY_MESSAGE, activity.getString(R.string.a4z));
            setProgressArgs(extra);
            this.fragmentRef = new WeakReference<>(fragment);
            this.type = type;
            this.userId = userId;
        }

        /**
         * Both background entry points end in queryInBackground, which calls changeNickVisibility
         * with this task's type and user.
         */
        protected Object runInBackground(Void... params) {
            return queryInBackground(params);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return queryInBackground();
        }

        @Override
        protected void onPostExecute(Object result) {
            // Goes through handleResult, which calls the parent onPostExecute before its own work.
            handleResult((Map) result);
        }

        protected Map<String, Object> queryInBackground(Void... params) {
            return changeNickVisibility(getContext(), type, userId);
        }

        /**
         * Toasts on failure, then, if the fragment still exists, passes the "REQ_result_data"
         * entry to applyCheckedState, which compares it with "1".
         */
        protected void handleResult(Map<String, Object> result) {
            super.onPostExecute(result);
            if (!ResultUtils.isSuccess(result)) {
                ToastHelper.showToast(getContext(), R.string.a3m);
            }
            MyProfileSettingFragment fragment = fragmentRef.get();
            if (fragment != null) {
                String getResultData = com.netease.util.data.JsonUtils.getString(result, "REQ_result_data");
                fragment.applyCheckedState(getResultData, fragment);
            }
        }
    }


    /**
     * 上传头像
     */
    private void openHeadSelector() {
        AccountProfileHeadSelector.newBuilder().show(getActivity());
    }

    /**
     * Handles dialogs that report to this fragment, chosen by callback tag: "logout" logs out and
     * "sex_changed" may update the gender. Missing helpers or tags are ignored, and it always
     * returns false.
     */
    @Override
    public boolean onPositiveClick(SimpleDialogHelper helper) {
        if (helper == null) return false;
        String callbackTag = helper.getCallbackTag();
        if (TextUtils.isEmpty(callbackTag)) return false;

        switch (callbackTag) {
            case "logout":
                logout();
                break;
            case "sex_changed": {
                int index = helper.getSelectedPosition();
                String[] sexs = getContext().getResources().getStringArray(R.array.q);
                if (index != 0 && index != 1) {//只有选择了男和女才会去这里  不然默认为请选择，无需操作
                    break;
                }
                // Compares the chosen label with the stored one, using the placeholder as default,
                // and sends an update only when they differ.
                if (!sexs[index].equals(ConfigDefault.getAccountSex("请选择"))) {
                    updateGender(index);
                }
            }
            break;
        }

        return false;
    }

    /**
     * Sends the "gender" field with the chosen index as a string. The transformer runs
     * ProfileManager.handleUpdateResult on the reply, and code 1 shows and stores the label at
     * that index; other codes toast the server message if present.
     */
    private void updateGender(final int sexType) {
        final String account = AccountModel.getMainAccount();
        if (account != null) {
            final RequestInfo requestInfo = RequestFactory2.createPassportUnbindRequest(account, "gender", String.valueOf(sexType));
            if (requestInfo != null) {
                ApiRequest<ProfileChangeResultBean> request = new ApiRequest<>(requestInfo, new ResponseParser() {
                    @Override
                    public Object parse(String data) {
                        return parseProfileChange(data);
                    }

                    public ProfileChangeResultBean parseProfileChange(String data) {
                        return JsonUtils.fromJson(data, ProfileChangeResultBean.class);
                    }
                });

                request.setTransformer(new BaseRequest.Transformer<ProfileChangeResultBean>() {
                    @Override
                    public ProfileChangeResultBean transform(ProfileChangeResultBean netBean) {
                        return ProfileManager.handleUpdateResult(getContext(), netBean, "gender", String.valueOf(sexType));
                    }
                });

                request.setResponseListener(new ToastNetCallback<ProfileChangeResultBean>() {

                    @Override
                    public void onSuccess(int requestId, ProfileChangeResultBean response) {
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (sexType == 0 || sexType == 1) {
                                    String[] genderArr = getContext().getResources().getStringArray(R.array.q);
                                    setSex(genderArr[sexType]);
                                }
                            } else {
                                String msg = response.getMsg();
                                if (msg != null) {
                                    ToastHelper.showToast(getContext(), msg);
                                }
                            }
                        }
                    }
                });
                sendRequest(request);
            }
        }
    }

    @Override
    public boolean onNegativeClick(SimpleDialogHelper helper) {
        return false;
    }

    /**
     * Hides the soft keyboard tied to the edit box's window; it does nothing before onViewCreated
     * sets the input manager.
     */
    private void hideKeyboard(EditText view) {
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 更新昵称
     */
    private void updateNickname(final String nickname) {
        // Sends the "nick" field. Code 1 stores the new nickname in AccountModel; other codes
        // toast the server message, or a fallback string when it is empty. Either way, the label
        // is then reset from the stored nickname, so a failed change shows the old name again.
        final String account = AccountModel.getMainAccount();
        if (account != null) {
            final RequestInfo requestInfo = RequestFactory2.createPassportFieldRequest(account, "nick", nickname, false);
            if (requestInfo != null) {
                ApiRequest<ProfileChangeResultBean> request = new ApiRequest<>(requestInfo, new ResponseParser() {
                    @Override
                    public Object parse(String data) {
                        return parseProfileChange(data);
                    }

                    public ProfileChangeResultBean parseProfileChange(String data) {
                        return JsonUtils.fromJson(data, ProfileChangeResultBean.class);
                    }
                });
                request.setTransformer(new BaseRequest.Transformer<ProfileChangeResultBean>() {
                    @Override
                    public ProfileChangeResultBean transform(ProfileChangeResultBean netBean) {
                        return ProfileManager.handleUpdateResult(getContext(), netBean, "nick", nickname);
                    }
                });
                request.setResponseListener(new ToastNetCallback<ProfileChangeResultBean>() {

                    @Override
                    public void onSuccess(int requestId, ProfileChangeResultBean response) {
                        if (response != null) {
                            if (response.getCode() == 1) {
                                AccountModel.setNickName(nickname);
                            } else {
                                String msg = response.getMsg();
                                if (TextUtils.isEmpty(msg)) {
                                    ToastHelper.showToast(getContext(), getContext().getString(R.string.os));
                                } else {
                                    ToastHelper.showToast(getContext(), msg);
                                }
                            }
                            if (userInfoListener != null) {
                                userInfoListener.onNickNameChanged(AccountModel.getNickName(getContext()));
                            }
                        }
                    }
                });
                sendRequest(request);
            }
        }
    }

    /**
     * 设置性别
     */
    private void showGenderDialog() {
        // Preselection: a stored value equal to the first label gives 0, any other non-empty value
        // gives 1, and nothing stored gives -1 with no preselection.
        String[] sexs = getResources().getStringArray(R.array.q);
        String selected = ConfigDefault.getAccountSex("");
        int selectPos = -1;
        if (!TextUtils.isEmpty(selected)) {
            if (selected.equals(sexs[0])) {
                selectPos = 0;
            } else {
                selectPos = 1;
            }
        }
        final int finalPos = selectPos;
        DialogFactory.simple()
                .setTarget(this, 0)
                .setTitle(getString(R.string.r9))
                .setItems(sexs)
                .setCallbackTag("sex_changed")
                .setListener(new ButtonClickListener() {
                    @Override
                    public boolean onPositiveClick(SimpleDialogHelper helper) {
                        // Positions other than 0 and 1 are ignored. A change is sent only when the
                        // chosen label differs from the stored one, read with an empty default.
                        int index = helper.getSelectedPosition();
                        String[] sexs = getContext().getResources().getStringArray(R.array.q);
                        if (index != 0 && index != 1) {//只有选择了男和女才会去这里  不然默认为请选择，无需操作
                            return false;
                        }
                        String selected = ConfigDefault.getAccountSex("");
                        if (!sexs[index].equals(selected)) {
                            updateGender(index);
                        }
                        return false;
                    }

                    @Override
                    public boolean onNegativeClick(SimpleDialogHelper helper) {
                        return false;
                    }
                })
                .setSelectedPosition((finalPos < 0 || finalPos > 1) ? -1 : finalPos)
                .show(getActivity());
    }

    /**
     * 退出登录
     */
    private void showLogoutDialog() {
        // A confirmation whose "logout" tag sends the positive click to this fragment's
        // onPositiveClick, since the fragment is the listener.
        DialogFactory.simple()
                .setContent(getString(R.string.il))
                .setPositiveTitle(getString(R.string.vk))
                .setCallbackTag("logout")
                .setTarget(this, 0)
                .setListener(this)
                .show(getActivity());
    }

    private void logout() {
        // Logs out, returns result code 1 with no data to the calling activity, closes it, then
        // reports the event.
        if (getActivity() != null) {
            AccountModel.logout(false);
            getActivity().setResult(1, null);
            getActivity().finish();
            GalaxyEventReporter.reportUcx("登出");
        }
    }

    /**
     * 设置生日
     */
    private void showBirthdayPicker() {
        // A fixed default date is used when no birthday is stored. A parse failure is caught and
        // no picker is shown. Calendar months are zero-based, the same as DatePickerDialog's.
        try {
            String bi = ConfigDefault.getAccountBirthday("");
            if (TextUtils.isEmpty(bi)) {
                bi = "1980-01-01";
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(bi));
            new NoStopDatePickerDialog(
                    getActivity(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view,
                                              int year, int month, int dayOfMonth) {
                            StringBuilder builder = new StringBuilder();
                            String year_str = String.valueOf(year);
                            // Month and day are padded to two digits, so month index 2 becomes
                            // "03" and day 5 becomes "05", matching the yyyy-MM-dd pattern used
                            // for parsing.
                            String month_str = String.valueOf((month + 1));
                            if (!TextUtils.isEmpty(month_str)) {
                                if (month_str.length() == 1) {
                                    month_str = "0" + month_str;
                                }
                            }
                            String day_str = String.valueOf(dayOfMonth);
                            if (!TextUtils.isEmpty(day_str)) {
                                if (day_str.length() == 1) {
                                    day_str = "0" + day_str;
                                }
                            }

                            builder
                                    .append(year_str).append("-")
                                    .append(month_str).append("-")
                                    .append(day_str);
                            updateBirthday(builder.toString());
                        }
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();
        } catch (ParseException e) {
        }
    }

    /**
     * Overrides onStop with an empty body, so DatePickerDialog's own onStop logic is skipped
     * whenever the dialog stops.
     */
    private static class NoStopDatePickerDialog extends DatePickerDialog {

        public NoStopDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
                                      int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }

        @Override
        protected void onStop() {
            // 不调用 super.onStop()
        }
    }

    /**
     * Sends the "birthday" field in yyyy-MM-dd form through the same transformer as the other
     * updates. Code 1 stores the date; other codes toast the server message if present. Either
     * way, the label then shows the requested date.
     */
    private void updateBirthday(final String date) {
        final String account = AccountModel.getMainAccount();
        if (account != null) {
            final RequestInfo requestInfo = RequestFactory2.createPassportBindRequest(account, "birthday", date);
            if (requestInfo != null) {
                ApiRequest<ProfileChangeResultBean> request = new ApiRequest<>(requestInfo, new ResponseParser() {
                    @Override
                    public Object parse(String data) {
                        return parseProfileChange(data);
                    }

                    public ProfileChangeResultBean parseProfileChange(String data) {
                        return JsonUtils.fromJson(data, ProfileChangeResultBean.class);
                    }
                });

                request.setTransformer(new BaseRequest.Transformer<ProfileChangeResultBean>() {
                    @Override
                    public ProfileChangeResultBean transform(ProfileChangeResultBean netBean) {
                        return ProfileManager.handleUpdateResult(getContext(), netBean, "birthday", date);
                    }
                });

                request.setResponseListener(new ToastNetCallback<ProfileChangeResultBean>() {

                    @Override
                    public void onSuccess(int requestId, ProfileChangeResultBean response) {
                        if (response != null) {
                            if (response.getCode() == 1) {
                                ConfigDefault.setAccountBirthday(date);
                            } else {
                                String msg = response.getMsg();
                                if (msg != null) {
                                    ToastHelper.showToast(getContext(), msg);
                                }
                            }

                            setBirthdayText(date);
                        }
                    }
                });

                sendRequest(request);
            }
        }
    }

    private void setBirthdayText(String birth) {
        // Empty dates change nothing, and the score is rechecked only after a date is shown.
        if (getActivity() != null && getView() != null) {
            if (!TextUtils.isEmpty(birth)) {
                TextView birthdayView = (TextView) getView().findViewById(R.id.a8a);
                if (birthdayView != null) {
                    birthdayView.setText(birth);
                }
                checkUserInfoScore();
            }
        }
    }

    /**
     * 用户完善资料得分
     */
    private void checkUserInfoScore() {
        // Reads head state from headImageUrl and the rest from the current view: the nickname must
        // be non-empty, the gender label exactly the male or female string (the placeholder
        // fails), and the birthday non-empty. For example, a stored head, nickname "abc", the male
        // label and any birthday text all pass, so a "userinfo" score task is posted and on
        // completion its status is saved as "0".
        if (NewUserTaskStatusContract.isTaskFinished("userinfo")) {
            boolean head = false;
            boolean nick = false;
            boolean gender = false;
            boolean birthday = false;
            if (!TextUtils.isEmpty(headImageUrl)) {
                head = true;
            }
            TextView nickView = (TextView) getView().findViewById(R.id.a83);
            if (null != nickView) {
                nick = !TextUtils.isEmpty(nickView.getText());
            }

            TextView sexTextView = (TextView) getView().findViewById(R.id.a87);
            if (sexTextView != null) {
                String sexText = sexTextView.getText().toString();
                gender = "男".equals(sexText) || "女".equals(sexText);
            }

            TextView birthdayView = (TextView) getView().findViewById(R.id.a8a);
            if (birthdayView != null) {
                birthday = !TextUtils.isEmpty(birthdayView.getText());
            }

            if (head && nick && gender && birthday) {
                new CoinFlushRegistry.ScorePostTask(getActivity(), "userinfo", "", false).post(new ScoreCallback() {
                    @Override
                    public void onComplete() {
                        NewUserTaskStatusContract.saveTaskStatus("userinfo", "0");
                    }
                });
            }
        }
    }

    /**
     * Updates the label, stores the string in config (the placeholder included), and rechecks the
     * score.
     */
    public void setSex(String sex) {
        if (this.sexView != null) {
            this.sexView.setText(sex);
        }
        ConfigDefault.setAccountSex(sex);
        checkUserInfoScore();
    }
}
