/*
 * Serves as a base for login screens. It registers loginCallback with AccountModel from onCreate
 * until onDestroy, and on any login it dismisses a showing loadingDialog and finishes the host
 * activity.
 */
package com.netease.nr.biz.pc.account;

import android.os.Bundle;

import com.netease.newsreader.newarch.base.dialog.base.BaseDialogFragment2;
import com.netease.nr.base.fragment.BaseFragment;

public class BaseLoginFragment extends BaseFragment {

    /**
     * 登录来源
     */
    protected String source;

    /**
     * Shown by subclasses; dismissed here on login, or in a subclass's onDestroyView.
     */
    protected BaseDialogFragment2 loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountModel.addAccountListener(loginCallback);
    }

    @Override
    public void onDestroy() {
        AccountModel.removeAccountListener(loginCallback);
        super.onDestroy();
    }

    protected AccountModel.AccountListener loginCallback = new AccountModel.AccountListener() {
        @Override
        public void onLogin(String userId) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            getActivity().finish();
        }
    };
}
