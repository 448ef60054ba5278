/*
 * Shows the payment settings screen for the short payment password, password protection and
 * fingerprint pay, with their starting state read from WalletPayManagerActivity_* intent extras.
 * Each switch starts a request or flow, and the result comes back through onProtectSwitchResult,
 * onFingerSwitchResult or the onEvent handlers. These update the checkboxes and the mirrored
 * fields hasShortPwd and fingerOpen. back returns the final protection and fingerprint states to
 * the caller in a RESULT_OK intent, and onDestroy detaches the request listeners and resets
 * BizState.bizState to -1.
 */
package com.netease.epay.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.event.FingerprintEvent;
import com.netease.epay.sdk.event.PasswordEvent;
import com.netease.epay.sdk.event.ShortPwdEvent;
import com.netease.epay.sdk.model.FingerprintHelper;
import com.netease.epay.sdk.net.BaseRequest;
import com.netease.epay.sdk.net.FingerprintOpener;
import com.netease.epay.sdk.net.PwdProtectRequest;
import com.netease.epay.sdk.ui.dialog.ConfirmDialogFragment;
import com.netease.epay.sdk.util.DialogUtil;
import com.netease.epay.sdk.util.IntentUtil;
import com.netease.epay.sdk.util.ToastUtil;

/**
 * 钱包 支付管理
 */
public class WalletPayManagerActivity extends BaseActivity {

    private TextView forgetPwdView;
    private View divider;
    private View modifyPwdView;
    CheckBox protectCheck;
    private CheckBox fingerCheck;
    private BaseRequest protectStatusRequest = null;
    private PwdProtectRequest genRequest = null;
    private BaseRequest fingerRequest = null;
    boolean hasShortPwd = false;
    boolean fingerOpen = false;
    boolean canSetFinger = false;
    private int fingerState = -1;

    /**
     * Always binds protectCheck, but makes the protection row and its tips visible only when
     * hasProtect is true; otherwise they keep their layout visibility.
     */
    private void showCloseGenTips(boolean hasProtect) {
        protectCheck = (CheckBox) findViewById(R.id.cb_gen_status);
        if (hasProtect){
            findViewById(R.id.fl_close_gen).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_close_gen_tips).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without a short password there is nothing to modify, so the modify row and its divider are
     * hidden, and the remaining row is relabelled to set a password instead of recovering one.
     */
    private void updateShortPwdViews(boolean hasShort){
        if (!hasShort){
            divider.setVisibility(View.GONE);
            modifyPwdView.setVisibility(View.GONE);
            forgetPwdView.setText("设置手机支付密码");
        }else{
            divider.setVisibility(View.VISIBLE);
            modifyPwdView.setVisibility(View.VISIBLE);
            forgetPwdView.setText("忘记手机支付密码");
        }
    }

    /**
     * The fingerprint row and its tips appear only when fingerprint pay can be offered, and the
     * checkbox then mirrors fingerOpen.
     */
    private void showFingerTips(boolean canOpenFinger){
        if (canOpenFinger){
            findViewById(R.id.fl_open_finger).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_open_finger_tips).setVisibility(View.VISIBLE);
            fingerCheck.setChecked(fingerOpen);
        }
    }

    /**
     * On success only the checkbox is set; a failure just dismisses the loading dialog.
     */
    public void onProtectSwitchResult(boolean success,String gen){
        if (success) {
            protectCheck.setChecked(true);
        } else {
            DialogUtil.dismissLoading(this);
        }
    }

    /**
     * Closes the loading dialog, then keeps fingerOpen and the checkbox in step with the switch
     * outcome; a non-empty bioSign is shown as a toast.
     */
    public void onFingerSwitchResult(boolean success,String bioSign){
        DialogUtil.dismissLoading(this);
        fingerOpen = success;
        fingerCheck.setChecked(success);

        if (!TextUtils.isEmpty(bioSign)){
            ToastUtil.showToast(this, bioSign);
        }

    }

