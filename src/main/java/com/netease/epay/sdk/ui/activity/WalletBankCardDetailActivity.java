/*
 * Shows one bound bank card, built from a JSON string passed in the intent extra
 * goto_bank_detail_info_json, and closes at once if that extra is missing or cannot be parsed. The
 * cancel link is handled by CancelCardClickListener. Its outcome arrives as a BankCardEvent, which
 * either finishes the screen or shows the error message and removes the fragment tagged loading.
 */
package com.netease.epay.sdk.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.event.BankCardEvent;
import com.netease.epay.sdk.model.BankCardInfo;
import com.netease.epay.sdk.net.BaseRequest;
import com.netease.epay.sdk.util.DialogUtil;
import com.netease.epay.sdk.util.ToastUtil;

import org.json.JSONObject;

/**
 * 钱包 银行卡管理
 */
public class WalletBankCardDetailActivity extends BaseActivity {

    BankCardInfo bankCard;
    private BaseRequest request = null;
    private String pendingJson = null;
    private View.OnClickListener cancelCardListener = new CancelCardClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutWithTitle(R.layout.epaysdk_actv_wallet_bankcard_detail, "银行卡详情");
        Intent intent = getIntent();
        String json = null;
        if (intent != null) {
            json = getIntent().getStringExtra("goto_bank_detail_info_json");
        }
        // Parse errors are printed and swallowed, which leaves bankCard null so the activity
        // finishes just below.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                bankCard = new BankCardInfo(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bankCard == null) {
            finish();
        } else {
            TextView tv = (TextView) findViewById(R.id.tv_phone);

            // Masks the phone number: for "12345678901", substring(7) keeps "8901", giving
            // "*******8901". A null number, or one of 8 characters or fewer, leaves the layout's
            // default text.
            if (bankCard.getPhone() != null && bankCard.getPhone().length() > 8) {
                tv.setText("*******" + bankCard.getPhone().substring(7));
            }

            ImageView iv_bankpic = (ImageView) findViewById(R.id.iv_bank_icon);
            int resId = DialogUtil.getBankIcon(this, bankCard.bankCode);
            iv_bankpic.setImageResource(resId);

            tv = (TextView) findViewById(R.id.tv_bank_name);
            tv.setText(bankCard.bankName);
            tv = (TextView) findViewById(R.id.tv_bank_type);
            tv.setText(BankCardInfo.getBankTypeName(bankCard.bankType));
            tv = (TextView) findViewById(R.id.tv_bank_num);
            // Only the card tail is shown, after three masked groups of four.
            tv.setText(String.format("****  ****  ****  %s", bankCard.cardTail));

            findViewById(R.id.tv_cancel_card).setOnClickListener(cancelCardListener);
            View rl_item = findViewById(R.id.rl_item_bankcard);
            // colorHex is expected without the leading '#', so "ff6600" becomes "#ff6600".
            rl_item.setBackgroundColor(Color.parseColor("#"+ bankCard.colorHex));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.removeResponseListener();
        }
    }

    public void onEvent(BankCardEvent e) {

        // In-progress events are ignored. On success the toast appears only when the event carries
        // a card number, but the screen finishes in either case.
        if (!e.inProgress) {
            if (e.success) {
                if (!TextUtils.isEmpty(e.getCardNo())) {
                    ToastUtil.showToast(this, "解绑成功");
                }
                finish();
            } else {
                ToastUtil.showToast(this, e.message);
                // On failure the loading fragment is removed with commitAllowingStateLoss, so the
                // transaction does not throw if the activity state has already been saved.
                Fragment loader = getSupportFragmentManager().findFragmentByTag("loading");
                if (loader != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(loader);
                    transaction.commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
