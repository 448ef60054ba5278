/*
 * Shows the wallet account summary (balance, card and red-packet counts, deposit button) and
 * routes taps to deposit, withdraw, the card list, red packets, the hint dialog and payment
 * management. Initial values come from intent extras in onCreate. Later, refreshAccount sends a
 * "main.htm" request whose response goes to a BalanceResponseListener built on this activity. The
 * static needRefresh flag gates that request: onCreate clears it, a BankCardEvent sets it, and
 * refreshAccount clears it again once a request is sent. Security flags read in onCreate are
 * updated by onActivityResult and PasswordEvent, then passed on by manageAccountDetail.
 */
package com.netease.epay.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.core.FingerprintChecker;
import com.netease.epay.sdk.core.SdkConfig;
import com.netease.epay.sdk.event.BankCardEvent;
import com.netease.epay.sdk.event.EpayEvent;
import com.netease.epay.sdk.event.PasswordEvent;
import com.netease.epay.sdk.net.BaseRequest;
import com.netease.epay.sdk.net.IOnResponseListener;
import com.netease.epay.sdk.net.TransferRequest;
import com.netease.epay.sdk.ui.dialog.HintBuilder;
import com.netease.epay.sdk.util.DialogUtil;
import com.netease.epay.sdk.util.EventBusUtil;
import com.netease.epay.sdk.util.IntentUtil;
import com.netease.epay.sdk.util.PrefsUtil;

public class AccountDetailActivity extends BaseActivity {
    /**
     * Static, so the flag is shared by every instance of this activity; true means the next
     * refreshAccount call sends a request.
     */
    public static boolean needRefresh = true;
    boolean hasProtect = false;
    boolean isProtectPass = false;
    boolean hasShortPwd = false;
    boolean isCanSetFingerprintPay = false;
    boolean isOpenFingerprintPay = false;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Text for the hint dialog opened by getHint, taken from the "msg" extra.
     */
    private String hintMessage = "";

    /**
     * String events are ignored here, and the base implementation is not called.
     */
    @Override
    public void onEvent(String data) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup(R.layout.epaysdk_actv_account_detail, "示例钱包");

