/*
 * Runs a fingerprint-payment setup step under BizState.bizType 906 and resets bizType to -1 in
 * onDestroy. The intent's "flag" extra picks the start: 0 or absent shows a hint to enroll
 * fingerprints in system settings, and anything else opens a short-password PasswordFragment.
 * Outcomes arrive through the two onEvent overloads. onResume finishes the activity when it
 * returns to the foreground with no visible fragment.
 */
package com.netease.epay.sdk.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.event.FingerprintEvent;
import com.netease.epay.sdk.event.ShortPwdEvent;
import com.netease.epay.sdk.ui.fragment.FingerprintTipDialog;
import com.netease.epay.sdk.ui.dialog.HintBuilder;
import com.netease.epay.sdk.ui.fragment.PasswordFragment;
import com.netease.epay.sdk.util.DialogUtil;

import java.util.List;

/**
 * 指纹支付设置Activity
 */

public class FingerprintActivity extends BaseActivity {

    /**
     * Set true at the end of onCreate so that the first onResume skips the visible-fragment check.
     */
    private boolean firstResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epaysdk_actv_paying);
        BizState.bizType = 906;
        // The default of 0 means a missing extra behaves like an explicit 0.
        if (getIntent().getIntExtra("flag",0) == 0) {
            DialogUtil.showDialog(HintBuilder.create("请在系统设置中完成指纹设置，以便在云帆钱包中使用指纹支付"), this);
        } else{
            PasswordFragment fragment = PasswordFragment.newInstance("shortPwd", null, 2);
            fragment.show(getSupportFragmentManager(), "shortPwd_validate");
        }
        firstResume = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BizState.bizType = -1;
        // When this screen is the launched business, destroying it reports failure code -107 to
        // the caller.
        if (BizState.launchBizType == 906) {
            DialogUtil.exitWithError(this, "-107", "指纹相关操作失败");
        }
    }

    public void onEvent(FingerprintEvent event) {
        // Only a directly launched 906 business reports a result; otherwise the screen simply
        // closes.
        if (BizState.launchBizType == 906) {
            if (event.failed) {
                DialogUtil.exitWithError(this, "-107", "指纹相关操作失败");
            } else {
                DialogUtil.exitSuccess(FingerprintActivity.this);
            }
        } else {
            this.finish();
        }
    }

    public void onEvent(ShortPwdEvent event){
        // A null or failed password event closes the screen.
        if (event == null || !event.success){
            finish();
        } else {
            // Action 101 replaces the current dialogs with the fingerprint tip; other successful
            // actions change nothing here.
            if (event.action == 101){
                DialogUtil.dismissDialogs(this);
                FingerprintTipDialog.show(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 非首次回到前台且没有可见的Fragment时关闭页面
        if (!firstResume) {
            List<Fragment> list = getSupportFragmentManager().getFragments();
            // The loop returns at the first visible fragment. A null list, or one where every
            // fragment is hidden, leads to finish().
            for (int i = 0; list != null && i < list.size(); ++i) {
                if (list.get(i) != null && list.get(i).isVisible()) {
                    return;
                }
            }
            this.finish();
        }
        firstResume = false;
    }

}