    @Override
    public void back(View v) {
        Intent intent = new Intent();
        // The protection state is returned only when the checkbox itself is visible, while the
        // fingerprint state is always returned.
        if (protectCheck != null && protectCheck.getVisibility() == View.VISIBLE){
            intent.putExtra("WalletPayManagerActivity_isProtectPass",protectCheck.isChecked());
        }
        intent.putExtra("WalletPayManagerActivity_isOpenFingerprintPay",fingerOpen);
        setResult(RESULT_OK,intent);
        super.back(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutWithTitle(R.layout.epaysdk_actv_wallet_pay_manager, "支付管理");
        forgetPwdView = (TextView)findViewById(R.id.tv_forget_pwd);
        divider = findViewById(R.id.v_divier1);
        modifyPwdView = findViewById(R.id.tv_modify_pwd);
        //初始化信息
        boolean hasProtect = false, isProtectPass = false;
        // With no intent, every flag keeps its false default except hasProtect, which becomes true
        // so the protection row is shown.
        if (getIntent() != null) {
            hasShortPwd = getIntent().getBooleanExtra("WalletPayManagerActivity_hasShort", false);
            hasProtect = getIntent().getBooleanExtra("WalletPayManagerActivity_hasProtect", false);
            isProtectPass = getIntent().getBooleanExtra("WalletPayManagerActivity_isProtectPass", false);
            fingerOpen = getIntent().getBooleanExtra("WalletPayManagerActivity_isOpenFingerprintPay", false);
            canSetFinger = getIntent().getBooleanExtra("WalletPayManagerActivity_isCanSetFingerprintPay", false);
        } else {
            hasProtect = true;
        }
        showCloseGenTips(hasProtect);
        if (protectCheck != null) {
            protectCheck.setChecked(isProtectPass);
        }
        updateShortPwdViews(hasShortPwd);
        // fingerCheck must be bound before showFingerTips, which sets its checked state.
        fingerCheck = (CheckBox) findViewById(R.id.cb_finger_status);
        // 是否可以开通指纹支付
        boolean canOpenFinger = FingerprintHelper.isFingerprintAvailable(this, fingerOpen, canSetFinger);
        showFingerTips(canOpenFinger);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (protectStatusRequest != null) {
            protectStatusRequest.removeResponseListener();
        }
        if (genRequest != null) {
            genRequest.removeResponseListener();
        }
        if (fingerRequest != null) {
            fingerRequest.removeResponseListener();
        }
        // Clears the shared business state that onSetorForgetPwd and onSwitchGen set.
        BizState.bizState = -1;
    }

    public void onEvent(FingerprintEvent e) {
        if (e != null){
            // A FingerprintEvent that is not closed counts as a successful opening; null events
            // are ignored.
            onFingerSwitchResult(!e.closed, null);
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(PasswordEvent e) {
        // Once a short password is set, the screen switches to the modify/forget layout, and later
        // taps on that row take the forget path.
        if (e.shortPwdSet){
            updateShortPwdViews(true);
            hasShortPwd = true;
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(ShortPwdEvent e) {
        if (e != null && e.success && 102 == e.code) {
        }
    }

    @Override
    public void onEvent(String s) {
    	
    }

    public void onModifyPwd(View v) {
        Intent intent = new Intent(this, VerifyPwdActivity.class);
        startActivity(intent);
    }

    public void onSetorForgetPwd(View v) {
        // Records 903 when a short password already exists and 902 when one must be set, before
        // the shared set-or-forget flow starts with false.
        if (hasShortPwd) {
            BizState.bizState = 903;
        } else {
            BizState.bizState = 902;
        }
        IntentUtil.startSetOrForgetPwd(this, false);
    }

    public void onSwitchFinger(View v) {
        // When the box is checked, the user is asked to confirm closing in a dialog tagged
        // closeFinger_confirm. Otherwise FingerprintOpener starts opening and is told whether
        // fingerprints can be set.
        if (fingerCheck.isChecked()){
            ConfirmDialogFragment.create(null, "确定暂停使用指纹支付", "closeFinger_confirm").show(getSupportFragmentManager(), "closeFinger_confirm");
        }else{
            FingerprintOpener opener = new FingerprintOpener();
            opener.open(this, canSetFinger);
        }
    }

    public void onSwitchGen(View v) {
        showLoading("");
        // A checked box queries open_pwd_protect_status.htm through ProtectStatusListener. An
        // unchecked one sets both BizState fields to 905 and starts a PwdProtectRequest.
        if (protectCheck.isChecked()) {
            protectStatusRequest = new BaseRequest(true, false);
            showLoading("");
            protectStatusRequest.startRequest("open_pwd_protect_status.htm", new ProtectStatusListener(this));
        } else {
            showLoading("");
            BizState.bizState = 905;
            BizState.bizSubState = 905;
            genRequest = new PwdProtectRequest(this);
            genRequest.start();
        }
    }
}
