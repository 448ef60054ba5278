/*
 * Shows a bind-or-login screen with a default login entry, an optional shortcut for a third-party
 * account already authorized on the device, and a switch-account control. onCreate picks the
 * third-party type: sina is preferred, and qq is used only when the QQ client is installed.
 * onViewCreated and onApplyTheme both read that type to fill and style the views. Tapping the
 * shortcut shows a cancelable progress dialog, chains a union-id query and a token exchange, and
 * on success records the login and refreshes subscriptions and sync flags. The other two entries
 * hand off to the regular login flow and finish the activity.
 */
package com.netease.nr.biz.pc.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.callback.CallbackHelper.BeanCallback;
import com.netease.newsreader.newarch.callback.CallbackHelper.ObjectCallback;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.account.bean.ThirdLoginInfoBean;
import com.netease.nr.biz.pc.sync.SyncFeatureFlags;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.util.data.JsonUtils;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.Map;

public class AccountBindLoginFragment extends BaseLoginFragment implements View.OnClickListener {

    /**
     * Holds "sina", "qq", or null when neither account qualifies; null hides the shortcut view and
     * makes its click do nothing.
     */
    private String thirdPartyType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableThemeTracking();
        if (SnsManager.isLoggedIn(getActivity(), "sina")) {// 已授权sina
            // 优先授权sina
            thirdPartyType = "sina";
        } else if (SystemUtils.isPackageInstalled("com.tencent.mobileqq") && SnsManager.isLoggedIn(getActivity(), "qq")) {// 已授权qq,且已安装qq客户端
            thirdPartyType = "qq";
        }