        // Without extras the views keep their layout defaults and every flag stays false.
        Bundle data = getIntent() == null ? null : getIntent().getExtras();
        if (data != null) {
            // updateBalance needs non-null "cardCount" and "hongbaoCount" extras, since it calls
            // startsWith on both.
            updateBalance(data.getString("balanceAmount"),
                    data.getString("cardCount"),
                    data.getString("hongbaoCount"),
                    data.getBoolean("isAllowCharge"),
                    data.getString("isUseable"));
            hintMessage = data.getString("msg");
            hasProtect = data.getBoolean("hasProtect");
            isProtectPass = data.getBoolean("isProtectPass");
            hasShortPwd = data.getBoolean("hasShortPwd");
            isCanSetFingerprintPay = data.getBoolean("isCanSetFingerprintPay");
            isOpenFingerprintPay = data.getBoolean("isOpenFingerprintPay");
        }

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));
        swipeRefreshLayout.setColorSchemeColors(SdkConfig.colorScheme);

        findViewById(R.id.tv_second_title).setVisibility(View.GONE);
        // Cleared after the extras are shown, so the onResume that follows creation sends no
        // request; a refresh happens only once a BankCardEvent or other code sets the flag again.
        needRefresh = false;

        // The red-packet row is hidden only when this preference is explicitly false; a missing
        // key counts as true.
        if (!PrefsUtil.getBoolean(this, "epaysdk_wallet_need_redpaper_inter", true)) {
            findViewById(R.id.rl_redpaper).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        // Runs before the base onResume; refreshAccount does nothing unless needRefresh is true.
        refreshAccount();
        super.onResume();
    }

    /**
     * Only the exact value "USEABLE" shows the balance at size 35 and hides the hint icon; any
     * other value, null included, shows the unavailable text at size 28 with the icon.
     */
    final void updateBalance(String balance, String cardcount, String paperCount, boolean isAllowCharge, String isUseable) {
        if ("USEABLE".equals(isUseable)) {
            ((TextView) AccountDetailActivity.this.findViewById(R.id.tvBalanceAmount)).setTextSize(35);
            ((TextView) AccountDetailActivity.this.findViewById(R.id.tvBalanceAmount)).setText(balance);
            findViewById(R.id.ivBalanceHint).setVisibility(View.GONE);
        } else {
            ((TextView) AccountDetailActivity.this.findViewById(R.id.tvBalanceAmount)).setTextSize(28);
            ((TextView) AccountDetailActivity.this.findViewById(R.id.tvBalanceAmount)).setText("余额不可用");
            findViewById(R.id.ivBalanceHint).setVisibility(View.VISIBLE);
        }

        ((TextView) AccountDetailActivity.this.findViewById(R.id.tvCardsCount)).setText(cardcount.startsWith("0") ? "" : cardcount + "张");
        ((TextView) AccountDetailActivity.this.findViewById(R.id.tvRedPapersCount)).setText(paperCount.startsWith("0") ? "" : paperCount + "个");

        findViewById(R.id.btn_deposit).setVisibility(isAllowCharge ? View.VISIBLE : View.GONE);
    }


    /**
     * Created when the field is initialised and reused for every refresh request.
     */
    IOnResponseListener responseListener = new BalanceResponseListener(this);


    /**
     * 需要刷新时请求账户信息，并显示下拉刷新状态
     */
    void refreshAccount() {
        // The check and the clear of needRefresh happen under one lock, so two callers on this
        // instance can't both send a request.
        synchronized (this) {
            if (needRefresh) {
                BaseRequest request = new BaseRequest(true, false);
                request.startRequest("main.htm", responseListener);

                // Turns the spinner on only when it is not already showing; if it is already
                // showing, it is left as it is.
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }

                needRefresh = false;
            }
        }
    }

    public void deposit(View view) {

        prepare("");
        // BizState is set before the TransferRequest is built; deposit uses 2 for both mode and
        // code, while withdraw uses 3.
        BizState.mode = 2;
        BizState.code = 2;
        new TransferRequest(this).send();
    }

    public void withdraw(View view) {
        prepare("");
        BizState.mode = 3;
        BizState.code = 3;
        new TransferRequest(this).send();
    }

    public void queryCards(View view) {
        Intent intent = new Intent(this, WalletBankCardListActivity.class);
        startActivity(intent);
    }

    public void queryRedPapers(View view) {
        Intent intent = new Intent(this, RedPaperActivity.class);
        startActivity(intent);
    }

    public void getHint(View view) {
        DialogUtil.show(HintBuilder.build(hintMessage), this);
    }

    public void manageAccountDetail(View view) {
        // Passes the flags as they stand now, including any updates from onActivityResult and
        // PasswordEvent.
        IntentUtil.openPayManager(this, hasShortPwd, hasProtect, isProtectPass, isOpenFingerprintPay, isCanSetFingerprintPay);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returned intent overwrites both flags, whatever the request and result codes are; a
        // missing extra reads as false.
        if (data != null) {
            isProtectPass = data.getBooleanExtra("WalletPayManagerActivity_isProtectPass", false);
            isOpenFingerprintPay = data.getBooleanExtra("WalletPayManagerActivity_isOpenFingerprintPay",  false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared BizState to -1 so that a following flow does not start with 2 or 3
        // left from deposit or withdraw.
        BizState.code = -1;
        BizState.mode = -1;

        FingerprintChecker checker = new FingerprintChecker();
        checker.check();
        // Posts a "finish" string first, then an EpayEvent with biztype -1 marked as successful.
        EventBusUtil.post("finish");

        EpayEvent event = new EpayEvent();
        event.biztype = -1;
        event.isSucc = true;
        EventBusUtil.post(event);
    }





    public void onEvent(BankCardEvent bankCardEvent) {
        if (bankCardEvent.refresh) {
            needRefresh = true;
            // In the foreground no request is sent here; needRefresh stays true, so the next
            // onResume sends it.
            if (!isForeground) {
                refreshAccount();
            }
        }
    }

    public void onEvent(PasswordEvent passwordEvent) {
        // Only moves hasShortPwd from false to true; a PasswordEvent never clears it.
        if (passwordEvent.passwordSet && !hasShortPwd) {
            hasShortPwd = true;
        }

    }

}
