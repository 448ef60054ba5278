/*
 * A TextView that sets its own label and click listener and answers a tap with an AlertDialog.
 */
package com.netease.epay.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * "Code not received?" link under an SMS code field; a tap explains what to check, which depends
 * on whether the bank or the wallet sent the code.
 */
public class SmsErrorTextView extends TextView implements View.OnClickListener {

    private boolean isBankSend = false;

    public SmsErrorTextView(Context context) {
        this(context, null);
    }

    public SmsErrorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in code, so it replaces any text given in the layout.
        setText("收不到验证码？");
        setOnClickListener(this);
    }

    public void setIsBankSend(boolean isBankSend) {
        this.isBankSend = isBankSend;
    }

    @Override
    public void onClick(View v) {
        // The wallet message is the default until setIsBankSend(true) is called; each tap builds a
        // new dialog whose button only closes it.
        String msg = isBankSend ? "验证码由银行发送，请确认手机号为银行预留手机号，并检查是否被拦截"
                : "请确认手机号正确，并检查短信是否被拦截";
        new AlertDialog.Builder(getContext()).setTitle("收不到验证码").setMessage(msg)
                .setPositiveButton("知道了", null).show();
    }
}