        // source is inherited from the base class and is forwarded into the login bundle in
        // onClick, so the original click position survives the hand-off.
        if (getArguments() != null) {
            source = getArguments().getString("params_login_from_click_position");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d8, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view != null) {
            setTitleRes(R.string.oq);
            // A null type makes bindThirdAccount show the fixed default description with no avatar
            // load.
            bindThirdAccount(view.findViewById(R.id.m0), null);

            View bindThirdIcon = view.findViewById(R.id.m1);
            if (!TextUtils.isEmpty(thirdPartyType)) {
                bindThirdAccount(bindThirdIcon, thirdPartyType);
            } else {
                bindThirdIcon.setVisibility(View.GONE);
            }

            View switchAccount = view.findViewById(R.id.ly);
            switchAccount.setOnClickListener(this);
        }
    }

    /**
     * Makes the entry visible, routes its clicks to onClick, and fills its description and
     * circular avatar. For sina or qq these come from the stored user info (nick_name,
     * profile_img); otherwise the text is a fixed string. The avatar is loaded only when an image
     * URL is present, so an empty profile_img leaves the image view as it was.
     */
    private void bindThirdAccount(View view, String type) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);
        TextView popupDesc = (TextView) view
                .findViewById(R.id.m5);
        NTESImageView2 imageView = (NTESImageView2) view
                .findViewById(R.id.m4);
        imageView.setRoundAsCircle(true);

        String bindPopupDesc;
        String imageDefault;
        if ("sina".equals(type)) {
            Map<String, Object> userinfo = SnsManager.getUserInfo(getContext(), "sina");
            bindPopupDesc = JsonUtils.getString(userinfo, "nick_name");
            imageDefault = JsonUtils.getString(userinfo, "profile_img");
        } else if ("qq".equals(type)) {
            Map<String, Object> userinfo = SnsManager.getUserInfo(getContext(), "qq");
            bindPopupDesc = JsonUtils.getString(userinfo, "nick_name");
            imageDefault = JsonUtils.getString(userinfo, "profile_img");
        } else {
            bindPopupDesc = getString(R.string.od);
            imageDefault = null;
        }
        if (!TextUtils.isEmpty(imageDefault)) {
            imageView.loadImage(imageDefault);
        }
        popupDesc.setText(bindPopupDesc);
    }

    @Override
    public void onDestroyView() {
        // The dialog is created in onClick and may still be showing if the view is torn down while
        // a request is pending.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onApplyTheme(ThemeManager themer, View root) {
        super.onApplyTheme(themer, root);
        themer.applyBackground(root.findViewById(R.id.lx), R.color.p9);
        View bindDefault = root.findViewById(R.id.m0);

        themer.applyImageDrawable((ImageView) bindDefault.findViewById(R.id.dv), R.drawable.ot);

        themer.applyTextColor((TextView) bindDefault.findViewById(R.id.m5), R.color.no);
        themer.applyBackground(bindDefault.findViewById(R.id.m4), R.drawable.os);

        View bindThird = root.findViewById(R.id.m1);

        themer.applyTextColor((TextView) bindThird.findViewById(R.id.m5), R.color.no);
        // Any value other than sina, including null when the shortcut is hidden, gets the second
        // drawable.
        if ("sina".equals(thirdPartyType)) {
            themer.applyImageDrawable((ImageView) bindThird.findViewById(R.id.dv), R.drawable.ov);
        } else {
            themer.applyImageDrawable((ImageView) bindThird.findViewById(R.id.dv), R.drawable.ou);
        }

        themer.applyTextColor((TextView) root.findViewById(R.id.m2), R.color.nq);
        themer.applyBackground(root.findViewById(R.id.ly), R.drawable.gd);
        themer.applyTextColor((TextView) root.findViewById(R.id.ly), R.color.np);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.m0:
                case R.id.ly:
                    Bundle bundle = new Bundle();
                    // The position is forwarded only when non-empty, so the login flow sees no key
                    // at all otherwise.
                    if (!TextUtils.isEmpty(source)) {
                        bundle.putString("params_login_from_click_position", source);
                    }
                    AccountModel.startLogin(getContext(), bundle, false);
                    // Finishing here means the user does not come back to this screen after the
                    // regular login flow.
                    getActivity().finish();
                    break;
                case R.id.m1:
                    // The numeric codes passed here are the ones fetchThirdLoginInfo maps back: 3
                    // for sina, 1 for qq.
                    if ("sina".equals(thirdPartyType)) {
                        loadingDialog = DialogFactory.progress()
                                .setContent(getActivity().getResources().getString(R.string.ft))
                                .setProgressCancelable(true)
                                .show(getActivity());
                        fetchThirdLoginInfo(3);
                    } else if ("qq".equals(thirdPartyType)) {
                        loadingDialog = DialogFactory.progress()
                                .setContent(getActivity().getResources().getString(R.string.ft))
                                .setProgressCancelable(true)
                                .show(getActivity());
                        fetchThirdLoginInfo(1);
                    }
                    break;
            }
        }
    }

    // loginType: 1 = qq, 3 = sina
    private void fetchThirdLoginInfo(final int loginType) {
        // The token exchange is sent only after the union-id query completes. That query's result
        // is ignored; only its completion starts the second request.
        sendRequest(AccountModel.queryDigitalUnionId(new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                sendRequest(AccountModel.exchangeToken(getContext(), loginType, new BeanCallback<ThirdLoginInfoBean>() {
                    @Override
                    public void onResult(ThirdLoginInfoBean info) {
                        // Callbacks can arrive after the fragment has detached, so the activity is
                        // checked before any toast or login work.
                        if (getActivity() != null) {
                            // A missing bean or a bean without a username counts as failure and
                            // only shows a toast.
                            if (info == null || info.getUsername() == null) {
                                ToastHelper.showToast(getActivity(), R.string.fp);
                            } else {
                                // A loginType other than 1 or 3 would leave type empty when
                                // building the bind params.
                                String type = "";
                                if(loginType == 1) {
                                    type = "qq";
                                } else if(loginType == 3) {
                                    type = "sina";
                                }
                                onBindInfoReady(AccountModel.buildBindParams(info, type));
                            }
                        }
                    }
                }));
            }
        }));
    }

    /**
     * Reads account, token and bindlogintype from the map built by AccountModel.buildBindParams
     * and reports the login. It then refreshes subscriptions and configures sync flags with (true,
     * false), in that order, and does nothing if the fragment is detached.
     */
    private void onBindInfoReady(Map<String, Object> params) {
        if (getActivity() != null) {
            String username = JsonUtils.getString(params, "account");
            String token = JsonUtils.getString(params, "token");
            String loginType = JsonUtils.getString(params, "bindlogintype");
            AccountModel.onLoginSuccess(getActivity(), username, token, loginType);
            SubscribeLoader.refreshMySubscriptions();
            SyncFeatureFlags.configure(true, false);
        }
    }

}
