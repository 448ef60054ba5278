/*
 * Lets the user re-enter the current payment password on a grid input. Once the grid is full,
 * onMaxLength encrypts the value and posts it to validate_pwd.htm, and the reply goes to
 * PasswordVerifyListener. The activity closes when a PasswordEvent reports the flow finished, or
 * when the user backs out and BizState.canExit allows it.
 */
package com.netease.epay.sdk.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.event.PasswordEvent;
import com.netease.epay.sdk.net.BaseRequest;
import com.netease.epay.sdk.net.IOnResponseListener;
import com.netease.epay.sdk.util.DialogUtil;
import com.netease.epay.sdk.util.EncryptUtil;
import com.netease.epay.sdk.view.gridpwd.GridPasswordView;
import com.netease.epay.sdk.view.gridpwd.OnPasswordChangedListener;

public class VerifyPwdActivity extends BaseActivity implements OnPasswordChangedListener {

    private IOnResponseListener responseListener = new PasswordVerifyListener(this, this);
    GridPasswordView pwdView;

    /**
     * When the shared BizState does not allow exiting, the activity stays open and shows an error
     * dialog with code -100 instead of finishing.
     */
    private void exitOnUserCancel() { // 用户主动退出
        if (BizState.canExit) {
            if (!isFinishing()) {
                finish();
            }
        } else {
            DialogUtil.showErrorDialog(this, "-100", "用户手动退出该业务");
        }
    }

    @Override
    public void back(View v) { // 用户主动退出
        super.back(v);
        exitOnUserCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutWithTitle(R.layout.epaysdk_actv_verify_pwd, "修改支付密码");
        pwdView = (GridPasswordView) findViewById(R.id.et_setshorty_pwd);
        pwdView.setOnPasswordChangedListener(this);
        showSoftInput(pwdView.findViewById(R.id.inputView));
    }

    @SuppressWarnings("unused")
    public void onEvent(PasswordEvent e) {
        // The isFinishing check keeps a repeated finished event from calling finish twice.
        if (e.finished && !isFinishing()) {
            finish();
        }
    }

    @Override
    public void onMaxLength(String value) {
        BaseRequest request = new BaseRequest(true, true);
        EncryptUtil encryptUtil = new EncryptUtil();
        request.addParam("password", encryptUtil.encrypt(value));
        request.startRequest("validate_pwd.htm", responseListener);
    }
}
