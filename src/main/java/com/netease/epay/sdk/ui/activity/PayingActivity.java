/*
 * Drives a payment screen by choosing a presenter from BizState.lastBizType: 1 or 802 gets
 * FingerprintPayPresenter, 2 or 3 gets CardPayPresenter, and any other value exits the SDK with
 * -101. onCreate reads lastBizType before onResume overwrites it with bizType, so it sees the
 * value the previous screen left. PaymentEvent, PasswordEvent and the succ_pay_paying flag are
 * forwarded to the presenter, with a toast when there is none. The fingerprint path may first ask
 * for USE_FINGERPRINT and then start paying from onRequestPermissionsResult.
 */
package com.netease.epay.sdk.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.core.AppParams;
import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.event.PasswordEvent;
import com.netease.epay.sdk.event.PaymentEvent;
import com.netease.epay.sdk.presenter.CardPayPresenter;
import com.netease.epay.sdk.presenter.FingerprintPayPresenter;
import com.netease.epay.sdk.ui.fragment.PayDialogFragment;
import com.netease.epay.sdk.util.DialogUtil;
import com.netease.epay.sdk.util.LogUtil;
import com.netease.epay.sdk.util.ToastUtil;

import java.util.List;

public class PayingActivity extends BaseActivity {

    private final int flowType = 1;
    private PayingPresenter payPresenter;

    public void startPaying() {
        if (payPresenter != null) {
            payPresenter.start();
        } else {
            ToastUtil.showToast(this, "出错了");
        }
    }

    @Override
    void onPayReady() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // The null check in the loop condition makes a null fragment list skip the loop.
        for (int i = 0; fragments != null && fragments.size() > i; i++) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment instanceof PayDialogFragment) {
                Bundle args = fragment.getArguments();
                // Missing arguments leave isClose at false.
                boolean isClose = false;
                if (args != null) {
                    isClose = args.getBoolean("isClose");
                }
                ((PayDialogFragment) fragment).dismissAllowingStateLoss();
                PayDialogFragment payDialogFragment = PayDialogFragment.newInstance(isClose);
                DialogUtil.showDialogFragment(payDialogFragment, this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epaysdk_actv_paying);
        if (BizState.lastBizType == 1 || BizState.lastBizType == 802) {
            payPresenter = new FingerprintPayPresenter(this);
            // With fingerprint enabled and the permission not yet granted, paying waits for
            // onRequestPermissionsResult with request code 1; in the other cases it starts at
            // once.
            if (AppParams.fingerprintEnabled) {
                if (checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT}, 1);
                } else {
                    startPaying();
                }
            } else {
                startPaying();
            }
        } else if (BizState.lastBizType == 3 || BizState.lastBizType == 2) {
            payPresenter = new CardPayPresenter(this);
            startPaying();
        } else {
            ToastUtil.showToast(this, "出错了");
            LogUtil.e("PayingActivity目前只支持支付、加卡支付、充值、提现流程，暂不支持其他:" + BizState.lastBizType);
            DialogUtil.exitWithResult(this, "-101", "SDK内部出现错误退出");
        }
    }

    public void onEvent(PaymentEvent event) {
        if (payPresenter != null) {
            payPresenter.handlePaymentEvent(event);
        } else {
            ToastUtil.showToast(this, "出错了");
        }
    }

    public void onEvent(PasswordEvent event) {
        if (payPresenter != null) {
            payPresenter.handlePasswordEvent(event);
        } else {
            ToastUtil.showToast(this, "出错了");
        }
    }

    @Override
    public void onEvent(String flag) {
        super.onEvent(flag);
        if (payPresenter != null) {
            // Other flags get only the base handling from super.
            if ("succ_pay_paying".equals(flag)) {
                payPresenter.onPaySucceeded();
            }
        } else {
            ToastUtil.showToast(this, "出错了");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An empty result array, as when the request is cancelled, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // waitingPermission is inherited from BaseActivity and is cleared only when the
                // permission is granted.
                waitingPermission = false;
            } else {
                ToastUtil.showToast(this, "未授予指纹权限，使用其他支付方式");
                // Turns fingerprint off for the whole SDK, as the toast tells the user;
                // startPaying then runs after either outcome.
                AppParams.fingerprintEnabled = false;
            }
            startPaying();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BizState.lastBizType = BizState.bizType;
    }


}
