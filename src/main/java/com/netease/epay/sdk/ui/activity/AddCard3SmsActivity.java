/*
 * Collects an SMS verification code and hands it to one of three SmsVerifier strategies, chosen by
 * the "AddCard3SmsActivity_biz_mode" extra. onCreate picks the verifier, builds the view with the
 * verifier's title and then calls init. The done button submits the typed code, SmsEvent events
 * are forwarded to handleEvent, and onDestroy calls release.
 */
package com.netease.epay.sdk.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.biz.BankSmsVerifier;
import com.netease.epay.sdk.biz.PlainSmsVerifier;
import com.netease.epay.sdk.biz.SmsVerifier;
import com.netease.epay.sdk.biz.WithdrawSmsVerifier;
import com.netease.epay.sdk.event.SmsEvent;
import com.netease.epay.sdk.util.DialogUtil;
import com.netease.epay.sdk.util.ToastUtil;
import com.netease.epay.sdk.view.SmsErrorTextView;

public class AddCard3SmsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null when the mode extra is unknown; every later use checks for that and shows an error
     * toast instead.
     */
    SmsVerifier smsVerifier = null;

    private TextWatcher inputWatcher = new SmsInputWatcher(this);

    private EditText smsInput;
    Button doneButton;

    public void clearInput() {
        smsInput.setText("");
    }

    @Override
    public void onClick(View v) {
        if (v == doneButton) {
            // An empty code never reaches the verifier.
            if (TextUtils.isEmpty(smsInput.getText().toString())) {
                ToastUtil.show(this, "请输入短信验证码");
            } else {
                if (smsVerifier != null) {
                    smsVerifier.submit(smsInput.getText().toString());
                } else {
                    ToastUtil.show(this, "出错了");
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra reads as 0, which falls through to the default branch.
        final int mode = getIntent().getIntExtra("AddCard3SmsActivity_biz_mode", 0);
        switch (mode) {
            case 1:
                smsVerifier = new PlainSmsVerifier(this);
                break;
            case 2:
                smsVerifier = new BankSmsVerifier(this);
                break;
            case 3:
                smsVerifier = new WithdrawSmsVerifier(this);
                break;
            default:
                ToastUtil.show(this, "出错了");
                break;
        }

        // Finishing before setup means the views are never looked up; onDestroy then shows the
        // error toast a second time because the verifier is still null.
        if (smsVerifier == null) {
            finish();
            return;
        }

        setup(R.layout.epaysdk_actv_addcard_sms, smsVerifier.getTitle(getIntent()));

        smsInput = (EditText) findViewById(R.id.et_input_sms);
        smsInput.setHint(Html.fromHtml("<small>请输入短信验证码<small>"));
        smsInput.addTextChangedListener(inputWatcher);

        doneButton = (Button) findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);
        // Starts disabled, and nothing in onCreate enables it.
        doneButton.setEnabled(false);

        SmsErrorTextView tv = (SmsErrorTextView) findViewById(R.id.tv_receiving_sms_error);
        tv.setIsBankSend(true);

        showKeyboard(smsInput);
        // Called only after setup and the view wiring, once the activity's views exist.
        smsVerifier.init();
    }


    @Override
    public void onEvent(String data) {
        // Base handling runs first; "succ_pay_paying" additionally calls DialogUtil.closeAll for
        // this activity.
        super.onEvent(data);
        if ("succ_pay_paying".equals(data)) {
            DialogUtil.closeAll(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (smsVerifier != null) {
            smsVerifier.release();
        } else {
            ToastUtil.show(this, "出错了");
        }
    }

    public void onEvent(SmsEvent smsEvent) {
        if (smsVerifier != null) {
            smsVerifier.handleEvent(smsEvent);
        } else {
            ToastUtil.show(this, "出错了");
        }
    }

}
